/*
 * Selects a page of a tabbed pane during script replay, given either a numeric page index or a tab
 * title. chooseValue first calls scrollToTabButton. That method asks getVisibleStateOfTabButton
 * for a state code and, while the tab button is off screen, pushes a scroll driver chosen by
 * platform until the button is visible. When the API driver is active, the state query selects the
 * page itself and reports code 4, so chooseValue returns before calling selectPage. waitForAsync
 * is called between steps so that each query sees a settled client.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.OSUtil;
import ch.abacus.java.annotation.TestOnly;
import ch.abacus.ulc.client.UIATabbedPane;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;

import com.ulcjava.base.client.UISession;
import com.ulcjava.testframework.TestCommand;
import com.ulcjava.testframework.TestContext;
import com.ulcjava.testframework.jemmy.ExtendedJTabbedPaneOperator;
import com.ulcjava.testframework.operator.ULCTabbedPaneOperator;

import java.awt.EventQueue;
import java.awt.Rectangle;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.plaf.TabbedPaneUI;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

import org.netbeans.jemmy.operators.JButtonOperator;

/**
 * An {@link ITabbedPane} implementation.
 * 
 */
public final class TabbedPaneImpl extends ViewChooserImpl {

    /** Only for test purposes, defines whether the tab is selected through the API or by scrolling to its button. */
    @TestOnly
    public static volatile Boolean FORCE_API_DRIVER = null;

    TabbedPaneImpl(ULCTabbedPaneOperator _operator) {
        super(_operator);
    }

    @Override
    public ULCTabbedPaneOperator operator() {
        return (ULCTabbedPaneOperator) super.operator();
    }

    @Override
    protected void chooseValue(final Object _value) {
        // Lets pending asynchronous work finish so the tab layout read below is current.
        waitForAsync();

        // False means the tab was already selected directly through the API (state 4), so there is
        // nothing left to select.
        if (!scrollToTabButton(_value)) {
            return;
        }
        
        // Scrolling changes the layout, so it waits again before selecting.
        waitForAsync();
        
        // A Number is taken as the page index; anything else is matched by its string form against
        // the tab titles.
        if (_value instanceof Number) {
            operator().selectPage(((Number) _value).intValue());
        } else {
            // Use the title to locate the tab to select
            operator().selectPage(_value.toString());
        }
    }

    /**
     * Returns FORCE_API_DRIVER when a test has set it; otherwise the API driver is used, so the
     * scroll drivers only run when a test forces false.
     */
    private boolean useAPIDriver() {
        if (null != FORCE_API_DRIVER) {
            return FORCE_API_DRIVER;
        }
        return true;
    }
    
    private boolean scrollToTabButton(final Object _value) {
        final ULCTabbedPaneOperator op = operator();
        // State 0 is only a starting value that keeps the loop running until the first query.
        int state = 0;
        AbstractScrollDriver driver = null;
        while (3 != state) {
            state = getVisibleStateOfTabButton(op, _value);

            // The page was selected directly, so neither scrolling nor a later selectPage is
            // needed.
            if (4 == state) {
                return false;
            }
            
            if (3 != state) {
                // The driver is created once, from the first hidden state: 1 (tab to the right)
                // scrolls forward and 2 scrolls backward; later iterations keep that direction.
                if (null == driver) {
                    driver = createDriver(op, 1 == state);
                }
                // Scroll to make visible/accessible the tab corresponding to the given index/title.
                driver.scroll();
                // Waits so the next state query sees the scrolled layout.
                waitForAsync();
            }
        }
        return true;
    }

    /**
     * Returns the visibility state of the rectangle of the tab button: 1 = hidden to the right, 2 = hidden to the left,
     * 3 = visible, 4 = already selected through the API.
     * 
     * This method directly accesses the ui component for determining the the bounds of the tab button.
     * 
     * @param _value is the title or index of the tab
     */
    private int getVisibleStateOfTabButton(final ULCTabbedPaneOperator _op, final Object _value) {
        // Runs the query as a TestCommand and returns the int passed to setResult.
        return TestContext.getInstance().runIntCommand(new TestCommand() {

            @Override
            protected void proceed() throws Throwable {
                ExtendedJTabbedPaneOperator jOp = _op.getJemmyJTabbedPaneOperator();
                final JTabbedPane tabbedPane = (JTabbedPane) jOp.getSource();
                // Only a scroll tab layout can hide tabs; with any other layout policy state 3 is
                // returned at once.
                if (JTabbedPane.SCROLL_TAB_LAYOUT == tabbedPane.getTabLayoutPolicy()) {
                    final int ix;
                    if (_value instanceof Number) {
                        ix = ((Number) _value).intValue();
                    } else {
                        // A title is resolved to its page index by the Jemmy operator.
                        ix = jOp.findPage(_value.toString());
                    }

                    if (useAPIDriver()) {
                        // A UjaBasicTabbedPane is selected through its replaySetSelectedIndex on
                        // the event dispatch thread, and invokeAndWait blocks until that is done;
                        // other panes use the operator's setSelectedIndex.
                        if (tabbedPane instanceof UIATabbedPane.UjaBasicTabbedPane) {
                            EventQueue.invokeAndWait(new Runnable() {
                                
                                @Override
                                public void run() {
                                    ((UIATabbedPane.UjaBasicTabbedPane) tabbedPane).replaySetSelectedIndex(ix);
                                }
                            });
                        } else {
                            jOp.setSelectedIndex(ix);
                        }
                        setResult(4);
                    } else {
                        // Tab bounds come from the pane's UI delegate; the tab counts as visible
                        // only when its whole rectangle lies inside the pane's visible rectangle.
                        final Rectangle rect = jOp.getUI().getTabBounds(tabbedPane, ix);
                        boolean result = tabbedPane.getVisibleRect().contains(rect);
                        if (result) {
                            setResult(3);
                        } else {
                            // The direction of a hidden tab is judged against the selected tab:
                            // with page 2 selected, target 5 yields 1 (scroll forward) and target
                            // 0 yields 2 (scroll backward).
                            int cur = tabbedPane.getSelectedIndex();
                            if (ix > cur) {
                                setResult(1);
                            } else if (ix < cur) {
                                setResult(2);
                            } else {
                                // If the selected tab itself is reported as not visible, there is
                                // no direction to scroll.
                                throw new IllegalStateException("Page index selected but tab bounds not visible");
                            }
                        }
                    }
                } else {
                    setResult(3);
                }
            }
        });
    }
    
    /**
     * On macOS the driver clicks the scroll rectangles held in the UI's visibleTabState; on other
     * platforms it pushes the scroll buttons of BasicTabbedPaneUI.
     */
    private static AbstractScrollDriver createDriver(ULCTabbedPaneOperator _op, boolean _forward) {
        if (OSUtil.isMac()) {
            return new AppleScrollDriver(_op, _forward);
        } else {
            return new DefaultScrollDriver(_op, _forward);
        }
    }
    
    // Is not threadsafe
    private static abstract class AbstractScrollDriver {
        
        final ULCTabbedPaneOperator op;
        
        /**
         * True scrolls toward higher tab indices (state 1), false toward lower ones (state 2).
         */
        final boolean forward;
        
        AbstractScrollDriver(ULCTabbedPaneOperator _op, boolean _forward) {
            op = _op;
            forward = _forward;
        }

        /**
         * Each scroll step runs scrollImpl as a TestCommand through the TestContext.
         */
        void scroll() {
            TestContext.getInstance().runVoidCommand(new TestCommand() {
                
                @Override
                protected void proceed() throws Throwable {
                    scrollImpl();
                }
            });
        }
        
        abstract void scrollImpl() throws Throwable;
        
    }
    
    private static class DefaultScrollDriver extends AbstractScrollDriver {
        
        /**
         * Cached operator for the scroll button, looked up on the first push and reused
         * afterwards.
         */
        JButtonOperator scrollOp;
        
        DefaultScrollDriver(ULCTabbedPaneOperator _op, boolean _forward) {
            super(_op, _forward);
        }

        @Override
        void scrollImpl() throws Throwable {
            if (null == scrollOp) {
                ExtendedJTabbedPaneOperator jOp = op.getJemmyJTabbedPaneOperator();
                final BasicTabbedPaneUI ui = (BasicTabbedPaneUI) jOp.getUI();
                // The scroll buttons live in the private tabScroller field of BasicTabbedPaneUI,
                // reached by reflection; the cast requires the pane's UI to be a
                // BasicTabbedPaneUI.
                Field field_tabScroller = BasicTabbedPaneUI.class.getDeclaredField("tabScroller");
                field_tabScroller.setAccessible(true);
                Object tabScroller = field_tabScroller.get(ui);
                // The forward flag picks scrollForwardButton or scrollBackwardButton from the tab
                // scroller object.
                Field field_scrollButton = tabScroller.getClass().getDeclaredField(forward ? "scrollForwardButton" : "scrollBackwardButton");
                field_scrollButton.setAccessible(true);
                JButton scrollButton = (JButton) field_scrollButton.get(tabScroller);
                scrollOp = new JButtonOperator(scrollButton);
            }
            scrollOp.push();
        }
    }
    
    private static class AppleScrollDriver extends AbstractScrollDriver {
        
        AppleScrollDriver(ULCTabbedPaneOperator _op, boolean _forward) {
            super(_op, _forward);
        }
        @Override
        void scrollImpl() throws Throwable {
            ExtendedJTabbedPaneOperator jOp = op.getJemmyJTabbedPaneOperator();
            final TabbedPaneUI ui = jOp.getUI();
            // The left and right scroll rectangles are read by reflection from the UI's
            // visibleTabState object.
            Object visibleTabState = getVisibleTabState(ui);
            Field field_scrollRect = visibleTabState.getClass().getDeclaredField(
                    forward ? "rightScrollTabRect" : "leftScrollTabRect");
            field_scrollRect.setAccessible(true);
            Rectangle scrollRect = (Rectangle) field_scrollRect.get(visibleTabState);
            // Clicks one pixel inside the top-left corner of the scroll rectangle, then makes that
            // same point visible.
            jOp.clickMouse(scrollRect.x + 1, scrollRect.y + 1, 1);
            AbaVisualizer.makePointVisible(jOp, scrollRect.x + 1, scrollRect.y + 1);
        }
        
        /**
         * Walks from the UI's class up through its superclasses until one declares
         * visibleTabState, because the field may sit in an inherited class; access failures are
         * rethrown unchecked.
         */
        private Object getVisibleTabState(TabbedPaneUI _ui) {
            Class uiClass = _ui.getClass();
            while (null != uiClass) {
                try {
                    Field f = uiClass.getDeclaredField("visibleTabState");
                    f.setAccessible(true);
                    return f.get(_ui);
                } catch (NoSuchFieldException e) {
                    uiClass = uiClass.getSuperclass();
                } catch (IllegalAccessException e) {
                    throw ExceptionUtil.toUnchecked(e);
                }
            }
            // Reached when no class in the hierarchy declares the field.
            throw new IllegalStateException("visibleTabState field not found");
        }

        /**
         * Scrolltabs to make specified tab visible
         */
        @Override
        void scroll() {
            // The scroll clicks must not be captured into the script.
            ignoreCapturing(true);
            try {
                // The finally block ends suppression even when the scroll throws, so later actions
                // are captured again.
                super.scroll();
            } finally {
                ignoreCapturing(false);
            }
        }

        /**
         * Starts or stops AbaScriptCapturer suppression for the pane's UISession on the event
         * dispatch thread and waits for that to complete.
         */
        private void ignoreCapturing(final boolean _start) {
            try {
                EventQueue.invokeAndWait(new Runnable() {
                    
                    @Override
                    public void run() {
                        UISession session = op.getUIComponent().getSession();
                        if (_start) {
                            AbaScriptCapturer.startSuppressing(session);
                        } else {
                            AbaScriptCapturer.stopSuppressing(session);
                        }
                    }
                });
            } catch (InterruptedException e) {
                // Restores the interrupt flag before rethrowing the interruption as an unchecked
                // exception.
                Thread.currentThread().interrupt();
                throw ExceptionUtil.toUnchecked(e);
            } catch (InvocationTargetException e) {
                throw ExceptionUtil.toUnchecked(e);
            }
        }
    }

}
