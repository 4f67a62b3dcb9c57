/*
 * A Swing HTML editor built on CoreEditor whose menu bar and three toolbars either sit docked
 * above the text or float in a separate AbaHTMLEditorToolWindow. The constructor stacks a toggle
 * button over a top panel, then updateFloatingToolbarState moves those components between the top
 * panel and the tool window according to mFloatingToolbar. In floating mode a shared PaneListener
 * on the text and source panes shows the window on typing or double-click and hides it when focus
 * is lost for good. mTogglingSourceWindow makes the next hide request after a view switch be
 * skipped. Focus requests, the enabled state and the extra menus added through the
 * IStyledTextEditor methods are all routed through this class.
 */
package ch.abacus.ulc.client.html;

import ch.abacus.icons.IconsFiveByThree;
import ch.abacus.java.New;
import ch.abacus.ulc.client.IStyledTextEditor;
import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.html.swing.CoreEditor;
import ch.abacus.ulc.client.html.swing.util.Translations;
import ch.abacus.ulc.client.io.ClientFileContainer;
import ch.abacus.ulc.shared.KeyboardFocusGetter;
import ch.abacus.ulc.shared.UAScalingFactor;
import ch.abacus.ulc.shared.WrapLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.StyledDocument;

public class AbaHTMLEditor extends CoreEditor implements IStyledTextEditor, KeyboardFocusGetter {

  private static final Logger LOG = Logger.getLogger(AbaHTMLEditor.class.getName());

  private final UIAHtmlEditor mOwner;

  private AbaHTMLEditorToolWindow mToolFrame;

  private boolean mTogglingSourceWindow;

  private boolean mFloatingToolbar;
  private JPanel mToolbarMainPanel;
  private final PaneListener mPaneListener = new PaneListener();

  private final JPanel mTopPanel;
  private final JPanel mTopPanelDetailMenus;
  private final JButton mBtnToggleTopPanel;

  private List<JMenuItem> mAdditionalMenu;

  /**
   * The font action is switched off while entry 0 is replaced with getDefaultFontItem(), so the
   * model change does not fire a font change. The old index is then reselected because removing
   * and reinserting entry 0 can move the selection. The model must be a non-empty
   * DefaultComboBoxModel, or the cast or removeElementAt(0) throws.
   */
  public void updateFontBox() {
    getFontSelector().getAction().setEnabled(false);
    int selectedIndex = getFontSelector().getSelectedIndex();
    DefaultComboBoxModel model = (DefaultComboBoxModel)getFontSelector().getModel();
    model.removeElementAt(0);
    model.insertElementAt(getDefaultFontItem(), 0);
    getFontSelector().setSelectedIndex(selectedIndex);
    getFontSelector().getAction().setEnabled(true);
  }

  public void insertHTMLAtCaretPosition(String text) {
    AbaJTextPane textPane = getAbaJTextPane();

    textPane.insertContent(text);

  }

  /**
   * Registered on both panes only while the toolbar floats; docked mode removes it again.
   */
  class PaneListener implements FocusListener, MouseListener, java.awt.event.KeyListener {
    @Override
    public void focusGained(final FocusEvent e) {
    }

    @Override
    public void focusLost(final FocusEvent e) {
      // Temporary losses, such as focus briefly moving to a popup, leave the tool window open.
      if (!e.isTemporary()) {
        hideToolFrame();
      }
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
      // A double-click that is not a popup trigger shows the toolbar. In floating mode this goes
      // through showToolFrame, which creates the window on first use.
      if (e.getClickCount() == 2) {
        if (!e.isPopupTrigger()) {
          setToolbarVisible(true);
        }
      }
    }

    @Override
    public void mousePressed(final MouseEvent e) {
    }

    @Override
    public void mouseReleased(final MouseEvent e) {
    }

    @Override
    public void mouseEntered(final MouseEvent e) {
    }

    @Override
    public void mouseExited(final MouseEvent e) {
    }

    @Override
    public void keyTyped(final java.awt.event.KeyEvent e) {
      // Only an existing window is re-shown here, never created. The check is on the text pane, so
      // typing in the source pane does not show it.
      if (getTextPane().hasFocus()) {
        showToolFrameIfAvailable();
      }
    }

    @Override
    public void keyPressed(final java.awt.event.KeyEvent e) {
    }

    @Override
    public void keyReleased(final java.awt.event.KeyEvent e) {
    }
  }

  public AbaHTMLEditor(final UIAHtmlEditor owner) {
    // The layout string and flags are interpreted by CoreEditor.
    super(null, null, true, true,
          "OP|PR|SP|CT|CP|PS|SP|UN|RE|SP|FN|SP|UC|UM|SP|SR|*|BL|IT|UD|SP|SK|SU|SB|SP|AL|AC|AR|AJ|SP|UL|OL|SP|TI|*|FO|", true);
    mOwner = owner;
    mToolbarMainPanel = new JPanel();
    mToolbarMainPanel.setLayout(new BorderLayout());
    mTopPanel = new JPanel();
    mTopPanel.setLayout(new BorderLayout());
    mTopPanelDetailMenus = new JPanel();
    mTopPanelDetailMenus.setLayout(new WrapLayout(FlowLayout.LEADING, 0, 0));
    mBtnToggleTopPanel = new JButton("");
    mBtnToggleTopPanel.setIcon(getAbaIcon(IconsFiveByThree.ARROW_UP));
    mBtnToggleTopPanel.setToolTipText(Translations.getTranslationString("HideToolbar"));
    mBtnToggleTopPanel.setOpaque(false);
    mBtnToggleTopPanel.setBorderPainted(false);
    mBtnToggleTopPanel.setFocusable(false);
    mBtnToggleTopPanel.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent e) {
        toggleToolbar();
      }
    });
    // The toggle button sits above the top panel, and the whole block goes at the editor's north
    // edge.
    mToolbarMainPanel.add(mBtnToggleTopPanel, BorderLayout.NORTH);
    mToolbarMainPanel.add(mTopPanel, BorderLayout.CENTER);
    add(mToolbarMainPanel, BorderLayout.NORTH);
    // mFloatingToolbar is still false here, so the editor starts with the docked layout.
    updateFloatingToolbarState();
  }

  /**
   * In docked mode only the top panel is hidden; the toggle button stays, with its arrow icon and
   * tooltip flipped to the opposite action. In floating mode the request goes to the tool window.
   */
  public void setToolbarVisible(final boolean visible) {
    if (!isFloatingToolbar()) {
      mBtnToggleTopPanel.setIcon(visible ? getAbaIcon(IconsFiveByThree.ARROW_UP) : getAbaIcon(IconsFiveByThree.ARROW_DOWN));
      mBtnToggleTopPanel.setToolTipText(visible ? Translations.getTranslationString("HideToolbar") : Translations.getTranslationString("ShowToolbar"));
      mTopPanel.setVisible(visible);
    } else {
      if (visible) {
        showToolFrame();
      } else {
        hideToolFrame();
      }
    }
  }

  /**
   * Rebuilds the toolbar layout for the current mode. Callers switch modes only through
   * setFloatingToolbar, which calls this only on a real change, so the listeners are not added
   * twice. Removing listeners that were never added, as happens on the first docked call from the
   * constructor, has no effect.
   */
  private void updateFloatingToolbarState() {
    if (mFloatingToolbar) {
      getTextPane().addFocusListener(mPaneListener);
      getTextPane().addMouseListener(mPaneListener);
      getTextPane().addKeyListener(mPaneListener);
      getSourcePane().addFocusListener(mPaneListener);
      getSourcePane().addMouseListener(mPaneListener);
      getSourcePane().addKeyListener(mPaneListener);
      mTopPanel.remove(getMenuBar());
      mTopPanel.remove(mTopPanelDetailMenus);
      mTopPanelDetailMenus.remove(getToolBarMain(false));
      mTopPanelDetailMenus.remove(getToolBarFormat(false));
      mTopPanelDetailMenus.remove(getToolBarStyles(false));
    } else {
      getTextPane().removeFocusListener(mPaneListener);
      getTextPane().removeMouseListener(mPaneListener);
      getTextPane().removeKeyListener(mPaneListener);
      getSourcePane().removeFocusListener(mPaneListener);
      getSourcePane().removeMouseListener(mPaneListener);
      getSourcePane().removeKeyListener(mPaneListener);
      // The field is cleared before the menu bar and toolbars are detached and the window is
      // disposed, so later calls see no tool window. The detached components are then re-added to
      // the docked panels below.
      if (mToolFrame != null) {
        final AbaHTMLEditorToolWindow frm = mToolFrame;
        mToolFrame = null;
        frm.getMainPanel().remove(getMenuBar());
        frm.getMainPanel().remove(getToolBarMain(false));
        frm.getMainPanel().remove(getToolBarFormat(false));
        frm.getMainPanel().remove(getToolBarStyles(false));
        frm.dispose();
      }
      mTopPanel.add(getMenuBar(), BorderLayout.NORTH);
      mTopPanel.add(mTopPanelDetailMenus, BorderLayout.CENTER);
      mTopPanelDetailMenus.add(initToolBar(getToolBarMain(true)));
      mTopPanelDetailMenus.add(initToolBar(getToolBarFormat(true)));
      mTopPanelDetailMenus.add(initToolBar(getToolBarStyles(true)));
      // The font combo's width is capped at 150 scaled units so it does not stretch across the
      // toolbar row. The tool map entry under "FO" is expected to be that combo.
      final UAScalingFactor scalingFactor = UIALookAndFeelHelper.getScalingFactor();
      final Object fonts = htTools.get("FO");
      if (fonts instanceof JComboBox) {
        final JComboBox cmbFonts = (JComboBox) fonts;
        cmbFonts.setMaximumSize(new Dimension(scalingFactor.scale(150), scalingFactor.scale(999)));
      } else {
        assert false;
      }
    }
    // In floating mode the whole docked block disappears, toggle button included.
    mToolbarMainPanel.setVisible(!mFloatingToolbar);
    revalidate();
  }

  /**
   * Visibility is read under the old mode and reapplied under the new one. For example, switching
   * a visible docked toolbar to floating calls setToolbarVisible(true), which opens the tool
   * window if the editor is displayable.
   */
  public void setFloatingToolbar(final boolean floatingToolbar) {
    if (mFloatingToolbar != floatingToolbar) {
      final boolean visible = isToolbarVisible();
      mFloatingToolbar = floatingToolbar;
      updateFloatingToolbarState();
      setToolbarVisible(visible);
    }
  }

  public boolean isFloatingToolbar() {
    return mFloatingToolbar;
  }

  /**
   * In floating mode this is false until a tool window exists and is visible.
   */
  public boolean isToolbarVisible() {
    if (!isFloatingToolbar()) {
      return mTopPanel.isVisible();
    } else {
      return mToolFrame != null && mToolFrame.isVisible();
    }
  }

  public void setToolbarToggleButtonVisible(boolean visible) {
      mBtnToggleTopPanel.setVisible(visible);
    }

  public void toggleToolbar() {
    setToolbarVisible(!isToolbarVisible());
  }

  public UIAHtmlEditor getOwner() {
    return mOwner;
  }

  private JToolBar initToolBar(final JToolBar toolBar) {
    // A null toolbar is passed through unchanged.
    if (toolBar != null) {
      toolBar.setBackground(getBackground());
    }
    return toolBar;
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // An active source view is switched back first, before the other components change state.
    if (isSourceWindowActive()) {
      toggleSourceWindow();
    }
    // These null checks matter only while the superclass constructor runs, before the final fields
    // are assigned.
    if (mTopPanel != null) {
      mTopPanel.setEnabled(enabled);
    }
    if (!enabled) {
      hideToolFrame();
    }
    if (mToolFrame != null) {
      mToolFrame.setEnabled(enabled);
    }
    if (mBtnToggleTopPanel != null) {
      mBtnToggleTopPanel.setEnabled(enabled);
    }
    getTextPane().setEnabled(enabled);
    // The source pane is made read-only instead of disabled.
    getSourcePane().setEditable(enabled);

  }

  /**
   * Applies the same policy to the horizontal and vertical bars of both the source and the
   * rendered-text scroll panes.
   */
  public void setScrollBarsVisible(boolean visible) {
    if (visible) {
      getSourceScrollPane().setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      getSourceScrollPane().setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
      getTextScrollPane().setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      getTextScrollPane().setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    } else {
      getSourceScrollPane().setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      getSourceScrollPane().setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
      getTextScrollPane().setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      getTextScrollPane().setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
    }
  }

  /**
   * Text area for the source view. Each focus request first runs Utilities.runValidation for the
   * owner, and focus moves only if that returns true.
   */
  private class AbaJTextArea extends JTextArea {
    private AbaJTextArea() {
      // Only the no-argument form drops the border; the document form keeps the default.
      setBorder(BorderFactory.createEmptyBorder()); // remove border for sourcetab
    }

    private AbaJTextArea(final Document doc) {
      super(doc);
    }

    @Override
    public void requestFocus() {
      if (Utilities.runValidation(mOwner)) {
        super.requestFocus();
      }
    }

    @Override
    public boolean requestFocus(final boolean temporary) {
      return Utilities.runValidation(mOwner) && super.requestFocus(temporary);
    }

    @Override
    public boolean requestFocusInWindow() {
      return Utilities.runValidation(mOwner) && super.requestFocusInWindow();
    }

    @Override
    protected boolean requestFocusInWindow(final boolean temporary) {
      return Utilities.runValidation(mOwner) && super.requestFocusInWindow(temporary);
    }
  }

  /**
   * F11 toggles the toolbar. F10 shows it and hands focus to the menu bar's "takeFocus" action.
   */
  protected <T extends JComponent> T applyStdActions(final T component) {
    component.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0), "toggleToolbarmenu");
    component.getActionMap().put("toggleToolbarmenu", new AbstractAction() {
      @Override
      public void actionPerformed(final ActionEvent e) {
        toggleToolbar();
      }
    });
    component.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0), "showToolbarmenu");
    component.getActionMap().put("showToolbarmenu", new AbstractAction() {
      @Override
      public void actionPerformed(final ActionEvent e) {
        setToolbarVisible(true);
        final Action act = getMenuBar().getActionMap().get("takeFocus");
        // The Swing menu bar action reads the menu bar from the event source, so the source is
        // replaced before the call.
        e.setSource(getMenuBar());
        act.actionPerformed(e);
      }
    });
    return component;
  }

  @Override
  protected JTextArea createSourceTextArea(final StyledDocument style) {
    // Without a document the bordered-less constructor is used.
    return applyStdActions(style != null ? new AbaJTextArea(style) : new AbaJTextArea());
  }

  @Override
  protected JTextPane createMainTextPane() {
    return applyStdActions(new AbaJTextPane(this));
  }

  @Override
  protected void toggleSourceWindow() {
    // Set before the switch so that the hideToolFrame triggered by the resulting focus loss keeps
    // the tool window open. hideToolFrame clears the flag again.
    mTogglingSourceWindow = true;
    super.toggleSourceWindow();
  }

  @Override
  public String getContent() {
    return getDocumentText();
  }

  /**
   * Unlike showToolFrame, this never creates a window, and it does nothing in docked mode.
   */
  public void showToolFrameIfAvailable() {
    if (isFloatingToolbar()) {
      if (mToolFrame != null && !mToolFrame.isVisible()) {
        mToolFrame.setVisible(true);
      }
    }
  }

  public void showToolFrame() {
    // Nothing happens before the editor is displayable. The creation branch does not call
    // setVisible itself.
    if (isDisplayable() && isFloatingToolbar()) {
      if (mToolFrame == null) {
        mToolFrame = new AbaHTMLEditorToolWindow(this);
      } else if (!mToolFrame.isVisible()) {
        mToolFrame.setVisible(true);
      }
    }
  }

  public void hideToolFrame() {
    // The flag absorbs exactly one hide request.
    if (mTogglingSourceWindow) {
      mTogglingSourceWindow = false;
    } else if (mToolFrame != null) {
      mToolFrame.setVisible(false);
    }
  }

  @Override
  public void removeNotify() {
    // When the editor leaves its hierarchy the window is disposed; after re-adding, showToolFrame
    // creates a new one.
    super.removeNotify();
    if (mToolFrame != null) {
      final AbaHTMLEditorToolWindow frm = mToolFrame;
      mToolFrame = null;
      frm.dispose();
    }
  }

  @Override public void requestFocus() {
    // Focus goes to whichever pane is showing, text first. If neither is showing the request is
    // dropped.
    if (getTextPane().isShowing()) {
      getTextPane().requestFocus();
    } else if (getSourcePane().isShowing()) {
      getSourcePane().requestFocus();
    } // We don't handle requestFocus() in other ways!
  }

  /**
   * Falls back to the component itself only when neither pane is showing.
   */
  @Override public boolean requestFocusInWindow() {
    if (getTextPane().isShowing()) {
      return getTextPane().requestFocusInWindow();
    } else if (getSourcePane().isShowing()) {
      return getSourcePane().requestFocusInWindow();
    }
    return super.requestFocusInWindow();
  }

  @Override
  public void insertTextAtCaretPosition (String text) {
    int pos = getCaretPosition();
    try {
      // The string is inserted as plain text with no attributes. An invalid caret position only
      // prints the stack trace.
      getHtmlDoc().insertString(pos, text, null);
    } catch (BadLocationException e) {
      e.printStackTrace();
    }
  }
  
  public AbaHTMLEditorToolWindow getToolFrame() {
    // Creates the window lazily without the displayable check that showToolFrame applies. Returns
    // null in docked mode.
    if (mToolFrame == null && isFloatingToolbar()){
      mToolFrame = new AbaHTMLEditorToolWindow(this);
    }
    return mToolFrame;
  }
  
  public AbaJTextPane getAbaJTextPane(){
    return (AbaJTextPane)getTextPane();
  }

  /**
   * Returns the menu registered under the given key.
   */
  JMenu getMenu(String key) {
    // Looks the key up in the superclass's menu table; an unknown key yields null.
    return htMenus.get(key);
  }

  /**
   * Appends the given menu to the menu bar and remembers it as additional menu.
   */
  @Override
  public void addAdditionalMenu(JMenuItem menu) {
    // The list is created on first use; the menu is then both tracked and shown on the menu bar.
    if( null == mAdditionalMenu ){
      mAdditionalMenu = New.list();
    }
    mAdditionalMenu.add(menu);
    JMenuBar menuBar = getMenuBar();
    menuBar.add(menu);
    menuBar.revalidate();
    menuBar.repaint();
  }

  @Override
  public void removeAdditionalMenu(JMenuItem menu) {
    // The menu is taken off the menu bar even if it was never tracked here.
    if( null != mAdditionalMenu ){
      mAdditionalMenu.remove(menu);
    }
    JMenuBar menuBar = getMenuBar();
    menuBar.remove(menu);
    menuBar.revalidate();
    menuBar.repaint();
  }

  @Override
  public void setAdditionalMenus(List<JMenuItem> menus) {
    if( null != mAdditionalMenu ){
      // A copy is iterated because removeAdditionalMenu shrinks mAdditionalMenu, which would break
      // iteration over the live list. A null argument throws on the second loop.
      List<JMenuItem> additionalMenu = new ArrayList<>(mAdditionalMenu);
      for(JMenuItem m : additionalMenu){
        removeAdditionalMenu(m);
      }
    }
    for(JMenuItem m : menus){
      addAdditionalMenu(m);
    }
  }

  /**
   * Widens the protected JComponent method to public while keeping its behaviour.
   */
  @Override
  public boolean requestFocusInWindow(boolean temporary) {
    return super.requestFocusInWindow(temporary);
  }

  /**
   * Inserts the given client file container as image at the caret position.
   *
   * @param insert the file data of the image
   * @param original unused.
   * @param deleteFile not supported, must be false.
   * @param byFileChooser unused.
   */
  @Override
  public void insertImage(@Nonnull ClientFileContainer insert, @Nullable ClientFileContainer original, boolean deleteFile, boolean byFileChooser) {
    // Rejected before any insertion.
    if(deleteFile){
      throw new IllegalStateException("delete file not supported");
    }
    try {
      // The file is passed as its string form, so a null file becomes the text "null". Read or
      // position failures are logged with the container's text and not rethrown.
      insertImage(String.valueOf(insert.getFile()), insert.getId().toString());
    } catch (IOException | BadLocationException e) {
      LOG.log(Level.WARNING, String.valueOf(insert), e);
    }
  }

  @Override
  protected boolean isStoreVirtualFileIdWithImages() {
    // Both this and the focus query below simply take the owner's setting.
    return mOwner.isStoreVirtualFileIdWithImages();
  }

  @Override
  public boolean isKeyboardFocusEnabled() {
    return mOwner.isKeyboardFocusEnabled();
  }
}
