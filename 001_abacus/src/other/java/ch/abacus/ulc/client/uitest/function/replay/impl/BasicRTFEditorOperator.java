/*
 * Drives a Swing BasicRTFEditor from Jemmy tests in two ways. Toolbar controls are worked through
 * their own Jemmy operators, so a change goes through the control just as a user click or
 * selection would; these are the edit button, the font, size and style combo boxes, and the bold
 * toggle. Other actions, and every read of font name, size, style, content or tab info, call the
 * editor directly inside runMapping, with a map action that returns the editor's value.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.rtf.BasicRTFEditor;
import ch.abacus.ulc.client.rtf.TabInfo;
import ch.abacus.ulc.shared.rtf.RTFEditorActionIds;

import com.pilot.jword.ruler.RulerObject;

import java.awt.EventQueue;

import javax.annotation.Nonnull;

import org.netbeans.jemmy.operators.JButtonOperator;
import org.netbeans.jemmy.operators.JComboBoxOperator;
import org.netbeans.jemmy.operators.JComponentOperator;
import org.netbeans.jemmy.operators.JToggleButtonOperator;
import org.netbeans.jemmy.operators.MapAction;
import org.netbeans.jemmy.operators.MapIntegerAction;
import org.netbeans.jemmy.operators.MapVoidAction;

final class BasicRTFEditorOperator extends JComponentOperator {
	BasicRTFEditorOperator(@Nonnull BasicRTFEditor editor) {
		super(editor);
	}

	@Nonnull
	private BasicRTFEditor editor() {
		return (BasicRTFEditor) getSource();
	}

	void openEditor() {
		new JButtonOperator(editor().getEditButton()).push();
	}

	void triggerAction(@Nonnull final RTFEditorActionIds actionId) {
		runMapping(new MapVoidAction("triggerAction") {
			public void map() throws Exception {
				editor().triggerAction(actionId);
			}
		});
	}

	void changeAlign(final int align) {
		runMapping(new MapVoidAction("changeAlign") {
			public void map() throws Exception {
				editor().changeAlign(align);
			}
		});
	}

	String getFontName() {
		return (String) runMapping(new MapAction("getFontName") {
			@Override
			public Object map() {
				return editor().getFontName();
			}
		});
	}

	void changeFontName(@Nonnull String fontName) {
		new FontChooserComboBoxOperator(editor().getFontNameCombobox()).selectFont(fontName);
	}

	int getFontSize() {
		return runMapping(new MapIntegerAction("getFontSize") {
			@Override
			public int map() {
				return editor().getFontSize();
			}
		});
	}

	void changeFontSize(final int fontSize) {
		// The size is matched as text against the combo items, so 12 selects the item shown as
		// "12".
		new JComboBoxOperator(editor().getFontSizeCombobox()).selectItem(String.valueOf(fontSize));
	}

	String getStyle() {
		return (String) runMapping(new MapAction("getStyle") {
			@Override
			public Object map() {
				return editor().getStyle();
			}
		});
	}

	void changeStyle(@Nonnull String style) {
		new JComboBoxOperator(editor().getStyleCombobox()).selectItem(style);
	}

	String getContent() {
		return (String) runMapping(new MapAction("getContent") {
			@Override
			public Object map() {
				return editor().getContent();
			}
		});
	}

	@Nonnull
	TabInfo getTabInfo() {
		return (TabInfo) runMapping(new MapAction("getTabInfo") {
			@Override
			public Object map() {
				return editor().getTabInfo();
			}
		});
	}

	void insertTable(final int rows, final int cols) {
		runMapping(new MapVoidAction("triggerAction") {
			public void map() throws Exception {
				editor().insertTable(rows, cols);
			}
		});
	}

	void openTextBackgroundColorChooser() {
		runMapping(new MapVoidAction("triggerAction") {
			public void map() throws Exception {
				// invokeLater only queues the action, so the mapping returns before the color
				// chooser action runs and the caller is not held while it executes.
				EventQueue.invokeLater(new Runnable() {
					public void run () {
						// This calls the operator's own triggerAction, so when the queued runnable
						// runs, the action goes through runMapping again.
						triggerAction(RTFEditorActionIds.FORMAT_Character_BackgroundColor);
					}
				});
			}
		});
	}

	void toggleBold() {
		new JToggleButtonOperator(editor().getBoldToggleButton()).push();
	}

	void moveLeftMark(final int x) {
		runMapping(new MapVoidAction("moveLeftMark") {
			public void map() throws Exception {
				// The horizontal ruler's left mark is moved by calling moved with x as the first
				// argument and 0 as the second.
				RulerObject rulerObject = editor().getHRuler().getLeftMark();
				rulerObject.moved(x, 0);
			}
		});
	}

}
