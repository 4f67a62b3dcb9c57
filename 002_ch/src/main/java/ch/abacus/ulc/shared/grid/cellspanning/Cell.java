/*
 * Holds an immutable row/column pair with value equality, so two Cell objects for the same
 * position find the same hash map entry.
 */
package ch.abacus.ulc.shared.grid.cellspanning;

/**
 * A cell of a grid by row and column; equal cells are the same position (used as map key of the
 * cells under a span).
 */
public class Cell {
  private final int row;
  private final int col;

  public Cell(int row, int col) {
    this.row = row;
    this.col = col;
  }

  public int getRow() {
    return row;
  }

  public int getCol() {
    return col;
  }

  @Override
  public boolean equals(Object obj) {
    // Null fails the instanceof test, so it is never equal to a cell.
    if (!(obj instanceof Cell)) {
      return false;
    }
    Cell other = (Cell) obj;
    return row == other.row && col == other.col;
  }

  @Override
  public int hashCode() {
    // Cell(1, 2) hashes to 31 + 2 = 33. Unequal cells may share a hash, such as Cell(0, 33), and
    // equals tells them apart.
    return 31 * row + col;
  }

  @Override
  public String toString() {
    return "[" + row + ", " + col + "]";
  }
}
