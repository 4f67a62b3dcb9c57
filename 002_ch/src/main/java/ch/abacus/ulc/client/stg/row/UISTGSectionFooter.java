/*
 * Footer of a section: a caption button on the west and a UISTGRows body in the centre, filled
 * with footer rows through addRow. Instances come from the recycler through getSectionFooter. init
 * needs the parent section already set by the base init, because it reads that section's inset for
 * the button's left padding. expand and collapse show or hide only the rows, then resize the
 * container. setColumnWidth subtracts the footer's own padding so its columns line up with the
 * section's rows.
 */
package ch.abacus.ulc.client.stg.row;

import ch.abacus.ulc.client.stg.UISTGConst;
import ch.abacus.ulc.client.stg.UISTGContainer;
import ch.abacus.ulc.client.stg.UISTGRecycler;
import ch.abacus.ulc.client.stg.cell.UISTGBaseCell;
import ch.abacus.ulc.client.stg.cell.UISTGButtonCell;
import ch.abacus.ulc.shared.stg.STGRowSchema;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.BorderFactory;

/**
 * UISTGSectionFooter represents a SectionFooter and contains an UISTGRows
 * representing the footer.
 */
public class UISTGSectionFooter extends UISTGBaseCell {

  private UISTGRows rows;
  private UISTGButtonCell button;

  public static UISTGSectionFooter getSectionFooter(UISTGContainer container,
      UISTGSection parentCell, String caption, boolean collapsed) {
    UISTGSectionFooter result = (UISTGSectionFooter) UISTGRecycler.getRecycler(
        container.getSession()).claim(UISTGSectionFooter.class);
    if (result == null) {
      result = new UISTGSectionFooter(container, parentCell, caption, collapsed);
    } else {
      result.reinit(container, parentCell, caption, collapsed);
    }
    return result;
  }

  private UISTGSectionFooter(UISTGContainer container, UISTGSection parentCell,
      String caption, boolean collapsed) {
    super(container, parentCell);
    this.init(caption, collapsed);
  }

  private void reinit(UISTGContainer container, UISTGSection parentCell, String caption,
      boolean collapsed) {
    super.init(container, parentCell);
    this.init(caption, collapsed);
  }

  public UISTGSection getParentCell() {
    return (UISTGSection) super.getParentCell();
  }

  private void init(String caption, boolean collapsed) {
    // The left border of CELL_INSET_LEFT is why setColumnWidth subtracts that amount again.
    this.getComponent().setBorder(BorderFactory.createEmptyBorder(0, UISTGConst.CELL_INSET_LEFT,
        0, 0));
    this.setCollapsed(collapsed);
    this.button = UISTGButtonCell.getButtonCell(this.getContainer(), this, caption, "", true,
        collapsed);
    this.button.getComponent().setBorder(
        BorderFactory.createEmptyBorder(0, this.getParentCell().getInset(), 0, 0));
    this.getComponent().add(this.button.getComponent(), BorderLayout.WEST);
    this.rows = UISTGRows.getRows(this.getContainer(), this);
    // The rows start visible only when the footer is not collapsed; the button is created with the
    // same flag.
    this.rows.getComponent().setVisible(!collapsed);
    this.getComponent().add(this.rows.getComponent(), BorderLayout.CENTER);

    this.getContainer().activateReleasing(this);
  }

  public UISTGRows getRows() {
    return this.rows;
  }

  public UISTGButtonCell getButton() {
    return this.button;
  }

  public UISTGSection getSection() {
    return this.getParentCell();
  }

  /**
   * add a footer row to the rows
   */
  public UISTGRow addRow(STGRowSchema rowSchema, ArrayList values) {
    UISTGRow newRow = UISTGFooterRow.getFooterRow(this.getContainer(), this, rowSchema, values);
    this.rows.addRow(newRow);
    return newRow;
  }

  /**
   * expand footer. Calls expand() in super class and sets the rows
   * visible.
   */
  public void expand() {
    // Only the rows change visibility; the button stays visible whether the footer is expanded or
    // collapsed.
    super.expand();
    this.rows.getComponent().setVisible(true);
    this.getContainer().resize();
  }

  /**
   * collapse footer. Calls collapse() in super class and sets the rows
   * invisible.
   */
  public void collapse() {
    super.collapse();
    this.rows.getComponent().setVisible(false);
    this.getContainer().resize();
  }

  public void setColumnWidth(int column, int width) {
    if (this.getContainer().isSectionCaptionColumn() && column == 0) {
      Dimension dim = this.button.getComponent().getPreferredSize();
      // In caption-column mode the button gets the column width minus the footer's own left
      // border.
      dim.setSize(width - UISTGConst.CELL_INSET_LEFT, dim.getHeight());
      this.button.getComponent().setPreferredSize(dim);
    } else {
      if (!this.getContainer().isSectionCaptionColumn() && column == 0) {
        // With caption-column mode off, getInset returns SECTION_INSET_LEFT + 2, so a width w for
        // column 0 becomes w - SECTION_INSET_LEFT - CELL_INSET_LEFT - 4. Other columns pass
        // through unchanged.
        width -= (this.getParentCell().getInset() + UISTGConst.CELL_INSET_LEFT + 2);
      }
      this.rows.setColumnWidth(column, width);
    }
  }

  public void release() {
    // Reads the session through the button, so this must run before button is set to null below.
    UISTGRecycler.getRecycler(this.button.getContainer().getSession()).release(this);
    super.release();
    this.rows = null;
    this.button = null;
  }

}
