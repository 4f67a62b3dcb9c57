/*
 * Offers completions for a text component in a popup list, refreshed only after typing pauses.
 * Each document edit hides the popup, marks the filtered list as stale and restarts a one-shot
 * timer; when it fires, updateUICompleter refilters the items by case-insensitive prefix and calls
 * showPopup, which places the list below the field or above it near the screen bottom. A key
 * listener handles Enter, Escape, Up and Down while the popup is visible, and the mouse selects on
 * hover and applies on click. The flags mActive and mDoResetState and the time mLastRun tie the
 * timer to the edits. Navigation that writes into the field detaches the document listener first,
 * so its own edit does not count as typing.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.java.IntUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * AutoCompleter for a {@link JTextComponent}. Shows a popup with the list entries starting with the text of the
 * text component.
 */
@SuppressWarnings({ "javadoc" })
public class AutoCompleter implements DocumentListener {

    private static final int POPUP_SHOWTIME = 500; // controls how long the
                                                   // AutoCompleter checks that
                                                   // no event has been fired in
                                                   // order to show the popup
                                                   // (millis)

    private final JList mList = new JList();

    private final JPopupMenu mPopup = new JPopupMenu();

    private final JTextComponent mTextComp;

    private final JScrollPane scroller;

    // Re-read on every refilter rather than copied, so changes to a live collection show up at the
    // next edit; null yields an empty list.
    private Iterable<String> mListItems;

    // When true, Up and Down copy the newly selected entry into the text component.
    private boolean mUpdateTextComponentOnNavigation;

    // Set by every edit and cleared after the next refilter; while false, a timer call reshows the
    // popup with the current list.
    private boolean mDoResetState;

    // Time of the last timer call, recorded even when the popup was not shown.
    private long mLastRun;

    // Cleared by Escape so the popup stays hidden until the next edit sets it again.
    private boolean mActive;

    private boolean mSuppressShowing;

    // Restarted on every edit and set not to repeat in the constructor, so it fires once, 500 ms
    // after the last keystroke.
    private final Timer mShowTimer = new Timer(POPUP_SHOWTIME, e -> updateUICompleter());

    public AutoCompleter(JTextComponent comp) {
        mTextComp = comp;

        scroller = new JScrollPane(mList);
        scroller.setBorder(null);
        mList.setFocusable(false);
        mList.addMouseMotionListener(new MouseMotionListener() {

            @Override
            public void mouseDragged(MouseEvent e) {}

            @Override
            public void mouseMoved(MouseEvent e) {
                // Hover moves the selection with the mouse; locationToIndex returns -1 when there
                // is no row under the pointer.
                int row = mList.getUI().locationToIndex(mList, e.getPoint());
                if (row != -1) {
                    Rectangle cellBounds = mList.getCellBounds(row, row);
                    if (cellBounds != null) {
                        mList.scrollRectToVisible(cellBounds);
                        mList.setSelectionInterval(row, row);
                    }
                }
            }
        });

        mList.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                mPopup.setVisible(false);
                if (mList.getSelectedValue() != null) {
                    // setText fires document events, so resetState runs again; the later refilter
                    // then finds only the chosen entry, which showPopup suppresses because it
                    // equals the text.
                    mTextComp.setText((String) mList.getSelectedValue());
                    e.consume();
                }
            }
        });

        scroller.getVerticalScrollBar().setFocusable(false);
        scroller.getHorizontalScrollBar().setFocusable(false);

        mTextComp.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                super.keyPressed(e);
                // Keys are intercepted only while the popup is showing and no modifier is held;
                // otherwise they reach the text component unchanged.
                if (mPopup.isVisible() && e.getModifiers() == 0) {
                    switch (e.getKeyCode()) {
                        case KeyEvent.VK_ENTER:
                            mPopup.setVisible(false);
                            if (mList.getSelectedValue() != null) {
                                mTextComp.setText((String) mList.getSelectedValue());
                                e.consume();
                            }
                            break;
                        case KeyEvent.VK_ESCAPE:
                          mPopup.setVisible(false);
                          mActive = false;
                          e.consume();
                            break;
                        // With no selection the index is -1, so the first Down selects entry 0.
                        case KeyEvent.VK_DOWN:
                            selectNextPossibleValue();
                            e.consume();
                            updateTextComponent();
                            break;
                        case KeyEvent.VK_UP:
                            selectPreviousPossibleValue();
                            e.consume();
                            updateTextComponent();
                            break;
                    }
                }
            }
        });

        mPopup.setBorder(BorderFactory.createLineBorder(Color.black));
        mPopup.add(scroller);

        mList.setRequestFocusEnabled(false);
        mShowTimer.setRepeats(false);
        // Registration happens here, so a new completer reacts to edits immediately.
        activateDocumentListener(true);
    }

    private void updateUICompleter() {
        long now = System.currentTimeMillis();
        // mLastRun is updated on every call, so two calls less than POPUP_SHOWTIME apart show the
        // popup at most once.
        if (mTextComp.hasFocus() && mActive && now - mLastRun >= POPUP_SHOWTIME) {
            if (mDoResetState == true) {
                try {
                    final ArrayList<String> data = getListData();
                    // The Runnable is run directly, on the thread that called this method, not
                    // handed to another thread.
                    new Runnable() {

                        @Override
                        public void run() {
                            mList.setListData(data.toArray());
                            if (mTextComp.hasFocus()) {
                                mActive = true;
                            }
                        }
                    }.run();
                } finally {
                    // Cleared in finally so a failing refilter is not retried until the next edit.
                    mDoResetState = false;
                }
            }
            showPopup();
        }
        mLastRun = now;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        resetState();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        resetState();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        resetState();
    }

    // Every edit hides the popup at once, so a stale list is never shown while the user types.
    private void resetState() {
        mPopup.setVisible(false);
        mDoResetState = true;
        // typing (re)activates the completer; the popup is checked once the text rested
        mActive = true;
        mShowTimer.restart();
    }

    // Removing before adding keeps exactly one registration when this is called repeatedly with
    // true, as showPopup does.
    public void activateDocumentListener(boolean activate) {
        if (activate) {
            // remove to prevent multiple registration
            mTextComp.getDocument().removeDocumentListener(this);
            mTextComp.getDocument().addDocumentListener(this);
        } else {
            mTextComp.getDocument().removeDocumentListener(this);
        }
    }

    private ArrayList<String> getListData() {
        ArrayList<String> data = new ArrayList<String>();
        if (mListItems != null) {
            for (String item : mListItems) {
                // Matching ignores case and uses the current text; an empty text matches every
                // item, and "ab" matches "Abc" but not "xab".
                if (item.toLowerCase().startsWith(mTextComp.getText().toLowerCase())) {
                    data.add(item);
                }
            }
        }
        return data;
    }

    // Sums the preferred heights of the first rows, up to maxRowCount, as the renderer draws them;
    // with an empty list the text component's height is used instead. The insets of the viewport
    // border and of the scroller border are added; the scroller border is null here, so that part
    // adds nothing.
    protected int getPopupHeightForRowCount(int maxRowCount) {
        int minRowCount = Math.min(maxRowCount, mList.getModel().getSize());
        int height = 0;
        ListCellRenderer renderer = mList.getCellRenderer();
        for (int i = 0; i < minRowCount; i++) {
            Object value = mList.getModel().getElementAt(i);
            Component c = renderer.getListCellRendererComponent(mList, value, i, false, false);
            height += c.getPreferredSize().height;
        }
        if (height == 0) {
            height = mTextComp.getHeight();
        }
        Border border = scroller.getViewportBorder();
        if (border != null) {
            Insets insets = border.getBorderInsets(null);
            height += insets.top + insets.bottom;
        }
        border = scroller.getBorder();
        if (border != null) {
            Insets insets = border.getBorderInsets(null);
            height += insets.top + insets.bottom;
        }
        return height;
    }

    // p starts at the screen origin and is converted into the text component's coordinates, so
    // screenBounds is expressed relative to the component. If the popup would pass the screen's
    // bottom but fits on the screen, it flips above the field: a 100 px popup at y 20 under a
    // component whose usable screen ends at 80 gets y = -100.
    protected Rectangle computePopupBounds(int px, int py, int pw, int ph) {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        GraphicsConfiguration gc = mTextComp.getGraphicsConfiguration();

        // Calculate the available screen size.
        Rectangle screenBounds;
        Point p = new Point();
        SwingUtilities.convertPointFromScreen(p, mTextComp);

        // Calculate the screen size that we have available to us given the
        // location of the text component on the screen (the popup will show
        // either above or below depending on this info), and the screen insets
        // for this GraphicsDevice (Toolkit).
        if (gc != null) {
            Insets screenInsets = toolkit.getScreenInsets(gc);
            screenBounds = gc.getBounds();
            screenBounds.width -= (screenInsets.left + screenInsets.right);
            screenBounds.height -= (screenInsets.top + screenInsets.bottom);
            screenBounds.x += (p.x + screenInsets.left);
            screenBounds.y += (p.y + screenInsets.top);
        } else {
            screenBounds = new Rectangle(p, toolkit.getScreenSize());
        }

        Rectangle rect = new Rectangle(px, py, pw, ph);
        if (py + ph > screenBounds.y + screenBounds.height && ph < screenBounds.height) {
            rect.y = -rect.height;
        }

        return rect;
    }

    // The popup width is the field width minus the popup's insets, and the popup is placed at the
    // field's bottom edge; only one row's height is used for the flip test.
    private Point getPopupLocation() {
        Dimension popupSize = mTextComp.getSize();
        Insets insets = mPopup.getInsets();
        popupSize.setSize(popupSize.width - (insets.right + insets.left), getPopupHeightForRowCount(1));
        Rectangle popupBounds = computePopupBounds(0, mTextComp.getBounds().height, popupSize.width, popupSize.height);
        return popupBounds.getLocation();
    }

    private void showPopup() {
        // Shows only when not suppressed, enabled, with matches and non-blank text; a single match
        // equal to the text ignoring case is hidden, e.g. items ["Bern"] with text "bern".
        if (!isSuppressShowing() && mTextComp.isEnabled() && mList.getModel().getSize() > 0 && mTextComp.getText().trim().length() > 0 &&
                (mList.getModel().getSize() != 1 || !mList.getModel().getElementAt(0).toString().equalsIgnoreCase(mTextComp.getText()))) {

            // Calculate the desired size of the popup menu.
            mPopup.setPreferredSize(new Dimension(mTextComp.getWidth(), (mTextComp.getHeight() * IntUtil.min(10, mList.getModel().getSize()))));
            // Calculate the placement of the popup menu.
            Point location = getPopupLocation();
            mPopup.show(mTextComp, location.x, location.y);
            activateDocumentListener(true);
            // Focus is requested back so typing continues in the field after the popup appears.
            mTextComp.requestFocus();
        }
    }

    public boolean isSuppressShowing() {
        return mSuppressShowing;
    }

    public void setSuppressShowing(boolean suppressShowing) {
        mSuppressShowing = suppressShowing;
    }

    public void hidePopup() {
        mPopup.setVisible(false);
    }

    // Stops at the last entry; there is no wrap-around.
    protected void selectNextPossibleValue() {
        int si = mList.getSelectedIndex();
        if (si < mList.getModel().getSize() - 1) {
            mList.setSelectedIndex(si + 1);
            mList.ensureIndexIsVisible(si + 1);
        }
    }

    // At index 0, or with no selection, nothing changes, so Up never clears the selection.
    protected void selectPreviousPossibleValue() {
        int si = mList.getSelectedIndex();
        if (si > 0) {
            mList.setSelectedIndex(si - 1);
            mList.ensureIndexIsVisible(si - 1);
        }
    }

    private void updateTextComponent() {
        if (mUpdateTextComponentOnNavigation) {
            // Detached during setText so the written value does not call resetState, which would
            // hide the popup and filter the list down to the chosen entry.
            activateDocumentListener(false);
            Object o = mList.getSelectedValue();
            if (o != null) {
                mTextComp.setText(String.valueOf(o));
            }
            activateDocumentListener(true);
        }
    }

    /**
     * Sets the list data for the autocompleter. The {@link Iterable} will be queried for each change, so an updating
     * {@link java.util.List} can be used for changes in the data.
     */
    public void setListData(Iterable<String> autoCompleteList) {
        mListItems = autoCompleteList;
        // Refilters against the current text at once but does not show the popup; that waits for
        // the next edit.
        mList.setListData(getListData().toArray());
    }

    public boolean isUpdateTextComponentOnNavigation() {
        return mUpdateTextComponentOnNavigation;
    }

    public void setUpdateTextComponentOnNavigation(boolean updateTextComponentOnNavigation) {
        mUpdateTextComponentOnNavigation = updateTextComponentOnNavigation;
    }
}
