/*
 * Jemmy operator for a JWordTextPane that routes every pane access through runMapping as a named
 * mapping action instead of touching the pane directly from the test thread. It covers caret
 * placement by mouse click, tab and caret settings, off-screen snapshots with fixed rendering
 * hints, table-row bookmarks, modification listening, undo/redo and image insertion. The caret
 * setters return the previous value so callers can restore it afterwards. await runs an empty
 * mapping, so its only effect is the synchronization runMapping itself performs.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.ExceptionUtil;

import com.pilot.jword.JWordTextPane;
import com.pilot.jword.ModificationListener;
import com.pilot.jword.Utils;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.Icon;
import javax.swing.text.BadLocationException;
import javax.swing.text.TabSet;

import org.netbeans.jemmy.operators.JTextComponentOperator;

final class JWordTextPaneOperator extends JTextComponentOperator {

	/**
	 * Fixed hints for snapshot graphics: antialiasing, fractional metrics and dithering off,
	 * nearest-neighbour interpolation, quality rendering, so the image does not depend on the
	 * desktop's smoothing defaults.
	 */
	private static final Utils.GraphicsInitializer DISABLE_ALL_HINTS = new Utils.GraphicsInitializer() {

		@Override
		public void init(Graphics2D g2d) {
			g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
			g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DISABLE);
			g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
			g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
			g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
			g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
			// 100 is the lowest value Java accepts for the LCD text contrast hint.
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 100);
		}
	};

	JWordTextPaneOperator(@Nonnull JWordTextPane pane) {
		super(pane);
	}

	@Nonnull
	private JWordTextPane textPane() {
		return (JWordTextPane) this.getSource();
	}

	/**
	 * Moves the caret by clicking rather than by setting it: modelToView gives the character
	 * rectangle at pos, and the click lands 2 pixels right of its right edge at half its height,
	 * at least 1 pixel down. Example: x=10, width 0, y=20, height 14 gives a click at (12, 27). A
	 * bad position is rethrown unchecked.
	 */
	void setDot(final int pos) {
		this.runMapping(new MapVoidAction("setDot") {
			@Override
			public void map() {
				try {
					Rectangle rect = textPane().getUI().modelToView(textPane(), pos);
					int x = rect.x + rect.width + 2;
					int y = rect.y + Math.max(1, rect.height / 2);
					JWordTextPaneOperator.this.clickMouse(x, y, 1);
				} catch (BadLocationException e) {
					throw ExceptionUtil.toUnchecked(e);
				}
			}
		});
	}

	void setSelectionTabs(final TabSet tabSet) {
		this.runMapping(new MapVoidAction("setSelectionTabs") {
			@Override
			public void map() throws Exception {
				textPane().setSelectionTabs(tabSet);
			}
		});
	}

	/**
	 * Reading the old rate and setting the new one happen in one mapping, and the old rate is
	 * returned so the caller can restore it.
	 */
	int setCaretBlinkRate(final int rate) {
		return this.runMapping(new MapIntegerAction("setCaretBlinkRate") {
			@Override
			public int map() {
				int ret = textPane().getCaret().getBlinkRate();
				textPane().getCaret().setBlinkRate(rate);
				return ret;
			}
		});
	}

	boolean setCaretVisible(final boolean visible) {
		return this.runMapping(new MapBooleanAction("setCaretVisible") {
			@Override
			public boolean map() {
				boolean ret = textPane().getCaret().isVisible();
				textPane().getCaret().setVisible(visible);
				return ret;
			}
		});
	}

	@Nonnull
	BufferedImage makeScreen(@Nullable final Integer width, @Nullable final Integer height) {
		return (BufferedImage) this.runMapping(new MapAction("makeScreen") {
			public Object map() {
				int w = textPane().getWidth();
				if (width != null) {
					w = width;
				}
				int h = textPane().getHeight();
				if (height != null) {
					h = height;
				}
				BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
				Graphics2D g2d = img.createGraphics();
				DISABLE_ALL_HINTS.init(g2d);
				// The shared static initializer is replaced only for this paint and restored in
				// finally, even if paint throws, so later painting gets its previous hints back.
				Utils.GraphicsInitializer original = Utils.CURRENT_TextAntiAliasingHints;
				try {
					Utils.CURRENT_TextAntiAliasingHints = DISABLE_ALL_HINTS;
					textPane().paint(g2d);
				} finally {
					Utils.CURRENT_TextAntiAliasingHints = original;
				}
				return img;
			}
		});
	}

	boolean isTableRowSelection() {
		return this.runMapping(new MapBooleanAction("isTableRowSelection") {
			@Override
			public boolean map() {
				return textPane().isTableRowSelection();
			}
		});
	}

	void addBookmarkToCurrentTableRow(final String name) {
		this.runMapping(new MapVoidAction("addBookmarkToCurrentTableRow") {
			@Override
			public void map() throws Exception {
				textPane().addBookmarkToCurrentTableRow(name);
			}
		});
	}

	void removeBookmark(final String name) {
		this.runMapping(new MapVoidAction("removeBookmark") {
			@Override
			public void map() throws Exception {
				textPane().removeBookmark(name);
			}
		});
	}

	@Nonnull
	Collection<String> getSelectionEnclosingBookmarks() {
		return (Collection<String>) this.runMapping(new MapAction("getSelectionEnclosingBookmarks") {
			public Object map() {
				return textPane().getSelectionEnclosingBookmarks();
			}
		});
	}

	@Nonnull
	ModificationListener addModificationListener(@Nonnull final Collection<Collection<String>> tableRowRemoved) {
		// Each removed row's bookmarks are copied into an unmodifiable list before being added to
		// tableRowRemoved, so later changes to the passed collection do not alter recorded
		// entries. Keep the returned listener to hand to removeModificationListener.
		return (ModificationListener) this.runMapping(new MapAction("addModificationListener") {
			public Object map() throws Exception {
				ModificationListener listener = new ModificationListener() {
					@Override
					public void tableRowRemoved(Collection<String> bookmarks) {
						tableRowRemoved.add(Collections.unmodifiableList(new ArrayList<String>(bookmarks)));
					}
				};
				textPane().addModificationListener(listener);
				return listener;
			}
		});
	}

	void removeModificationListener(@Nonnull final ModificationListener listener) {
		this.runMapping(new MapVoidAction("removeModificationListener") {
			@Override
			public void map() throws Exception {
				textPane().removeModificationListener(listener);
			}
		});
	}

	void await() {
		this.runMapping(new MapVoidAction("await") {
			@Override
			public void map() throws Exception {
			}
		});
	}

	boolean canUndo() {
		return this.runMapping(new MapBooleanAction("canUndo") {
			@Override
			public boolean map() {
				return textPane().getUndoManager().canUndo();
			}
		});
	}

	boolean canRedo() {
		return this.runMapping(new MapBooleanAction("canRedo") {
			@Override
			public boolean map() {
				return textPane().getUndoManager().canRedo();
			}
		});
	}

	boolean canUndoOrRedo() {
		return this.runMapping(new MapBooleanAction("canUndoOrRedo") {
			@Override
			public boolean map() {
				return textPane().getUndoManager().canUndoOrRedo();
			}
		});
	}

	void undo() {
		this.runMapping(new MapVoidAction("undo") {
			@Override
			public void map() throws Exception {
				textPane().undo();
			}
		});
	}

	void redo() {
		this.runMapping(new MapVoidAction("redo") {
			@Override
			public void map() throws Exception {
				textPane().redo();
			}
		});
	}

	void insertImage(final int pos, final Icon image, final int verticalAlign) {
		this.runMapping(new MapVoidAction("insertImage") {
			@Override
			public void map() throws Exception {
				textPane().insertImage(pos, image, verticalAlign);
			}
		});
	}
}
