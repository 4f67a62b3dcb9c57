package ch.abacus.ulc.client.preload;

import ch.abacus.java.New;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Diese Klasse generiert direkt ein File, das die Preload-Daten enthält. Es handelt
 * sich also nicht um ein Tool, das zur Laufzeit verwendet wird. Es muss nur
 * angepasst werden,
 * wenn neue Jars eingebunden werden.
 */
public class ClassPreloadWriter
{

	private StringBuffer m_Buffer;

	public ClassPreloadWriter()
	{
		m_Buffer = new StringBuffer();
	}

	/**
	 * writeHeader, writeClasses, then writeFooter must be called in that order. The header leaves
	 * the constructor body open for the add lines.
	 */
	public void writeHeader()
	{
		m_Buffer.append("package ch.abacus.ulc.client.preload;\n\n"
		        + "import ch.abacus.java.New;\n\n"
		        + "import java.util.List;\n\n"
		        + "public class ClassPreloadData {\n\n"
		        + "    private List<String> m_ClassNames = New.arrayList();\n\n"
		        + "    public List<String> getClassNames () {\n"
		        + "        return m_ClassNames;\n"
		        + "    }\n\n"
		        + "    public ClassPreloadData (){");
	}

	/**
	 * Turns "a/b/C$D.class" into "a.b.C$D", the binary name Class.forName expects.
	 */
	private void writeClass(JarEntry _Entry)
	{
		String className = _Entry.getName();
		className = className.replace(".class", "");
		className = className.replace("/", ".");
		m_Buffer.append("      m_ClassNames.add( \"" + className + "\" );\n");
	}

	public void writeClasses(JarFile _Jar)
	{
		Enumeration<JarEntry> e = _Jar.entries();
		while (e.hasMoreElements())
		{
			JarEntry entry = e.nextElement();
			if (entry.getName().endsWith(".class"))
			{
				writeClass(entry);
			}
		}
	}

	public void writeFooter()
	{
		m_Buffer.append("    }\n\n}");
	}

	/**
	 * Writes the buffer with the platform default charset. The stream is closed even if writing
	 * fails.
	 */
	public void writeToFile(File _Output) throws IOException
	{
		FileOutputStream f = new FileOutputStream(_Output);
		try
		{
			f.write(m_Buffer.toString().getBytes());
			f.flush();
		}
		finally
		{
			f.close();
		}
	}

	/**
	 * generiert das File (Local File im Source): arguments are the output file
	 * (.../ch/abacus/ulc/client/preload/ClassPreloadData.java), then the jars whose classes are listed
	 */
	public static void main(String[] _Args) throws Exception
	{
		if (_Args.length < 2)
		{
			System.err.println("usage: ClassPreloadWriter <ClassPreloadData.java> <jar>...");
			return;
		}

		List<JarFile> jars = New.arrayList();
		for (int i = 1; i < _Args.length; i++)
		{
			jars.add(new JarFile(new File(_Args[i])));
		}

		ClassPreloadWriter builder = new ClassPreloadWriter();
		builder.writeHeader();
		for (JarFile jar : jars)
		{
			builder.writeClasses(jar);
		}
		builder.writeFooter();

		File output = new File(_Args[0]);
		builder.writeToFile(output);
	}
}
