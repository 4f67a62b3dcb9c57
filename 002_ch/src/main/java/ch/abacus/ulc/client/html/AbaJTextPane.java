/*
 * A Swing text pane for an HTML editor that adds mouse editing and its own paste. Hovering over an
 * image draws a mark rectangle with grab handles, and dragging a handle rewrites the image's WIDTH
 * and HEIGHT. Hovering over the border between two table cells lets a drag rewrite their
 * percentage widths in every row. Mouse moves fill the shared state (mark rectangle, sizeable
 * element, cell pair), a press picks the handle, drags read that state, and a release clears it.
 * Pasted clipboard text is cleaned up and inserted by a route chosen from the caret's context.
 * Focus requests go through a validation check first.
 */
package ch.abacus.ulc.client.html;

import ch.abacus.java.IntUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.html.swing.CoreEditor;
import ch.abacus.ulc.client.html.swing.HTMLUtilities;
import ch.abacus.ulc.client.html.swing.component.AbaHTMLDocument;
import ch.abacus.ulc.client.html.swing.component.RelativeImageView;
import ch.abacus.ulc.client.html.swing.views.TableView;
import ch.abacus.ulc.shared.KeyboardFocusGetter;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.View;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

public class AbaJTextPane extends JTextPane implements KeyboardFocusGetter {
	private static final Logger LOG = Logger.getLogger(AbaJTextPane.class.getName());

	/** DEBUG flag */
	public static boolean DEBUG = false;

	/**
	 * Runtime version string; only its "1.6" prefix is tested, to pick a separate insertion
	 * sequence in insertContent.
	 */
	private static final String jvm_version = System.getProperty("java.version");

	/**
	 * Pasted HTML longer than this many characters is cut to this length and " ..." is appended.
	 */
	private static final int MAX_HTML_LENGTH = 65536; // 2^16

	/**
	 * Edge length in pixels of each square handle. It is also the margin by which repaint areas
	 * are grown so that handles reaching outside the mark are redrawn.
	 */
	public static final int MARK_NODE_SIZE = 8;
	/**
	 * Extra pixels on each side of a handle that still count as a hit while hovering. The whole
	 * mark is grown by twice this before it is dropped.
	 */
	public static final int GROW_MARK_NODE_SIZE = 5;
	/**
	 * Half-width of the strip around a shared cell border: each cell is widened by this many
	 * pixels on both sides, and the overlap is the grab zone.
	 */
	private static final int RESIZE_GAP = 8;

	private final AbaHTMLEditor mOwner;

	/**
	 * Indexed by handle index from createMarkNodes. Index 3 (east) is also used for the cell
	 * border, and 4, 6 and 7 match the right, bottom and bottom-right handles.
	 */
	private static final Cursor[] CURSORS = { Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR),
			Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR), Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR),
			Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR), Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR),
			Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR), Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR),
			Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR), };

	/**
	 * -1 while no handle drag is active, otherwise the index of the pressed handle (4, 6 or 7),
	 * which resizeMarkElement switches on.
	 */
	private int mResizingMode = -1;
	/**
	 * Bounds of the marked image in pane coordinates, or null. Its presence switches mouse
	 * handling into handle mode.
	 */
	private Rectangle mMarkRect;
	private Element mCurrentSizeableElement;
	/**
	 * Screen position of the press, minus the mark's width and height. Subtracting it from the
	 * pointer's screen position gives the new size directly.
	 */
	private Point mAbsoluteResizingStartPosition;
	/**
	 * Copy of the mark taken at the press. Its aspect ratio is kept during corner drags.
	 */
	private Rectangle mStartMarkRect;
	/**
	 * Never added as a child. It is sized and painted by hand in paintComponent to show the mark's
	 * "width,height".
	 */
	private final JLabel mSizeLabel = new JLabel();

	/**
	 * The left and right cells of the border under the pointer, recorded while hovering.
	 */
	private Element mResizingElement1, mResizingElement2;
	/**
	 * Set only while the pointer is inside a cell border strip. Every mouse move clears it before
	 * checking again.
	 */
	private boolean mCanStartCellResizing;
	/**
	 * Union of the two cells' bounds. Pointer x positions during a drag are mapped onto its width.
	 */
	private Rectangle mResizeBaseRect;
	/**
	 * Percentage of the row that the two cells share together. It is the total that the drag
	 * splits between them.
	 */
	private int mResizeFullPercent;

	/**
	 * A debug rectangle with its colour, drawn in XOR mode only when DEBUG is set.
	 */
	class InfoRect {
		Rectangle mRect;
		Color mColor;

		InfoRect(Rectangle rect, Color color) {
			// The rectangle is copied, so later changes to the caller's rectangle don't move the
			// debug outline.
			mRect = rect != null ? new Rectangle(rect) : null;
			mColor = color;
		}
	}

	/**
	 * Cleared and refilled on each mouse move that checks for a cell border.
	 */
	private final ArrayList<InfoRect> mDebugRects = new ArrayList<InfoRect>();

	/**
	 * Creates the pane
	 */
	public AbaJTextPane(AbaHTMLEditor owner) {
		mOwner = owner;
		setBorder(BorderFactory.createEmptyBorder());
		mSizeLabel.setBorder(BorderFactory.createLineBorder(Color.gray));
		mSizeLabel.setOpaque(true);
		mSizeLabel.setBackground(Color.white);
	}

	/**
	 * Returns the owner
	 */
	public AbaHTMLEditor getOwner() {
		return mOwner;
	}

	/**
	 * Returns eight slots in handle order, with only the right-middle (4), bottom-middle (6) and
	 * bottom-right (7) handles filled and the rest null. Each handle is centred on its edge point.
	 * For a rect at (10,10) sized 100x50, handle 7 lies at (106,56) with size 8x8.
	 */
	public static Rectangle[] createMarkNodes(Rectangle rect) {
		Rectangle[] result = new Rectangle[8];
		result[4] = new Rectangle(rect.x + rect.width - MARK_NODE_SIZE / 2, rect.y + rect.height / 2 - MARK_NODE_SIZE / 2,
				MARK_NODE_SIZE, MARK_NODE_SIZE);
		result[6] = new Rectangle(rect.x + rect.width / 2 - MARK_NODE_SIZE / 2, rect.y + rect.height - MARK_NODE_SIZE / 2,
				MARK_NODE_SIZE, MARK_NODE_SIZE);
		result[7] = new Rectangle(rect.x + rect.width - MARK_NODE_SIZE / 2, rect.y + rect.height - MARK_NODE_SIZE / 2,
				MARK_NODE_SIZE, MARK_NODE_SIZE);
		return result;
	}

	/** @return the currently set mark rectangle */
	public Rectangle getMarkRect() {
		return mMarkRect;
	}

	/** removes the mark rectangle */
	public void resetMarkRect() {
		setMarkRect(null);
	}

	/** sets the mark rectangle */
	public void setMarkRect(@Nullable Rectangle markRect) {
		// The old area is grown in place. mMarkRect is then replaced or set to null, so the grown
		// object is not kept.
		Rectangle paintRect = mMarkRect;
		if (paintRect != null) {
			paintRect.grow(MARK_NODE_SIZE, MARK_NODE_SIZE);
			repaint(paintRect);
		}
		if (markRect != null) {
			// A clone is stored, so the caller's rectangle stays independent of the mark.
			mMarkRect = (Rectangle) markRect.clone();
			paintRect = (Rectangle) markRect.clone();
			paintRect.grow(MARK_NODE_SIZE, MARK_NODE_SIZE);
			repaint(paintRect);
		} else mMarkRect = null;
	}

	/**
	 * Changes only the size, keeping the top-left corner, and repaints the grown area. It does
	 * nothing when no mark is set.
	 */
	public void updateMarkRectSize(int width, int height) {
		if (mMarkRect != null) {
			mMarkRect.width = width;
			mMarkRect.height = height;
			Rectangle paintRect = (Rectangle) mMarkRect.clone();
			paintRect.grow(MARK_NODE_SIZE, MARK_NODE_SIZE);
			repaint(paintRect);
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (mMarkRect != null) {
			g.setColor(Color.gray);
			g.drawRect(mMarkRect.x, mMarkRect.y, mMarkRect.width, mMarkRect.height);
			// Null slots are skipped. Each handle gets a gray outline and a white fill inset by
			// one pixel.
			Rectangle[] rects = createMarkNodes(mMarkRect);
			for (Rectangle r : rects) {
				if (r != null) {
					g.setColor(Color.gray);
					g.drawRect(r.x, r.y, r.width, r.height);
					g.setColor(Color.white);
					g.fillRect(r.x + 1, r.y + 1, r.width - 1, r.height - 1);
				}
			}
			// The label is laid out and painted through a graphics clipped to its own bounds at
			// the mark's top-left corner.
			mSizeLabel.setText(String.valueOf(mMarkRect.width) + "," + String.valueOf(mMarkRect.height));
			Dimension size = mSizeLabel.getPreferredSize();
			mSizeLabel.setBounds(mMarkRect.x, mMarkRect.y, size.width, size.height);
			Graphics g2 = g.create(mMarkRect.x, mMarkRect.y, size.width, size.height);
			mSizeLabel.paint(g2);
			g2.dispose();
		}
		if (DEBUG) {
			// XOR against white keeps the debug outlines visible on any background.
			g.setXORMode(Color.white);
			for (InfoRect ir : mDebugRects) {
				if (ir.mRect != null) {
					g.setColor(ir.mColor);
					g.drawRect(ir.mRect.x, ir.mRect.y, ir.mRect.width, ir.mRect.height);
				}
			}
		}
	}

	public int getResizingMode() {
		return mResizingMode;
	}

	public boolean isResizing() {
		return mResizingMode != -1;
	}

	/**
	 * Every paste, including the standard paste action, goes through the cleaning logic below.
	 */
	@Override
	public void paste() {
		pasteFormattedTextFromClipboard();
	}

	@Override
	protected void processMouseEvent(MouseEvent e) {
		if (e.getID() == MouseEvent.MOUSE_PRESSED) {
			if (mMarkRect != null) {
				// The start rectangle and the offset base are saved before the handle is known.
				// They are used only if a handle is hit.
				mStartMarkRect = (Rectangle) mMarkRect.clone();
				mAbsoluteResizingStartPosition = e.getLocationOnScreen();
				mAbsoluteResizingStartPosition.x -= mMarkRect.width;
				mAbsoluteResizingStartPosition.y -= mMarkRect.height;
				// The counter advances once per slot, including null slots. On a hit it equals
				// that handle's index and stays set, because of the early return.
				mResizingMode = 0;
				Rectangle[] rects = createMarkNodes(mMarkRect);
				for (Rectangle r : rects) {
					if (r != null) {
						// Presses get a 2-pixel tolerance around each handle, smaller than the
						// hover tolerance.
						r.grow(2, 2);
						if (r.contains(e.getPoint())) {
							e.consume();
							return;
						}
					}
					mResizingMode++;
				}
			} else if ((e.getButton() & MouseEvent.BUTTON3) != 0) {
				// Without a mark, depending on the button, the caret may be moved to the model
				// position under the pointer before normal processing.
				setCaretPosition(viewToModel(e.getPoint()));
			}
			// Reached when no handle was hit, so a press elsewhere never starts a handle drag.
			mResizingMode = -1;
		} else if (e.getID() == MouseEvent.MOUSE_RELEASED) {
			mResizingMode = -1;
		}
		super.processMouseEvent(e);
	}

	@Override
	protected void processMouseMotionEvent(MouseEvent e) {
		if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
			// Handle drags are consumed, so the default drag (text selection) does not run.
			if (mResizingMode != -1 && mCurrentSizeableElement != null) {
				resizeMarkElement(e);
				e.consume();
				return;
			}
			// Cell drags need a border found by the last mouse move. mCanStartCellResizing is
			// cleared again on the next move.
			if (mCanStartCellResizing && mResizingElement1 != null && mResizingElement2 != null) {
				AbaHTMLDocument doc = (AbaHTMLDocument) getDocument();
				int elementIndex1 = -1;
				int elementIndex2 = -1;
				ArrayList<Element> cellsInLine = new ArrayList<Element>();
				// Finds the positions of the two cells in their row and collects every other TD
				// cell there.
				Element tr = doc.findElementParent(mResizingElement1.getStartOffset(), HTML.Tag.TR);
				for (int i = 0; i < tr.getElementCount(); i++) {
					Element td = tr.getElement(i);
					if (td == mResizingElement1) {
						elementIndex1 = i;
					} else if (td == mResizingElement2) {
						elementIndex2 = i;
					} else if (AbaHTMLDocument.matchNameAttribute(td, HTML.Tag.TD)) {
						cellsInLine.add(td);
					}
				}
				// Sums the percent widths of the other cells, treating values that cannot be
				// parsed as 0. With others at 40%, mResizeFullPercent becomes 60. With no widths
				// set, the hover-time value stays in use.
				int percent = 0;
				for (Element td : cellsInLine) {
					Object o = td.getAttributes().getAttribute(HTML.Attribute.WIDTH);
					if (o != null) percent += StringUtil.parseInt(StringUtil.rightTrim(o.toString(), '%'), 0);
				}
				if (percent > 0) mResizeFullPercent = 100 - percent;
				// Two percent are held back. At either edge the narrower cell gets 1% and the
				// other full + 1, so the pair always totals mResizeFullPercent.
				int full = mResizeFullPercent - 2;
				String attr1, attr2;
				Point p = e.getPoint();
				// Pointer at or left of the base: the left cell shrinks to 1%. At or past the
				// right edge it is the reverse.
				if (p.x <= mResizeBaseRect.x) {
					attr1 = "1%";
					attr2 = (full + 1) + "%";
				} else if (p.x >= mResizeBaseRect.x + mResizeBaseRect.width) {
					attr1 = (full + 1) + "%";
					attr2 = "1%";
				} else {
					// Maps the pointer's offset linearly onto full. With full 58, base width 200
					// and the pointer 100 px in, both cells get 29%.
					int value = IntUtil.mulDiv(p.x - mResizeBaseRect.x, full, mResizeBaseRect.width);
					attr1 = value + "%";
					attr2 = full - value + "%";
				}
				applyNewCellWidth(mResizingElement1, attr1, mResizingElement2, attr2);
				// The same split is applied to the cells at the same indices in every row of the
				// table. Rows and positions that are not TD are skipped.
				Element table = doc.findElementParent(mResizingElement1.getStartOffset(), HTML.Tag.TABLE);
				for (int i = 0; i < table.getElementCount(); i++) {
					Element itr = table.getElement(i);
					if (!AbaHTMLDocument.matchNameAttribute(itr, HTML.Tag.TR)) {
						continue;
					}
					Element td1 = itr.getElement(elementIndex1);
					Element td2 = itr.getElement(elementIndex2);
					if (!AbaHTMLDocument.matchNameAttribute(td1, HTML.Tag.TD) ||
							!AbaHTMLDocument.matchNameAttribute(td2, HTML.Tag.TD)) {
						continue;
					}
					applyNewCellWidth(td1, attr1, td2, attr2);
				}
				e.consume();
				return;
			}
		}
		super.processMouseMotionEvent(e);
		// Hover handling runs after default processing, and only for moves, not drags.
		if (e.getID() == MouseEvent.MOUSE_MOVED) {
			mCanStartCellResizing = false;
			if (mMarkRect != null) {
				// The cursor takes the shape of the first handle hit within the hover tolerance.
				// Otherwise it is left as set by default processing.
				int cursorNo = 0;
				Rectangle[] rects = createMarkNodes(mMarkRect);
				for (Rectangle r : rects) {
					if (r != null) {
						r.grow(GROW_MARK_NODE_SIZE, GROW_MARK_NODE_SIZE);
						if (r.contains(e.getPoint())) {
							setCursor(CURSORS[cursorNo]);
							break;
						}
					}
					cursorNo++;
				}
				// Once the pointer leaves the mark grown by twice the hover tolerance (10 px per
				// side), the mark is removed. Each moving call then returns without looking for a
				// new image.
				Rectangle rect = (Rectangle) mMarkRect.clone();
				rect.grow(2 * GROW_MARK_NODE_SIZE, 2 * GROW_MARK_NODE_SIZE);
				if (!rect.contains(e.getPoint())) resetMarkRect();
				return;
			}
			// Without a mark, the element under the pointer decides whether an image gets marked
			// or a cell border is looked for.
			int pos = viewToModel(e.getPoint());
			AbaHTMLDocument doc = (AbaHTMLDocument) getDocument();
			Element el = doc.getCharacterElement(pos);
			// The image view is located through the view tree at the image's start offset. Its
			// bounds become the mark.
			if (AbaHTMLDocument.matchNameAttribute(el, HTML.Tag.IMG)) {
				RelativeImageView riv = findImageView(el.getStartOffset(), getUI().getRootView(this));
				if (riv != null) {
					mCurrentSizeableElement = el;
					setMarkRect(riv.getBounds());
				}
			} else {
				mDebugRects.clear();
				// Check whether the pointer is on the border between two cells
				boolean doCheckCellRectangle = false;
				Element td1 = null, td2 = null;
				// A border is found only when the pointer is inside a cell of a table row.
				Element tr = doc.findElementParent(pos, HTML.Tag.TR);
				if (tr != null) {
					td1 = doc.findElementParent(pos, HTML.Tag.TD);
					if (td1 != null) {
						// The element at the cell's end offset is the following cell. If it
						// differs, td1 is the left cell and td2 the right one.
						td2 = doc.findElementParent(td1.getEndOffset(), HTML.Tag.TD);
						if (td1 != td2) {
							doCheckCellRectangle = true;
						} else {
							// Otherwise the preceding cell is tried, and the pair is swapped so
							// that td1 stays the left cell.
							td2 = doc.findElementParent(td1.getStartOffset() - 1, HTML.Tag.TD);
							if (td1 != td2) {
								Element swap = td2;
								td2 = td1;
								td1 = swap;
								doCheckCellRectangle = true;
							}
						}
					}
				}
				if (doCheckCellRectangle) {
					// Both cells need a laid-out CellView with bounds. Without them no border zone
					// is computed.
					Rectangle r1 = getTDElementView(td1);
					Rectangle r2 = getTDElementView(td2);
					if (r1 != null && r2 != null) {
						Rectangle fullRect = r1.union(r2);
						// Widening both cells by RESIZE_GAP makes them overlap along their shared
						// border. For touching cells the overlap is a 16-pixel-wide strip.
						r1.grow(RESIZE_GAP, 0);
						r2.grow(RESIZE_GAP, 0);
						Rectangle r = r1.intersection(r2);
						if (!r.isEmpty()) {
							mDebugRects.add(new InfoRect(r, Color.yellow));
							mDebugRects.add(new InfoRect(fullRect, Color.blue));
							Rectangle row = getTRElementView(tr);
							mDebugRects.add(new InfoRect(row, Color.green));
							// Debug rectangles are recorded for any border strip, but the resize
							// state is armed only when the pointer lies inside it.
							if (r.contains(e.getPoint())) {
								setCursor(CURSORS[3]);
								mResizingElement1 = td1;
								mResizingElement2 = td2;
								// The pair's share of the row, in percent. Cells of 150 and 150 px
								// in a 600 px row give 50. Without row bounds, 100 is used.
								if (row != null) mResizeFullPercent = IntUtil.mulDiv(fullRect.width, 100, row.width);
								else mResizeFullPercent = 100;
								mCanStartCellResizing = true;
								mResizeBaseRect = fullRect;
							}
						}
					}
				}

				// Repaints the whole pane so the debug rectangles are redrawn.
				repaint();
			}
		}
	}

	/**
	 * Copies each cell's attributes, swaps in the new WIDTH value and writes the result back as a
	 * TD element. All other attributes are kept.
	 */
	private void applyNewCellWidth(Element element1, String width1, Element element2, String width2) {
		SimpleAttributeSet sas = new SimpleAttributeSet(element1.getAttributes());
		sas.removeAttribute(HTML.Attribute.WIDTH);
		sas.addAttribute(HTML.Attribute.WIDTH, width1);
		((AbaHTMLDocument) getDocument()).replaceAttributes(element1, sas, HTML.Tag.TD);
		sas = new SimpleAttributeSet(element2.getAttributes());
		sas.removeAttribute(HTML.Attribute.WIDTH);
		sas.addAttribute(HTML.Attribute.WIDTH, width2);
		((AbaHTMLDocument) getDocument()).replaceAttributes(element2, sas, HTML.Tag.TD);
	}

	/**
	 * Depth-first search of the view tree. Returns the first view whose element is exactly e, or
	 * null.
	 */
	private View getViewForElement(Element e, View parent) {
		View v;
		for (int iv = 0; iv < parent.getViewCount(); iv++) {
			v = parent.getView(iv);
			if (v.getElement() == e) {
				return v;
			}
			if (v.getViewCount() > 0) {
				v = getViewForElement(e, v);
				if (v != null) return v;
			}
		}
		return null;
	}

	/**
	 * Returns the bounds the cell view reports through getLastBounds. It returns null if the
	 * element has no view or its view is not a TableView cell.
	 */
	private Rectangle getTDElementView(Element e) {
		View v = getViewForElement(e, getUI().getRootView(this));
		if (v instanceof TableView.CellView) {
			return ((TableView.CellView) v).getLastBounds();
		}
		return null;
	}

	/**
	 * Same lookup for rows: null unless the view is a TableView row.
	 */
	private Rectangle getTRElementView(Element e) {
		View v = getViewForElement(e, getUI().getRootView(this));
		if (v instanceof TableView.RowView) {
			return ((TableView.RowView) v).getLastBounds();
		}
		return null;
	}

	/**
	 * Follows the child view that covers the offset at each level until it reaches a
	 * RelativeImageView. Returns null when some level has no child for the offset.
	 */
	private RelativeImageView findImageView(int startOffset, View view) {
		int vi = view.getViewIndex(startOffset, null);
		if (vi == -1) return null;
		View v = view.getView(vi);
		if (v instanceof RelativeImageView) return (RelativeImageView) v;
		return findImageView(startOffset, v);
	}

	/**
	 * Only handles 4, 6 and 7 exist, so every other mode does nothing.
	 */
	private void resizeMarkElement(MouseEvent e) {
		Point growBase = mAbsoluteResizingStartPosition;
		int mode = mResizingMode;
		Element e2 = mCurrentSizeableElement;
		Point loc = getLocationOnScreen();
		// Pointer screen position minus the base. With a 100 px wide mark pressed at screen x 500,
		// the base is 400, and a drag to 530 gives width 130. Both sizes are at least 2.
		int width = Math.max(2, loc.x + e.getX() - growBase.x);
		int height = Math.max(2, loc.y + e.getY() - growBase.y);
		// Right handle changes only the width, bottom handle only the height, and corner handle
		// both.
		switch (mode) {
		case 4:
			height = mMarkRect.height;
			resizeElement(width, height, e2);
			break;
		case 6:
			width = mMarkRect.width;
			resizeElement(width, height, e2);
			break;
		case 7:
			// Keeps the start aspect ratio and takes whichever dimension implies the larger size.
			// Start 200x100 gives a ratio of 0.5. A drag to 300x120 gives a width of 240 from the
			// height, which is not over 300, so the height becomes 150.
			if (mStartMarkRect != null && mStartMarkRect.width > 0 && mStartMarkRect.height > 0) {
				float prop = (float) mStartMarkRect.height / (float) mStartMarkRect.width;
				float pwidth = height / prop;
				float pheight = width * prop;
				if (pwidth > width) width = (int) pwidth;
				else height = (int) pheight;
			}
			resizeElement(width, height, e2);
			break;
		default:
			break;
		}
	}

	private void resizeElement(int width, int height, Element element) {
		// Does nothing when both attributes already equal the requested values, so repeated drag
		// events at the same size don't touch the document.
		if (AbaHTMLDocument.matchingIntAttribute(element, HTML.Attribute.WIDTH, width) &&
				AbaHTMLDocument.matchingIntAttribute(element, HTML.Attribute.HEIGHT, height)) return;
		// The mark is resized first. The attributes are then merged into the element's character
		// run without replacing its other attributes.
		updateMarkRectSize(width, height);
		MutableAttributeSet attr = new SimpleAttributeSet();
		attr.addAttribute(HTML.Attribute.WIDTH, Integer.toString(width));
		attr.addAttribute(HTML.Attribute.HEIGHT, Integer.toString(height));
		((StyledDocument) getDocument()).setCharacterAttributes(element.getStartOffset(),
				element.getEndOffset() - element.getStartOffset(), attr, false);
	}

	/** Pasting images is not supported; does nothing */
	public void tryToPasteImage() {
	}

	/**
	 * Reads the first clipboard flavour whose representation class is String, cleans the HTML and
	 * picks an insertion route from the caret's context (pre, table and form, table, form, plain).
	 * Any exception is logged, and the paste is then dropped.
	 */
	public void pasteFormattedTextFromClipboard() {
		// Pasting into a read-only pane does nothing.
		if (isEditable() == false) return;
		try {
			Clipboard clipboard = getToolkit().getSystemClipboard();
			if (clipboard == null) return;
			Transferable transferable = clipboard.getContents(this);
			if (transferable == null) return;
			int index = -1;
			DataFlavor[] df = transferable.getTransferDataFlavors();
			// Ends at the first String flavour.
			for (int i = 0; i < df.length; i++) {
				if (df[i].getRepresentationClass() == String.class) {
					if (index == -1) index = i;
					break;
				}
			}
			// Without any String flavour, control goes to tryToPasteImage, which does nothing.
			if (index == -1) {
				tryToPasteImage();
				return;
			}
			String clipContentS = (String) transferable.getTransferData(df[index]);

			// Plain text with line breaks is converted to XHTML
			if (!StringUtil.containsHtml(clipContentS) && clipContentS.contains("\n")) {
				clipContentS = StringUtil.toXHTML(clipContentS);
			}

			// Keeps only the part between the fragment comment markers. 20 is the length of the
			// start marker.
			if (clipContentS.contains("<!--StartFragment-->") && clipContentS.contains("<!--EndFragment-->")) {
				int indexOfStartFragment = clipContentS.indexOf("<!--StartFragment-->");
				int indexOfStartFragmentEnd = indexOfStartFragment + 20;

				clipContentS =
						clipContentS.substring(indexOfStartFragmentEnd,
								clipContentS.indexOf("<!--EndFragment-->"));
			}

			// Keeps only the inner HTML of the body, from after the opening tag's ">" to the
			// closing tag, in lowercase or uppercase spelling.
			if (clipContentS.contains("<body") && clipContentS.contains("</body>")) {
				int indexOfBody = clipContentS.indexOf("<body");
				int indexOfBodyEnd = clipContentS.indexOf(">", indexOfBody) + 1;
				clipContentS =
						clipContentS.substring(indexOfBodyEnd, clipContentS.indexOf("</body>"))
								.trim();
			} else if (clipContentS.contains("<BODY") && clipContentS.contains("</BODY>")) {
				int indexOfBody = clipContentS.indexOf("<BODY");
				int indexOfBodyEnd = clipContentS.indexOf(">", indexOfBody) + 1;
				clipContentS =
						clipContentS.substring(indexOfBodyEnd, clipContentS.indexOf("</BODY>"))
								.trim();
			}

			// The caret position decides which context branch below is taken.
			int caretPos = getCaretPosition();
			AbaHTMLDocument htdoc = ((AbaHTMLDocument) getDocument());
			/* remove the Word HTML tags <o:p> and </o:p> */
			clipContentS = replaceAllStartTagOccurances(clipContentS, "o:p", "");
			clipContentS = replaceAll(clipContentS, "</o:p>", "");

			// Drops the Word paragraph class attribute, only in this exact unquoted spelling.
			clipContentS =
					StringUtil.replace(clipContentS, " class=MsoNormal", "");

			// Inside a list, list and item tags are removed, so the pasted items join the existing
			// list text.
			if (htdoc.getTopListElement(caretPos) != null) {
				clipContentS = replaceAllStartTagOccurances(clipContentS, "ul", "");
				clipContentS = replaceAllStartTagOccurances(clipContentS, "ol", "");
				clipContentS = replaceAllStartTagOccurances(clipContentS, "li", "");

				clipContentS = replaceAll(clipContentS, "</ul>", "");
				clipContentS = replaceAll(clipContentS, "</ol>", "");
				clipContentS = replaceAll(clipContentS, "</li>", "");
			}

			// With 70000 characters, the first 65536 are kept and " ..." is appended.
			if (clipContentS.length() > MAX_HTML_LENGTH) { // cut text
				clipContentS = clipContentS.substring(0, MAX_HTML_LENGTH) + " ...";
			}
			// In preformatted text the HTML is inserted through the standard insert action with
			// PRE as the parent tag.
			if (htdoc.getPreElement(caretPos) != null) { // <PRE> Text
				HTMLEditorKit.InsertHTMLTextAction insertHTML =
						new HTMLEditorKit.InsertHTMLTextAction("PasteFromClipboard", clipContentS, HTML.Tag.PRE, null);
				int modifiers = 0;
				ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "PasteFromClipboard", modifiers);
				insertHTML.actionPerformed(event);
			} else if (htdoc.getTableElement(caretPos) != null && htdoc.getFormElement(caretPos) != null) {
				Element tableElement = htdoc.getTableElement(caretPos);
				Element formElement = htdoc.getFormElement(caretPos);
				if (tableElement.getStartOffset() >= formElement.getStartOffset()) {
					HTMLEditorKit.InsertHTMLTextAction insertHTML =
							new HTMLEditorKit.InsertHTMLTextAction("PasteFromClipboard",
									"<p>" + clipContentS + "</p>", HTML.Tag.TD,
									HTML.Tag.P);
					int modifiers = 0;
					ActionEvent event =
							new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
									"PasteFromClipboard", modifiers);
					insertHTML.actionPerformed(event);
					return;
				}
				HTMLEditorKit.InsertHTMLTextAction insertHTML =
						new HTMLEditorKit.InsertHTMLTextAction("PasteFromClipboard",
								"<p>" + clipContentS + "</p>", HTML.Tag.FORM,
								HTML.Tag.P);
				int modifiers = 0;
				ActionEvent event =
						new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "PasteFromClipboard", modifiers);
				insertHTML.actionPerformed(event);
			} else if (htdoc.getTableElement(caretPos) != null) { // Table
				// A pasted table inside a cell is reduced to plain text and inserted as one
				// paragraph.
				if (clipContentS.trim().startsWith("<table") || clipContentS.trim().startsWith("<TABLE")) {
					HTMLEditorKit.InsertHTMLTextAction insertHTML =
							new HTMLEditorKit.InsertHTMLTextAction("PasteFromClipboard",
									"<p>" + StringUtil.htmlToText(clipContentS) + "</p>", HTML.Tag.TD,
									HTML.Tag.P);
					int modifiers = 0;
					ActionEvent event =
							new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
									"PasteFromClipboard", modifiers);
					insertHTML.actionPerformed(event);
				} else {
					// Strips a leading opening p tag and a trailing closing p tag, so the text
					// joins the current cell paragraph.
					if (clipContentS.trim().startsWith("<p")) {
						clipContentS = StringUtil.leftTrim(clipContentS);
						int index_ = clipContentS.indexOf(">");
						clipContentS = clipContentS.substring(index_ + 1);
						if (clipContentS.endsWith("</p>")) {
							clipContentS = clipContentS.substring(0, clipContentS.lastIndexOf("</p>"));
						}
					}
					insertContent(clipContentS);
				}
			} else if (htdoc.getFormElement(caretPos) != null) {  // Form
				// In a form only the opening p tag is removed. A closing tag is left in place.
				if (clipContentS.trim().startsWith("<p")) {
					clipContentS = StringUtil.leftTrim(clipContentS);
					int index_ = clipContentS.indexOf(">");
					clipContentS = clipContentS.substring(index_ + 1);
				}
				insertContent(clipContentS);
			} else { // normal text
				// A paragraph element longer than 1 holds text besides its end mark. Then the p
				// wrapper is removed so the pasted text merges into that paragraph.
				if (htdoc.getParagraphElement(caretPos).getEndOffset() -
						htdoc.getParagraphElement(caretPos).getStartOffset() > 1) {
					if (clipContentS.trim().startsWith("<p")) {
						clipContentS = StringUtil.leftTrim(clipContentS);
						int index_ = clipContentS.indexOf(">");
						clipContentS = clipContentS.substring(index_ + 1);
					}
					if (clipContentS.trim().endsWith("</p>")) {
						clipContentS = clipContentS.substring(0, clipContentS.lastIndexOf("</p>"));
					}
				}

				// Renames this style property to plain font-family so the editor reads the font.
				clipContentS = replaceAll(clipContentS, "mso-symbol-font-family:", "font-family:");

				// An empty document is replaced by reading the pasted HTML wrapped as a full
				// document. Otherwise insertContent merges it at the caret.
				if (htdoc.isEmpty()) {
					Document doc = getDocument();
					doc.remove(0, doc.getLength());
					getEditorKit().read(new StringReader(CoreEditor.wrapHtmlDocument(clipContentS)), doc, 0);
				} else {
					insertContent(clipContentS);
				}
			}

		} catch (Exception e) {
			LOG.log(Level.WARNING, "", e);
		}
	}

	/**
	 * Replaces every "/>" with ">", so "<br/>" becomes "<br>". Text without "/>" is returned
	 * unchanged.
	 */
	public static String convertFromXHTMLtoHTML(String line) {
		int indexOfXHTMLTag = 0;
		String beforeTagLine;
		String afterTagLine;
		int foundIndex = 0;
		String resultLine = line;
		while (foundIndex != -1) {
			indexOfXHTMLTag = resultLine.indexOf("/>", foundIndex);
			if (indexOfXHTMLTag == -1) {
				foundIndex = -1;
				continue;
			}

			beforeTagLine = resultLine.substring(0, indexOfXHTMLTag);
			afterTagLine = "";
			if (line.length() > indexOfXHTMLTag + 2) {
				afterTagLine = resultLine.substring(indexOfXHTMLTag + 2);
			}
			String newLine = beforeTagLine + ">" + afterTagLine;
			// The search resumes two characters after the match position in the shortened string.
			foundIndex = indexOfXHTMLTag + 2;
			resultLine = newLine;
		}
		return resultLine;
	}

	/**
	 * Inserts HTML at the selection start or caret. The pane's text is snapshotted first and all
	 * edits run with the owner's undo actions suppressed. Afterwards the pane is reset to the
	 * snapshot and, once undo is re-enabled, the final HTML is applied with one setText call, and
	 * the caret is moved past the added text. Null input does nothing.
	 */
	public void insertContent(String content) {
		if (content == null) return;
		boolean spaceBefore = false;
		content = convertFromXHTMLtoHTML(content);
		String backupText = null;
		String newText = null;
		String newDocumentText = null;
		// The whole edit sequence runs while holding the AWT tree lock.
		synchronized (getTreeLock()) {
			AbaHTMLDocument htdoc = (AbaHTMLDocument) getDocument();
			// The insertion point is the lower end of the selection, captured before the selection
			// is removed.
			int caretPos = Math.min(getSelectionStart(), getSelectionEnd());
			try {
				// Plain-text snapshot. It is later used both to reset the pane and to measure how
				// much text was added.
				backupText = htdoc.getText(0, htdoc.getLength());
			} catch (BadLocationException bloc) {
			}
			try {
				getOwner().setSuppressUndoActions(true);
				if (getSelectionStart() != getSelectionEnd()) replaceSelection("");
				try {
					// At position 0 a space is first put into the document's content. A second
					// space at the insertion point serves as an anchor for the HTML insert.
					if (getCaretPosition() == 0) {
						htdoc.getDocContent().insertString(0, " ");
					}
					if (content.startsWith(" ")) spaceBefore = true;

					// Records whether the content begins with a space. This decides below how many
					// characters around the inserted break are removed.
					htdoc.insertString(caretPos, " ", null);
				} catch (Throwable thw) {
					LOG.log(Level.WARNING, "", thw);
				}
				try {
					// Table route: the content is inserted after a BR, and the BR found at
					// caretPos afterwards is removed.
					if (htdoc.getTableElement(caretPos) != null) {
						Element tableCellElement = htdoc.getTableCellElement(caretPos);
						// At the very start of a cell the insertion point is moved one position
						// in.
						if (caretPos == tableCellElement.getStartOffset()) {
							caretPos++;
							// On 1.6 runtimes the break is inserted alone, and the content goes
							// after the element at the insertion point with a leading non-breaking
							// space. On other runtimes break and content are inserted together.
							if (jvm_version.startsWith("1.6")) {
								((HTMLEditorKit) getEditorKit()).insertHTML(
										htdoc,
										caretPos,
										"<br>",
										0,
										0,
										HTML.Tag.BR);
								Element elem = htdoc.getCharacterElement(caretPos);
								htdoc.insertAfterEnd(elem, "&nbsp;" + content);
							} else {
								((HTMLEditorKit) getEditorKit()).insertHTML(
										htdoc,
										caretPos,
										"<br>" + content + " ",
										0,
										0,
										HTML.Tag.BR);
							}
						} else {
							if (jvm_version.startsWith("1.6")) {
								((HTMLEditorKit) getEditorKit()).insertHTML(
										htdoc,
										caretPos,
										"<br>",
										0,
										0,
										HTML.Tag.BR);
								Element elem = htdoc.getCharacterElement(caretPos);
								htdoc.insertAfterEnd(elem, "&nbsp;" + content);
							} else {
								((HTMLEditorKit) getEditorKit()).insertHTML(
										htdoc,
										caretPos,
										"<br>" + content + " ",
										0,
										0,
										HTML.Tag.BR);
							}
						}

						Element breakElement = htdoc.getCharacterElement(caretPos);
						int offs = breakElement.getStartOffset();
						int len =
								breakElement.getEndOffset() -
										breakElement.getStartOffset();
						// Removed only if the element is really a BR and its range lies within the
						// document.
						if (breakElement.getAttributes().getAttribute(StyleConstants.NameAttribute) == HTML.Tag.BR) {
							if (offs >= 0 && offs + len <= htdoc.getLength()) {
								htdoc.remove(offs, len);
							}
						}

					} else {
						// A document holding a single character, with the body starting at 1, gets
						// its whole body replaced by one paragraph with the content. This early
						// return skips the snapshot restore and caret update below.
						if (caretPos == 1 && htdoc.getLength() == 1 &&
								htdoc.getBodyElement().getStartOffset() == 1) {
							htdoc.setOuterHTML(htdoc.getBodyElement(), "<body><p>" + content + "</p></body>");
							return;
						} else if (caretPos <= htdoc.getBodyElement().getStartOffset()) {
							caretPos = htdoc.getBodyElement().getStartOffset() + 1;
						}
						// When earlier insertions have left the caret beyond caretPos, the
						// insertion point moves one further.
						if (caretPos < getCaretPosition()) caretPos++;

						try {
							if (jvm_version.startsWith("1.6")) {
								((HTMLEditorKit) getEditorKit()).insertHTML(
										htdoc,
										caretPos,
										"<br>",
										0,
										0,
										HTML.Tag.BR);
								Element elem = htdoc.getCharacterElement(caretPos);
								htdoc.insertAfterEnd(elem, "&nbsp;" + content);
							} else {
								((HTMLEditorKit) getEditorKit()).insertHTML(
										htdoc,
										caretPos,
										"<br>" + content,
										0,
										0,
										HTML.Tag.BR);
							}
						} catch (Throwable thrr) {
							// If inserting at caretPos fails, the same insertion is repeated at
							// the current caret position.
							if (jvm_version.startsWith("1.6")) {
								((HTMLEditorKit) getEditorKit()).insertHTML(
										htdoc,
										getCaretPosition(),
										"<br>",
										0,
										0,
										HTML.Tag.BR);
								Element elem = htdoc.getCharacterElement(getCaretPosition() + 1);
								htdoc.insertAfterEnd(elem, "&nbsp;" + content);
							} else {
								((HTMLEditorKit) getEditorKit()).insertHTML(
										htdoc,
										getCaretPosition(),
										"<br>" + content,
										0,
										0,
										HTML.Tag.BR);
							}
						}

						// Cleans up the helper break. With a leading space only the BR is removed.
						// Otherwise the character before it goes too, and on 1.6 also one more
						// after it. If that range fails, only the BR is removed.
						Element breakElement = htdoc.getCharacterElement(caretPos);
						int offs = breakElement.getStartOffset();
						int len =
								breakElement.getEndOffset() -
										breakElement.getStartOffset();
						if (breakElement.getAttributes().getAttribute(StyleConstants.NameAttribute) == HTML.Tag.BR) {
							Element pp = breakElement.getParentElement();
							if (offs >= 0 && offs + len <= htdoc.getLength()) {
								try {
									if (spaceBefore) {
										htdoc.remove(offs, len);
									} else if (jvm_version.startsWith("1.6")) {
										htdoc.remove(offs - 1, len + 2);
									} else {
										htdoc.remove(offs - 1, len + 1);
									}
								} catch (Throwable thrb) {
									/* fall back to removing only the break element */
									htdoc.remove(offs, len);
								}
							}
							// If the break's parent element holds only whitespace afterwards, that
							// element is removed as well.
							if (pp != null) {
								String ss = HTMLUtilities.getElementText(pp);
								if (ss.trim().length() == 0) {
									htdoc.remove(pp.getStartOffset(), pp.getEndOffset() -
											pp.getStartOffset());
								}
							}
						}
					}

					try {
						newText = htdoc.getText(0, htdoc.getLength());
					} catch (BadLocationException bloc) {
					}
					// Captures the resulting HTML and then restores the snapshot while undo is
					// still suppressed. The result is set again after the finally block.
					newDocumentText = getText();
					setText(backupText);
				} catch (Throwable thw) {
					LOG.log(Level.WARNING, "", thw);
				}
			} finally {
				getOwner().setSuppressUndoActions(false);
			}
			// Applies the final HTML with undo actions active again.
			if (newDocumentText != null) setText(newDocumentText);
			Document doc = getDocument();
			if (doc != null && backupText != null && newText != null && backupText.length() < newText.length()) {
				// The caret moves by the growth in text length and is clamped to the document.
				// Snapshot 50 characters, new text 62, insertion at 10: the caret goes to 22.
				// Nothing moves when the text did not grow.
				int newPos = caretPos + newText.length() - backupText.length();
				if (newPos > doc.getLength()) {
					newPos = doc.getLength();
				} else if (newPos < 0) {
					newPos = 0;
				}
				setCaretPosition(newPos);
			}
		}
	}

	/**
	 * When focus was granted and the caret sits at 0, it is moved to the document's end. The flag
	 * is returned unchanged.
	 */
	private boolean repositionCaret(boolean yes) {
		if (yes && getCaretPosition() == 0) {
			setCaretPosition(getDocument().getLength());
		}
		return yes;
	}

	@Override
	public void requestFocus() {
		// Focus is requested only after validation of the owner's owner succeeds. Otherwise the
		// request is dropped.
		if (Utilities.runValidation(mOwner.getOwner())) {
			super.requestFocus();
			repositionCaret(true);
		}
	}

	@Override
	public boolean requestFocus(boolean temporary) {
		// Short-circuit: a failed validation returns false without asking for focus or moving the
		// caret.
		return Utilities.runValidation(mOwner.getOwner()) &&
				repositionCaret(super.requestFocus(temporary));
	}

	@Override
	public boolean requestFocusInWindow() {
		return Utilities.runValidation(mOwner.getOwner()) &&
				repositionCaret(super.requestFocusInWindow());
	}

	@Override
	protected boolean requestFocusInWindow(boolean temporary) {
		return Utilities.runValidation(mOwner.getOwner()) &&
				repositionCaret(super.requestFocusInWindow(temporary));
	}

	/**
	 * Replaces occurrences of toReplace in its given, all-lowercase or all-uppercase spelling,
	 * trying them in that order at each search step. Mixed-case spellings are not found. Example:
	 * "a</O:P>b" with "</o:p>" and "" gives "ab".
	 */
	public static String replaceAll(String content, String toReplace, String replaceWith) {
		int indexOfXHTMLTag = 0;
		String beforeTagLine;
		String afterTagLine;
		int foundIndex = 0;
		String resultLine = content;
		while (foundIndex != -1) {
			indexOfXHTMLTag = resultLine.indexOf(toReplace, foundIndex);

			if (indexOfXHTMLTag == -1) indexOfXHTMLTag = resultLine.indexOf(toReplace.toLowerCase(), foundIndex);
			if (indexOfXHTMLTag == -1) indexOfXHTMLTag = resultLine.indexOf(toReplace.toUpperCase(), foundIndex);

			if (indexOfXHTMLTag == -1) {
				foundIndex = -1;
				continue;
			}

			beforeTagLine = resultLine.substring(0, indexOfXHTMLTag);
			afterTagLine = resultLine.substring(indexOfXHTMLTag + toReplace.length());

			String newLine = beforeTagLine + replaceWith + afterTagLine;
			// The search resumes after the inserted replacement, so the replacement text is never
			// matched again.
			foundIndex = beforeTagLine.length() + replaceWith.length();
			resultLine = newLine;
		}
		return resultLine;
	}

	/**
	 * Removes each opening tag that begins with "<" plus the given name, from the "<" through the
	 * next ">", and puts replaceWith in its place. Matching uses the same three spellings as
	 * replaceAll. Example: "<li class=x>A" with "li" and "" gives "A".
	 */
	public static String replaceAllStartTagOccurances(String content, String toReplace,
			String replaceWith) {
		int indexOfXHTMLTag = 0;
		String beforeTagLine;
		String afterTagLine;
		int foundIndex = 0;
		String resultLine = content;
		toReplace = "<" + toReplace;
		while (foundIndex != -1) {
			indexOfXHTMLTag = resultLine.indexOf(toReplace, foundIndex);

			if (indexOfXHTMLTag == -1) indexOfXHTMLTag = resultLine.indexOf(toReplace.toLowerCase(), foundIndex);
			if (indexOfXHTMLTag == -1) indexOfXHTMLTag = resultLine.indexOf(toReplace.toUpperCase(), foundIndex);

			if (indexOfXHTMLTag == -1) {
				foundIndex = -1;
				continue;
			}

			beforeTagLine = resultLine.substring(0, indexOfXHTMLTag);

			// A start tag without a closing ">" stops the loop and leaves the rest of the text
			// unchanged.
			int indexOfEndOfTag = resultLine.indexOf(">", indexOfXHTMLTag);
			if (indexOfEndOfTag == -1) {
				// unterminated tag: nothing more to replace
				foundIndex = -1;
				continue;
			}
			afterTagLine =
					resultLine.substring(indexOfXHTMLTag +
							(indexOfEndOfTag - indexOfXHTMLTag) + 1);

			String newLine = beforeTagLine + replaceWith + afterTagLine;
			foundIndex = beforeTagLine.length() + replaceWith.length();
			resultLine = newLine;
		}
		return resultLine;
	}

	@Override
	public void setText(String t) {
		// Every text replacement, including the snapshot restore and final set in insertContent,
		// also runs the document's font size fixing and its invisible BR check.
		super.setText(t);
		((AbaHTMLDocument) getDocument()).fixFontSizes();
		((AbaHTMLDocument) getDocument()).checkFixInvisibleBR(false);
	}

	@Override
	public boolean isKeyboardFocusEnabled() {
		// Keyboard focus eligibility comes from the owning editor.
		return mOwner.isKeyboardFocusEnabled();
	}

}
