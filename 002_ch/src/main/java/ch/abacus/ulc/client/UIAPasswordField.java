/*
 * A ULC password field whose Swing peer runs validation before it accepts focus. It reports the
 * first user change to the server once, caps the text length through its own document, and stops
 * keys bound to keyboard actions from acting as focus traversal keys. mModified is the shared
 * flag. sendModified sends only while it is false, setText raises it during programmatic updates
 * so nothing is sent, and setModified lets the caller reset it. The limiting document is installed
 * in postInitializeState, after the superclass has initialised. Changes and actions are also
 * reported to the session's script capturer.
 */
package ch.abacus.ulc.client;

import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;

import com.ulcjava.base.client.UIPasswordField;
import com.ulcjava.base.client.UISession;
import com.ulcjava.base.client.util.IChangedListener;

import java.awt.AWTKeyStroke;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class UIAPasswordField extends UIPasswordField implements IUIStandardEvents {

  /**
   * True once a modification has been sent; it stays true until setModified(false) clears it.
   */
  private boolean mModified;

  /**
   * Collects every forward traversal key seen when keyboard actions are added;
   * removeKeyboardAction checks it to decide whether to give a key back.
   */
  private HashSet<AWTKeyStroke> mOriginalForwardFocusTraversalKeys = new HashSet<AWTKeyStroke>();

  private HashSet<AWTKeyStroke> mOriginalBackwardFocusTraversalKeys = new HashSet<AWTKeyStroke>();

  /**
   * Zero or negative means no length limit.
   */
  private int mMaxLength;

  public UIAPasswordField() {
    addHasChangedListener(new IChangedListener() {

      @Override
      public void changed() {
        AbaScriptCapturer.capturer(UIAPasswordField.this.getSession()).changeable(UIAPasswordField.this).changed();
      }
    });

  }

  @Override
  public UISession getUISession() {
    return super.getSession();
  }

  public void sendModified() {
    // The server call and the "modified" event happen once per cycle: typing three characters
    // sends one setModified and one event.
    if (!mModified) {
      mModified = true;
      invokeULC("setModified", new Object[] { Boolean.valueOf(true) });
      fireEventULC("modificationListener", "modified", new Object[0]);
    }
  }

  public void setModified(boolean modified) {
    mModified = modified;
  }

  public class ABasicPasswordField extends BasicPasswordField {

    public ABasicPasswordField() {
      super(UIAPasswordField.this);
    }

    @Override
    public void requestFocus() {
      // Focus is granted only after this field's validation succeeds; the boolean variants
      // short-circuit, returning false without calling the superclass.
      if (Utilities.runValidation(UIAPasswordField.this)) {
        super.requestFocus();
      }
    }

    @Override
    public boolean requestFocus(boolean temporary) {
      return Utilities.runValidation(UIAPasswordField.this) && super.requestFocus(temporary);
    }

    @Override
    public boolean requestFocusInWindow() {
      return Utilities.runValidation(UIAPasswordField.this) && super.requestFocusInWindow();
    }

    @Override
    protected boolean requestFocusInWindow(boolean temporary) {
      return Utilities.runValidation(UIAPasswordField.this) && super.requestFocusInWindow(temporary);
    }
  }

  @Override
  protected Object createBasicObject(Object[] arguments) {
    ABasicPasswordField passwordField = new ABasicPasswordField();
    prepareBasicComponent(passwordField);
    // keyTyped also reports modification, even for keys that leave the document unchanged; while
    // the flag is set the call does nothing.
    passwordField.addKeyListener(new KeyAdapter() {

      @Override
      public void keyTyped(KeyEvent e) {
        sendModified();
      }

    });
    return passwordField;
  }

  class StringDocument extends PlainDocument {

    @Override
    public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
      // Null text is ignored. Inserts are all or nothing: with a limit of 8 and 6 characters
      // present, pasting "abc" gives 9 and is dropped entirely, not truncated.
      if (str == null) {
        return;
      }

      if (mMaxLength > 0) {
        if ((str.length() + getLength()) > mMaxLength) {
          return;
        }
      }
      super.insertString(offset, str, a);
      sendModified();
    }

    @Override
    public void replace(int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
      if (text == null) {
        return;
      }

      if (mMaxLength > 0) {
        // The replaced length is subtracted: limit 8, text of 8, replacing 2 characters with "xy"
        // gives 2 + 8 - 2 = 8, which is allowed.
        if ((text.length() + getLength() - length) > mMaxLength) {
          return;
        }
      }
      super.replace(offset, length, text, attrs);
      sendModified();
    }

  }

  @Override
  protected void postInitializeState() {
    super.postInitializeState();
    // The length limit and the modification reporting of the document take effect only from this
    // point.
    getBasicPasswordField().setDocument(new StringDocument());
  }

  public void setMaxLength(int maxLength) {
    mMaxLength = maxLength;
  }

  @Override
  public boolean isVisible() {
    // Visibility is read from the Swing peer rather than from this proxy.
    return getBasicComponent().isVisible();
  }

  @Override
  public boolean isFocusable() {
    return getBasicComponent().isFocusable();
  }

  @Override
  public boolean isInValidationContext() {
    // Always true, so this field always takes part in validation.
    return true;
  }

  @Override
  protected void setText(String text) {
    // Suppress modification notifications while the text is set programmatically.
    boolean oldModified = mModified;
    try {
      // With the flag raised, sendModified calls from the document do nothing; finally restores
      // the previous value even if setting the text throws.
      mModified = true;
      super.setText(text);
    } finally {
      mModified = oldModified;
    }
  }

  @Override
  public void addKeyboardAction(KeyStroke keyStroke, int condition) {
    // A keystroke bound to an action must no longer act as a focus traversal key
    Set<AWTKeyStroke> s = new HashSet<AWTKeyStroke>(getBasicComponent().getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
    // The original keys are recorded before any removal so removeKeyboardAction can restore them
    // later.
    mOriginalForwardFocusTraversalKeys.addAll(s);
    if (s.contains(keyStroke)) {
      s.remove(keyStroke);
      getBasicComponent().setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, s);
    }
    s = new HashSet<AWTKeyStroke>(getBasicComponent().getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
    mOriginalBackwardFocusTraversalKeys.addAll(s);
    if (s.contains(keyStroke)) {
      s.remove(keyStroke);
      getBasicComponent().setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, s);
    }

    super.addKeyboardAction(keyStroke, condition);
  }

  @Override
  public void removeKeyboardAction(KeyStroke keyStroke) {
    // A key found among the forward originals is restored only to the forward set; the backward
    // set is checked only otherwise.
    if (mOriginalForwardFocusTraversalKeys.contains(keyStroke)) {
      Set<AWTKeyStroke> s = new HashSet<AWTKeyStroke>(getBasicComponent().getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
      s.add(keyStroke);
      getBasicComponent().setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, s);
    } else if (mOriginalBackwardFocusTraversalKeys.contains(keyStroke)) {
      Set<AWTKeyStroke> s = new HashSet<AWTKeyStroke>(getBasicComponent().getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
      s.add(keyStroke);
      getBasicComponent().setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, s);
    }
    super.removeKeyboardAction(keyStroke);
  }

  public void requestFocusWithoutValidation() {
    Utilities.requestFocusWithoutValidation(this);
  }

  public void setPreferredTextWidth(String _value) {
    if (_value != null) {
      // Only the width changes, to that of a JLabel showing the string; the height is kept from
      // the current preferred size, and null changes nothing.
      Dimension d1 = getBasicComponent().getPreferredSize();
      JLabel tempLabel = new JLabel(_value);
      Dimension d2 = tempLabel.getPreferredSize();
      getBasicComponent().setPreferredSize(new Dimension(d2.width, d1.height));
    }
  }

  @Override
  public void actionPerformed(ActionEvent _event) {
    // The capturer records the action before the superclass handles it.
    AbaScriptCapturer.capturer(getSession()).actionPerformer(this).actionPerformed(_event);
    super.actionPerformed(_event);
  }
}
