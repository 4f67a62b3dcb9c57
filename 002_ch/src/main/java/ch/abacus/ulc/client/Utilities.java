/*
 * Static helpers for a ULC client. They cover handlers for server messages, registered when the
 * class loads, and work deferred until a session goes idle. They also find the UIComponent behind
 * a Swing component and run a focus-change validation protocol, plus some layout and locale
 * helpers. All validation paths share one reentrant lock, mValidationState: server messages and
 * the "without validation" helpers lock and release it, and runValidation returns early while it
 * is held. When its checks pass, runValidation resolves the source (current focus owner) and the
 * target, builds a parameter map and hands it to whichever window implements
 * IUIAValidationCycleContainer.
 */
package ch.abacus.ulc.client;

import ch.abacus.icons.IconID;
import ch.abacus.java.ThreadUtil;
import ch.abacus.java.annotation.RestrictedTo;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.java.annotation.TestOnly;
import ch.abacus.lib.awt.AWTUtil;
import ch.abacus.ulc.client.grid.UIATable;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;
import ch.abacus.ulc.client.util.IUIABasicComponent;
import ch.abacus.ulc.client.util.IUIANonValidationContainer;
import ch.abacus.ulc.client.util.IUIAValidationCycleContainer;
import ch.abacus.ulc.client.util.KeyboardUtil;
import ch.abacus.ulc.shared.KeyInfo;
import ch.abacus.ulc.shared.ReentrantState;
import ch.abacus.ulc.shared.SwingErrorDialog;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIProxy;
import com.ulcjava.base.client.UISession;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.FontMetrics;
import java.awt.IllegalComponentStateException;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.ComboPopup;

public class Utilities {
  public static final Logger LOG = Logger.getLogger(Utilities.class.getName());
	
  /**
   * Depth-counted lock for validation; while its depth is above zero, runValidation returns true
   * without contacting the server.
   */
  private static final ReentrantState mValidationState = ReentrantState.createLenient();
  /**
   * Windows registered here suppress validation when they contain either the target or the focus
   * owner.
   */
  @Reviewed("CR-ATK-184")
  private static final HashSet<Window> mNonValidationWindows = new HashSet<Window>();

  @TestOnly
  public static volatile int mTestOnlySessionRunnableSleep;

  static {
    // A NoClassDefFoundError during setup is only logged, so class initialization still completes
    // when the event queue or focus classes cannot be loaded.
    LOG.info("install EventFilter and MessageService");
    try {
      AbacusEventFilterQueue.install();
      initMessageRunners();
      AbacusRequestFocusController.setupFocusController();
    } catch (NoClassDefFoundError ncdfe) {
      LOG.warning(ncdfe.getMessage());
    }
  }

  /**
   * Empty on purpose: calling any static method forces the static initializer above to run, so
   * this is a way to trigger that setup explicitly.
   */
  public static void init() {
  }

  /**
   * Registers handlers by message name. The "URHS" runner takes one level of the validation lock
   * and the "URHE" runner gives it back, so validation stays suppressed between those two server
   * messages.
   */
  public static void initMessageRunners() {
    AbacusMessageService.install();
    AbacusMessageService.addMessageRunner("URHS", new Runnable() {
      @Override
      public void run() {
        mValidationState.lock();
      }
    });

    // Shows a modal error dialog with the message value as text and no clipboard button; closing
    // it exits the JVM.
    AbacusMessageService.addMessageRunner("UTE", new IAMessageHandler() {
      @Override
      public void handleMessage(String msg, String value) {
        SwingErrorDialog errDlg = new SwingErrorDialog(
            "User Token Expired",
            value,
            (String) null);
        errDlg.setHideClipboardButton(true);
        errDlg.setSystemExitOnClose(true);
        errDlg.setVisible(true);
      }

    });

    AbacusMessageService.addMessageRunner("URHE", new Runnable() {
      @Override
      public void run() {
        mValidationState.release();
      }
    });

    AbacusMessageService.addMessageRunner("copyTextToClipboard", new IAMessageHandler() {
      @Override
      public void handleMessage(String msg, String value) {
        Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
        cb.setContents(new StringSelection(value), null);
      }
    });

    AbacusMessageService.addMessageRunner("hideSplash", new Runnable() {
      @Override
      public void run() {
        SplashScreen.hideSplashScreen();
      }
    });
    
    AbacusMessageService.addMessageRunner("serr", new IAMessageHandler() {
      @Override
      public void handleMessage(String msg, String value) {
        System.err.println("[err]:" + value);
      }
    });

    AbacusMessageService.addMessageRunner("sout", new IAMessageHandler() {
      @Override
      public void handleMessage(String msg, String value) {
        System.out.println("[out]:" + value);
      }
    });

    // Throws on the thread that dispatches the message, which lets the server provoke a client
    // exception on purpose.
    AbacusMessageService.addMessageRunner("clientcrash", new IAMessageHandler() {
      @Override
      public void handleMessage(String msg, String value) {
        throw new RuntimeException("From server triggered client test exception!");
      }
    });

    // also call UIATable.fireUlcResponseEnd on "URHE"
    AbacusMessageService.addMessageRunner("URHE", new Runnable() {
      @Override
      public void run() {
        UIATable.fireUlcResponseEnd();
      }
    });
  }
  
  /**
   * Waits until the session is idle and then runs the queued runnables on the
   * event dispatch thread.
   */
  private static class SessionRunnable implements java.lang.Runnable {
    final UISession mSession;
    final ArrayList<Runnable> mRunnables;
    private Thread mThread;
    
    public SessionRunnable(UISession session) {
      mRunnables = new ArrayList<Runnable>();
      mSession = session;
      mThread = null;
    }
    
    /**
     * Blocks until the session is idle, then posts every queued runnable to the event dispatch
     * thread in the order they were added; if interrupted, it clears the interrupt flag and drops
     * them all.
     */
    @Override
    public void run() {
      try {
        mSession.waitForIdle();
      } catch (InterruptedException e) {
        LOG.warning("InterruptedException in " + Thread.currentThread());
        Thread.interrupted();
        return;
      }
      
      // The entry is removed under the same lock used by invokeAfterServerRoundTrip. No runnable
      // can be added to this list while it is iterated below; later calls create a new
      // SessionRunnable for the session.
      synchronized(mSessions) {
        mSessions.remove(mSession);
      }
      
      if (mTestOnlySessionRunnableSleep > 0)
        ThreadUtil.sleep(mTestOnlySessionRunnableSleep);
      for (Runnable runnable : mRunnables)
        SwingUtilities.invokeLater(runnable);
      
      // Clears the pending flag only after posting, so hasSessionRunnable stays true until the
      // runnables are on the event queue.
      mSessionRunnableRunningForAbaMovie = false;
    }
    
    /**
     * Starts the worker thread at most once; calls after that only rely on the already-running
     * thread picking up the shared list.
     */
    public void start() {
      if (mThread == null) {
        mThread = new Thread(this);
        mThread.setName("SessionRunnable[sessionId=" + mSession.getId() + ", session=" + mSession + "]");
        mThread.start();
      }
    }
  }

  /**
   * Set on every enqueue and cleared when a worker finishes posting. It covers the gap after a
   * worker leaves mSessions but before its runnables are posted.
   */
  @Reviewed("CR-ATK-184")
  private static volatile boolean  mSessionRunnableRunningForAbaMovie;
  /**
   * At most one pending SessionRunnable per session; guarded by its own monitor.
   */
  @Reviewed("CR-ATK-184")
  private static final HashMap<UISession, SessionRunnable> mSessions = new HashMap<UISession, SessionRunnable>();
    
  /**
   * Queues the runnable for this session and ensures a worker is waiting. Example: two calls
   * before the session goes idle share one worker and both runnables run, in call order, once it
   * is idle.
   */
  public static void invokeAfterServerRoundTrip(UISession session, Runnable runnable) {
    synchronized(mSessions) {
      SessionRunnable sr = mSessions.get(session);
      if (sr == null) {
        sr = new SessionRunnable(session);
        mSessions.put(sr.mSession, sr);
      }
      sr.mRunnables.add(runnable);
      mSessionRunnableRunningForAbaMovie = true;
      sr.start();
    }
  }

  /**
   * True while any session still has a waiting worker or a worker is still posting its runnables.
   */
  @RestrictedTo("ch.abacus.ulc.client.uitest.function.replay.impl.AbstractElement")
  public static boolean hasSessionRunnable() {
    synchronized(mSessions) {
      return ! mSessions.isEmpty() || mSessionRunnableRunningForAbaMovie;
    }
  }
  
  /**
   * Get UIComponent of a Swing component.
   */
  public static UIComponent getUIComponent(Component comp) {
    // Resolution order: the component's own IUIABasicComponent link, then a focus listener that is
    // a UIComponent owning exactly this component, then the same search on each parent. Returns
    // null once the walk passes the root.
    if (null == comp) {
      return null;
    }
    if (comp instanceof IUIABasicComponent) {
      UIComponent result = ((IUIABasicComponent)comp).getUIComponent();
      if (result != null) {
        return result;
      }
    }
    
    // A UIComponent registered as a focus listener on a component it does not own is skipped, so a
    // listener shared with a child does not match.
    FocusListener[] fls = comp.getFocusListeners();
    if (fls != null) {
      for (FocusListener focusListener : fls) {
        if (focusListener instanceof UIComponent) {
          if (((UIComponent)focusListener).getBasicComponent() == comp) {
            return (UIComponent)focusListener;
          }
        }
      }
    }

    return getUIComponent(comp.getParent());
  }

  /**
   * @param comp swing component
   * @return -1 if the UIComponent is not found otherwise the ID.
   */
  public static int getUIComponentId(Component comp) {
    if (comp == null) 
      return -1;
    UIComponent uc = getUIComponent(comp);
    return uc != null ? uc.getId() : -1;
  }
  
  /**
   * Depth-first, pre-order search: each child is resolved itself (including its parent chain)
   * before its own children are searched; returns null for an empty container.
   */
  public static UIComponent getFirstUIComponent(Container container) {
    Component[] components = container.getComponents();
    for (Component component : components) {
      UIComponent result = getUIComponent(component);
      if (result != null)
        return result;
      
      if (component instanceof Container) {
        result = getFirstUIComponent((Container)component);
        if (result != null) {
          return result;
        }
      }
    }
    return null;
  }

  public static int getFocusOwnerUIComponentID(Component component) {
    UIComponent fc = getFocusOwnerUIComponent(component);
    return fc != null ? fc.getId() : -1;
  }
    
  public static UIComponent getFocusOwnerUIComponent(Component component) {
    Component focusOwner = Utilities.getFocusOwner(component);
    if (focusOwner == null)
      return null;
    return Utilities.getUIComponent(focusOwner);
  }

  /**
   * Starts from the global keyboard focus owner and, when the component has a window, prefers that
   * window's most recent focus owner. A failure in that lookup yields null rather than the global
   * owner.
   */
  public static Component getFocusOwner(Component component) {
    Window targetWindow = component != null ? SwingUtilities.getWindowAncestor(component) : null;
    Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    
    if (targetWindow != null) {
      try {
        Component mostRecent = AWTUtil.getMostRecentFocusOwner(targetWindow);
        if (mostRecent != null) {
          focusOwner = mostRecent;
        }
      } catch(Exception e) {
        focusOwner = null;
      }
    }
    return focusOwner;
  }

  public static boolean runValidationInt(IUIStandardEvents component, int additionalInt) {
    return runValidation(component, String.valueOf(additionalInt));
  }

  public static boolean runValidationBool(IUIStandardEvents component, boolean booleanParam) {
    return runValidation(component, String.valueOf(booleanParam));
  }

  public static boolean runValidation(IUIStandardEvents component) {
    return runValidation(component, null);
  }

  /**
   * Checks only the ancestors, never the component itself.
   */
  private static boolean isOnNonValidationContainer(Component c) {
    for (Container p = c.getParent(); p != null; p = p.getParent()) {
      if (p instanceof IUIANonValidationContainer) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Sends source and target component IDs to the server.
   * 
   * Returns <b>false</b> if a validation request has been sent or if the component is not
   * focusable, visible or enabled.
   * 
   * Returns <b>true</b> without sending a request, for example when
   * <ul>
   * <li>The component is null</li>
   * <li>The component is not in a validation context</li>
   * <li>The validation is locked</li>
   * <li>The component is inside an IUIANonValidationContainer or a non validation window</li>
   * <li>The focus owner is the component itself or is in another window</li>
   * <li>The UIComponent on the source component cannot be found</li>
   * <li>The source and target ID are the same. This happens when a component requests its own focus</li>
   * <li>The source rejects the validation via IValidationSourceCheck</li>
   * <li>Neither source nor target window is an IUIAValidationCycleContainer</li>
   * </ul>
   *  
   * @param component
   * @param additionalParam - optional String additional parameter, which is used to be passed onto the server-side listener method's argument.
   */
  public static boolean runValidation(IUIStandardEvents component, @Nullable String additionalParam) {
    return runValidationInternal(component, additionalParam);
  }

  /**
   * The checks run in a fixed order and each early return skips the server. Returning false means
   * a request was sent or the component cannot take focus; true means focus may change without a
   * server round trip.
   */
  private static boolean runValidationInternal(IUIStandardEvents component, String additionalParam) {
    if (component == null)
      return true;
    
    LOG.finer("runValidationInternal param: " + additionalParam + " => " + component + "    Focusable:" 
    + component.isFocusable() + " Visible:" + component.isVisible() + " Enabled:" + component.isEnabled()
    + " InValidationContext:" + component.isInValidationContext() + " ValidationState:" + mValidationState.getDepth());


    // Unfocusable, hidden or disabled targets return false before anything is recorded or sent.
    if (!component.isFocusable() || !component.isVisible() || ! component.isEnabled()) {
      LOG.finer("Request focus on non focusable component: " + component);
      return false;
    }
    
    // The call is recorded for script capture before the context and lock checks, so recording
    // also sees calls that end without a request.
    if (component instanceof UIProxy) {
      UISession session = ((UIProxy)component).getSession();
      AbaScriptCapturer.capturer(session).runValidation(component, additionalParam, KeyboardUtil.getConsumableFocusChangeKey());
    }

    if (! component.isInValidationContext()) {
      return true;
    }

    // A held lock, such as during requestFocusWithoutValidation or between "URHS" and "URHE",
    // suppresses validation entirely.
    if (mValidationState.isLocked())
      return true;
    if (isOnNonValidationContainer(component.getBasicComponent())) {
      return true;
    }
    Window targetWindow = SwingUtilities.getWindowAncestor(component.getBasicComponent());
    if (isNonValidationWindow(targetWindow)) {
      return true;
    }
    
    Component focusOwner = Utilities.getFocusOwner(component.getBasicComponent());
    if (focusOwner == component.getBasicComponent()) {
      return true;
    }
    Window sourceWindow = focusOwner != null ? SwingUtilities.getWindowAncestor(focusOwner) : null;
    // Skips validation when focus sits in another window. The comparison with focusOwner itself
    // covers a focus owner that is the target window.
    if (focusOwner != null && targetWindow != focusOwner && sourceWindow != targetWindow) {
      return true;
    }
    if (isNonValidationWindow(sourceWindow)) {
      return true;
    }
    
    // If the focus owner has no UIComponent, the first UIComponent in its root container serves as
    // the source; without one nothing is sent.
    UIComponent source = Utilities.getUIComponent(focusOwner);
    if (source == null) {
      Component c = SwingUtilities.getRoot(focusOwner);
      if (c instanceof Container) {
        source = getFirstUIComponent((Container)c);
      }
      if (source == null) {
        return true;
      }
    }
    
    // don't send requests to the same component (may be result of a requestFocus method invocation)
    if (source.getId() == component.getId()) {
      return true;
    }

    if (LOG.isLoggable(Level.FINEST)) {
      LOG.log(Level.FINEST, "SendValidationRequest: #" + source.getId() + " to #" + component.getId(), new Throwable());
    } else {
      LOG.fine("SendValidationRequest: #" + source.getId() + " to #" + component.getId());
    }

    // The first component of the source's focus cycle and the last of the target's are sent as
    // firstId and lastId, or -1 when there is no cycle root or no component.
    Container sc = source.getBasicComponent().getFocusCycleRootAncestor();
    Component firstComponent = sc != null ? sc.getFocusTraversalPolicy().getFirstComponent(sc) : null;
    Container tc = component.getBasicComponent().getFocusCycleRootAncestor();
    Component lastComponent = tc != null ? tc.getFocusTraversalPolicy().getLastComponent(tc) : null;

    // The source may veto validation toward this particular target.
    if (source instanceof IValidationSourceCheck) {
      if (! ((IValidationSourceCheck)source).validationCheck((UIComponent)component)) {
        return true;
      }
    }
    
		// Example map for focus moving from #12 to #15 by a key press: sourceId=12, targetId=15,
		// firstId and lastId from the cycle roots, param as given, key and keym from the consumed
		// key, then sfs and sbs.
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("sourceId", source.getId());
		paramMap.put("targetId", component.getId());
		paramMap.put("firstId", getUIComponentId(firstComponent));
		paramMap.put("lastId", getUIComponentId(lastComponent));
		paramMap.put("param", additionalParam);

		// The focus-change key is consumed here, so a later validation does not reuse it; without
		// a key, sfs and sbs stay false.
		KeyInfo keyInfo = KeyboardUtil.getAndConsumeFocusChangeKey();
		if (keyInfo != null) {
  		paramMap.put("key", keyInfo.KeyCode);
  		paramMap.put("keym", keyInfo.Modifiers);
		}
		
		// sfs is true only when source and target share one cycle root and the target is the
		// traversal policy's next component after the focus owner. sbs is the same test using the
		// component before.
		boolean isSingleForwardStep = false;
		if (sc == tc && sc != null && keyInfo != null) {
		  FocusTraversalPolicy ftp = sc.getFocusTraversalPolicy();
		  try
		  {
			  if (component.getId() == getUIComponentId(ftp.getComponentAfter(sc, focusOwner)))
			  {
			    isSingleForwardStep = true;
			  }
		  }
		  catch (IllegalArgumentException e) {
		    // can be thrown by the getComponentAfter method when the focusOwner is not in the same 
		    // IContainer
		  }			
		}
		
		paramMap.put("sfs", isSingleForwardStep);
		
		boolean isSingleBackwardStep = false;
		if (sc == tc && sc != null && keyInfo != null) {
      FocusTraversalPolicy ftp = sc.getFocusTraversalPolicy();
      try {
        if (component.getId() == getUIComponentId(ftp.getComponentBefore(sc, focusOwner))) {
          isSingleBackwardStep = true;
        }
      } catch (IllegalArgumentException e) {
        // can be thrown by the getComponentBefore method when the focusOwner is not in the same 
        // IContainer
      }     
    }

    paramMap.put("sbs", isSingleBackwardStep);
    
    // On a single backward step, focus is later put back on the source without validation.
    if (isSingleBackwardStep) {
      final UIComponent cmpSource = source;
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          Utilities.requestFocusWithoutValidation(cmpSource);
        }
      });
    }
    
    // The target window takes precedence; the source window is used only if the target window
    // cannot send validation.
    if (targetWindow instanceof IUIAValidationCycleContainer) {
      ((IUIAValidationCycleContainer)targetWindow).sendServerValidation(paramMap);
      return false;
    }
    else if (sourceWindow instanceof IUIAValidationCycleContainer) {
      ((IUIAValidationCycleContainer)sourceWindow).sendServerValidation(paramMap);
      return false;
    }

    LOG.info("NO VALIDATION");
    return true;
  }
  
  public static void requestFocusWithoutValidation(UIComponent component) {
    requestFocusWithoutValidation(component, null);
  }
  
  /**
   * The lock is held while focus is requested, so focus events caused by this request do not start
   * validation; the finally block releases exactly the one level taken.
   */
  public static void requestFocusWithoutValidation(final UIComponent component, @Nullable final String param) {
    // The completion callback runs later only if focus was granted and a parameter was given; if
    // the request fails, queued events are posted instead.
    mValidationState.lock();
    try {
      Component swingComponent = component.getBasicComponent();
      if (swingComponent.isFocusable() && swingComponent.isEnabled() && swingComponent.isVisible()) {
        boolean success = swingComponent.requestFocusInWindow();
        if (success) {
          if (param != null && component instanceof IValidationCompletion) {
            SwingUtilities.invokeLater(new Runnable() {
              @Override
              public void run() {
                ((IValidationCompletion) component).validationCompletion(param);
              }
            });
          }
        } else { // tell pending validations, that request focus could not be granted
          AbacusEventFilterQueue.postQueuedEvents();
        }
      } else {
        // When the component cannot take focus, focus goes to the next component in its traversal
        // cycle, if there is one.
        Container sc = swingComponent.getFocusCycleRootAncestor();
        if (sc != null) {
          Component c = sc.getFocusTraversalPolicy().getComponentAfter(sc, swingComponent);
          if (c != null) {
            c.requestFocusInWindow();
          }
        }
      }
    } finally {
      mValidationState.release();
    }
  }
  

  public static void runCodeWithoutValidation(Runnable runnable) {
    mValidationState.lock();
    try {
      runnable.run();
    } finally {
      mValidationState.release();
    }
  }

  /**
   * Unlike runCodeWithoutValidation, the release is posted to the event queue. Events the runnable
   * posts before it are then dispatched while validation is still locked.
   */
  public static void runEventCodeWithoutValidation(Runnable runnable) {
    mValidationState.lock();
    try {
      runnable.run();
    } finally {
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          mValidationState.release();
        }
      });
    }
  }

  /**
   * Releases one lock level and posts queued events, letting event handling continue after a
   * failed session request.
   */
  public static void sessionError() {
    mValidationState.release();

    AbacusEventFilterQueue.postQueuedEvents();
  }

  /**
   * Returns whether validation is currently suppressed.
   */
  public static boolean isValidationLocked() {
    return mValidationState.isLocked();
  }
  
  public static void addToNonValidationWindows(Window window) {
    mNonValidationWindows.add(window);
  }
  
  public static void removeFromNonValidationWindows(Window window) {
    mNonValidationWindows.remove(window);
  }
  
  public static boolean isNonValidationWindow(Window window) {
    return mNonValidationWindows.contains(window);
  }

  /**
   * Adds the event offset to the source component's screen origin. The source must be a Component;
   * if it is not showing, the result is (0, 0).
   */
  public static Point getLocationOnScreen(MouseEvent e) {
    try{
      final Point eventLocationOnScreen = ((Component)e.getSource()).getLocationOnScreen();
      return new Point(eventLocationOnScreen.x + e.getX(), eventLocationOnScreen.y + e.getY());
    }
    catch(IllegalComponentStateException ex){
      return new Point(0, 0);
    }
  }

  /**
   * Measures one rendered row of the sample text "value" and uses it as the height of every row.
   */
  private static int getPopupRowHeight(ComboPopup popup) {
    JList list = popup.getList();
    return (int) list.getCellRenderer().getListCellRendererComponent(list, "value", 0, true, true).getPreferredSize().getHeight();
  }


  /**
   * Items are cast to String, so every item must be a String or null. Height is at least the
   * combo's preferred height and rises to fit the items up to 180. Example: 5 items of height 20
   * give 100; 20 items would give 400, capped to 180.
   */
  public static void resizeComboBoxPopup(JComboBox combo) {
    JPopupMenu popup = (JPopupMenu) combo.getUI().getAccessibleChild(combo, 0);
    if (popup == null) {
      return;
    }

    FontMetrics fm = combo.getFontMetrics(combo.getFont());
    int rowHeight = getPopupRowHeight((ComboPopup)popup);
    int width = (int) combo.getPreferredSize().getWidth();
    int height = (int) combo.getPreferredSize().getHeight();
    int actualComboWidth = (int) combo.getSize().getWidth() + 1;
    int longestStrLength = 0;

    // Check for a minimum height at the least for ComboBoxes with a low itemcount,
    // capped at a fixed height
    height = Math.max(height, Math.min(combo.getItemCount() * rowHeight,  180));

    // Width becomes the widest item text, with HTML tags stripped before measuring, unless the
    // preferred width is larger.
    for (int i = 0; i < combo.getItemCount(); i++) {
      String str = (String) combo.getItemAt(i);
      if (str!= null) {
        // remove HTML tags from the string as we do not need to calculate the width for them
        str = str.replaceAll("\\<.*?\\>", "");

        int strWidth = fm.stringWidth(str);

        width = Math.max(width, strWidth);
        longestStrLength = Math.max(longestStrLength, strWidth);
      }
    }

    // The popup is never narrower than the combo itself plus one pixel.
    if (width < actualComboWidth) {
      width = actualComboWidth;
    }

    Component comp = popup.getComponent(0);
    int verticalScrollBarWidth = 0;
    if (comp instanceof JScrollPane) {
      JScrollPane scrollpane = (JScrollPane) comp;
      // The scrollbar width counts only when the items need more height than the popup gets.
      if (scrollpane.getVerticalScrollBar() != null &&
          combo.getItemCount() * rowHeight > height) {
        // Include scrollbar width
        verticalScrollBarWidth = scrollpane.getVerticalScrollBar().getPreferredSize().width;
      }
    }

    if (popup.getInsets() != null) {
      // Include popup insets
      height = height + popup.getInsets().top + popup.getInsets().bottom;
    }

    // The scrollbar width and horizontal insets plus 2 are added only when the text would
    // otherwise be cut. Example: width 120, scrollbar 15, longest 110 gives 120 - 15 = 105 <= 110,
    // so the width grows to 135 plus insets.
    if (width - verticalScrollBarWidth <= longestStrLength) {
      // Modify width only in case longest object text is cut

      width += verticalScrollBarWidth;
      if (popup.getInsets() != null) {
        // Include popup insets
        width = width + popup.getInsets().left + popup.getInsets().right + 2;
      }
    }


    // The scroll pane is re-added under a BorderLayout so it fills the preferred size set here.
    popup.setPreferredSize(new Dimension(width, height));
    popup.setLayout(new BorderLayout(0,0));

    popup.add(comp, BorderLayout.CENTER);
  }

  /**
   * Check whether the <code>JLabel</code> label has space enough to display the whole string.
   */
  public static boolean isTextFullyDisplayed(JLabel label) {
		// none label case
		if (!label.isVisible()) {
			return false;
		}

		// Compares the tag-stripped text width with the label's width minus its insets. A hidden
		// label counts as not fully displayed; null text counts as fully displayed.
		FontMetrics fm = label.getFontMetrics(label.getFont());
		int width = label.getWidth();
		if (label.getInsets() != null) {
			width -= label.getInsets().left + label.getInsets().right;
		}
		String str = label.getText();
		if (str != null) {
			str = str.replaceAll("\\<.*?\\>", "");
			int strWidth = fm.stringWidth(str);
			return strWidth <= width;
		}
		return true;
	}

	/**
	 * Splits on the first two underscores after trimming; "default" in any case gives the JVM
	 * default locale. Examples: "de" gives language de; "de_CH" gives de and CH; "de_CH_x_y" gives
	 * variant "x_y".
	 */
	public static Locale getLocaleFromString(String localeString) {
    if (localeString == null) {
      return null;
    }
    localeString = localeString.trim();
    if (localeString.toLowerCase().equals("default")) {
      return Locale.getDefault();
    }

    int languageIndex = localeString.indexOf('_');
    if (languageIndex == -1) {
      // No further "_" so is "{language}" only
      return new Locale(localeString);
    } else {
      String language = localeString.substring(0, languageIndex);
      int countryIndex = localeString.indexOf('_', languageIndex + 1);
      if (countryIndex == -1) {
        // No further "_" so is "{language}_{country}"
        String country = localeString.substring(languageIndex + 1);
        return new Locale(language, country);
      } else {
        // Assume all 3 parts present "{language}_{country}_{variant}"
        String country = localeString.substring(languageIndex + 1, countryIndex);
        String variant = localeString.substring(countryIndex + 1);
        return new Locale(language, country, variant);
      }
    }
  }

  /**
   * @deprecated Use {@link ch.abacus.ulc.client.UIUtilities#scale(int)} instead
   */
  @Deprecated
  public static int scale(int value) {
    return UIUtilities.scale(value);
  }

  /**
   * @deprecated Use {@link ch.abacus.ulc.client.UIUtilities#getIconByID(ch.abacus.icons.IconID)} instead
   */
  @Deprecated
  @Nullable
  public static Icon getIconByID(IconID id) {
    return UIUtilities.getIconByID(id);
  }
}
