/*
 * Holds a cell position plus a span width and height, with no setters; the row and column
 * constructor wraps that pair in a new Cell first.
 */
package ch.abacus.ulc.shared.grid.cellspanning;

/**
 * Represents a spanning of a cell
 */
public class CellSpan {
  private Cell cell;
  private int spanWidth;
  private int spanHeight;

  public CellSpan(Cell cell, int spanWidth, int spanHeight) {
    this.cell = cell;
    this.spanWidth = spanWidth;
    this.spanHeight = spanHeight;
  }
  
  public CellSpan(int row, int col, int spanWidth, int spanHeight) {
    this(new Cell(row, col), spanWidth, spanHeight);
  }

  public Cell getCell() {
    return cell;
  }
  
  public int getSpanWidth() {
    return spanWidth;
  }
  
  public int getSpanHeight() {
    return spanHeight;
  }
}
