package ch.abacus.ulc.client.gridtree.renderer.abaplan;

import ch.abacus.icons.IconID;
import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.New;
import ch.abacus.lib.awt.ColorUtil;
import ch.abacus.ulc.client.grid.UIATable;
import ch.abacus.ulc.client.grid.renderer.ClientDefaultAbacusTableCellRenderer;
import ch.abacus.ulc.client.gridtree.renderer.ClientDefaultAbacusTableTreeCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;
import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Renderer für Dienste, welche als Icons mit Hintergrundfarbe, Symboltext und Änderungskennzeichen dargestellt werden.
 * Erbt von {@link ClientDefaultAbacusTableTreeCellRenderer}.
 */
public class ClientDiensteIconRenderer extends ClientDefaultAbacusTableTreeCellRenderer {
  /** Standardhöhe einer Zelle */
  private int rowHeight;
  /** Mögliche Hintergründe anzeigen */
  @Nullable
  private Integer[] rgb;
  /** Mögliches Icon anzeigen */
  @Nullable
  private IconID[] dienstIconID;
  /** Text anzeigen */
  @Nullable
  private String[] symbolText;
  /** Wert setzen. Dieser bestimmt was für ein Icon angezeigt wird */
  @Nullable
  private Integer[] changement;
  /** Mögliche Disabelt-Flag */
  @Nullable
  private Boolean[] disabled;
  /** Der Hintergrund */
  private Color dayBackgroundColor;
  /** Tooltip des Tages */
  private String dayToolTip;
  /** Maximale Dienste pro Zelle */
  private int maxServicesPerRow;
  /** Vom Typ Mitarbeiter? */
  private boolean emplNode;

  /**
   * @param rowHeight
   *          DE: Setzt die Standardhöhe einer Zelle | FR: Met la hauteur standard d'une cellule | EN: Sets the
   *          standard height of a cell
   */
  public void setRowHeight(final int rowHeight) {
    this.rowHeight = rowHeight;
  }

  /**
   * @param rgb
   *          DE: Setzt mögliche Hintergründe anzeigen | FR: Définit les fonds possibles à afficher | EN: Sets possible
   *          backgrounds to display
   */
  public void setRgb(@Nullable final Integer[] rgb) {
    this.rgb = rgb;
  }

  /**
   * @param dienstIconID
   *          DE: Setzt mögliche Icons anzeigen | FR: Définit les icônes possibles à afficher | EN: Sets possible icons
   *          to display
   */
  public void setDienstIconID(@Nullable final IconID[] dienstIconID) {
    this.dienstIconID = dienstIconID;
  }

  /**
   * @param symbolText
   *          DE: Setzt Text anzeigen | FR: Définit le texte à afficher | EN: Sets text to display
   */
  public void setSymbolText(@Nullable final String[] symbolText) {
    this.symbolText = symbolText;
  }

  /**
   * @param changement
   *          DE: Setzt Wert, welcher bestimmt welches Icon angezeigt wird | FR: Définit la valeur qui détermine quelle
   *          icône est affichée | EN: Sets value that determines which icon is displayed
   */
  public void setChangement(@Nullable final Integer[] changement) {
    this.changement = changement;
  }

  /**
   * @param disabled
   *          DE: Setzt mögliche Disabled-Flags | FR: Définit les drapeaux de désactivation possibles | EN: Sets
   *          possible disabled flags
   */
  public void setDisabled(@Nullable final Boolean[] disabled) {
    this.disabled = disabled;
  }

  /**
   * @param dayBackgroundColor
   *          DE: Setzt den Hintergrund | FR: Définit l'arrière-plan | EN: Sets the background
   */
  public void setDayBackgroundColor(final Color dayBackgroundColor) {
    this.dayBackgroundColor = dayBackgroundColor;
  }

  /**
   * @param dayToolTip
   *          DE: Setzt den Tooltip des Tages | FR: Définit l'info-bulle du jour | EN: Sets the tooltip of the day
   */
  public void setDayToolTip(final String dayToolTip) {
    this.dayToolTip = dayToolTip;
  }

  /**
   * @param maxServicesPerRow
   *          DE: Setzt die maximalen Dienste pro Zelle | FR: Définit le nombre maximum de services par cellule | EN:
   *          Sets the maximum number of services per cell
   */
  public void setMaxServicesPerRow(final int maxServicesPerRow) {
    this.maxServicesPerRow = maxServicesPerRow;
  }

  /**
   * DE: Setzt ob es sich um einen Mitarbeiter-Node handelt | FR: Définit si c'est un nœud employé | EN: Sets if it's an
   * employee node
   *
   * @param emplNode
   *          true wenn Mitarbeiter-Node, false wenn nicht
   */
  public void setEmplNode(final boolean emplNode) {
    this.emplNode = emplNode;
  }

  /**
   * DE: Bei Mitarbeiter-Zeilen werden vorhandene Dienste als Icon dargestellt (ein Dienst oder mehrere Dienste in
   * einem zusammengesetzten Icon). Ohne Dienste wird die Hintergrundfarbe des Tages verwendet. Ein vorhandener Tooltip
   * des Tages wird gesetzt.
   */
  @Override
  public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row,
      final int column) {
    final Component renderer = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    final ClientDefaultAbacusTableCellRenderer.MultilineableBasicLabel label = getBasicLabel();
    int servicesSize = 0;
    if (emplNode) {
      if ((rgb != null) && (dienstIconID != null) && (symbolText != null) && (changement != null)) {
        /**
         * Dienst eintrag vorhanden
         */
        servicesSize = rgb.length;

        // Called for every rgb length, including an empty array. In that case the day background
        // below is still used.
        adjustRowHeight(table, row, column);

        /**
         * Einen Dienst eintrag vorhanden
         */
        if (servicesSize == 1) {
          renderSingleService(label, isSelected, table.getColumnModel().getColumn(column).getWidth(), table.getRowHeight(row));
        }
        /**
         * Mehrere Dienste, split Pins
         */
        else if (servicesSize > 1) {
          renderMultipleServices(label, table.getColumnModel().getColumn(column).getWidth(), table.getRowHeight(row), isSelected);
        }
      }

      /** Standart Hintergrund wird benutzt bis wirklich ein Hintergrund vorhanden ist */
      if (servicesSize == 0) {
        label.setBackground(dayBackgroundColor);
      }

      // A null or empty day tooltip leaves whatever tooltip super set for this call.
      if ((dayToolTip != null) && !dayToolTip.isEmpty()) {
        label.setToolTipText(dayToolTip);
      }
    }
    return renderer;
  }

  private void renderMultipleServices(final ClientDefaultAbacusTableCellRenderer.MultilineableBasicLabel label, final int columnWidth, final int rowHeight,
      final boolean isSelected) {
    // The caller has already checked these fields. They fail fast with a NullPointerException if
    // the method is called any other way.
    Objects.requireNonNull(this.rgb);
    Objects.requireNonNull(this.dienstIconID);
    Objects.requireNonNull(this.symbolText);
    Objects.requireNonNull(this.changement);

    List<ServiceIconInfo> icons = getServiceIconInfos(isSelected);

    IconBuilder builder = new IconBuilder(columnWidth, rowHeight);
    BufferedImage image = builder.mergeMultipleIconsIntoOne(icons, label.getFont());

    try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
      // The merged image is encoded as PNG and wrapped in an ImageIcon. An IOException is rethrown
      // unchecked, so a failed encode surfaces during rendering.
      ImageIO.write(image, "png", baos);
      label.setIcon(new ImageIcon(baos.toByteArray()));
      label.setHorizontalAlignment(SwingConstants.CENTER);
      label.setVerticalAlignment(SwingConstants.BOTTOM);
      // The symbol texts are passed to the builder in ServiceIconInfo, so the label's own text is
      // hidden.
      label.setTextVisible(false);
    } catch (IOException e) {
      throw ExceptionUtil.toUnchecked(e);
    }

  }

  /**
   * Builds one entry per rgb index. When selected, non-null colors are shifted like the
   * single-service background. Null colors stay null here, unlike renderSingleService, which falls
   * back to white.
   */
  private List<ServiceIconInfo> getServiceIconInfos(final boolean isSelected) {
    Objects.requireNonNull(this.rgb);
    Objects.requireNonNull(this.dienstIconID);
    Objects.requireNonNull(this.symbolText);
    Objects.requireNonNull(this.changement);
    final List<ServiceIconInfo> result = New.list();
    for (int i = 0; i < rgb.length; i++) {
      Integer rgbColor = rgb[i];
      if (isSelected && (rgbColor != null)) {
        rgbColor = adjustBackgroundColor(new Color(rgbColor)).getRGB();
      }
      result.add(new ServiceIconInfo(rgbColor, getDienstIconID(i), getSymbolText(i), getChangement(i), isDisabled(i)));
    }
    return result;
  }

  private void renderSingleService(final ClientDefaultAbacusTableCellRenderer.MultilineableBasicLabel label, final boolean isSelected, final int columnWidth,
      final int rowHeight) {
    Objects.requireNonNull(this.rgb);
    Objects.requireNonNull(this.dienstIconID);
    Objects.requireNonNull(this.symbolText);
    Objects.requireNonNull(this.changement);
    // A missing color becomes white. The same possibly adjusted color is used for both the label
    // background and the icon data.
    Color color = rgb[0] != null ? new Color(rgb[0]) : Color.white;
    if (isSelected) {
      color = adjustBackgroundColor(color);
    }
    label.setBackground(color);

    label.setIconID(getDienstIconID(0));
    // Bold is derived from the current font's name and size. It must be set before the builder
    // call, which receives label.getFont().
    label.setFont(new Font(label.getFont().getName(), Font.BOLD, label.getFont().getSize()));
    IconBuilder builder = new IconBuilder(columnWidth, rowHeight);
    ServiceIconInfo serviceIconInfo = new ServiceIconInfo(color.getRGB(), getDienstIconID(0), getSymbolText(0), getChangement(0), isDisabled(0));
    BufferedImage singleIcon = builder.getSingleIconImage(List.of(serviceIconInfo), label.getFont());

    try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
      ImageIO.write(singleIcon, "png", baos);
      label.setIcon(new ImageIcon(baos.toByteArray()));
      label.setHorizontalAlignment(SwingConstants.CENTER);
      label.setVerticalAlignment(SwingConstants.BOTTOM);
      label.setTextVisible(false);
    } catch (IOException e) {
      throw ExceptionUtil.toUnchecked(e);
    }
  }

  /**
   * @param index
   *          index
   * @return gibt dient icon id zurück
   */
  private IconID getDienstIconID(final int index) {
    // Returns null when the array is missing or shorter than index.
    return (dienstIconID == null) || (dienstIconID.length <= index) ? null : dienstIconID[index];
  }

  /**
   * @param index
   *          index
   * @return gibt symbol text zurück
   */
  private String getSymbolText(final int index) {
    return (symbolText == null) || (symbolText.length <= index) ? null : symbolText[index];
  }

  /**
   * @param index
   *          index
   * @return gibt change value zurück
   */
  private Integer getChangement(final int index) {
    // Defaults to 0 when the array is missing or shorter than index.
    return (changement == null) || (changement.length <= index) ? Integer.valueOf(0) : changement[index];
  }

  /**
   * @param index
   *          index
   * @return true, wenn für diesen Dienst das Disabled-Flag gesetzt ist, false otherwise
   */
  private boolean isDisabled(final int index) {
    // A null entry, a missing array or a short array all count as not disabled.
    return (disabled != null) && (disabled.length > index) && (disabled[index] != null) && disabled[index];
  }

  /**
   * @param selectedColor
   * @return the adjusted background color
   */
  private Color adjustBackgroundColor(final Color selectedColor) {
    // Hellgrund bekommt Hintergrundfarbe dunkler Dunkler Hintergrund bekommt hellere Hintergrundfarbe
    return ColorUtil.isDarkColor(selectedColor) ? selectedColor.brighter().brighter() : selectedColor.darker();
  }

  /**
   * Runs when a service count is set or the row height differs from the standard height. With
   * maxServicesPerRow 0 and a row lower than rowHeight, nothing changes. Each render call that
   * reaches a branch queues a new runnable.
   */
  private void adjustRowHeight(final JTable table, final int row, final int column) {
    if ((maxServicesPerRow != 0) || (table.getRowHeight(row) != rowHeight)) {
      // Bei mehr als 4 Diensten doppelte Höhe
      if (maxServicesPerRow > 4) {
        // The height change is deferred to the event queue so it does not happen within this
        // render call. The lambda reads the rowHeight field when it runs, not when it is queued.
        // The cast throws ClassCastException inside the runnable if the table is not an
        // AbaBasicTable. Example: rowHeight 20 gives 40.
        EventQueue.invokeLater(() -> {
          final int preferredHeight = (rowHeight * 2);
          ClientDefaultAbacusTableCellRenderer.adjustRowHeight((UIATable.AbaBasicTable) table, row, column, preferredHeight);
        });
      } // Bei 3 bis 4 Diensten 1.5 Fach
      else if (maxServicesPerRow > 2) {
        EventQueue.invokeLater(() -> {
          // Rounded up, for example rowHeight 15 gives ceil(22.5) = 23. The value 3 or 4 here
          // means maxServicesPerRow, not the number of services in this cell.
          final int preferredHeight = (int) Math.ceil(rowHeight * 1.5);
          ClientDefaultAbacusTableCellRenderer.adjustRowHeight((UIATable.AbaBasicTable) table, row, column, preferredHeight);
        });
      } // Standard Darstellung bei bis 2 Diensten
      else if (table.getRowHeight(row) > rowHeight) {
        EventQueue.invokeLater(() -> {
          final int preferredHeight = rowHeight;
          ClientDefaultAbacusTableCellRenderer.adjustRowHeight((UIATable.AbaBasicTable) table, row, column, preferredHeight);
        });
      }
    }
  }

  /** Daten Klasse um alle Informationen für ein Icon zu beinhalten */
  protected static class ServiceIconInfo {
    /** Mögliche Hintergründe anzeigen */
    private final Integer rgb;
    /** Mögliches Icon anzeigen */
    private final IconID dienstIconID;
    /** Text anzeigen */
    private final String symbolText;
    /** Wert setzen. Dieser bestimmt was für ein Icon angezeigt wird */
    private final Integer changement;
    /** Mögliche Disabelt-Flag */
    private final Boolean disabled;

    /**
     * @param rgb
     *          rgb
     * @param dienstIconID
     *          dienstIconID
     * @param symbolText
     *          symbolText
     * @param changement
     *          changement
     * @param disabled
     *          disabled
     */
    private ServiceIconInfo(@Nullable final Integer rgb, @Nullable final IconID dienstIconID, @Nullable final String symbolText, final Integer changement,
        final Boolean disabled) {
      super();
      this.rgb = rgb;
      this.dienstIconID = dienstIconID;
      this.symbolText = symbolText;
      this.changement = changement;
      this.disabled = disabled;
    }

    /**
     * @return the rgb
     */
    @Nullable
    public Integer getRgb() {
      return rgb;
    }

    /**
     * @return the dienstIconID
     */
    @Nullable
    public IconID getDienstIconID() {
      return dienstIconID;
    }

    /**
     * @return the symbolText
     */
    @Nullable
    public String getSymbolText() {
      return symbolText;
    }

    /**
     * @return the symbolText
     */
    public String getSymbolTextSafe() {
      // Returns "" instead of null for callers that need a non-null text.
      return symbolText == null ? "" : symbolText;
    }

    /**
     * @return the changement
     */
    public Integer getChangement() {
      return changement;
    }

    /**
     * @return the disabled
     */
    public Boolean getDisabled() {
      return disabled;
    }

    /**
     * @return true, if an IconID for the service is present
     */
    public boolean hasIconID() {
      return dienstIconID != null;
    }

  }
}
