/*
 * Base for document filters that carry editable and insertion-mode flags for subclasses to
 * consult; each subclass supplies reset to restore its own state.
 */
package ch.abacus.ulc.client.util;

import javax.swing.text.DocumentFilter;

public abstract class EditorDocumentFilter extends DocumentFilter {

  protected boolean mIsEditable;
  protected boolean mInsertionMode;

  public abstract void reset();

  public boolean isInserting() {
    return mInsertionMode;
  }

  public void setInsertionMode(boolean b) {
    this.mInsertionMode = b;
  }

  public void setEditable(boolean b) {
    mIsEditable = b;
  }

  public boolean isEditable() {
    return mIsEditable;
  }

}
