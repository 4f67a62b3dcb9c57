package ch.abacus.ulc.client.grid.cellspanning;

import ch.abacus.ulc.shared.grid.cellspanning.Cell;
import ch.abacus.ulc.shared.grid.cellspanning.CellSpan;

import java.util.HashMap;
import java.util.Map;

/**
 * Data model for Spanned columns/Rows
 */
public class ClientCellSpanModel {

  /**
   * when spanning is enabled, this Map contains all Position where a Parent CellSpan (The big one)
   * is found together with the parent-Cell. So for every cell under a Span, we have an element in
   * this map
   */
  private Map<Cell, CellSpan> spanCells = new HashMap<Cell, CellSpan>();

  public ClientCellSpanModel() {
  }

  /**
   * check if the given cell is covered by a span. return true if so
   */
  public boolean isCellSpanned(int row, int col) {
    // Returns true only at a span's parent cell, because getCellSpan gives null for the other
    // cells the span covers.
    if (spanCells.size() > 0) {
      CellSpan cellSpan = getCellSpan(row, col);
      if (null != cellSpan)
        return true;
    }
    return false;
  }

  public CellSpan getParentCellSpan(int row, int col) {
    return spanCells.size() > 0 ? spanCells.get(new Cell(row, col)) : null;
  }

  /*
   * true if the Cell row,col is already used in another (parent)Span
   */
  public boolean isCellUnderSpan(int row, int col) {
    return (spanCells.size() > 0 && spanCells.containsKey(new Cell(row, col)));
  }

  /**
   * add the given span; existing spans that intersect with it are removed.
   * 
   * @param span
   *          : the span
   */
  public void addCellSpan(CellSpan span) {

    // Every covered cell is mapped to the span. For example, a span at (2,3) with height 2 and
    // width 3 covers rows 2-3 and columns 3-5, which is six entries.
    for (int i = span.getCell().getRow(); i < span.getCell().getRow() + span.getSpanHeight(); i++) {
      for (int j = span.getCell().getCol(); j < span.getCell().getCol() + span.getSpanWidth(); j++) {
        // The older overlapping span is removed in full before this cell is claimed, so no cell
        // keeps pointing at a span that is only partly left.
        if (isCellUnderSpan(i, j)) {// Cell i,j is included in al least 2 Spans
          removeCellSpan(getParentCellSpan(i, j));
        }
        Cell cell = new Cell(i, j);
        spanCells.put(cell, span); // all Cell under a CellSpan are provisioned to the span
      }
    }
  }

  /**
   * remove the span — define by "row" and "col". 
   */
  public void removeCellSpan(int row, int col) {
    CellSpan span = spanCells.get(new Cell(row, col));
    if (null != span)
      removeCellSpan(span);
  }

  /**
   * Since addCellSpan clears overlaps first, each covered cell belongs to this span alone, and
   * removing all of them leaves no stale entries.
   */
  public void removeCellSpan(CellSpan span) {

    for (int i = span.getCell().getRow(); i < span.getCell().getRow() + span.getSpanHeight(); i++) {
      for (int j = span.getCell().getCol(); j < span.getCell().getCol() + span.getSpanWidth(); j++) {
        Cell cell = new Cell(i, j);
        spanCells.remove(cell);
      }
    }
  }

  /**
   * get the cell span where the cell at the specified row/col position is included
   * 
   * Cell Position row,col has to be equal to the CellSpan Parent-Cell
   * 
   * @param xPos
   *          : row
   * @param yPos
   *          :col
   * @return : the span. null if not found
   */
  public CellSpan getCellSpan(int xPos, int yPos) {

    if (spanCells.size() <= 0)
      return null;

    // Any covered cell finds the span here. The check below keeps the result only when the
    // position is the parent cell.
    CellSpan out = spanCells.get(new Cell(xPos, yPos));

    if (null != out) {
      // found!
      return (out.getCell().getRow() == xPos && out.getCell().getCol() == yPos) ? out : null;  
    }

    return null;
  }

  /**
   * returns true if this ClientModel spanning something
   */
  public boolean isSpanning() {
    return spanCells.size() > 0;
  }
}
