/*
 * Contract for a styled text editor built on a JTextPane. It covers getting and setting the
 * content, caret placement, focus and enabling, attaching a document listener, and running an
 * action while that listener is suspended. It also covers extra popup menu items and inserting
 * image files.
 */
package ch.abacus.ulc.client;

import ch.abacus.ulc.client.io.ClientFileContainer;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextPane;
import javax.swing.event.DocumentListener;

public interface IStyledTextEditor {

  public String getContent();

  public String setContent(String text);

  public int getCaretPosition();

  public void setDocumentListeners(DocumentListener listener);

  public void runWithoutDocumentListener(Runnable doWithoutListener);

  public void requestFocus();

  public boolean requestFocus(boolean temporary);

  public boolean requestFocusInWindow();

  public boolean requestFocusInWindow(boolean temporary);

  public void setEnabled(boolean enabled);

  public JTextPane getTextPane();

  public void addAdditionalMenu(JMenuItem item);

  public void removeAdditionalMenu(JMenuItem item);

  public void setAdditionalMenus(List<JMenuItem> menuItemList);

  public void setComponentPopupMenu(JPopupMenu additionalContextMenuItems);

  public void insertTextAtCaretPosition(String text);

  public void setCaretPosition(int position);

  public void setCaretPositionToEnd();

  /**
   * The file must not be null, while the thumbnail may be null; inline and keepSize select how the
   * image is embedded.
   */
  void insertImage(@Nonnull ClientFileContainer file, @Nullable ClientFileContainer thumbnail, boolean inline, boolean keepSize);

}
