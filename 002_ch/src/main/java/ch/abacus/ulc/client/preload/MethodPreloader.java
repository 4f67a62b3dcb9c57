/*
 * Resolves each method listed in MethodPreloadData through ReflectionUtilities.findMethod and
 * reports progress to an optional splash screen in batches. For each class and method name,
 * loadMethod loads the class and goes over its public methods with that name. It builds a dummy
 * argument array from each method's parameter types, then calls findMethod with the class, the
 * name and those values. execute swallows the failure of one entry, so the rest still run.
 */
package ch.abacus.ulc.client.preload;

import ch.abacus.icons.IconID;
import ch.abacus.icons.Icons;
import ch.abacus.ulc.client.SplashScreen;

import com.ulcjava.base.shared.internal.ReflectionUtilities;

import java.awt.Color;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Preloader for methods: looks each listed method up once with dummy arguments.
 */
public class MethodPreloader implements IPreloader
{
	private MethodPreloadData m_Data;

	public MethodPreloader()
	{
		m_Data = new MethodPreloadData();
	}

	@Override
	public void execute(SplashScreen _SplashScreen)
	{
		int i = 0;
		for (MethodDesc method : m_Data.getMethods())
		{
			// An exception from class loading, instance creation or lookup skips only this entry.
			try
			{
				loadMethod(method);
			}
			catch (Exception e)
			{
				// load next, dont care
			}

			// Updating - Splash periodically
			if (_SplashScreen != null)
			{
				// Same batching as ClassPreloader: progress rises by 11 after every 11 entries.
				if (++i > INCREMENT_COUNTER)
				{
					_SplashScreen.incrementProgress(i);
					i = 0;
				}
			}
		}
	}

	@Override
	public int getItemCount()
	{
		return m_Data.getMethods().size();
	}

	private void loadMethod(MethodDesc _Method) throws Exception
	{
		Class c = Class.forName(_Method.getClassName());

		Method[] methods = c.getMethods();
		// Every public overload with the name is handled, each with its own dummy array.
		for (Method m : methods)
		{
			if (m.getName().equals(_Method.getMethodName()))
			{
				Class[] paramTypes = m.getParameterTypes();
				Object[] dummyVals = new Object[paramTypes.length];

				for (int i = 0; i < paramTypes.length; i++)
				{
					// Primitives get zero-like values (0, false, '0'), which are autoboxed to
					// their wrappers in the Object array.
					if (paramTypes[i].equals(byte.class))
					{
						dummyVals[i] = getByte();
					}
					else if (paramTypes[i].equals(int.class))
					{
						dummyVals[i] = getInt();
					}
					else if (paramTypes[i].equals(long.class))
					{
						dummyVals[i] = getLong();
					}
					else if (paramTypes[i].equals(float.class))
					{
						dummyVals[i] = getFloat();
					}
					else if (paramTypes[i].equals(double.class))
					{
						dummyVals[i] = getDouble();
					}
					else if (paramTypes[i].equals(short.class))
					{
						dummyVals[i] = getShort();
					}
					else if (paramTypes[i].equals(boolean.class))
					{
						dummyVals[i] = getBoolean();
					}
					else if (paramTypes[i].equals(char.class))
					{
						dummyVals[i] = getChar();
					}
					else if (paramTypes[i].equals(Color.class))
					{
						// Color, List, Map and IconID parameters get fixed ready-made instances.
						dummyVals[i] = Color.red;
					}
					else if (paramTypes[i].equals(List.class))
					{
						dummyVals[i] = Collections.EMPTY_LIST;
					}
					else if (paramTypes[i].equals(Map.class))
					{
						dummyVals[i] = Collections.EMPTY_MAP;
					}
					else if (paramTypes[i].equals(IconID.class))
					{
						dummyVals[i] = Icons.ABACUS;
					}
					else if (paramTypes[i].isArray())
					{
						// Any array parameter gets an empty Object[], whatever its component type.
						dummyVals[i] = new Object[0];
					}
					else if (paramTypes[i].isArray())
					{
						dummyVals[i] = new Object[0];
					}
					else if (paramTypes[i].isInterface())
					{
						// no dummy value possible for an interface
						return;
					}
					else
					{
						// Any other class is created through its no-arg constructor, and a class
						// without one throws, ending this entry in execute; an interface other
						// than List or Map ends loadMethod at once, so later overloads of the name
						// are skipped too.
						dummyVals[i] = paramTypes[i].newInstance();
					}

				}
				// Looks the method up by class and name, using the dummy values as arguments.
				ReflectionUtilities.findMethod(c, _Method.getMethodName(), dummyVals);
			}
		}
	}

	private static int getInt()
	{
		return 0;
	}

	private static byte getByte()
	{
		return 0;
	}

	private static long getLong()
	{
		return 0;
	}

	private static float getFloat()
	{
		return 0;
	}

	private static double getDouble()
	{
		return 0;
	}

	private static short getShort()
	{
		return 0;
	}

	private static boolean getBoolean()
	{
		return false;
	}

	private static char getChar()
	{
		// The digit character '0', not the char with code zero.
		return '0';
	}

}
