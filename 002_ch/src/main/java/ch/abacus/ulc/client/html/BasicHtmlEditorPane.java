/*
 * Panel holding exactly one styled-text editor component that can be swapped at runtime,
 * forwarding every focus request to the current editor.
 */
package ch.abacus.ulc.client.html;

import ch.abacus.ulc.client.IStyledTextEditor;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.annotation.Nonnull;
import javax.swing.JPanel;

public final class BasicHtmlEditorPane extends JPanel
{
  private static final boolean USE_NEW_FOCUS_MANAGEMENT = false;
  @Nonnull
  private final UIAHtmlEditor mOwner;

  @Nonnull
  private IStyledTextEditor mEditor;

  BasicHtmlEditorPane(@Nonnull UIAHtmlEditor owner, @Nonnull IStyledTextEditor editor)
    {
      super(new BorderLayout());
      mOwner = owner;
      mEditor = editor;
      add((Component) editor);
    }

  /**
   * Replaces the single child; revalidate and repaint are needed for the new editor to be laid out
   * and drawn.
   */
  void setEditor(@Nonnull IStyledTextEditor editor)
    {
      mEditor = editor;
      removeAll();
      add((Component) editor);
      revalidate();
      repaint();
    }

  /**
   * Focus goes to the editor itself, since the panel is only a wrapper.
   */
  @Override
  public void requestFocus()
    {
      mEditor.requestFocus();
    }

  @Override
  public boolean requestFocus(boolean temporary)
    {
      return mEditor.requestFocus(temporary);
    }

  @Override
  public boolean requestFocusInWindow()
    {
      return mEditor.requestFocusInWindow();
    }

  @Override
  public boolean requestFocusInWindow(boolean temporary)
    {
      return mEditor.requestFocusInWindow(temporary);
    }
}
