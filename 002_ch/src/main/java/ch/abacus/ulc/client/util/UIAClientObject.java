/*
 * Client proxy holding an arbitrary object so that the ULC side can call its public methods by
 * reflection. Its basic object is the first creation argument, while its instance is set
 * separately, for example by UIAClientClass.reflectionCreate. reflectionInvoke converts the
 * parameters and calls the first public method with that name whose types accept them.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.java.ReflectionUtil;

import com.ulcjava.base.client.UIProxy;

import java.lang.reflect.Method;

public class UIAClientObject extends UIProxy {
   private Object mInstance;

   @Override
   protected Object createBasicObject(Object[] arguments) {
      return arguments[0];
   }

   public UIAClientClass getBasicClass() {
      return (UIAClientClass)getBasicObject();
   }

   public Object getInstance() {
      return mInstance;
   }

   public void setInstance(Object pInstance) {
      mInstance = pInstance;
   }

   public void reflectionInvoke(String pMethod, Object[] pParams) {
      pParams = UIAClientClass.convertParams(pParams);

      // An instance must be set first; the first match by name and types wins, its result is
      // discarded, and no match does nothing.
      Method[] methods = mInstance.getClass().getMethods();

      for (Method method : methods) {
         if (method.getName().equals(pMethod)) {
            Class[] types = method.getParameterTypes();

            if (UIAClientClass.isParamCompatible(types, pParams)) {
               ReflectionUtil.invoke(method, mInstance, pParams);
               return;
            }
         }
      }
   }

}
