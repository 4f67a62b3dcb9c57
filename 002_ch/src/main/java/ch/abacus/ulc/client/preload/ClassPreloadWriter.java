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
		m_Buffer.append("package ch.abacus.ulc.client;\n\n"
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
	 * generiert das File (Local File im Source)
	 */
	public static void main(String[] _Args) throws Exception
	{
		File abaDir = new File("e:\\dev\\v2010\\abajars\\jars\\aba");
		File phoenixDir = new File("e:\\dev\\v2010\\abajars\\jars\\phoenix");
		File ulcDir = new File("e:\\dev\\v2010\\abajars\\jars\\ulc");

		List<JarFile> jars = New.arrayList();
		jars.add(new JarFile(new File(abaDir, "atk_abaplaf.jar")));
		jars.add(new JarFile(new File(abaDir, "atk_ulc_client.jar")));
		jars.add(new JarFile(new File(abaDir, "atk_ulc_shared.jar")));

		jars.add(new JarFile(new File(phoenixDir, "jpedal-client.jar")));

		jars.add(new JarFile(new File(ulcDir, "ulc-base-client.jar")));
		jars.add(new JarFile(new File(ulcDir, "ulc-base-trusted.jar")));
		jars.add(new JarFile(new File(ulcDir, "ulc-servlet-client.jar")));
		jars.add(new JarFile(new File(ulcDir, "ulc-jnlp-client.jar")));

		ClassPreloadWriter builder = new ClassPreloadWriter();
		builder.writeHeader();
		for (JarFile jar : jars)
		{
			builder.writeClasses(jar);
		}
		builder.writeFooter();

		File output = new File("e:\\dev\\v2010\\abajava\\src\\ch\\abacus\\ulc\\client\\ClassPreloadData.java");
		builder.writeToFile(output);
	}
}
