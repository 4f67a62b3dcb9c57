/*
 * Reads a line-based launcher configuration into fields, then turns them into a ProcessBuilder
 * that starts a new JVM. loadFrom appends to the lists and overwrites the single-value fields, so
 * clear() must run first before an instance is reused for another file.
 */
package ch.abacus.java;

import java.io.File;
import java.util.ArrayList;

public class LapFile {
	private String mJavaHome;
	private String mJavaMain;
	private final ArrayList<String> mJavaArgs = new ArrayList<>();
	private final ArrayList<String> mJarDirs = new ArrayList<>();
	private int mMaxInstanceCount;

	public void loadFrom(final File _LapFile) {
		for( String line : FileUtil.lines( _LapFile ) ) {
			// The emptiness check runs before trimming, so lines holding only spaces still reach
			// the trim below.
			if( StringUtil.isEmpty( line ) ) {
				continue; // skip empty lines
			}
			line = line.trim();
			if( line.startsWith( "#" ) ) {
				continue;
			}
			// A line starting with a dash is kept whole as a JVM option, so any "=" inside it is
			// never split.
			if( line.startsWith( "-" ) ) {
				mJavaArgs.add( line );
				continue;
			}
			String key = StringUtil.leftOf( line, "=" );
			// Passes "" as the default to rightOf for a line without "=".
			String value = StringUtil.rightOf( line, "=", "" );
			switch( key ) {
				case "janel.java.home.path":
					mJavaHome = value;
					break;
				case "janel.main.class":
					mJavaMain = value;
					break;
				case "janel.classpath.jars.dir":
					mJarDirs.add( value );
					break;
				case "janel.main.max.instance.count":
					mMaxInstanceCount = StringUtil.parseInt( value, 0 );
					break;
				default:
					// An unknown key aborts loading with the offending line as message, and fields
					// set by earlier lines stay set.
					throw new IllegalArgumentException( line );
			}
		}
	}

	public String getJavaHome() {
		return mJavaHome;
	}

	public String getJavaMain() {
		return mJavaMain;
	}

	/**
	 * Returns the live list, so changes made by the caller show up in a later newProcessBuilder
	 * call.
	 */
	public ArrayList<String> getJavaArgs() {
		return mJavaArgs;
	}

	public ArrayList<String> getJarDirs() {
		return mJarDirs;
	}

	public void clear() {
		mJavaHome = null;
		mJavaMain = null;
		mJavaArgs.clear();
		mJarDirs.clear();
		mMaxInstanceCount = 0;
	}

	public int getMaxInstanceCount() {
		return mMaxInstanceCount;
	}

	@Override
	public String toString() {
		return "JavaHome: " + mJavaHome + "\nJavaMain: " + mJavaMain + "\nJavaParams: " + mJavaArgs + "\nClassPathDirs: " + mJarDirs;
	}

	@SuppressWarnings( "SpellCheckingInspection" )
	public String getJVMPath() {
		if( StringUtil.isEmpty( mJavaHome ) ) {
			// Without a Java home, falls back to ../jre/bin/java, which resolves against the
			// process working directory.
			return ".." + File.separator + "jre" + File.separator + "bin" + File.separator + "java";
		}
		String javaHome = mJavaHome;
		// Example: "C:/jdk/" loses its trailing slash, and on Windows the separators are then
		// replaced, giving "C:\jdk\bin\java".
		javaHome = StringUtil.rightTrim( javaHome, '/' );
		javaHome = StringUtil.rightTrim( javaHome, '\\' );
		javaHome = javaHome.replace( '/', File.separatorChar );
		javaHome = javaHome.replace( '\\', File.separatorChar );

		return javaHome + File.separatorChar + "bin" + File.separatorChar + "java";
	}

	@SuppressWarnings( "SpellCheckingInspection" )
	public ProcessBuilder newProcessBuilder() {
		ArrayList<String> cmd = new ArrayList<>();
		cmd.add( getJVMPath() );
		cmd.addAll( mJavaArgs );
		// The jar directories go as one comma-joined system property and the main class as
		// another; the stub class must come last, since java takes the first argument after the
		// options as the class to run.
		cmd.add( "-Dch.abacus.jar.dirs=" + CollectionUtil.toString( mJarDirs, null, ",", null ) );
		cmd.add( "-Dch.abacus.mainclass=" + mJavaMain );
		cmd.add( "-classpath" );
		cmd.add( "../java/atk_ulc_client.jar" );
		cmd.add( "ch.abacus.java.ClassLoaderStub" );
		return new ProcessBuilder( cmd );
	}
}
