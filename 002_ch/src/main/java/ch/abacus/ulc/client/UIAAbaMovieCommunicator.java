/*
 * Client-side ULC proxy that registers itself under a context string in a static newest-first list
 * of weak references and passes UI events on to the session's script capturers. The retrieve
 * methods come in pairs: the form without the value sends an invokeULC request, and the overload
 * that takes the value stores it in a field read by the matching getter. getCurrentInstance
 * returns the most recently registered communicator. applicationStopping removes the current
 * communicator and any whose reference has been cleared.
 */
package ch.abacus.ulc.client;

import ch.abacus.java.Checks;
import ch.abacus.java.New;
import ch.abacus.java.Pair;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.client.io.ClientFileContainer;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;
import ch.abacus.ulc.client.uitest.function.capture.IAbaScriptCapturer;
import ch.abacus.ulc.client.uitest.function.capture.IScriptCapturer;
import ch.abacus.ulc.client.uitest.function.capture.ScriptCapturer;

import com.ulcjava.base.client.UIProxy;
import com.ulcjava.base.client.UISession;
import com.ulcjava.base.shared.ICallable;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;

public final class UIAAbaMovieCommunicator extends UIProxy {

  private static final Logger LOG = Logger.getLogger(UIAAbaMovieCommunicator.class.getName());

  
  @Reviewed("CR-ATK-183")
  private static final Object m_InstancesLock = new Object();
  @Reviewed("CR-ATK-183")
  private static LinkedList<Pair<String,WeakReference<UIAAbaMovieCommunicator>>> m_Instances;
  
  private String m_ContextInfo;
  private Map<String, String> m_SystemProperty;
  private Map<Integer, Boolean> m_MandantEnabled;
  private boolean mRBranch;
  private boolean m_HasSpoolerJob;

  @Override
  protected Object createBasicObject(Object[] arguments) {
    // The first creation argument is the context string; it is checked with Checks.checkNotEmpty
    // before the instance registers.
    m_ContextInfo = (String)arguments[0];
    Checks.checkNotEmpty(m_ContextInfo, "No context info");
    
    synchronized (m_InstancesLock) {
      if (null == m_Instances) {
        m_Instances = New.linkedList();
      }
      // push puts the new entry at the head, which is what getCurrentInstance reads with
      // peekFirst.
      m_Instances.push(New.pair(m_ContextInfo, new WeakReference<>(this)));
    }
    LOG.log(Level.INFO, "AbaMovieCommunicator registered for context: "+m_ContextInfo);
    
    return super.createBasicObject(arguments);
  }

  public void wasChanged(UIProxy proxy, Object value) {
    // Each event goes to the capturer that forceCapturer returns for this proxy's session.
    final IScriptCapturer.IChangeable changeable = ScriptCapturer.forceCapturer(getSession()).changeable(proxy);
    changeable.changing(value);
  }

  public void wasTriggered(UIProxy proxy) {
    final IScriptCapturer.ITriggerable triggerable = ScriptCapturer.forceCapturer(getSession()).triggerable(proxy);

    triggerable.triggered();
  }

  public void wasModeChanged(UIProxy proxy, Object mode) {
    final IAbaScriptCapturer.IAModeChangeable modeChangeable = AbaScriptCapturer.forceCapturer(getSession()).modeChangeable(proxy);

    modeChangeable.modeChanged(mode);
  }

  public void wasLoginPageSubmitted(@Nonnull UIProxy proxy, String user, String pw) {
    final IAbaScriptCapturer.IABrowser browser = AbaScriptCapturer.forceCapturer(getSession()).abaBrowser(proxy);

    browser.loginPageSubmitted(user, pw);
  }
   
  public void applicationStopping() {
    synchronized (m_InstancesLock) {
      LinkedList<Pair<String, WeakReference<UIAAbaMovieCommunicator>>> newList = null;
      // Builds a new list in the old order that leaves out this communicator and any whose weak
      // reference is cleared; if nothing remains, m_Instances becomes null.
      for (Pair<String, WeakReference<UIAAbaMovieCommunicator>> current : m_Instances) {
        final UIAAbaMovieCommunicator currentCommunicator = current.getB().get();
        if (null != currentCommunicator) {
          if (this != currentCommunicator) {
            if (null == newList) {
              newList = New.linkedList();
            }
            newList.add(New.pair(current.getA(), new WeakReference<>(currentCommunicator)));
          }
        } else {
          LOG.warning(String.format("Remove AbaMovieCommunicator reference because context '%s' timeouted and AbaMovieCommunicator was garbage collected", current.getA()));
        }
      }
      m_Instances = newList;
    }
    LOG.log(Level.INFO, "AbaMovieCommunicator deregistered for context: "+m_ContextInfo);
  }
  
  public void assertStrongReferencedInstanceCount(String className, int count) {
    invokeULC("assertStrongReferencedInstanceCount", new Object[]{className, count});
  }

  public void retrieveSystemProperty(String key, String value) {
    // The map is created on the first stored value; getSystemProperty only sees keys stored
    // through this overload.
    if (null == m_SystemProperty) {
      m_SystemProperty = New.hashMap();
    }
    m_SystemProperty.put(key, value);
  }

  public void retrieveSystemProperty(String key) {
    invokeULC("retrieveSystemProperty", new Object[]{key});
  }

  public String getSystemProperty(String key) {
    return m_SystemProperty.get(key);
  }

  public void retrieveMandantEnabled(int mandant) {
    invokeULC("retrieveMandantEnabled", new Object[]{mandant});
  }
  
  public void retrieveMandantEnabled(int mandant, boolean enabled) {
    if (null == m_MandantEnabled) {
      m_MandantEnabled = New.hashMap();
    }
    m_MandantEnabled.put(mandant, enabled);
  }

  public boolean isMandantEnabled(int mandant) {
    // Reads the value stored by retrieveMandantEnabled(int, boolean) and unboxes it.
    return m_MandantEnabled.get(mandant);
  }

  public void retrieveRBranch() {
    invokeULC("retrieveRBranch");
  }
  
  public void retrieveRBranch(boolean rBranch) {
     mRBranch = rBranch;
  }

  public boolean isRBranch(){
      return mRBranch;
  }
  
  public void openFileSaveAsDialog(@Nonnull File _File) {
    Integer windowOid = null;
    // Walks up from the permanent focus owner to its first Window ancestor and looks up that
    // window's ULC id; windowOid stays null when nothing has focus or the window is not in the
    // registry.
    Component comp = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
    while(null!=comp) {
      if (comp instanceof Window) {
        // Use the enclosing window of the focus owner
        ICallable window = UISession.currentSession().getRegistry().findByBasicObject(comp);
        if (null != window) {
          windowOid = (Integer)window.getId();
        }
        break;
      }
      comp = comp.getParent();
    }
    invokeULC("openFileSaveAsDialog", new Object[]{ClientFileContainer.createFromFile(_File), windowOid});
  }

  public void retrieveHasSpoolerJob() {
    invokeULC("retrieveHasSpoolerJob");
  }
  
  public void retrieveHasSpoolerJob(boolean _HasSpoolerJob) {
    m_HasSpoolerJob = _HasSpoolerJob;
  }
  
  public boolean hasSpoolerJob(){
    return m_HasSpoolerJob;
 }
    
  @Nonnull
  public static Pair<String, UIAAbaMovieCommunicator> getCurrentInstance() {
    final String currentContextInfo;
    final UIAAbaMovieCommunicator currentCommunicator;
    synchronized (m_InstancesLock) {
      // Takes the newest entry. It throws IllegalStateException if the list is empty or the
      // communicator has been garbage collected.
      final Pair<String, WeakReference<UIAAbaMovieCommunicator>> current = m_Instances.peekFirst();
      if (null == current) {
        throw new IllegalStateException("No communicator");
      }
      currentContextInfo = current.getA();
      currentCommunicator = current.getB().get();
    }
    if (null == currentCommunicator) {
      throw new IllegalStateException("No communicator reference");
    }
    return New.pair(currentContextInfo, currentCommunicator);
  }
}
