/*
 * Jemmy operator for a BasicRTFEditor that test steps use to read and change the editor's
 * formatting and content. Reads such as font name, size, style, content, tab info and left ruler
 * mark go through runMapping on the editor's own getters. Changes take one of two paths: some call
 * editor methods directly inside runMapping, while others drive toolbar widgets (the Edit button,
 * the font, size and style combo boxes, the bold toggle) through their own Jemmy operators, which
 * simulate user input. The horizontal ruler is reached in both ways: by dragging it and by moving
 * its left mark object.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.rtf.BasicRTFEditor;
import ch.abacus.ulc.client.rtf.TabInfo;
import ch.abacus.ulc.shared.rtf.RTFEditorActionIds;

import com.pilot.jword.ruler.HRuler;
import com.pilot.jword.ruler.RulerObject;

import java.awt.Color;
import java.awt.EventQueue;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.netbeans.jemmy.operators.ComponentOperator;
import org.netbeans.jemmy.operators.JButtonOperator;
import org.netbeans.jemmy.operators.JComboBoxOperator;
import org.netbeans.jemmy.operators.JComponentOperator;
import org.netbeans.jemmy.operators.JToggleButtonOperator;

final class BasicRTFEditorOperator extends JComponentOperator {

  BasicRTFEditorOperator(@Nonnull BasicRTFEditor editor) {
    super(editor);
  }

  @Nonnull
  private BasicRTFEditor editor() {
    return (BasicRTFEditor) this.getSource();
  }

  /**
   * The editor is opened by simulating a click on its Edit button, not by calling an editor
   * method.
   */
  void openEditor() {
    // open via clicking on 'Edit' button
    new JButtonOperator(this.editor().getEditButton()).push();
  }

  void triggerAction(@Nonnull final RTFEditorActionIds actionId) {
    this.runMapping(new MapVoidAction("triggerAction") {
      public void map() throws Exception {
        BasicRTFEditorOperator.this.editor().triggerAction(actionId);
      }
    });
  }

  void changeAlign(final int align) {
    this.runMapping(new MapVoidAction("changeAlign") {
      public void map() throws Exception {
        BasicRTFEditorOperator.this.editor().changeAlign(align);
      }
    });
  }

  String getFontName() {
    return (String) this.runMapping(new MapAction("getFontName") {
      public Object map() {
        return BasicRTFEditorOperator.this.editor().getFontName();
      }
    });
  }

  void changeFontName(@Nonnull String fontName) {
    // The font is chosen by name through the font combo box, as a user would.
    new FontChooserComboBoxOperator(this.editor().getFontNameComboBox()).selectFont(fontName);
  }

  int getFontSize() {
    return this.runMapping(new MapIntegerAction("getFontSize") {
      public int map() {
        return BasicRTFEditorOperator.this.editor().getFontSize();
      }
    });
  }

  void changeFontSize(int fontSize) {
    // selectItem matches the item text, so the size is turned into its decimal string first, e.g.
    // 12 becomes "12".
    new JComboBoxOperator(this.editor().getFontSizeComboBox()).selectItem(String.valueOf(fontSize));
  }

  String getStyle() {
    return (String) this.runMapping(new MapAction("getStyle") {
      public Object map() {
        return BasicRTFEditorOperator.this.editor().getStyle();
      }
    });
  }

  void changeStyle(@Nonnull String style) {
    new JComboBoxOperator(this.editor().getStyleComboBox()).selectItem(style);
  }

  String getContent() {
    return (String) this.runMapping(new MapAction("getContent") {
      public Object map() {
        return BasicRTFEditorOperator.this.editor().getContent();
      }
    });
  }

  @Nonnull
  TabInfo getTabInfo() {
    return (TabInfo) this.runMapping(new MapAction("getTabInfo") {
      public Object map() {
        return BasicRTFEditorOperator.this.editor().getTabInfo();
      }
    });
  }

  /**
   * tabStops may be null; it is passed on unchanged together with defaultTab.
   */
  void updateTabsSettings(@Nullable final String tabStops, final int defaultTab) {
    this.runMapping(new MapVoidAction("updateTabsSettings") {
      public void map() throws Exception {
        BasicRTFEditorOperator.this.editor().updateTabsSettings(tabStops, defaultTab);
      }
    });
  }

  /**
   * A plain ComponentOperator on the horizontal ruler drags from (start_x, start_y) to (end_x,
   * end_y), relative to the ruler, inside the mapping action.
   */
  void dragNDropHRuler(final int start_x, final int start_y, final int end_x, final int end_y) {
    this.runMapping(new MapVoidAction("dragNDropHRuler") {
      public void map() throws Exception {
        HRuler hRuler = BasicRTFEditorOperator.this.editor().getHRuler();
        ComponentOperator swingOp = new ComponentOperator(hRuler);
        swingOp.dragNDrop(start_x, start_y, end_x, end_y);
      }
    });
  }

  void insertTable(final int rows, final int cols, @Nullable final Color backgroundColor) {
    this.runMapping(new MapVoidAction("triggerAction") {
      public void map() throws Exception {
        BasicRTFEditorOperator.this.editor().insertTable(rows, cols, backgroundColor);
      }
    });
  }

  /**
   * The action is posted with invokeLater, so the mapping returns without waiting for it. If the
   * action opens a modal chooser, running it inline would block replay until the chooser closed.
   */
  void openTextBackgroundColorChooser() {
    this.runMapping(new MapVoidAction("triggerAction") {
      public void map() throws Exception {
        EventQueue.invokeLater(new Runnable() {
          @Override
          public void run() {
            // This later call goes through triggerAction, which starts its own runMapping.
            BasicRTFEditorOperator.this.triggerAction(RTFEditorActionIds.FORMAT_Character_BackgroundColor);
          }
        });
      }
    });
  }

  void toggleBold() {
    // Each push flips the bold state, so two pushes restore the original.
    new JToggleButtonOperator(this.editor().getBoldToggleButton()).push();
  }

  int getLeftMark() {
    return this.runMapping(new MapIntegerAction("getLeftMark") {
      public int map() {
        HRuler.ParagraphMark leftMark = BasicRTFEditorOperator.this.editor().getHRuler().getLeftMark();
        // Returns the val field of the ruler's left paragraph mark.
        return leftMark.val;
      }
    });
  }

  void moveLeftMark(final int x) {
    this.runMapping(new MapVoidAction("moveLeftMark") {
      public void map() throws Exception {
        RulerObject rulerObject = BasicRTFEditorOperator.this.editor().getHRuler().getLeftMark();
        // The left mark is moved through the ruler object with x as the horizontal value and 0 as
        // the vertical value.
        rulerObject.moved(x, 0);
      }
    });
  }

}
