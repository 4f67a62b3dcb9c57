/*
 * Split pane that adds divider control on top of the ULC split pane: enabling and disabling the
 * splitter, minimizing or maximizing toward the components' minimum sizes, and left, right or both
 * visibility modes. createBasicObject wires three listeners on the Swing pane. The divider's move
 * listener reports every new location to the server as a "dividerChanged" event. The resize
 * listener either keeps the divider at a remembered tenth of the pane size or keeps the second
 * component's size. The location listener records that tenth. The mResizing flag separates moves
 * made by the resize listener from moves made by the user, so those moves neither change the
 * stored tenth nor get captured for recording.
 */
package ch.abacus.ulc.client;

import ch.abacus.ulc.client.uitest.UISessionWithBaggage;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;
import ch.abacus.ulc.client.uitest.function.capture.UIScriptCapturingConfig;
import ch.abacus.ulc.client.util.KeyboardUtil;

import com.ulcjava.base.client.UISplitPane;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.annotation.Nonnull;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class UIASplitPane extends UISplitPane {

    /**
     * -1 means no divider size is known yet, so enabling the splitter leaves the current size
     * unchanged.
     */
    private int mLastDividerSize = -1;
    protected int mLastDividerLocation = -1;
    private boolean mFirstComponentActive;

    /**
     * Distance from the divider to the far edge, kept while the first component is active so that
     * a resize keeps the second component's size.
     */
    private int mDividerLocationDifference;
    private boolean mAdjustOnResize;
    /**
     * Divider position in tenths of the pane size, from 1 to 9, used when adjusting on resize. It
     * stays 0 until the pane is wider or taller than 100 pixels.
     */
    protected int mDividerPerTenth;
    protected boolean mResizing;

    public int getDividerSize() {
        return getBasicSplitPane().getDividerSize();
    }

    public void setDividerSize(int size) {
        getBasicSplitPane().setDividerSize(size);
        mLastDividerSize = size;
    }

    /**
     * Disabling stores a non-zero divider size before setting it to 0, so a later enable restores
     * it. Only the first divider child found is enabled or disabled.
     */
    public void setEnableSplitter(boolean value) {
        if (value) {
            if (mLastDividerSize != -1) {
                getBasicSplitPane().setDividerSize(mLastDividerSize);
            }
        } else {
            if (getBasicSplitPane().getDividerSize() != 0) {
                mLastDividerSize = getBasicSplitPane().getDividerSize();
            }
            getBasicSplitPane().setDividerSize(0);
        }
        for (int i = 0; i < getBasicSplitPane().getComponentCount(); i++) {
            Component c = getBasicSplitPane().getComponent(i);
            if (c instanceof BasicSplitPaneDivider) {
                c.setEnabled(value);
                break;
            }
        }
    }

    /**
     * Also sets the pane's last divider location to the new position, so that "Both" in
     * setVisibleMode returns to it.
     */
    public void minimize() {
        setDividerLocation(getMinimumDividerLocation());
        // Move this lastDividerLocation to the new location to keep maximal/minimal status.
        getBasicSplitPane().setLastDividerLocation(getBasicSplitPane().getDividerLocation());
    }

    /**
     * Subtracts the right component's minimum size (0 when hidden), the divider size and an inset.
     * For example, width 500, minimum 100, divider 5 and right inset 2 give 393. With no right
     * component maxLoc stays 0. The result is never below getMinimumDividerLocation.
     */
    public int getMaximumDividerLocation() {
        Dimension splitPaneSize = getBasicSplitPane().getSize();
        int maxLoc = 0;
        Component rightC = getBasicSplitPane().getRightComponent();
        if (rightC != null) {
            Insets insets = getBasicSplitPane().getInsets();
            Dimension minSize = new Dimension(0, 0);
            if (rightC.isVisible()) {
                minSize = rightC.getMinimumSize();
            }
            if (getBasicSplitPane().getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
                maxLoc = splitPaneSize.width - minSize.width;
            } else {
                maxLoc = splitPaneSize.height - minSize.height;
            }
            maxLoc -= getBasicSplitPane().getDividerSize();
            if (insets != null) {
                if (getBasicSplitPane().getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
                    maxLoc -= insets.right;
                } else {
                    maxLoc -= insets.top;
                }
            }
        }
        return Math.max(getMinimumDividerLocation(), maxLoc);
    }

    /**
     * The left component's minimum size plus the leading inset. For example, a minimum width of 80
     * and a left inset of 2 give 82. It is 0 when the left component is missing or hidden.
     */
    public int getMinimumDividerLocation() {
        int minLoc = 0;
        Component leftC = getBasicSplitPane().getLeftComponent();
        if (leftC != null && leftC.isVisible()) {
            Insets insets = getBasicSplitPane().getInsets();
            Dimension minSize = leftC.getMinimumSize();
            if (getBasicSplitPane().getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
                minLoc = minSize.width;
            } else {
                minLoc = minSize.height;
            }
            if (insets != null) {
                if (getBasicSplitPane().getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
                    minLoc += insets.left;
                } else {
                    minLoc += insets.top;
                }
            }
        }
        return minLoc;
    }

    public void maximize() {
        setDividerLocation(getMaximumDividerLocation());
        // Move this lastDividerLocation to the new location to keep maximal/minimal status.
        getBasicSplitPane().setLastDividerLocation(getBasicSplitPane().getDividerLocation());
    }

    public void setFirstComponentActive(boolean firstComponent) {
        mFirstComponentActive = firstComponent;
    }

    /**
     * Both components must be set, because each branch calls setVisible on them. Single-side modes
     * hide the splitter and put the divider at 0. Unrecognized modes change nothing.
     */
    public void setVisibleMode(String visibleMode) {
        if ("Left".equals(visibleMode) || "Top".equals(visibleMode)) {
            setEnableSplitter(false);
            setDividerLocation(0);
            getBasicSplitPane().getLeftComponent().setVisible(true);
            getBasicSplitPane().getRightComponent().setVisible(false);
        } else if ("Bottom".equals(visibleMode) || "Right".equals(visibleMode)) {
            setEnableSplitter(false);
            setDividerLocation(0);
            getBasicSplitPane().getLeftComponent().setVisible(false);
            getBasicSplitPane().getRightComponent().setVisible(true);
        } else if ("Both".equals(visibleMode)) {
            // -1 means no earlier divider position is recorded, so the pane is maximized instead.
            if (getBasicSplitPane().getLastDividerLocation() == -1) {
                maximize();
            } else {
                setDividerLocation(getBasicSplitPane().getLastDividerLocation());
            }
            getBasicSplitPane().getLeftComponent().setVisible(true);
            getBasicSplitPane().getRightComponent().setVisible(true);
            setEnableSplitter(true);
        }
    }

    public void setDividerLocation(int location) {
        getBasicSplitPane().setDividerLocation(location);
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        final JSplitPane result = (JSplitPane) super.createBasicObject(arguments);

        result.setFocusTraversalKeys(
                KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, KeyboardUtil.getForwardFocusTravesalKeys());

        // The divider component moves whenever the divider location changes, so its move events
        // track every change.
        final BasicSplitPaneDivider divider = ((BasicSplitPaneUI) result.getUI()).getDivider();
        divider.addComponentListener(new ComponentAdapter() {
            public void componentMoved(ComponentEvent e) {
                // Compares against the last reported location so the server gets one event per
                // actual change. Sizes of missing components are sent as 0.
                if (result.getDividerLocation() != mLastDividerLocation) {
                    mLastDividerLocation = result.getDividerLocation();
                    int leftWidth = result.getLeftComponent() == null ? 0 : result.getLeftComponent().getWidth();
                    int leftHeight = result.getLeftComponent() == null ? 0 : result.getLeftComponent().getHeight();
                    int rightWidth = result.getRightComponent() == null ? 0 : result.getRightComponent().getWidth();
                    int rightHeight = result.getRightComponent() == null ? 0 : result.getRightComponent().getHeight();
                    fireEventULC("divider", "dividerChanged", new Object[]{result.getDividerLocation(), leftWidth, leftHeight, rightWidth, rightHeight});
                    // For example, height 600 and divider 400 store 200. A resize to 800 then puts
                    // the divider at 600.
                    if (mFirstComponentActive) {
                        if (result.getOrientation() == JSplitPane.VERTICAL_SPLIT) {
                            mDividerLocationDifference = result.getHeight() - result.getDividerLocation();
                        } else {
                            mDividerLocationDifference = result.getWidth() - result.getDividerLocation();
                        }
                    }
                }
            }
        });
        result.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                if (mAdjustOnResize) {
                    // Both components must be set, and the divider is adjusted only while both are
                    // visible.
                    if (getBasicSplitPane().getLeftComponent().isVisible() && getBasicSplitPane().getRightComponent().isVisible()) {
                        final int s = (result.getOrientation() == JSplitPane.VERTICAL_SPLIT)
                                ? result.getHeight() : result.getWidth();
                        mResizing = true;
                        try {
                            // For example, size 800 and 4 tenths give 320. Integer division rounds
                            // down.
                            int newLoc = (s * mDividerPerTenth) / 10;
                            if (newLoc != result.getDividerLocation()) {
                                result.setDividerLocation(newLoc);
                            }
                        } finally {
                            // mResizing is cleared after pending events run, so location events
                            // caused by this adjustment neither change the stored tenth nor get
                            // captured.
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    mResizing = false;
                                }
                            });
                        }
                    }
                } else {
                    // A stored difference of 0 or less means nothing has been recorded, so the
                    // divider is left where Swing puts it.
                    if (mFirstComponentActive && mDividerLocationDifference > 0) {
                        if (result.getOrientation() == JSplitPane.VERTICAL_SPLIT) {
                            setDividerLocation(result.getHeight() - mDividerLocationDifference);
                        } else {
                            setDividerLocation(result.getWidth() - mDividerLocationDifference);
                        }
                    }
                }
            }
        });

        result.addPropertyChangeListener("dividerLocation", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (!mResizing) {
                    int loc = ((Integer) evt.getNewValue()).intValue();
                    int size = (result.getOrientation() == JSplitPane.VERTICAL_SPLIT)
                            ? result.getHeight() : result.getWidth();

                    // Panes of 100 pixels or less are skipped, so tiny layouts during setup do not
                    // set the ratio. For example, 230 of 500 gives 4, and 20 of 500 gives 0, which
                    // is raised to 1.
                    if (size > 100) {
                        mDividerPerTenth = (10 * loc) / size;
                        // Avoid extreme positions
                        if (mDividerPerTenth < 1) {
                            mDividerPerTenth = 1;
                        } else if (mDividerPerTenth > 9) {
                            mDividerPerTenth = 9;
                        }
                    }
                }
            }
        });

        initAbaMovie(result);

        return result;
    }

    public void setAdjustOnResize(boolean adjustOnResize) {
        mAdjustOnResize = adjustOnResize;
    }


    private void initAbaMovie(@Nonnull final JSplitPane splitPane) {
        // The capturing listener is added only if an AbaMovie is playing or recording and resizing
        // is supported when the pane is created. Later changes to these settings do not affect it.
        if (!UISessionWithBaggage.isAbaMoviePlayingOrRecording()) {
            return;
        }
        if (!UIScriptCapturingConfig.current().supportResizing()) {
            return;
        }

        splitPane.addPropertyChangeListener("dividerLocation", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Only user moves are captured as absolute divider positions. Automatic moves
                // during resizing are skipped.
                if (!mResizing) {
                    int location = ((Integer) evt.getNewValue()).intValue();
                    AbaScriptCapturer.capturer(getSession())
                            .splitPane(UIASplitPane.this)
                            .dividerMovedAbs(location);
                }
            }
        });
    }

}
