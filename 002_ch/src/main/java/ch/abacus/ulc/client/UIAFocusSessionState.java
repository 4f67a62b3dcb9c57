/*
 * Reports permanent focus changes to the server. The static permanentFocusChange finds the
 * session's UIAFocusSessionState in the registry and forwards the component, whose id is sent only
 * when it differs from the last one sent. When a component has no UI proxy or controls its focus
 * externally, focus returns to the last reported component on a later event-queue turn unless the
 * component validates.
 */
package ch.abacus.ulc.client;

import ch.abacus.java.ReflectionUtil;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;
import ch.abacus.ulc.client.util.IUAExternalFocusControlledComponent;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIProxy;
import com.ulcjava.base.client.UISession;
import com.ulcjava.base.shared.ICallable;

import java.awt.Component;

import javax.swing.SwingUtilities;

public class UIAFocusSessionState extends UIProxy {

    /**
     * Evaluated once at class load; the server-side class is looked up by name, so the diagnostic
     * flag is read only when that class is present.
     */
    private final static boolean VALIDATION_CHAIN_AVAILABLE =
        ReflectionUtil.classForNameLenient("ch.abacus.ulc.server.util.ValidationChain") != null;

    /**
     * Id of the last component sent; starts at -1 and suppresses repeated sends for the same id.
     */
    private int mLastId = -1;

    @Reviewed("CR-ATK-184")
    private static Component mLastFocusedComponent;

    public UIAFocusSessionState() {
    }

    public void permanentFocusChanged(final UIComponent comp) {
        if (VALIDATION_CHAIN_AVAILABLE
            && ReflectionUtil.getStaticFieldBoolean("ch.abacus.ulc.server.util.ValidationChain",
                "ShowFocusRequests")) {
            // Diagnostic output controlled by the server-side static flag ShowFocusRequests.
            System.out.println("permanentFocusChanged: " + comp);
        }
        AbaScriptCapturer.capturer(getSession()).focusChangedPermanently(comp);

        final int newId = comp.getId();
        if (newId != mLastId) {
            mLastId = newId;
            invokeULC(2, "permanentFocusChanged", new Object[]{Integer.valueOf(newId)});
        }
    }

    @SuppressWarnings({ "MissortedModifiers", "synthetic-access" })
    public static void permanentFocusChange(final Component comp) {
        final UIComponent component = Utilities.getUIComponent(comp);
        // A null component also falls through to the else branch.
        if (component != null && !(component instanceof IUAExternalFocusControlledComponent)) {
            final UISession session = component.getSession();
            if (session != null && session.getRegistry() != null) {
                final ICallable[]
                    l =
                    session.getRegistry()
                        .findAssignables(UIAFocusSessionState.class);
                if (l != null && l.length > 0) {
                    // Only the first registered state object receives the change.
                    mLastFocusedComponent = comp;
                    ((UIAFocusSessionState) l[0]).permanentFocusChanged(component);
                }
            }
        } else if (mLastFocusedComponent != null) {
            // restore the focus to the last focused component unless the new component validates successfully
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // Focus is restored unless the component is an IUIStandardEvents whose
                    // validation succeeds.
                    if (!(component instanceof IUIStandardEvents)
                        || !Utilities.runValidation((IUIStandardEvents) component)) {
                        focusLastFocusedComponent();
                    }
                }
            });
        }
    }

    private static void focusLastFocusedComponent() {
        // Runs without validation so refocusing does not start another validation cycle.
        Utilities.runCodeWithoutValidation(new Runnable() {
            @Override
            public void run() {
                mLastFocusedComponent.requestFocusInWindow();
            }
        });
    }

    /**
     * Posts the events queued by the event filter queue.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void playBufferedKeys() {
        // Releases the events held since UIADialog's sendServerValidation switched queuing on.
        AbacusEventFilterQueue.postQueuedEvents();
    }
}
