package ch.abacus.java;

import ch.abacus.java.annotation.NonEmpty;
import ch.abacus.java.annotation.RestrictedTo;
import ch.abacus.java.annotation.Reviewed;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Reflection based utility.
 */
@Reviewed("rv")
public final class ReflectionUtil {
    private static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger(ReflectionUtil.class.getName());
    private static final Map<Class, Class> WRAPPER_TYPE_MAP = java.util.Collections.unmodifiableMap(
            New.hashMap(
            int.class, Integer.class,
            byte.class, Byte.class,
            short.class, Short.class,
            char.class, Character.class,
            boolean.class, Boolean.class,
            float.class, Float.class,
            double.class, Double.class,
            long.class, Long.class,
            void.class, Void.class
    ));
    private static final Map<Class, Class> WRAPPER_TYPE_MAP_REVERT = java.util.Collections.unmodifiableMap(CollectionUtil.revertedMap(WRAPPER_TYPE_MAP));
    /**
     * The lookup runs on first use only. requireNonNull makes that first isClassLoaded call fail
     * if the method is not found, since getAccessibleMethod returns null on a miss.
     */
    private static final Lazy<Method> FIND_LOADED_CLASS_METHOD = ObjectUtil.lazy(() -> Objects.requireNonNull(getAccessibleMethod(ClassLoader.class, "findLoadedClass", String.class)));

    /**
     * Searches the class and its superclasses for a declared method and makes it accessible.
     */
    @Nullable
    private static Method getAccessibleMethodInternal(Class cls, String methodName, Class... paramTypes) {
        // Recurses through the superclass chain and stops at Object, so a method declared nowhere
        // yields null.
        Method result = null;
        try {
            result = cls.getDeclaredMethod(methodName, paramTypes);
            result.setAccessible(true);
        } catch (NoSuchMethodException t) {
            if (cls != Object.class) {
                return getAccessibleMethodInternal(cls.getSuperclass(), methodName, paramTypes);
            }
        }
        return result;
    }

    /**
     * Gets accessible method with no exception if not fount.
     *
     * @param cls  class.
     * @param methodName method name.
     * @param paramTypes parameter types.
     * @return method or {@code null} instance if not found.
     */
    @Nullable public static Method getAccessibleMethodSilent(@Nullable Class cls, String methodName, Class... paramTypes) {
        if(cls==null) {return null;}
        return getAccessibleMethodInternal(cls, methodName, paramTypes);
    }

    /**
     * Removes '.class' extension.
     */
    @Nullable public static String removeClassExtension(@Nullable String className) {
        // "Foo.class" becomes "Foo"; other names are returned unchanged.
        if(className!=null&&className.endsWith(".class")) {className=className.substring(0, className.length()-".class".length());}
        return className;
    }

    /**
     * Returns the accessible method with given name and parameter types. Even for private methods!
     *
     * @param cls  {@code Class} containing the method.
     * @param methodName name of the method.
     * @param parameterTypes class parameter types.
     * @return accessible mothod or {@code null} instance if not found.
     */
    public static Method getAccessibleMethod(Class cls, String methodName, Class... parameterTypes) {
        Method result = getAccessibleMethodInternal(cls, methodName, parameterTypes);
        if (result == null) {LOG.info("'" + cls.getName() + "." + methodName + "' not found.");}
        return result;
    }

    /**
     * Returns the context class loader of the current thread or the system class loader if there is none.
     */
    @Nullable private static java.lang.ClassLoader getContextClassLoader() {
        java.lang.ClassLoader cl = Thread.currentThread().getContextClassLoader();
        // Because of the system fallback, the null check in the caller only triggers when there is
        // no system class loader either.
        return cl!=null ? cl : java.lang.ClassLoader.getSystemClassLoader();
    }

    /**
     * Returns the accessible method with given name and parameter types. Even for private methods!
     *
     * @param className  name of class containing the method.
     * @param methodName name of the method.
     * @param parameterTypes class parameter types.
     * @return accessible method or {@code null} instance if not found.
     */
    public static Method getAccessibleMethod(String className, String methodName, Class... parameterTypes) {
        try {
            java.lang.ClassLoader cl = getContextClassLoader();
            if(cl==null) {
                LOG.info("No classLoader for class '"+className+"' found.");
                return null;
            }

            // ClassLoader.loadClass does not run static initializers, unlike the Class.forName
            // calls used elsewhere in this class.
            Class clz = cl.loadClass(className);
            return getAccessibleMethod(clz, methodName, parameterTypes);
        } catch (ClassNotFoundException|NoClassDefFoundError e) {
            LOG.info(e.getClass().getSimpleName()+": "+className);
            return null;
        }
    }

    /**
     * Gets an accessible field of a class.
     *
     * @param cls       {@link Class} that should contain the field.
     * @param fieldName name of the field.
     * @return field instance or {@code null} instance if not found.
     */
    public static Field getAccessibleField(Class cls, String fieldName) {
        Field result = getAccessibleFieldLenient(cls, fieldName);
        if (result == null) {LOG.info("'" + cls.getName() + "." + fieldName + "' not found.");}
        return result;
    }

    /**
     * Same as {@link #getAccessibleField(Class, String)} but does not print a warning if no such field found.
     */
    @Nullable public static Field getAccessibleFieldLenient(Class cls, String fieldName) {
        return getAccessibleFieldIntern(cls, fieldName);
    }

    /**
     * Like {@link #getAccessibleFieldLenient(Class, String)}, but also searches the superclasses;
     * the nearest declaration wins.
     */
    @Nullable public static Field getAccessibleFieldSuper(@Nullable Class cls, String fieldName) {
        for (Class c = cls; c != null; c = c.getSuperclass()) {
            Field result = getAccessibleFieldIntern(c, fieldName);
            if (result != null) {return result;}
        }
        return null;
    }

    /**
     * Smart field getter. Look also for m type fields and with first character changed.
     */
    public static Field getFieldSmart(Class cls, String fieldName) {
        // Tries "Foo", then "mFoo", then "foo", then "Foo" again; only fields declared on cls
        // itself are found.
        Field field = getAccessibleFieldLenient(cls, fieldName);
        if(field==null) {field = getAccessibleFieldLenient(cls, "m"+fieldName);}
        if(field==null) {field = getAccessibleFieldLenient(cls, StringUtil.firstCharToLowerCase(fieldName));}
        if(field==null) {field = getAccessibleFieldLenient(cls, StringUtil.firstCharToUpperCase(fieldName));}
        return field;
    }

    /**
     * Searches only fields declared on cls itself, not inherited ones; null cls gives null.
     */
    private static Field getAccessibleFieldIntern(Class cls, String fieldName) {
        if (cls == null) {return null;}
        try {
            Field result = cls.getDeclaredField(fieldName);
            result.setAccessible(true);
            return result;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    /**
     * Gets an visible field of a class.
     *
     * @param cls       {@link Class} that should contain the visible field.
     * @param fieldName name of the field.
     * @return field instance or {@code null} instance if not found.
     */
    @Nullable public static Field getVisibleField(@Nullable Class cls, String fieldName) {
        if (cls == null) {return null;}
        try {
            // getField finds public fields only, including those of superclasses and interfaces.
            Field result = cls.getField(fieldName);
            result.setAccessible(true);
            return result;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    @Nullable @RestrictedTo("ch.abacus.ulc.client.tree.UIATreeSelectionModel")
    public static Field getAccessibleFieldULC(@Nullable Class cls, String fieldName, String obfuscatedFieldName) {
        if (cls == null) {return null;}
        // The first name is tried before the second; the log line names both when neither is
        // found.
        Field result = getAccessibleFieldIntern(cls, fieldName);
        if (result == null) {result = getAccessibleFieldIntern(cls, obfuscatedFieldName);}
        if (result == null) {LOG.info("'" + cls.getName() + "." + fieldName + " (" + obfuscatedFieldName + ")' not found.");}
        return result;
    }

    /**
     * Calls a static method.
     */
    @SuppressWarnings("UnusedReturnValue")
    public static Object callStatic(Method method, Object... parameters)  {
        try {
            // A null receiver works only for static methods. IllegalArgumentException and the
            // NullPointerException from an instance method are not caught and reach the caller.
            return method.invoke(null, parameters);
        } catch (IllegalAccessException e) {
            LOG.info(method+": "+e.getMessage());
            return null;
        } catch (InvocationTargetException e) {
            // Logs the exception thrown by the target method itself, not the reflection wrapper.
            LOG.log(java.util.logging.Level.WARNING, method.toString(), e.getCause());
            return null;
        }
    }

    @SuppressWarnings("UnusedReturnValue")
    public static Object callStaticSilent(Method method, Object... parameters)  {
        try {
            return method.invoke(null, parameters);
        } catch (IllegalAccessException | InvocationTargetException e) {
            return null;
        }
    }

    /**
     * Calls a static method with a no parameters and returns it's result.
     *
     * @return returns method result.
     */
    public static Object callStatic(String className, String methodName) {
        try {
            // Class.forName initializes the class, which is why ExceptionInInitializerError is
            // caught next to the lookup errors.
            Class cls = Class.forName(className);
            Method m = getAccessibleMethod(cls, methodName);
            if (m == null) {return null;}
            return callStatic(m);
        } catch (ClassNotFoundException|NoClassDefFoundError|ExceptionInInitializerError e) {
            LOG.log(java.util.logging.Level.WARNING, className, e);
            return null;
        }
    }

    public static Object callStaticSilent(String className, String methodName) {
        try {
            Class cls = Class.forName(className);
            // Uses the internal lookup so that a missing method is not logged, matching the silent
            // contract.
            Method m = getAccessibleMethodInternal(cls, methodName);
            if (m == null) {return null;}
            return callStaticSilent(m);
        } catch (ClassNotFoundException|NoClassDefFoundError|ExceptionInInitializerError e) {
            return null;
        }
    }

    public static Object callStaticMethod(String className, String methodName) {
        try {
            return getStaticMethod(className, methodName).invoke(null);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw ExceptionUtil.toUnchecked(e);
        }
    }

    public static boolean callStaticBoolean(String className, String methodName) {
        Object o = callStaticSilent(className, methodName);
        // Null, a failed call or any non-Boolean result all give false.
        return o instanceof Boolean&&(Boolean)o;
    }

    public static Object callStaticJavaRef(String javaRef) {
        // Expects a reference of the form "className#methodName".
        return callStatic(StringUtil.leftOf(javaRef, "#"), StringUtil.rightOf(javaRef, "#"));
    }

    /**
     * Calls a static method with a no parameters and returns it's result.
     *
     * @return returns method result.
     */
    public static Object callStaticSafe(String className, String methodName) {
        try {
            Class cls = Class.forName(className);
            // Only methods declared directly on the class are found, not inherited ones as in
            // callStatic.
            Method m = cls.getDeclaredMethod(methodName);
            m.setAccessible(true);
            return m.invoke(null);
        } catch (ClassNotFoundException e) {
            throw ExceptionUtil.toUnchecked(e, className);
        } catch (NoSuchMethodException e) {
            throw ExceptionUtil.toUnchecked(e, className + "#" + methodName);
        } catch (InvocationTargetException|IllegalAccessException e) {
            throw ExceptionUtil.toUnchecked(e);
        }
    }

    @SuppressWarnings("unused")
    public static int getStaticFieldInt(String className, String fieldName, int defaultValue) {
        try {
            Class cls = Class.forName(className);
            Field f = cls.getDeclaredField(fieldName);
            f.setAccessible(true);
            // An int field is boxed to Integer by Field.get. A field of another type, such as
            // long, ends in ClassCastException and so returns the default.
            return (Integer) f.get(null);
        } catch (NoClassDefFoundError|ClassNotFoundException|NoSuchFieldException|IllegalAccessException|ClassCastException e) {
            return defaultValue;
        }
    }

    @SuppressWarnings("unused")
    public static boolean getStaticFieldBoolean(String className, String fieldName) {
        try {
            Class cls = Class.forName(className);
            Field f = cls.getDeclaredField(fieldName);
            f.setAccessible(true);
            return (Boolean) f.get(null);
        } catch (NoClassDefFoundError|ReflectiveOperationException|ClassCastException e) {
            return false;
        }
    }

    public static Object getStaticFieldObject(Class clazz, String fieldName, @Nullable Object defaultValue) {
        try {
            Field f = clazz.getDeclaredField(fieldName);
            f.setAccessible(true);
            return f.get(null);
        } catch (NoClassDefFoundError|NoSuchFieldException|IllegalAccessException|ClassCastException e) {
            return defaultValue;
        }
    }

    /**
     * Returns a {@code Class} instance for a given class name.
     *
     * @param className class name.
     * @return instance of {@code Class} for given class name.
     */
    @Nonnull public static <T> Class<T> classForName(String className) {
        try {
            // The cast is unchecked; the caller's chosen T is not verified against the loaded
            // class.
            return (Class<T>) Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw ExceptionUtil.toUnchecked(e);
        }
    }

    @Nullable public static Class classForNameLenient(@Nullable String className) {
        // Null or empty names return null without a lookup.
        if (StringUtil.isEmpty(className)) {return null;}
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException|NoClassDefFoundError e) {
            return null;
        }
    }

    public static boolean isClassAvailable(String className) {
        return classForNameLenient(className)!=null;
    }

    /**
     * Creates a new instance of a {@code Class}.
     *
     * New instance of created with no parameter constructor.
     *
     * @param cls {@code Class} to operate on.
     * @return new instance of the {@code Class}.
     */
    public static <T> T newInstance(Class<T> cls) {
        try {
            // Only an accessible no-arg constructor can be used. A checked exception thrown by the
            // constructor passes through undeclared.
            return cls.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw ExceptionUtil.toUnchecked(e);
        }
    }

    @Nullable public static <T> T newInstanceLenient(Class<T> cls) {
        try {
            // getDeclaredConstructor also finds private constructors. Any failure, including an
            // exception thrown inside the constructor, turns into null.
            Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (InstantiationException | IllegalAccessException|NoSuchMethodException | InvocationTargetException e) {
            return null;
        }
    }

    @Nullable public static <T> T newInstanceLenient(String scls) {
        Class cls = classForNameLenient(scls);
        return cls!=null ? (T) newInstanceLenient(cls): null;
    }

    @SuppressWarnings("UnusedDeclaration")
    public static Object newInstance(String cls) {
        try {
            return classForName(cls).newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw ExceptionUtil.toUnchecked(e);
        }
    }

    /**
     * Creates a new instance of a {@code Class}.
     *
     * @param cls       {@code Class} to operate on.
     * @param arguments construction method parameters.
     * @return new instance of the {@code Class}.
     */
    @SuppressWarnings("UnusedReturnValue")
    public static <T> T newInstanceArgs(Class<T> cls, Object... arguments) {
        // Null and empty arguments both select the no-arg constructor.
        if (arguments == null || arguments.length == 0) {
            return newInstance(cls);
        } else {
            try {
                Class[] argTypes = new Class[arguments.length];
                for (int i = 0; i < argTypes.length; i++) {
                    // Parameter types are the arguments' runtime classes, so a constructor is
                    // matched only if its parameter types are exactly those classes. An Integer
                    // argument does not match an int parameter, and a String argument does not
                    // match an Object parameter. Null arguments are not allowed.
                    argTypes[i] = arguments[i].getClass();
                }
                // Only public constructors are considered.
                Constructor<T> c = cls.getConstructor(argTypes);
                return c.newInstance(arguments);
            } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException | InstantiationException e) {
                throw ExceptionUtil.toUnchecked(e);
            }
        }
    }

    @SuppressWarnings("UnusedReturnValue")
    public static Object newInstanceArgs(String cls, Object... arguments) {
        Class<?> c = classForName(cls);
        return newInstanceArgs(c, arguments);
    }

    public static <T> Constructor<T> getConstructor(Class<T> cls, Class... parametersTypes) {
        try {
            return cls.getConstructor(parametersTypes);
        } catch (NoSuchMethodException e) {
            throw ExceptionUtil.toUnchecked(e);
        }
    }

    public static Constructor getConstructor(String cls, Class... parametersTypes) {
        try {
            return classForName(cls).getConstructor(parametersTypes);
        } catch (NoSuchMethodException e) {
            throw ExceptionUtil.toUnchecked(e);
        }
    }

    /**
     * Invokes given {@link Method} instance for object instance with given parameters.
     *
     * @param method     {@link Method} to invoke.
     * @param obj        object instance where method should be invoked on.
     * @param arguments  method parameters.
     */
    @SuppressWarnings("UnusedReturnValue")
    public static Object invoke(Method method, Object obj, Object... arguments) {
        try {
            return method.invoke(obj, arguments);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw ExceptionUtil.toUnchecked(e);
        }
    }

    @Nonnull public static Method getStaticMethod(String className, String method, Class... types) {
        try {
            // Only methods declared on that class are found. Nothing checks that the method is
            // static.
            Method result = classForName(className).getDeclaredMethod(method, types);
            result.setAccessible(true);
            return result;
        } catch (NoSuchMethodException e) {
            throw ExceptionUtil.toUnchecked(e);
        }
    }

    /**
     * Returns the static field name of a instance of the instance has to be a public static final type.
     */
    public static Field getStaticFieldFromInstance(Class constantsClass, Object instance) {
        // getFields returns public fields, including inherited ones. Every one of them is read
        // with a null receiver, so each must be static.
        for (Field field : constantsClass.getFields()) {
            field.setAccessible(true);
            try {
                Object c = field.get(null);
                // Matches by identity, not equals, so an equal but distinct object finds no field.
                if (c != instance) {continue;}
                return field;
            } catch (IllegalAccessException e) {
                throw ExceptionUtil.toUnchecked(e, constantsClass.getName() + "#" + field.getName());
            }
        }
        return null;
    }

    /**
     * Invoke a boolean method on.
     *
     * @return methods boolean result.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static boolean invokeBoolean(Object instance, String methodName) {
        Method method = getAccessibleMethod(instance.getClass(), methodName);
        return (Boolean) invoke(method, instance);
    }

    /**
     * Invoke an Int method on.
     *
     * @return methods int result.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static int invokeInt(Object instance, String methodName) {
        Method method = getAccessibleMethod(instance.getClass(), methodName);
        return (Integer) invoke(method, instance);
    }

    /**
     * Invoke a String method on.
     *
     * @return methods String result.
     */
    public static String invokeString(Object instance, String methodName) {
        Method method = getAccessibleMethod(instance.getClass(), methodName);
        return (String) invoke(method, instance);
    }

    /**
     * Invoke a String setter.
     */
    public static void setString(Object instance, String methodName, String value) {
        Method method = getAccessibleMethodSilent(instance.getClass(), methodName, String.class);
        // Fails with a NullPointerException naming "class#method" when there is no setter taking a
        // String.
        Objects.requireNonNull(method, instance.getClass().getName()+"#"+methodName);
        invoke(method, instance, value);
    }


    /**
     * Invoke an Object method on.
     *
     * @return methods Object result.
     */
    public static Object invokeObject(Object instance, String methodName) {
        Method method = getAccessibleMethod(instance.getClass(), methodName);
        return invoke(method, instance);
    }

    /**
     * Returns the an accessible class inside a parent class.
     *
     * @param clazz          {@link Class} to scan.
     * @param innerClassName private class SHORT name.
     * @return accessible class.
     */
    public static Class getAccessibleInnerClass(Class clazz, String innerClassName) {
        for (Class cls : clazz.getDeclaredClasses()) {
            // Matches the simple name only; the first match in declaration order wins.
            if (cls.getSimpleName().equals(innerClassName)) {return cls;}
        }

        return null;
    }

    /**
     * Returns the accessible field of object instance with given name.
     *
     * @param o         object instance.
     * @param fieldName name of the field.
     * @return field value or {@link UncheckedException} instance if cannot be accessed
     */
    @Nullable public static Object getAccessibleFieldValue(@Nonnull Object o, @Nonnull String fieldName) {
        Class cls = o.getClass();
        Field field;
        try {
            field = cls.getDeclaredField(fieldName);
            // Static fields are skipped, so an instance field of the same name further up the
            // hierarchy is found instead.
            if (Modifier.isStatic(field.getModifiers())) {field = null;} else {field.setAccessible(true);}
        } catch (NoSuchFieldException e) {
            field = null;
        }

        while (field == null) {
            cls = cls.getSuperclass();
            // A missing field is reported by returning an UncheckedException as the value, not by
            // throwing it, so callers must check the result's type before using it as the field
            // value.
            if (cls == null) {return new UncheckedException(fieldName, new NoSuchFieldException());}
            try {
                field = cls.getDeclaredField(fieldName);
                if (Modifier.isStatic(field.getModifiers())) {field = null;} else {field.setAccessible(true);}
            } catch (NoSuchFieldException e) {
            }
        }
        try {
            return field.get(o);
        } catch (IllegalAccessException e) {
            throw ExceptionUtil.toUnchecked(e, fieldName);
        }
    }

    /**
     * Returns list of methods of a class that has the annotation.
     *
     * @param clazz           {@link Class} to scan.
     * @param annotationClass {@link Class} of annotation.
     * @return list of methods or empty list if nothing is found.
     */
    public static List<Method> getAnnotatedMethods(Class clazz, Class<? extends Annotation> annotationClass) {
        List<Method> result = New.arrayList();
        // getMethods yields public methods only, including inherited ones.
        for (Method m : clazz.getMethods()) {
            if (m.isAnnotationPresent(annotationClass)) {result.add(m);}
        }
        return result;
    }

    /**
     * Returns list of fields of a class that has the annotation.
     *
     * @param clazz           {@link Class} to scan.
     * @param annotationClass {@link Class} of annotation.
     * @return list of fields or empty list if nothing is found.
     */
    public static List<Field> getAnnotatedFields(Class clazz, Class<? extends Annotation> annotationClass) {
        List<Field> result = New.arrayList();
        // getFields yields public fields only, including inherited ones.
        for (Field f : clazz.getFields()) {
            if (f.isAnnotationPresent(annotationClass)) {result.add(f);}
        }
        return result;
    }

    /**
     * @return static field value.
     */
    public static Object getStaticField(@Nonnull Field field) {
        try {
            return field.get(null);
        } catch (IllegalAccessException e) {
            throw ExceptionUtil.toUnchecked(e);
        }
    }

    /**
     * Sets a static field.
     *
     * @return old field value.
     */
    @SuppressWarnings({"ImplicitNumericConversion", "UnusedDeclaration"})
    public static Object setStaticField(String className, String fieldName, Object value) {
        try {
            Class cls = Class.forName(className);
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            // The old value is read before the write, so it can be returned. A null result means
            // either the old value was null or the read or write failed, for example on a static
            // final field.
            Object result = field.get(null);
            field.set(null, value);
            return result;
        } catch (IllegalAccessException | ClassNotFoundException | NoSuchFieldException e) {
            LOG.warning(className + "." + fieldName + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * Sets a field.
     */
    public static void setField(@Nonnull Field field, Object owner, Object value) {
        try {
            // The field is not made accessible here; callers pass fields that already are.
            field.set(owner, value);
        } catch (IllegalAccessException e) {
            LOG.warning(field + ": " + e.getMessage());
        }
    }

    /**
     * Returns inner {@code Class} inside parent class.
     *
     * @param cls            outer {@code Class}.
     * @param name inner {@code Class} SHORT name.
     * @return inner {@code Class} or {@code null} instance if nothing found.
     */
    public static Class getAccessibleDeclaredClass(Class cls, String name) {
        Class[] classes = cls.getDeclaredClasses();
        if (classes != null) {
            for (Class dClass : classes) {
                if (dClass.getSimpleName().equals(name)) {return dClass;}
            }
        }
        return null;
    }

    public static Object getFieldValue(@Nullable Object instance, @Nonnull Field field) {
        try {
            return field.get(instance);
        } catch (IllegalAccessException e) {
            // Unlike the three-argument overload, an access failure is thrown rather than replaced
            // by a default.
            throw new IllegalStateException("Cannot access field '" + field.getName() + "' on '" + instance + "'", e);
        }
    }

    @Nullable public static <T, X extends T> T getFieldValue(@Nullable Object instance, @Nonnull Field field, @Nullable X defaultValue) {
        try {
            return (T) field.get(instance);
        } catch (IllegalAccessException e) {
            return (T) defaultValue;
        }
    }

    /**
     * Returns the package name of given class using reflection.
     */
    @Nonnull
    public static String getPackageName(@Nullable Class cls) {
        if (cls == null) {return "";}
        String c = cls.getName();
        String s = cls.getSimpleName();
        // For "a.b.Foo" with simple name "Foo" this takes 7 - 3 - 1 = 3 characters, giving "a.b".
        // A class in the default package has equal names and gives "".
        return c.equals(s) ? "" : StringUtil.substring(c, 0, c.length() - s.length() - 1);
    }

    public static boolean isJavaGetter(@Nonnull Method method) {
        // Object.getClass also qualifies, so every getter list includes it. "is" methods qualify
        // whatever their return type.
        return method.getParameterTypes().length==0&&method.getReturnType()!=Void.class&&method.getReturnType()!=void.class&&(method.getName().startsWith("get") || method.getName().startsWith("is"));
    }

    @Nonnull public static String getJavaGetterId(@Nonnull Method method) {
        // "getFoo" gives "Foo" and "isBar" gives "Bar". "get" is tested before "is", and a method
        // named just "get" gives "".
        if(method.getName().startsWith("get")) {return method.getName().substring(3);}
        if(method.getName().startsWith("is")) {return method.getName().substring(2);}
        throw new IllegalArgumentException("'"+method.getName()+"' is not a getter");
    }

    @Nonnull public static String getJavaSetterId(@Nonnull Method method) {
        if(method.getName().startsWith("set")) {return method.getName().substring(3);}
        throw new IllegalArgumentException("'"+method.getName()+"' is not a setter");
    }

    public static boolean isJavaSetter(@Nonnull Method method) {
        return method.getParameterCount()==1&&method.getName().startsWith("set");
    }

    /**
     * Returns all java getters (getXX/isYY) of given class.
     */
    @SuppressWarnings("UnusedReturnValue")
    public static int listJavaGetters(@Nullable Class cls, @Nonnull Collection<Method> getters) {
        if(cls!=null) {
            // The return value is the growth of the collection, so a Set that already holds a
            // getter does not count it again.
            int size = getters.size();
            for(Method m:cls.getMethods()) {
                if(isJavaGetter(m)) {getters.add(m);}
            }
            return getters.size()-size;
        }
        return 0;
    }

    @Nullable public static <T extends Annotation> T getAnnotation(@Nonnull Class<T> annotationClass, @Nullable Annotation[] annotations) {
        if(annotations!=null) {
            for (Annotation annotation: annotations) {
                // Compares annotation types by identity.
                if (annotation.annotationType()==annotationClass) {
                    return (T)annotation;
                }
            }
        }
        return null;
    }

    /**
     * Returns the serializable name of a field.
     * The method removes leading 'm' for field names with more than one character where the second character is upper case.
     */
    @Nonnull public static String getSerializableId(@Nonnull Field f) {
        return getSerializableFieldId(f.getName());
    }

    /**
     * Same as {@link #getSerializableId(Field)} but with field name.
     */
    @Nonnull public static String getSerializableFieldId(@NonEmpty @Nonnull String name) {
        if (StringUtil.isEmpty(name)) {throw new IllegalArgumentException("field name must not be empty");}
        // "mName" gives "name" and "mURL" gives "uRL". "m" alone, and "mixed", whose second
        // character is lower case, stay unchanged.
        if (name.startsWith("m") && name.length() > 1 && Character.isUpperCase(name.charAt(1))) {
            return Character.toLowerCase(name.charAt(1)) + name.substring(2);
        }
        return name;
    }

    public static boolean isPrimitiveType(Class cls) {
        // void counts as primitive here, and Void as its wrapper.
        return WRAPPER_TYPE_MAP.containsKey(cls);
    }

    public static boolean isPrimitiveWrapperType(Class cls) {
        return WRAPPER_TYPE_MAP_REVERT.containsKey(cls);
    }

    @Nullable public static Class getPrimitiveWrapperType(Class cls) {return WRAPPER_TYPE_MAP.get(cls);}
    @Nullable public static Class getPrimitiveType(Class cls) {return WRAPPER_TYPE_MAP_REVERT.get(cls);}

    /**
     * Returns an inner class of a given {@link Class}.
     * The inner classes simple name must match the given inner class name.
     */
    @Nullable public static Class getInnerClass(@Nonnull Class cls, @Nonnull String innerClassName) {
        for(Class c:cls.getDeclaredClasses()) {
            if(innerClassName.equals(c.getSimpleName())) {return c;}
        }
        return null;
    }

    /**
     * Returns a field
     *  If name has a bean style (starting with lowercase character) expecting beanname for field (with m, and with
     *  uppercase first letter. If no field could be found m as prefix is added to name.
     *
     * @param cls Class
     * @param name String
     * @return Field
     */
    @Nullable public static Field getAccessibleJSONField(@Nonnull Class cls, String name) {
        if(StringUtil.isEmpty(name)) {return null;}
        Field f = getVisibleField(cls, name);
        if(f!=null) {return f;}
        // "foo" is tried as "mFoo". Public fields, including inherited ones, are tried before
        // fields declared on cls itself, and within each step the plain name comes first.
        f = getVisibleField(cls, "m"+StringUtil.firstCharToUpperCase(name));
        if(f!=null) {return f;}
        f = getAccessibleFieldIntern(cls, name);
        if(f!=null)  {return f;}
        return getAccessibleFieldIntern(cls, "m"+StringUtil.firstCharToUpperCase(name));
    }

    /**
     * Returns a setter method if possible.
     */
    @Nullable public static Method getAccessibleJSONSetter(Class cls, String name) {
        name= StringUtil.firstCharToUpperCase(name);
        // The setter is found only if its parameter type equals the getter's return type exactly.
        // A "get" getter wins over an "is" getter.
        Method getter = getAccessibleMethodInternal(cls, "get"+name);
        if(getter==null) {getter = getAccessibleMethodInternal(cls, "is"+name);}
        if(getter==null) {return null;}
        return getAccessibleMethodInternal(cls, "set"+name, getter.getReturnType());
    }

    /**
     * Returns first public or declared field of given type.
     *
     * @param cls @{link Class}
     * @param expectedType @{link Class}
     * @return @{link Field}
     */
    @Nullable public static Field getFirstAccessibleJSONField(@Nonnull Class cls, @Nonnull Class expectedType) {
        for(Field field:getAccessibleJSONFields(cls)) {
            if(field.getType()==expectedType) {field.setAccessible(true); return field;}
        }
        return null;
    }
    @Nonnull public static List<Field> getAccessibleJSONFields(@Nonnull Class cls) {
        ArrayList<Field> result = new ArrayList<>();
        HashSet<String> fieldNames = new HashSet<>();
        // Public fields come first, then declared fields walking up the hierarchy. The first field
        // seen with a name wins, so a subclass field shadows a superclass field with the same
        // name.
        for(Field f:cls.getFields()) {
            if(Modifier.isStatic(f.getModifiers())) {continue;}
            if(!fieldNames.contains(f.getName())) {result.add(f); fieldNames.add(f.getName());}
        }
        for(;cls!=null;cls = cls.getSuperclass()) {
            for(Field f:cls.getDeclaredFields()) {
                if(Modifier.isStatic(f.getModifiers())) {continue;}
                if(!fieldNames.contains(f.getName())) {result.add(f); fieldNames.add(f.getName());}
            }
        }
        return result;
    }

    /**
     * Returns the first setter method expecting a required return type.
     *
     * @return @{link Method}.
     */
    @Nullable public static Method getFirstAccessibleJSONSetter(@Nonnull Class cls, @Nonnull Class expectedType) {
        Method[] methods = cls.getMethods();
        if(methods==null ||methods.length==0) {return null;}
        for(Method method:methods) {
            // The getter must return exactly expectedType; the setter is then found through the
            // getter's name.
            if(method.getParameterCount()!=0 || method.getReturnType()!=expectedType) {continue;}
            Method found;
            if(method.getName().startsWith("is")) {
                found = getAccessibleMethodInternal(cls, "set"+method.getName().substring(2), expectedType);
            } else if(method.getName().startsWith("get")) {
                found = getAccessibleMethodInternal(cls, "set"+method.getName().substring(3), expectedType);
            } else {
                found = null;
            }
            if(found!=null) {return found;}
        }
        return null;
    }

    @Nullable public static Object getValue(@Nullable Object instance, @Nullable String fieldName) {
        if(instance==null||StringUtil.isEmpty(fieldName)) {return null;}
        // A field takes precedence over a getter of the same name, so the getter is not called
        // when a field exists.
        Field f = getAccessibleJSONField(instance.getClass(), fieldName);
        if(f!=null) {return getFieldValue(instance, f);}
        Method[] methods = instance.getClass().getMethods();
        if(methods==null ||methods.length==0) {return null;}
        for(Method method:methods) {
            if(method.getParameterCount()!=0) {continue;}
            Method found;
            // Getter matching uses the name with its first character upper-cased, so "foo" matches
            // isFoo or getFoo.
            if(method.getName().equals("is"+StringUtil.firstCharToUpperCase(fieldName))) {
                found = method;
            } else if(method.getName().equals("get"+StringUtil.firstCharToUpperCase(fieldName))) {
                found = method;
            } else {
                found = null;
            }
            if(found!=null) {
                try {
                    found.setAccessible(true);
                    return found.invoke(instance);
                } catch (IllegalAccessException|InvocationTargetException e) {
                    // Access failures and exceptions thrown by the getter both return null.
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Invokes the main method of a class.
     *
     * @param className     java class name to call.
     * @param args parameters.
     */
    public static void callMain(@Nullable String className, @Nullable String[] args) {
        if(StringUtil.isEmpty(className)) {return;}

        Class<?> cls = classForNameLenient(className);
        if(cls==null) {
            LOG.warning(className + " not found!");
            return;
        }
        Method m;
        try {
            m = cls.getDeclaredMethod("main", String[].class);
        } catch (NoSuchMethodException e) {
            LOG.warning("Missing 'public static void main(String[] args)' on '" + className + "!");
            return;
        }
        try {
            // Null arguments become an empty array, so main always receives a non-null array.
            if(args==null) {args= ArrayUtil.emptyStringArray();}
            // The cast to Object passes the array as the single String[] argument; without it the
            // varargs call would spread its elements as separate arguments, and the call would
            // fail for any array whose length is not one.
            m.invoke(null, (Object) args);
        } catch (IllegalAccessException e) {
            LOG.warning("Cannot access 'public static void main(String[] args)' on '" + className + "!");
        } catch (InvocationTargetException e) {
            LOG.log(java.util.logging.Level.WARNING, m.toString(), e.getCause());
        }
    }

    /**
     * Only interfaces that cls declares directly are inspected, not those of its superclasses.
     */
    @Nonnull public static List<Class> getInterfaceGenerics(@Nonnull Class cls, @Nonnull Class intf) {
        ArrayList<Class> result = new ArrayList<>();
        for(Type t:cls.getGenericInterfaces()) {
            if(!(t instanceof ParameterizedType)) {continue;}
            ParameterizedType pt = (ParameterizedType) t;
            Type rt = pt.getRawType();
            if(!(rt instanceof Class)) {continue;}
            // isAssignableFrom also accepts sub-interfaces of intf.
            if(!intf.isAssignableFrom((Class)rt)) {continue;}
            for(Type gt:pt.getActualTypeArguments()) {
                // Only plain class arguments are collected; for Map<String, List<X>> the result is
                // [String].
                if(gt instanceof Class) {
                    result.add((Class) gt);
                }
            }
        }
        result.trimToSize();
        return result;
    }

    public static int getInheritanceLevel(@Nonnull Class parent, @Nonnull Class child) {
        int result=0;
        // Walks superclasses by identity. Equal classes give 0, a direct superclass gives 1, and a
        // class that is not an ancestor, including an interface, gives -1.
        while(child!=parent) {
            result++;
            child = child.getSuperclass();
            if(child==null) {return -1;}
        }
        return result;
    }

    /**
     * Returns the part of the class name after the last '.', or the whole name if there is no '.'.
     */
    public static String getSimpleName(String className) {
        return StringUtil.rightOfLast(className, ".", className);
    }

    /**
     * Stores the non-null values of all java getters of the object as string properties.
     */
    public static void readFieldsAsProperties(@Nullable Object object, @Nonnull Properties properties) {
        if(object==null) {return;}
        ArrayList<Method> getters = new ArrayList<>();
        listJavaGetters(object.getClass(), getters);
        for(Method m:getters) {
            String name = getJavaGetterId(m);
            Object value = invoke(m, object);
            // Null values are left out; others are stored through String.valueOf.
            if(value!=null) {properties.setProperty(name, String.valueOf(value));}
        }
    }

    /**
     * A property may have any of getter, setter and field set to null.
     */
    public static class FieldProperty {
        public final String Name;
        public final Method Getter;
        public final Method Setter;
        public final Field Field;

        public FieldProperty(String name, Method getter, Method setter, Field field) {this.Name = name; this.Getter = getter; this.Setter = setter; this.Field = field;}

        public String getName() {return Name;}
        public Method getGetter() {return Getter;}
        public Method getSetter() {return Setter;}
        public Field getField() {return Field;}

        @Nonnull public Class<?> getPropertyClass() {
            // The type comes from the getter first, then the field, then the setter parameter.
            if(Getter!=null) {return Getter.getReturnType();}
            if(Field!=null) {return Field.getType();}
            if(Setter!=null) {return Setter.getParameterTypes()[0];}
            throw new IllegalStateException("no info available");
        }

        /**
         * Requires either a getter or a field.
         */
        @Nullable public String getValueAsString(Object object) {
            if(Getter!=null) {
                Object value = invoke(Getter, object);
                return value!=null ? String.valueOf(value) : null;
            } else if(Field!=null) {
                try {
                    // Unlike the getter branch, a null field value comes back as the string
                    // "null", not as null.
                    return String.valueOf(Field.get(object));
                } catch (IllegalArgumentException|IllegalAccessException e) {
                    return null;
                }
            }
            return null;
        }

        /**
         * Can be used with setter or/and field.
         */
        public void setValue(Object object, Object value) {
            if(object==null) {return;}
            // When both a setter and a field are present, both are written: first through the
            // setter, then directly into the field.
            if(Setter!=null) {invoke(Setter, object, value);}
            if(Field!=null) {setField(Field, object, value);}
        }

        @Override
        public String toString() {
            // Throws IllegalStateException when the property has no getter, field or setter.
            return Name+" ("+getPropertyClass()+")";
        }
    }

    /**
     * Returns all properties with a getter (like 'Foo' of getFoo) together with their setter and field, if any.
     */
    @Nonnull public static List<FieldProperty> getPropertyNamesAndMethods(@Nonnull Class cls) {
        ArrayList<FieldProperty> result = new ArrayList<>();
        ArrayList<Method> getters = new ArrayList<>();
        listJavaGetters(cls, getters);
        for(Method m:getters) {
            String name = getJavaGetterId(m);
            // The setter must take exactly the getter's return type; the field is found by name
            // through getFieldSmart.
            result.add(new FieldProperty(name, m, getAccessibleMethodSilent(cls, "set"+name, m.getReturnType()), getFieldSmart(cls, name)));
        }
        return result;
    }

    @Nonnull public static String toCSVHeaders(@Nonnull Collection<FieldProperty> methods) {
        StringBuilder sb = new StringBuilder();
        boolean first=true;
        for(FieldProperty p:methods) {
            if(!first) {sb.append(',');} first=false;
            if(p.Name.indexOf(',')!=-1) {sb.append(StringUtil.escapeQuotes(p.Name));}
            else {sb.append(p.Name);}
        }

        return sb.toString();
    }

    @Nonnull public static String toCSV(@Nonnull Collection<FieldProperty> methods, @Nullable Object object) {
        StringBuilder sb = new StringBuilder();
        boolean first=true;
        for(FieldProperty p:methods) {
            // The separator is written even when the value is null or the object is null, so the
            // columns stay aligned with toCSVHeaders over the same collection.
            if(!first) {sb.append(',');} first=false;
            if(object!=null) {
                String vs = p.getValueAsString(object);
                if(vs!=null) {
                    // Line breaks become the two-character escapes, so each object stays on one
                    // CSV line.
                    vs = StringUtil.replace(vs, "\n", "\\n");
                    vs = StringUtil.replace(vs, "\r", "\\r");
                    if(vs.indexOf(',')!=-1) {sb.append('"').append(StringUtil.escapeQuotes(vs)).append('"');}
                    else {sb.append(vs);}
                }
            }
        }

        return sb.toString();
    }

    /**
     * Checks if a class is already loaded an does not check classloader folders.
     */
    public static boolean isClassLoaded(String fullClassName) {
        // findLoadedClass never loads anything. It only sees classes that the system class loader
        // has already loaded, so classes loaded only by other loaders report false.
        return invoke(FIND_LOADED_CLASS_METHOD.get(), ClassLoader.getSystemClassLoader(), fullClassName)!=null;
    }
}
