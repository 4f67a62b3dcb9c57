/*
 * Replaces Swing's table view for HTML tables. The table builds a RowView for each row element,
 * and each row builds a CellView for each cell element, without the view factory. Layout lets the
 * superclass size the columns, then replaces the spans with the WIDTH values of the first row's
 * cells when these fit. The table's height stays at its preferred height, while its width may grow
 * without limit. setParent must run before painting, because it fetches the style-sheet attributes
 * and the box painter used for the table's own box.
 */
package ch.abacus.ulc.client.html.swing.views;

import ch.abacus.java.StringUtil;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.annotation.Nullable;
import javax.swing.SizeRequirements;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.BlockView;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * View of an HTML table: rows ({@link RowView}) of cells ({@link CellView}) on the grid of
 * javax.swing.text.TableView (column and row spans), filling the available width, with the column
 * widths the first row's cells ask for (WIDTH in percent or pixels). Rows and cells remember where
 * they were painted last, for the editor's cell resizing.
 */
public class TableView extends javax.swing.text.TableView {

  @Nullable
  private StyleSheet.BoxPainter mPainter;

  public TableView(Element elem) {
    super(elem);
  }

  @Override
  protected void loadChildren(ViewFactory f) {
    Element e = getElement();
    int n = e.getElementCount();
    View[] rows = new View[n];
    for (int i = 0; i < n; i++) {
      rows[i] = createTableRow(e.getElement(i));
    }
    replace(0, 0, rows);
  }

  @Override
  protected TableRow createTableRow(Element elem) {
    return new RowView(elem);
  }

  @Nullable
  private AttributeSet mViewAttributes;

  @Override
  public void setParent(View parent) {
    super.setParent(parent);
    if (parent != null && getDocument() instanceof HTMLDocument) {
      // the style sheet's view of the table's attributes (CSS, with the tag name as a string)
      StyleSheet styles = ((HTMLDocument) getDocument()).getStyleSheet();
      // Fetched each time the view gets a parent, so a later change to the style sheet is seen
      // only after the view is attached again.
      mViewAttributes = styles.getViewAttributes(this);
      mPainter = styles.getBoxPainter(mViewAttributes);
    }
  }

  @Override
  public AttributeSet getAttributes() {
    return mViewAttributes != null ? mViewAttributes : super.getAttributes();
  }

  @Override
  protected SizeRequirements calculateMajorAxisRequirements(int axis, SizeRequirements r) {
    // a table is as high as its rows: it takes no share of the height left in the document
    SizeRequirements req = super.calculateMajorAxisRequirements(axis, r);
    req.maximum = req.preferred;
    return req;
  }

  @Override
  protected SizeRequirements calculateMinorAxisRequirements(int axis, SizeRequirements r) {
    SizeRequirements req = super.calculateMinorAxisRequirements(axis, r);
    // Lifting the maximum lets a parent box give the table all the width it offers rather than
    // only the preferred width.
    req.maximum = Integer.MAX_VALUE;
    return req;
  }

  @Override
  protected void layoutColumns(int targetSpan, int[] offsets, int[] spans, SizeRequirements[] reqs) {
    super.layoutColumns(targetSpan, offsets, spans, reqs);
    // Without a first RowView there are no cell widths to read, so the superclass layout stands.
    if (getViewCount() == 0 || !(getView(0) instanceof RowView)) {
      return;
    }
    RowView first = (RowView) getView(0);
    // Columns beyond the first row's cells, which spans in later rows can create, count as free.
    int n = Math.min(spans.length, first.getViewCount());
    int[] wanted = new int[spans.length];
    int fixed = 0;
    int free = 0;
    for (int i = 0; i < spans.length; i++) {
      // -1 marks a column without a usable WIDTH; such a column shares the leftover width.
      int w = i < n ? requestedWidth(first.getView(i).getElement().getAttributes(), targetSpan) : -1;
      wanted[i] = w;
      if (w >= 0) {
        fixed += w;
      } else {
        free++;
      }
    }
    // When no column asks for a width, or the requests add up to more than the table width, the
    // superclass spans are kept unchanged.
    if (fixed == 0 || fixed > targetSpan) {
      return;
    }
    // Example: targetSpan 600, and three columns with WIDTH 50%, 100 and none. The wanted widths
    // are 300 and 100, fixed is 400 and free is 1, so the third column gets 200 and the offsets
    // become 0, 300 and 400. With free 0, the requested widths are used as they are.
    int rest = free > 0 ? (targetSpan - fixed) / free : 0;
    int x = 0;
    for (int i = 0; i < spans.length; i++) {
      spans[i] = wanted[i] >= 0 ? wanted[i] : rest;
      offsets[i] = x;
      x += spans[i];
    }
  }

  private static int requestedWidth(AttributeSet a, int targetSpan) {
    Object width = a.getAttribute(HTML.Attribute.WIDTH);
    if (width == null) {
      return -1;
    }
    String w = width.toString().trim();
    if (w.endsWith("%")) {
      int p = StringUtil.parseInt(w.substring(0, w.length() - 1).trim(), -1);
      // Percentages above 100 are capped at 100; "25%" of a 600-pixel table gives 150.
      return p < 0 ? -1 : targetSpan * Math.min(100, p) / 100;
    }
    // Any other value is taken as pixels after a px unit is stripped; a value StringUtil.parseInt
    // cannot read falls back to -1 and leaves the column free.
    return StringUtil.parseInt(StringUtil.rightTrim(w, 'x').replace("p", ""), -1);
  }

  @Override
  public void paint(Graphics g, Shape allocation) {
    Rectangle a = allocation.getBounds();
    if (mPainter != null) {
      // The table's CSS box is painted first, so rows and cells are drawn over it.
      mPainter.paint(g, a.x, a.y, a.width, a.height, this);
    }
    super.paint(g, allocation);
  }

  /**
   * A table row; remembers its last painted bounds.
   */
  public class RowView extends TableRow {

    @Nullable
    private Rectangle mLastBounds;

    public RowView(Element elem) {
      super(elem);
    }

    @Override
    protected void loadChildren(ViewFactory f) {
      Element e = getElement();
      int n = e.getElementCount();
      View[] cells = new View[n];
      for (int i = 0; i < n; i++) {
        cells[i] = new CellView(e.getElement(i));
      }
      replace(0, 0, cells);
    }

    @Override
    public void paint(Graphics g, Shape allocation) {
      // Null until the row has been painted; after that it holds the latest allocation.
      mLastBounds = allocation.getBounds();
      super.paint(g, allocation);
    }

    @Nullable
    public Rectangle getLastBounds() {
      return mLastBounds;
    }
  }

  /**
   * A table cell, painted with its CSS box (border, background); remembers its last painted
   * bounds.
   */
  public static class CellView extends BlockView {

    @Nullable
    private Rectangle mLastBounds;

    public CellView(Element elem) {
      super(elem, View.Y_AXIS);
    }

    @Override
    public void paint(Graphics g, Shape allocation) {
      mLastBounds = allocation.getBounds();
      super.paint(g, allocation);
    }

    @Nullable
    public Rectangle getLastBounds() {
      return mLastBounds;
    }

    @Override
    protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
      super.layoutMajorAxis(targetSpan, axis, offsets, spans);
      // Moves the cell's content down according to VALIGN. With a height of 100 and 60 used by the
      // children, "middle" shifts by 20 and "bottom" by 40. Other values, or no free space, keep
      // the content at the top.
      Object valign = getElement().getAttributes().getAttribute(HTML.Attribute.VALIGN);
      int used = 0;
      for (int s : spans) {
        used += s;
      }
      int free = targetSpan - used;
      int shift = free <= 0 || valign == null ? 0 : "middle".equals(valign.toString()) ? free / 2
          : "bottom".equals(valign.toString()) ? free : 0;
      for (int i = 0; i < offsets.length; i++) {
        offsets[i] += shift;
      }
    }

    @Override
    public AttributeSet getAttributes() {
      return super.getAttributes();
    }

    boolean isHeader() {
      // Identity comparison with the TH constant tells header cells from data cells.
      return getElement().getAttributes().getAttribute(StyleConstants.NameAttribute) == HTML.Tag.TH;
    }
  }
}
