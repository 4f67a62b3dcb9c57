/*
 * Renders a progress value inside a grid-tree cell. The entry holds a nullable bar color and
 * percentage, and getTableCellRenderer wraps the entry in an inner renderer that reads both on
 * every paint. While rendering, the inherited Swing logic calls setValue, which caches the
 * editor-formatted text. The cell then shows either a PNG progress image built by IconBuilder,
 * with the text drawn into the image, or the plain text right-aligned.
 */
package ch.abacus.ulc.client.gridtree.renderer.abaplan;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.io.ByteArrayOutputStream;
import ch.abacus.ulc.client.UIAEntry;
import ch.abacus.ulc.client.util.IUAEditorComponent;
import ch.abacus.ulc.client.util.IUAEntryRendererComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Objects;

import javax.annotation.Nullable;
import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Darstellung eines ProgressEntry in einer Gridtree Zelle.
 */
public class ClientProgressEntryTableCellRenderer extends UIAEntry {

  /**
   * Die Farbe des Progressbalkens.
   */
  @Nullable
  private Color progressColor;

  /**
   * Der abgedeckte Prozentanteil.
   */
  @Nullable
  private Integer percentage;

  @Override
  public TableCellRenderer getTableCellRenderer() {
    // A new renderer is created on each call; it keeps a reference to this entry, so later color
    // or percentage changes appear on the next paint.
    return new ProgressEntryTableCellRenderer(this);
  }

  /**
   * Die Farbe des Progressbalkens.
   *
   * @return Die Farbe
   */
  @Nullable
  public Color getProgressColor() {
    return progressColor;
  }

  /**
   * Setzt die Farbe des Progressbalkens.
   *
   * @param progressColor
   *          Die Farbe
   */
  public void setProgressColor(@Nullable final Color progressColor) {
    this.progressColor = progressColor;
  }

  /**
   * Der abgedeckte Prozentanteil.
   *
   * @return Den abgedeckten Prozentanteil
   */
  @Nullable
  public Integer getPercentage() {
    return percentage;
  }

  /**
   * Setzt den abgedeckten Prozentanteil.
   *
   * @param percentage
   *          Der abgedeckte Prozentanteil
   */
  public void setPercentage(@Nullable final Integer percentage) {
    this.percentage = percentage;
  }

  /**
   * TableRenderer für Progress-Einträge in GridTree Zellen
   */
  private static class ProgressEntryTableCellRenderer extends DefaultTableCellRenderer implements IUAEntryRendererComponent {
    private final ClientProgressEntryTableCellRenderer renderer;
    private String value = "";

    private ProgressEntryTableCellRenderer(final ClientProgressEntryTableCellRenderer renderer) {
      this.renderer = renderer;
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row,
        final int column) {
      // The super call invokes setValue, so this.value holds the current cell's formatted text
      // before the branch below.
      Component result = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      // Damit die Farben an das Theme angepasst sind
      setBackground(renderer.getEntryPanel().getBackground());

      // A bar is drawn only when it would cover more than one pixel: for width 80, 1% gives 80,
      // which is not above 100, so text is shown; 2% gives 160, so a bar is drawn.
      if (renderer.getPercentage() != null && renderer.getPercentage().intValue() > 0
          && (table.getColumnModel().getColumn(column).getWidth() * renderer.getPercentage().intValue()) > 100) {
        renderProgress(table.getColumnModel().getColumn(column).getWidth(), table.getRowHeight(row));
      } else {
        // The overridden setValue only caches text, so the label text has to be set here; the icon
        // is cleared because the component is reused across cells.
        super.setValue(this.value);
        setIcon(null);
        setHorizontalAlignment(RIGHT);
      }

      return result;
    }

    @Override
    public void setValue(final Object value) {
      // Without an editor component the previously cached text stays; a null formatted result
      // becomes empty text.
      final IUAEditorComponent editorComp = renderer.getBasicEntryPanel().getEditorComponent();
      if (editorComp != null) {
        final Object formatted = editorComp.getFormattedValue(value);
        if (formatted == null) {
          this.value = "";
        } else {
          this.value = formatted.toString();
        }
      }
    }

    @Override
    public Component getComponent() {
      return this;
    }

    @Override
    public void setIcon(final ImageIcon editorIcon) {
      super.setIcon(editorIcon);
    }

    @Override
    public void setToolTipText(final String toolTipText) {
      super.setToolTipText(toolTipText);
    }

    private void renderProgress(final int columnWidth, final int rowHeight) {
      // A progress color is required whenever the percentage qualifies, because the check above
      // tests only the percentage.
      Objects.requireNonNull(renderer.getProgressColor());
      Objects.requireNonNull(renderer.getPercentage());
      final IconBuilder builder = new IconBuilder(columnWidth, rowHeight + 1);
      // The last argument is true whenever the entry panel foreground differs from Color.BLACK.
      final BufferedImage image = builder.getProgressIcon(getFont(), renderer.getPercentage(), renderer.getProgressColor(), this.value,
          !renderer.getEntryPanel().getForeground().equals(Color.BLACK));

      try (final ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
        ImageIO.write(image, "png", baos);
        setIcon(new ImageIcon(baos.toByteArray()));
        // The text is cleared because it is already drawn inside the image.
        setText("");
        setVerticalAlignment(CENTER);
        setHorizontalAlignment(CENTER);
      } catch (final IOException e) {
        throw ExceptionUtil.toUnchecked(e);
      }
    }
  }

}
