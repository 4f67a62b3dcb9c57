/*
 * Client proxy that wraps a class loaded by name and lets the ULC side construct instances of it
 * or call its static methods by reflection. Both operations first convert the incoming parameters,
 * turning object proxies into their instances and byte arrays into deserialized objects. They then
 * take the first public constructor or method whose parameter types accept every argument. The
 * static helpers isParamCompatible and convertParams are also used by UIAClientObject.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.ReflectionUtil;

import com.ulcjava.base.client.UIProxy;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class UIAClientClass extends UIProxy {

   @Override
   protected Object createBasicObject(Object[] arguments) {
      String sClass = (String)arguments[0];
      return ReflectionUtil.classForName(sClass);
   }

   public Class getBasicClass() {
      return (Class)getBasicObject();
   }

   /**
    * The new instance is stored on pObject; if no public constructor matches, nothing happens and
    * pObject keeps its previous instance.
    */
   public void reflectionCreate(UIAClientObject pObject, Object[] pParams) {
      pParams = convertParams(pParams);

      for (Constructor constructor : getBasicClass().getConstructors()) {
         Class[] types = constructor.getParameterTypes();
         // getConstructors returns constructors in no particular order, so with several compatible
         // overloads the one chosen is not defined.
         if (isParamCompatible(types, pParams)) {
            try {
               pObject.setInstance(constructor.newInstance(pParams));
               return;
            } catch (InstantiationException e) {
               throw ExceptionUtil.toUnchecked(e);
            } catch (IllegalAccessException e) {
               throw ExceptionUtil.toUnchecked(e);
            } catch (InvocationTargetException e) {
               throw ExceptionUtil.toUnchecked(e);
            }
         }
      }
   }

   /**
    * Only public static methods named pMethod are considered; the return value is discarded and no
    * match is silently ignored.
    */
   public void reflectionInvoke(String pMethod, Object[] pParams) {
      pParams = convertParams(pParams);

      Method[] methods = getBasicClass().getMethods();
      for (Method method : methods) {
         if (Modifier.isStatic(method.getModifiers()) && method.getName().equals(pMethod)) {
            Class[] types = method.getParameterTypes();
            if (UIAClientClass.isParamCompatible(types, pParams)) {
               ReflectionUtil.invoke(method, null, pParams);
               return;
            }
         }
      }
   }

   /**
    * Matching uses isInstance, so a null argument never matches and a primitive parameter type
    * never matches either. Two null arrays match, while an empty types array needs an empty,
    * non-null params array. E.g. types {String, Object} with params {"a", 1} match, but {int} with
    * {1} does not.
    */
   public static boolean isParamCompatible(Class[] pTypes, Object[] pParams) {
      if (pTypes == null)
         return pParams == null;
      if (pParams == null)
         return false;

      if (pTypes.length != pParams.length)
         return false;

      for (int i = 0; i < pTypes.length; i++) {
         if (!pTypes[i].isInstance(pParams[i])) {
            return false;
         }
      }

      return true;
   }

   //ULC Proxies are converted into basic java objects
   @SuppressWarnings("deprecation")
   public static Object[] convertParams(Object[] pParams) {
      // Builds a new array and leaves the caller's untouched; null in gives null out, and null
      // elements stay null.
      Object[] params = null;
      if (pParams != null) {
         params = new Object[pParams.length];
         for (int i = 0; i < pParams.length; i++) {
            if (pParams[i] instanceof UIAClientObject) {
               params[i] = ((UIAClientObject)pParams[i]).getInstance();
            } else if (pParams[i] instanceof UIProxy) {
               params[i] = pParams[i];
            } else if (pParams[i] instanceof byte[]) {
               try {
                  ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream((byte[])pParams[i]));
                  params[i] = in.readObject();
               } catch (Exception e) {
                  throw ExceptionUtil.toUnchecked(e);
               }
            } else if (pParams[i] != null) {
               // Any other non-null value, e.g. a plain String, is rejected.
               throw new IllegalArgumentException("Unknown param: " + pParams[i]);
            }
         }
      }
      return params;
   }
}
