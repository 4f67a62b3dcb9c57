/*
 * Finds a class's read-write bean properties by reflection once, at construction, and then reads
 * and writes them on instances. The constructor pairs each public getter with a public setter of
 * the same name and type, sorts the pairs by name and keeps them in an unmodifiable list. Each
 * Field then invokes its getter or setter and wraps reflective failures in IllegalStateException.
 */
package ch.abacus.java;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The properties of a plain Java bean class: each public getter ("getX" or, for booleans, "isX")
 * with a public setter "setX" of the getter's type is one {@link Field} named "X".
 */
public final class PojoClass
{
	private final List<Field> mFields;

	public PojoClass(@Nonnull Class<?> cls)
	{
		final ArrayList<Field> fields = new ArrayList<>();
		// getMethods returns public methods, including inherited ones.
		for (Method getter : cls.getMethods())
		{
			// Skips static methods, methods with parameters and those declared by Object, which
			// keeps getClass out.
			if (Modifier.isStatic(getter.getModifiers()) || getter.getParameterCount() != 0 || getter.getDeclaringClass() == Object.class)
				continue;
			final String name;
			// The length check keeps a bare "get" out; getName gives the name "Name".
			if (getter.getName().startsWith("get") && getter.getName().length() > 3)
				name = getter.getName().substring(3);
			else if (getter.getName().startsWith("is") && getter.getName().length() > 2
					&& (getter.getReturnType() == boolean.class || getter.getReturnType() == Boolean.class))
				name = getter.getName().substring(2);
			else
				continue;
			try
			{
				// The setter must take exactly the getter's return type: for a getter returning
				// int, a setter setX(Integer) is not found, so that property is left out.
				final Method setter = cls.getMethod("set" + name, getter.getReturnType());
				if (!Modifier.isStatic(setter.getModifiers()))
					fields.add(new Field(name, getter, setter));
			}
			catch (NoSuchMethodException e)
			{
				// read-only property, not part of the POJO
			}
		}
		// String.compareTo is case-sensitive, so upper-case names come before lower-case ones.
		fields.sort((a, b) -> a.getName().compareTo(b.getName()));
		mFields = Collections.unmodifiableList(fields);
	}

	/**
	 * @return true when the class has at least one property
	 */
	public boolean isValid()
	{
		return !mFields.isEmpty();
	}

	/**
	 * @return the properties, sorted by name
	 */
	@Nonnull
	public List<Field> fields()
	{
		return mFields;
	}

	/**
	 * One property: a getter with its setter.
	 */
	public static final class Field
	{
		private final String mName;
		private final Method mGetter;
		private final Method mSetter;

		private Field(@Nonnull String name, @Nonnull Method getter, @Nonnull Method setter)
		{
			mName = name;
			mGetter = getter;
			mSetter = setter;
		}

		/**
		 * @return the name as in the accessor names, e.g. "Name" for getName/setName
		 */
		@Nonnull
		public String getName()
		{
			return mName;
		}

		@Nonnull
		public Method getSetter()
		{
			return mSetter;
		}

		/**
		 * @return the parameter type of the setter
		 */
		@Nonnull
		public Class<?> getSetterType()
		{
			// Exactly one parameter is certain, since the setter was looked up with one parameter
			// type.
			return mSetter.getParameterTypes()[0];
		}

		/**
		 * @return true when a value of type cls can be passed to the setter
		 */
		public boolean canSet(@Nonnull Class<?> cls)
		{
			// isAssignableFrom does no boxing: for a setter taking int, canSet(Integer.class) is
			// false.
			return getSetterType().isAssignableFrom(cls);
		}

		/**
		 * @return the value the getter returns on pojo
		 * @throws IllegalStateException when the getter can't be called or throws
		 */
		@Nullable
		public Object getValue(@Nonnull Object pojo)
		{
			return invoke(mGetter, pojo);
		}

		/**
		 * Calls the setter on pojo.
		 *
		 * @throws IllegalStateException when the setter can't be called or throws
		 */
		public void setValue(@Nonnull Object pojo, @Nullable Object value)
		{
			invoke(mSetter, pojo, value);
		}

		/**
		 * @return a new instance of the property type made with its public no-argument
		 *         constructor; null when it has none or it fails
		 */
		@Nullable
		public Object newInstance()
		{
			try
			{
				// A primitive or interface return type has no public constructor, so this ends in
				// the catch and gives null.
				return mGetter.getReturnType().getConstructor().newInstance();
			}
			catch (ReflectiveOperationException | RuntimeException e)
			{
				return null;
			}
		}

		private Object invoke(Method method, Object pojo, Object... args)
		{
			try
			{
				return method.invoke(pojo, args);
			}
			catch (InvocationTargetException e)
			{
				// The cause is the exception the getter or setter itself threw, not the reflective
				// wrapper.
				throw new IllegalStateException(method.getName() + " failed", e.getCause());
			}
			catch (IllegalAccessException | IllegalArgumentException e)
			{
				throw new IllegalStateException(method.getName() + " failed", e);
			}
		}
	}
}
