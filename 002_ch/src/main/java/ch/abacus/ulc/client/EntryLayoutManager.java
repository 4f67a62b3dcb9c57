/*
 * Lays out a single entry field: an optional caption, a required editor, an optional value label,
 * and up to three side buttons (spin, date, prompt) placed in a row right after the editor.
 * Components are not registered through addLayoutComponent; they are handed in by the setters, and
 * the button setters also fix each button's preferred size from a look-and-feel default. The
 * editor must be set before any size or layout call, because all three sizing methods read it
 * without a null check. preferredLayoutSize and minimumLayoutSize add up widths and heights
 * according to the caption orientation, and layoutContainer computes every bound. Under the Cloud
 * theme buttons sit edge to edge; otherwise each button overlaps its left neighbour by one pixel.
 */
package ch.abacus.ulc.client;

import ch.abacus.java.StringUtil;
import ch.abacus.ulc.shared.ThemeID;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class EntryLayoutManager
    implements LayoutManager {
  /**
   * Gaps and sizes are instance fields read from the UIManager defaults once, when the manager is
   * constructed, so a later theme change reaches only managers created afterwards; an int key with
   * no Integer value yields 0.
   */
  private int STARTGAP = UIManager.getDefaults().getInt("EntryLayoutManager.startGap");

  private int CAPTIONGAP = UIManager.getDefaults().getInt("EntryLayoutManager.captionGap");

  private int HORIZONTALGAP = UIManager.getDefaults().getInt("EntryLayoutManager.horizontalGap");

  private int VALUEGAP = UIManager.getDefaults().getInt("EntryLayoutManager.valueGap");

  /**
   * The three button dimensions are applied as preferred sizes by the setters, and layout later
   * reads every button width back through getPreferredSize.
   */
  private Dimension PROMPT_BTN_DIM = UIManager.getDefaults().getDimension("EntryLayoutManager.promptButtonDimension");

  private Dimension DATE_BTN_DIM = UIManager.getDefaults().getDimension("EntryLayoutManager.dateButtonDimension");

  private Dimension SPIN_BTN_DIM = UIManager.getDefaults().getDimension("EntryLayoutManager.spinButtonDimension");

  private int EDITOR_HEIGHT = UIManager.getDefaults().getInt("EntryLayoutManager.editorHeight");

  private int MIN_EDITOR_WIDTH = UIManager.getDefaults().getInt("EntryLayoutManager.minEditorWidth");

  /**
   * Caption, value label and buttons are optional and stay null until set; only the editor is
   * required by the sizing and layout code.
   */
  private Component mCaption = null;
  private Component mEditor = null;
  private JLabel mValue = null;
  private Component mDateButton = null;
  private Component mPromptButton = null;
  /**
   * The spin button is not given bounds as a whole: its next and previous halves are sized
   * separately in layoutContainer, one above the other.
   */
  private SpinButton mSpinButton;
  private Component mNextButton = null;
  private Component mPrevButton = null;
  private CaptionOrientation mCaptionOrientation = CaptionOrientation.Left;
  private ValueOrientation mValueOrientation = ValueOrientation.Right;
  /**
   * Only CENTER has an effect, and only in the Left and Right caption orientations.
   */
  private int mEditorAlign = SwingConstants.LEFT;
  /**
   * Optional source of the editor height; when it is null or reports 0, EDITOR_HEIGHT is used
   * instead.
   */
  private EntryPanel entryPanel;

  public void setEntryPanel(EntryPanel entryPanel) {
    this.entryPanel = entryPanel;
  }

  /// <summary>
  /// Legt das Alignment der Editor-Komponente fest. SwingConstants.CENTER
  /// halbiert die Breite der Komponente und rückt sie nach rechts.
  /// </summary>
  ///
  public void setEditorHorizontalAlignment(int eAlign) {
    mEditorAlign = eAlign;
  }

  /// <summary>
  /// Legt die Position der Beschriftung relativ zur Editor-Komponente fest.
  /// </summary>
  ///
  public void setCaptionOrientation(CaptionOrientation eOrientation) {
    mCaptionOrientation = eOrientation;
  }

  /// <summary>
  /// Legt die Position der Zusatzanzeige fest.
  /// </summary>
  ///
  public void setValueOrientation(ValueOrientation eOrientation) {
    mValueOrientation = eOrientation;
  }

  /// <summary>
  /// Legt die Beschriftungskomponente fest (ein CaptionLabel).
  /// </summary>
  ///
  public void setCaptionComp(Component c) {
    mCaption = c;
  }

  /// <summary>
  /// Legt die Editor-Komponente fest.
  /// </summary>
  ///
  public void setEditorComp(Component c) {
    mEditor = c;
  }

  /// <summary>
  /// Legt die optionale Zusatzanzeige fest.
  /// </summary>
  ///
  public void setValueComp(JLabel l) {
    mValue = l;
  }

  public void setDateButton(Component c) {
    mDateButton = c;
    if (mDateButton != null) {
      mDateButton.setPreferredSize(DATE_BTN_DIM);
    }
  }

  public void setPromptButton(Component c) {
    mPromptButton = c;
    if (mPromptButton != null) {
      mPromptButton.setPreferredSize(PROMPT_BTN_DIM);
    }
  }

  public void setSpinButton(SpinButton btn) {
    mSpinButton = btn;
    if (mSpinButton != null) {
      mSpinButton.setPreferredSize(SPIN_BTN_DIM);
      // The two halves are cached here because layoutContainer positions them directly rather than
      // the SpinButton itself.
      mNextButton = btn.getNextButton();
      mPrevButton = btn.getPreviousButton();
    }
  }

  /**
   * Constraint strings are ignored, since components are known only through the setters.
   */
  @Override
  public void addLayoutComponent(String s, Component component) {
  }

  @Override
  public void removeLayoutComponent(Component c) {

  }

  @Override
  public Dimension preferredLayoutSize(Container parent) {
    Insets insets = parent.getInsets();
    Dimension size = new Dimension(0, 0);
    // Only visible buttons count toward the button width.
    int spinW = mSpinButton != null && mSpinButton.isVisible() ? mSpinButton.getPreferredSize().width : 0;
    int dateW = mDateButton != null && mDateButton.isVisible() ? mDateButton.getPreferredSize().width : 0;
    int prompW = mPromptButton != null && mPromptButton.isVisible() ? mPromptButton.getPreferredSize().width : 0;
    int btnW = spinW + dateW + prompW;
    int editorW = mEditor.getPreferredSize().width;
    int captionW = mCaption != null && mCaption.isVisible() ? STARTGAP + mCaption.getPreferredSize().width + CAPTIONGAP : 0;
    int valueW = mValue != null && mValue.isVisible() ? mValue.getPreferredSize().width + VALUEGAP : 0;
    // The same fallback chain for the editor height appears in all three sizing methods.
    int editorHeight = entryPanel == null ? EDITOR_HEIGHT : entryPanel.getEditorHeight() == 0 ? EDITOR_HEIGHT : entryPanel.getEditorHeight();
    // A preferred width of 0 marks a dynamic editor, which asks only for MIN_EDITOR_WIDTH with no
    // button width added. Otherwise, with a preferred width of 80, a minimum of 100 and buttons of
    // 40, the editor width is max(120, 140) = 140.
    if (editorW == 0) {
      editorW = MIN_EDITOR_WIDTH;
    }
    else {
      editorW = Math.max(mEditor.getPreferredSize().width + btnW, MIN_EDITOR_WIDTH + btnW);
    }

    // Top and TopRight leave the caption width out because the caption sits above the editor.
    // Bottom and SelectionEntry add a caption row plus HORIZONTALGAP and still count the caption
    // width. Left and Right need only one editor row.
    switch (mCaptionOrientation) {
      case SelectionEntry:
      case Bottom:
        size.height = editorHeight + (mCaption != null ? mCaption.getPreferredSize().height : 0) + HORIZONTALGAP;
        size.width = captionW + editorW + valueW;
        break;
      case Top:
      case TopRight:
        size.height = editorHeight + (mCaption != null ? mCaption.getPreferredSize().height : 0);
        size.width = editorW + valueW;
        break;
      case Left:
      case Right:
        size.height = editorHeight;
        size.width = captionW + editorW + valueW;
        break;
      default:
        break;
    }

    // A value label that is not placed to the right takes an extra row of editor height below the
    // editor.
    if (mValueOrientation != ValueOrientation.Right) {
      size.height += editorHeight;
    }

    size.width += insets.left + insets.right;
    size.height += insets.top + insets.bottom;

    return size;
  }

  @Override
  public Dimension minimumLayoutSize(Container parent) {
    Insets insets = parent.getInsets();
    Dimension size = new Dimension(0, 0);
    int spinW = mSpinButton != null && mSpinButton.isVisible() ? mSpinButton.getPreferredSize().width : 0;
    int dateW = mDateButton != null && mDateButton.isVisible() ? mDateButton.getPreferredSize().width : 0;
    int prompW = mPromptButton != null && mPromptButton.isVisible() ? mPromptButton.getPreferredSize().width : 0;
    int btnW = spinW + dateW + prompW;
    // minimumLayoutSize mirrors preferredLayoutSize but uses minimum sizes; button widths still
    // come from preferred sizes.
    int editorW = mEditor.getMinimumSize().width;
    int captionW = mCaption != null && mCaption.isVisible() ? STARTGAP + mCaption.getMinimumSize().width + CAPTIONGAP : 0;
    int valueW = mValue != null && mValue.isVisible() ? mValue.getMinimumSize().width + VALUEGAP : 0;
    int editorHeight = entryPanel == null ? EDITOR_HEIGHT : entryPanel.getEditorHeight() == 0 ? EDITOR_HEIGHT : entryPanel.getEditorHeight();

    if (editorW == 0) {
      editorW = MIN_EDITOR_WIDTH;
    }
    else {
      editorW = Math.max(mEditor.getMinimumSize().width + btnW, MIN_EDITOR_WIDTH + btnW);
    }

    // Unlike the preferred size, the caption width is counted here for every orientation,
    // including Top and TopRight.
    size.width = captionW + editorW + valueW;

    switch (mCaptionOrientation) {
      case SelectionEntry:
        size.height = editorHeight + (mCaption != null ? (mCaption.getMinimumSize().height + HORIZONTALGAP) : 0);
        break;
      case Bottom:
        size.height = editorHeight + (mCaption != null ? (mCaption.getMinimumSize().height + HORIZONTALGAP) : 0);
        break;
      case Top:
      case TopRight:
        size.height = editorHeight + (mCaption != null ? mCaption.getMinimumSize().height : 0);
        break;
      case Left:
      case Right:
        size.height = editorHeight;
        break;
      default:
        break;
    }

    if (mValueOrientation != ValueOrientation.Right) {
      size.height += editorHeight;
    }

    size.width += insets.left + insets.right;
    size.height += insets.top + insets.bottom;

    return size;
  }

  @Override
  public void layoutContainer(Container parent) {
    // The layout runs under the AWT tree lock so that the component hierarchy cannot change while
    // bounds are being set.
    synchronized (parent.getTreeLock()) {
      Insets insets = parent.getInsets();
      Dimension size = parent.getSize();

      // size without Insets
      int totalW = size.width - (insets.left + insets.right);
      int totalH = size.height - (insets.top + insets.bottom);

      int captionX = insets.left;
      int captionY = insets.top;
      int captionH = totalH;
      int captionW = 0;
      int captionGap = 0;

      if (mCaption != null && mCaption.isVisible()) {
        // In the Cloud theme, a caption with empty text and a preferred width of 0 gets no width.
        // A right-aligned caption leaves out CAPTIONGAP here because the orientation code adds
        // that gap to the editor's x position instead. The caption is cast to CaptionLabel, so it
        // must be one.
        if (!isCloud() || !StringUtil.isEmpty(((CaptionLabel) mCaption).getText()) || mCaption.getPreferredSize().width > 0) {
          if (((CaptionLabel) mCaption).getHorizontalAlignment() == SwingConstants.RIGHT) {
            captionW = mCaption.getPreferredSize().width + STARTGAP;
          }
          else {
            captionW = mCaption.getPreferredSize().width + STARTGAP + CAPTIONGAP;
          }
        }
      }

      int editorX = insets.left;
      int editorY = insets.top;

      int editorH = entryPanel == null ? EDITOR_HEIGHT : entryPanel.getEditorHeight() == 0 ? EDITOR_HEIGHT : entryPanel.getEditorHeight();

      // a preferred width of 0 marks a dynamic editor that is stretched below
      int editorW = 0;
      if (mEditor.getPreferredSize().width > 0) {
        // A fixed-width editor is never narrower than MIN_EDITOR_WIDTH.
        editorW = Math.max(mEditor.getPreferredSize().width, MIN_EDITOR_WIDTH);
      }
      // spin button
      int spinX;
      int spinY;
      int spinH;
      int spinW;
      // date button
      int dateX;
      int dateY;
      int dateH;
      int dateW;
      // prompt button
      int promptX;
      int promptY;
      int promptH;
      int promptW;
      // value x, y, w, h
      int valueX = 0;
      int valueY = insets.top;
      int valueH = totalH;
      int valueW = 0;

      if (mValue != null && mValue.isVisible()) {
        valueW = mValue.getPreferredSize().width + VALUEGAP;
      }

      // prepare x, y, w, h for all attributes
      spinX = spinY = spinH = spinW = 0;
      if (mSpinButton != null && mSpinButton.isVisible()) {
        spinW = mSpinButton.getPreferredSize().width;
      }

      dateX = dateY = dateH = dateW = 0;
      if (mDateButton != null && mDateButton.isVisible()) {
        dateW = mDateButton.getPreferredSize().width;
      }

      promptX = promptY = promptH = promptW = 0;
      if (mPromptButton != null && mPromptButton.isVisible()) {
        promptW = mPromptButton.getPreferredSize().width;
      }

      // Outside the Cloud theme, each visible button contributes its width minus one, because of
      // the one-pixel overlap. For example, spin 16 and date 20 with no prompt give 36 in Cloud
      // and 34 otherwise.
      int btnW = isCloud() ? (spinW > 0 ? spinW : 0) + (dateW > 0 ? dateW : 0) + (promptW > 0 ? promptW : 0) : //
          (spinW > 0 ? spinW - 1 : 0) + (dateW > 0 ? dateW - 1 : 0) + (promptW > 0 ? promptW - 1 : 0);

      switch (mCaptionOrientation) {
        // ===========================================================================
        case Left:
          // Left: caption, editor, buttons and value share one row of editor height.
          promptY = spinY = dateY = valueY = editorY = captionY = insets.top;
          spinH = promptH = dateH = valueH = captionH = editorH;

          if (captionW > 0) {
            captionX = insets.left + STARTGAP;
          }

          // The caption shrinks so that a minimum-width editor and the buttons still fit. For
          // example, totalW 200, captionW 120, minimum 60 and btnW 34 give 214 > 200, so captionW
          // becomes 106.
          if ((captionW + MIN_EDITOR_WIDTH + btnW) > totalW) {
            captionW = totalW - MIN_EDITOR_WIDTH - btnW;
          }

          if (editorW == 0) {
            // dynamic editor: stretch it over the remaining width
            editorW = totalW - captionW - btnW - valueW;
            editorW = Math.max(editorW, MIN_EDITOR_WIDTH);
          }

          if (isCloud()) {
            if (((CaptionLabel) mCaption).getHorizontalAlignment() == SwingConstants.RIGHT) {
              editorX = captionX + captionW + (captionW > 0 ? CAPTIONGAP : 0);
              editorW -= captionW > 0 ? CAPTIONGAP : 0;
            }
            else {
              // For a caption that is not right-aligned, the Cloud editor starts at captionW
              // measured from the container edge, and captionX is not added.
              editorX = captionW;
            }

            // The button x values start at 0, so += acts as an assignment. The buttons are chained
            // spin, date, prompt, and a missing button adds no width.
            spinX += editorX + editorW;
            dateX += spinX + (spinW > 0 ? spinW : 0);
            promptX += dateX + (dateW > 0 ? dateW : 0);
          }
          else {
            if (((CaptionLabel) mCaption).getHorizontalAlignment() == SwingConstants.RIGHT) {
              editorX = captionX + captionW + CAPTIONGAP;
              editorW -= CAPTIONGAP;
            }
            else {
              // When a caption is present, the editor loses STARTGAP, because captionX has already
              // been shifted right by STARTGAP.
              editorW -= captionW > 0 ? STARTGAP : 0;
              editorX = captionX + captionW;
            }

            // Each button starts one pixel left of the previous right edge, so adjacent borders
            // overlap.
            spinX += editorX + editorW - 1;
            dateX += spinX + (spinW > 0 ? spinW - 1 : 0);
            promptX += dateX + (dateW > 0 ? dateW - 1 : 0);
          }

          if (valueW > 0) {
            valueX = promptX + promptW + VALUEGAP;
          }

          // CENTER halves the editor and moves it right, while the buttons keep the positions
          // worked out from the full width. With editorX 70 and editorW 200, the result is editorW
          // 100 and editorX 170.
          switch (mEditorAlign) {
            case SwingConstants.CENTER:
              editorW /= 2;
              editorX += editorW;
              break;
          }
          break;
        // ===========================================================================
        case Right:
          promptY = spinY = dateY = valueY = editorY = captionY = insets.top;
          spinH = promptH = dateH = valueH = captionH = editorH;

          // Right: the editor starts at the left inset, followed by the buttons, then the value
          // label, then the caption after CAPTIONGAP.
          if (editorW == 0) {
            // dynamic editor: stretch it over the remaining width
            editorW = totalW - editorX - btnW - valueW - (captionW == 0 ? 0 : captionW + CAPTIONGAP);
            editorW = Math.max(editorW, MIN_EDITOR_WIDTH);
          }

          spinX += editorX + editorW - (isCloud() ? 0 : 1);
          dateX += spinX + (isCloud() ? spinW : spinW - 1);
          // promptX is computed from the editor's end rather than from dateX. In the non-Cloud
          // theme one pixel is subtracted for each button slot, whether or not that button is
          // visible.
          promptX += editorX + editorW + (isCloud() ? spinW : spinW - 1) + (isCloud() ? dateW : dateW - 1) - (isCloud() ? 0 : 1);

          if (valueW > 0) {
            valueX = editorX + editorW + btnW + VALUEGAP;
          }

          if (captionW > 0) {
            captionX = editorX + editorW + btnW + valueW + CAPTIONGAP;
          }

          switch (mEditorAlign) {
            case SwingConstants.CENTER:
              editorW /= 2;
              editorX += editorW;
              break;
          }
          break;

        // ===========================================================================
        case Bottom:
          // Bottom: the editor and buttons form the top row, and the caption fills the height
          // below it after HORIZONTALGAP, from STARTGAP to the right edge.
          spinH = promptH = dateH = valueH = editorH;
          captionH = totalH - editorH - HORIZONTALGAP;
          captionY = editorY + editorH + HORIZONTALGAP;

          if (editorW == 0) {
            // dynamic editor: stretch it over the remaining width
            editorW = totalW - editorX - btnW - (valueW == 0 ? 0 : valueW + VALUEGAP);
            editorW = Math.max(editorW, MIN_EDITOR_WIDTH);
          }

          captionX = insets.left + STARTGAP;

          spinX += editorX + editorW - (isCloud() ? 0 : 1);
          dateX += spinX + (isCloud() ? spinW : spinW - 1);
          promptX += editorX + editorW + (isCloud() ? spinW : spinW - 1) + (isCloud() ? dateW : dateW - 1) - (isCloud() ? 0 : 1);

          if (valueW > 0) {
            valueX = editorX + editorW + btnW + VALUEGAP;
          }

          promptY = spinY = dateY = valueY = editorY;

          captionW = totalW - captionX;
          break;
        // ===========================================================================
        case SelectionEntry:
          // SelectionEntry: the caption sits left of the editor, and the value label takes the row
          // below, spanning the editor and buttons. The caption clamp here also subtracts
          // CAPTIONGAP.
          if ((captionW + MIN_EDITOR_WIDTH + btnW) > totalW) {
            captionW = totalW - MIN_EDITOR_WIDTH - btnW - CAPTIONGAP;
          }

          editorX += captionW;

          if (captionW > 0) {
            editorX += CAPTIONGAP;
          }

          if (editorW == 0) {
            // dynamic editor: stretch it over the remaining width
            editorW = totalW - editorX - btnW;
            editorW = Math.max(editorW, MIN_EDITOR_WIDTH);
          }

          spinX += editorX + editorW - (isCloud() ? 0 : 1);
          dateX += spinX + (isCloud() ? spinW : spinW - 1);
          promptX += editorX + editorW + (isCloud() ? spinW : spinW - 1) + (isCloud() ? dateW : dateW - 1) - (isCloud() ? 0 : 1);

          spinH = promptH = dateH = captionH = editorH;

          valueH = totalH - editorH - HORIZONTALGAP;

          promptY = dateY = spinY = captionY = editorY;
          captionX = insets.left + STARTGAP;
          valueY = editorY + editorH + HORIZONTALGAP;
          valueW = editorW + btnW;
          valueX = editorX;
          break;
        // ===========================================================================
        case Top:
        case TopRight:
          // Top: the caption takes all the height above the editor row. When the value label is
          // not to the right, another editor height is reserved below for it. For example, totalH
          // 60 with editorH 20 and BottomLeft gives captionH 20, puts the editor at top+20, and
          // leaves 20 for the value row.
          captionH = totalH - editorH;

          if (mValueOrientation != ValueOrientation.Right) {
            captionH += -editorH;
          }

          spinH = promptH = dateH = valueH = editorH;
          spinY = promptY = dateY = editorY = captionY + captionH;

          if (editorW == 0) {
            // dynamic editor: stretch it over the remaining width
            editorW = totalW - editorX - btnW;
            if (mValueOrientation == ValueOrientation.Right) {
              editorW -= valueW == 0 ? 0 : valueW + VALUEGAP;
            }
            editorW = Math.max(editorW, MIN_EDITOR_WIDTH);
          }

          spinX += editorX + editorW - (isCloud() ? 0 : 1);
          dateX += spinX + (isCloud() ? spinW : spinW - 1);
          promptX += editorX + editorW + (isCloud() ? spinW : spinW - 1) + (isCloud() ? dateW : dateW - 1) - (isCloud() ? 0 : 1);

          if (valueW > 0) {
            valueX = editorX + editorW + btnW + VALUEGAP;
          }

          valueY = editorY;

          // The caption starts one pixel inside the left inset and spans the remaining width.
          captionX = insets.left + 1;
          captionW = totalW - captionX;

          // TopRight right-aligns the caption text over the editor and buttons; an icon's width
          // plus 3 is taken off the button total. For example, editorW 150, buttons 36 and text 50
          // give captionX 135. captionW keeps its full-width value.
          if (this.mCaptionOrientation == CaptionOrientation.TopRight && mCaption instanceof CaptionLabel) {
            String captionText = ((CaptionLabel) mCaption).getText();
            if (StringUtil.isNotEmpty(captionText)) {
              int txtWidth = mCaption.getFontMetrics(mCaption.getFont()).stringWidth(captionText);
              int widhtSpinPromptDate = 0;
              if (spinW > 0) {
                widhtSpinPromptDate += spinW;
              }
              if (dateW > 0) {
                widhtSpinPromptDate += dateW;
              }
              if (promptW > 0) {
                widhtSpinPromptDate += promptW;
              }

              if (((CaptionLabel) mCaption).getIcon() != null) {
                widhtSpinPromptDate -= ((CaptionLabel) mCaption).getIcon().getIconWidth() + 3;

              }
              captionX = editorW + widhtSpinPromptDate - txtWidth - 1;
            }
          }

          break;
      }

      // BottomLeft and BottomRight override the value bounds computed above and put the label
      // under the editor with the editor's width. BottomRight aligns the text to the right end of
      // editor, spin and date, without the prompt button, when the text fits. For example, editorW
      // 150, spin 16, date 20 and text 40 give valueX = editorX + 145.
      if (mValue != null && mValue.isVisible()) {
        switch (mValueOrientation) {
          case BottomLeft:
            valueW = editorW;
            valueY = editorY + editorH;
            valueX = editorX + 1;
            break;

          case BottomRight:
            valueW = editorW;
            valueY = editorY + editorH;
            int valueTxtW = mValue.getFontMetrics(mValue.getFont()).stringWidth(mValue.getText());
            int totalEditorWidth = editorW + spinW + dateW;
            if (valueTxtW < totalEditorWidth) {
              valueX = editorX + totalEditorWidth - valueTxtW - 1;
            }
            else {
              valueX = editorX + 1;
            }
            break;
        }
      }

      // Each spin half gets half the row height plus one. With editorH 21, spinH is 11 and 2·11−1
      // = 21, so both halves are 11 high and overlap by one pixel. With editorH 20, spinH is 11
      // but the check fails, so next is 10 high and prev starts 9 lower with height 11, ending at
      // 20.
      spinH = (spinH / 2) + 1;

      // ###################################################################################
      // BOUNDS
      if (mCaption != null) {
        // Bounds are set even when a component is invisible; in most cases its computed width is
        // then 0.
        mCaption.setBounds(captionX, captionY, captionW, captionH);
      }

      mEditor.setBounds(editorX, editorY, editorW, editorH);

      if (mValue != null) {
        mValue.setBounds(valueX, valueY, valueW, valueH);
      }

      if (mSpinButton != null) {
        // es kommt evtl. zu Rundungsverlusten wg. der Division
        if (2 * spinH - 1 == editorH) {
          mNextButton.setBounds(spinX, spinY, spinW, spinH);
          mPrevButton.setBounds(spinX, spinY + spinH - 1, spinW, spinH);
        }
        else {
          mNextButton.setBounds(spinX, spinY, spinW, spinH - 1);
          mPrevButton.setBounds(spinX, spinY + spinH - 2, spinW, spinH);
        }
      }
      if (mDateButton != null) {
        mDateButton.setBounds(dateX, dateY, dateW, dateH);
      }
      if (mPromptButton != null) {
        mPromptButton.setBounds(promptX, promptY, promptW, promptH);
      }
    }
  }

  /**
   * The theme is checked again on every call, so the Cloud pixel arithmetic follows the theme
   * active at layout time, while the gap fields keep their construction-time values.
   */
  boolean isCloud() {
    return UIALookAndFeelHelper.currentThemeID() == ThemeID.Cloud;
  }
}
