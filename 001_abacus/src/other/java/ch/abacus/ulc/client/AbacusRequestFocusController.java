/*
 * Installs a VM-wide AWT request focus controller that lets a focus transfer proceed unless
 * validation refuses it. When KeyboardUtil reports no focus change key, or the target belongs to a
 * UIAFrame or UIADialog, the request is accepted. For targets whose UI component implements
 * IUIStandardEvents, Utilities.runValidation decides, and all other targets are accepted. The
 * controller is built once at class load, as a proxy or an anonymous class depending on the Java
 * version. setupFocusController then registers it through AWTAccessor or, on older JREs, through
 * reflection on Component.
 */
package ch.abacus.ulc.client;

import ch.abacus.java.JREUtil;
import ch.abacus.java.ReflectionUtil;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.lib.awt.AWTComponentAccessorDelegator;
import ch.abacus.ulc.client.util.KeyboardUtil;

import com.ulcjava.base.client.UIComponent;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.logging.Logger;

import javax.annotation.Nonnull;

import sun.awt.AWTAccessor;
import sun.awt.RequestFocusController;

final class AbacusRequestFocusController {

  private static final Logger LOG = Logger.getLogger(AbacusRequestFocusController.class.getName());

  /**
   * Reflection handles used only by the pre-Java 7 branch of setupFocusController.
   */
  private static final Method mSetRequestFocusController = ReflectionUtil.getAccessibleMethod(Component.class, "setRequestFocusController", RequestFocusController.class);
  private static final Field mRequestFocusController = ReflectionUtil.getAccessibleField(Component.class, "requestFocusController");

  @Reviewed("CR-ATK-184")
  private static final RequestFocusController mAbacusRequestFocusController = AbacusRequestFocusController.createRequestFocusController();
  
  @Nonnull
  private static RequestFocusController createRequestFocusController() {
    if (JREUtil.isJava9OrLater()) {
      // On Java 9 and later the controller is created as a dynamic proxy; args[1] is the focus target.
      return (RequestFocusController) Proxy.newProxyInstance(RequestFocusController.class.getClassLoader(), new Class<?>[] {RequestFocusController.class}, new InvocationHandler() {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
          // Every method invoked on the proxy goes to acceptRequestFocusImpl and returns its
          // boolean.
          return acceptRequestFocusImpl((Component) args[1]);
        }
      });
    }
    
    // Before Java 9 an anonymous class implements the interface, with its five-argument signature.
    return new RequestFocusController() {
  
      public boolean acceptRequestFocus(Component source, Component target, boolean includeTemporaryFocusChange, boolean onlyIfWindowFocused, FocusEvent.Cause cause) {
        return acceptRequestFocusImpl(target);
      }
    };
  }
  
  private static boolean acceptRequestFocusImpl(Component target) {
    if (!KeyboardUtil.hasFocusChangeKey()) 
      return true; 
    
    UIComponent uic = Utilities.getUIComponent(target);
    if ((uic instanceof UIAFrame) || (uic instanceof UIADialog)) {
      return true;
    }

    // Components that do not implement IUIStandardEvents are always accepted; the others are
    // accepted only if validation passes.
    return !(uic instanceof IUIStandardEvents) || Utilities.runValidation((IUIStandardEvents) uic);
  }

  static void setupFocusController() {
    // Java 7 and later register the controller with the delegator, install the delegator, and also
    // set it directly through AWTAccessor.
    if (JREUtil.isJava7OrLater()) {
      AWTComponentAccessorDelegator.setPermanentRequestFocusController(mAbacusRequestFocusController);
      AWTComponentAccessorDelegator.install();
      AWTAccessor.getComponentAccessor().setRequestFocusController(mAbacusRequestFocusController);
    } else {
      try {
        // Registers only when a setter exists and the static field does not already hold this
        // controller, so repeated calls do nothing.
        if (mSetRequestFocusController != null && mRequestFocusController.get(null) != mAbacusRequestFocusController) {
          mSetRequestFocusController.invoke(null, mAbacusRequestFocusController);
        }
      } catch (IllegalAccessException | InvocationTargetException e) {
        LOG.severe("Cannot register focus handler. (" + e.toString() + ")");
      }
    }
  }
}
