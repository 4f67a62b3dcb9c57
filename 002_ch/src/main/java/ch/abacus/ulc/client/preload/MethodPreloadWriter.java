/*
 * Writes the method cache of ReflectionUtilities to a text file as a list of addMethod calls.
 * getSignatureMap reads the cache map from a private static field by reflection. dumpCacheToFile
 * keeps only the Method values and prints one line per method. dumpCacheOnClient writes to a fixed
 * file name.
 */
package ch.abacus.ulc.client.preload;

import ch.abacus.java.New;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class MethodPreloadWriter
{
	private static Map getSignatureMap()
	{
		try
		{
			Class clazz = Class.forName("com.ulcjava.base.shared.internal.ReflectionUtilities");

			// The field named "b" is tried first and "sMethodByRuntimeSignature" second; null
			// means neither field exists or is readable.
			Map result = (Map)getPrivateFieldValue(clazz, "b");
			if (result != null)
			{
				return result;
			}

			result = (Map)getPrivateFieldValue(clazz, "sMethodByRuntimeSignature");
			if (result == null)
			{
				return null;
			}

			return result;
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads the value of a private static field.
	 * 
	 * @param _Class Class declaring the field
	 * @param _FieldName Field Name
	 * @return the value, or null if the field is missing or not accessible
	 */
	private static Object getPrivateFieldValue(Class _Class, String _FieldName)
	{
		try
		{
			Field field = _Class.getDeclaredField(_FieldName);
			if (field == null)
			{
				return null;
			}
			// setAccessible lifts the private modifier; get(null) works only for a static field.
			field.setAccessible(true);
			return field.get(null);
		}

		catch (NoSuchFieldException e)
		{
			return null;
		}
		catch (IllegalAccessException e)
		{
			return null;
		}
	}

	public static void dumpCacheOnClient()
	{
		String fileName = "c:\\MethodCacheOnClient.txt";
		dumpCacheToFile(fileName);
	}

	private static void dumpCacheToFile(String _fileName)
	{
		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream(_fileName);
			try
			{
				PrintStream p = new PrintStream(out);
				try
				{
					Map signatureMap = getSignatureMap();
					if (signatureMap == null)
					{
						p.println("Couldnt load signatureMap"); //$NON-NLS-1$
						// The return still runs both finally blocks, so the message is written and
						// the file is closed.
						return;
					}

					List<Method> methods = New.arrayList();
					// Values in the map that are not Methods are skipped.
					for (Object o : signatureMap.values())
					{
						if (o instanceof Method)
						{
							methods.add((Method)o);
						}
					}

					p.println();
					p.println();
					for (Method m : methods)
					{
						// Each line reads like addMethod ( "java.lang.String", "length" );.
						p.println(String.format("addMethod ( \"%s\", \"%s\" );", m.getDeclaringClass().getName(), m.getName())); //$NON-NLS-1$
					}

				}
				finally
				{
					p.close();
				}
			}
			finally
			{
				out.close();
			}
		}
		catch (Exception e)
		{
			// Any failure, including failing to open the file, is printed and swallowed; nothing
			// reaches the caller.
			e.printStackTrace();
		}

	}
}
