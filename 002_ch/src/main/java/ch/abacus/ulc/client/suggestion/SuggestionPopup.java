/*
 * Shows text suggestions as a two-column table in a popup menu that does not take focus, placed
 * under the word being typed. The caller first passes a list to load, which fills the rows,
 * selects the first row and sizes the popup from measured text widths. openAt then places the
 * popup below the start of the current word. Arrow keys passed to handleNavigationKeyEvent move
 * the selection, which getSelection returns; a double-click hands it to the consumer given at
 * construction.
 */
package ch.abacus.ulc.client.suggestion;

import ch.abacus.java.LogLevel;
import ch.abacus.lib.rtf.RTFUtil;
import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.shared.UAScalingFactor;
import ch.abacus.ulc.shared.suggestion.TextSuggestion;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.function.Consumer;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

public final class SuggestionPopup extends JPopupMenu {
  /**
   * Unscaled row height in pixels; the table gets the scaled value, while load uses the raw value
   * to estimate the popup height and then scales the whole size.
   */
  private static final int ROW_HEIGHT = 22;



  @Nonnull private final JComponent           owner;
  @Nonnull private final TableModel           model;
  @Nonnull private final JTable               table;
  private FontMetrics                         fontMetrics;
  /**
   * The last list passed to load, kept in the same order as the table rows so that a selected row
   * index maps straight back to its suggestion.
   */
  private List<TextSuggestion>                current;
  private UAScalingFactor                     scalingFactor;



  public SuggestionPopup(@Nonnull JComponent owner, @Nonnull Consumer<TextSuggestion> applySuggestion) {
    this.owner = owner;
    setBorder(BorderFactory.createLineBorder(Color.lightGray, 1));
    setFocusable(false);

    model = new TableModel();
    table = new JTable(model);
    table.setShowGrid(false);
    table.setRowSelectionAllowed(true);
    table.setIntercellSpacing(new Dimension());
    table.setBorder(BorderFactory.createEmptyBorder());
    table.setRowHeight(scale(ROW_HEIGHT));
    table.addMouseListener(new MouseAdapter() {
      @Override public void mouseClicked(MouseEvent e) {
        // Only a double-click applies a suggestion; a single click just selects the row through
        // the table's default handling.
        if (e.getClickCount() > 1) {
          TextSuggestion sel = getSelection();
          if (sel != null) {
            applySuggestion.accept(sel);
          }
        }
      }
    });

    // Column 0 shows the code, left-aligned with 4 pixels of left padding; column 1 shows the
    // text, right-aligned with 4 pixels of right padding.
    TableRenderer codeRenderer = new TableRenderer(BorderFactory.createEmptyBorder(0, 4, 0, 0));
    table.getColumnModel().getColumn(0).setCellRenderer(codeRenderer);

    TableRenderer textRenderer = new TableRenderer(BorderFactory.createEmptyBorder(0, 0, 0, 4));
    textRenderer.setHorizontalAlignment(SwingConstants.RIGHT);
    table.getColumnModel().getColumn(1).setCellRenderer(textRenderer);

    JScrollPane scrollPane = new JScrollPane(table);
    scrollPane.setBorder(BorderFactory.createEmptyBorder());
    add(scrollPane);
    table.setTableHeader(null);
  }

  /** Before calling {@link JPopupMenu#setPreferredSize} in {@link SuggestionPopup#load} you need to scale the value to
   * Screen. Example {@link UIALookAndFeelHelper}
   */
  private int scale(int value) {
    // The scaling factor is fetched on the first call, which the constructor makes, and is cached
    // after that.
    if (scalingFactor == null) {
      scalingFactor = UIALookAndFeelHelper.getScalingFactor();
    }
    return scalingFactor.scale(value);
  }

  @Nonnull private FontMetrics getFontMetrics() {
    // Metrics of the look-and-feel table font, taken through the owner and cached after the first
    // call; load uses them to measure column widths.
    if (fontMetrics == null) {
      Font font = UIManager.getFont("Table.font");
      fontMetrics = owner.getFontMetrics(font);
    }
    return fontMetrics;
  }

  public void load(@Nonnull List<TextSuggestion> suggestions) {
    while (model.getRowCount() > 0) {
      model.removeRow(0);
    }

    FontMetrics fm = getFontMetrics();

    int maxCodeWidth = 0;
    int maxTextWidth = 0;

    for (TextSuggestion suggestion : suggestions) {
      String text = suggestion.getText();
      // RTF text is reduced to plain text, so both the measured width and the displayed cell use
      // the plain form.
      if (RTFUtil.isRTF(text)) {
        text = RTFUtil.plainText(text);
      }
      maxCodeWidth = Math.max(maxCodeWidth, fm.stringWidth(suggestion.getCode()));
      maxTextWidth = Math.max(maxTextWidth, fm.stringWidth(text));
      model.addRow(new Object[] { suggestion.getCode(), text });
    }

    // Pins the code column to its widest entry plus 8 pixels, so the text column takes the
    // remaining width.
    table.getColumnModel().getColumn(0).setMinWidth(maxCodeWidth + 8);
    table.getColumnModel().getColumn(0).setMaxWidth(maxCodeWidth + 8);

    // Example: 3 suggestions give 3*22+8 = 74, which is under the cap of 200; 10 suggestions give
    // 228, so the height is capped at 200.
    int suggestionsHeight = (suggestions.size() * ROW_HEIGHT) + 8;
    int maxHeight = 200;
    int height = Math.min(maxHeight, suggestionsHeight);

    // Example: a widest code of 40 and a widest text of 100 give 160; any value above 600 is
    // capped at 600.
    int suggestionWidth = maxCodeWidth + maxTextWidth + 20;
    int maxWidth = 600;
    int width = Math.min(suggestionWidth, maxWidth);

    // if we get a scrollbar we need to add the scrollbar space to the end of the suggestionPopUp
    if (suggestionsHeight > maxHeight) {
      width += 30;
    }

    // scale set PopUp Size
    setPreferredSize(new Dimension(scale(width), scale(height)));
    current = suggestions;
    if (!suggestions.isEmpty()) {
      // Selecting the first row means getSelection returns a suggestion right after loading.
      table.getSelectionModel().setSelectionInterval(0, 0);
    }
  }

  @Nullable public TextSuggestion getSelection() {
    // Uses the lowest selected index; -1 means no row is selected and yields null.
    int sel = table.getSelectionModel().getMinSelectionIndex();
    if (sel == -1) {
      return null;
    }
    return current.get(sel);
  }

  public void openAt(@Nonnull JTextComponent component, @Nonnull String lastTypedChars) {
    try {
      openAtImpl(component, lastTypedChars);
    } catch (Exception e) {
      getLogger().log(LogLevel.DEBUG_INFO, "Could not open suggestion popup", e);
    }
  }

  private void openAtImpl(@Nonnull JTextComponent component, @Nonnull String lastTypedChars) throws Exception {
    // Steps back over the typed characters to the word start, clamped at 0; for example, caret 10
    // with "ab" typed gives 8, so the popup lines up under the word's first character and just
    // below its line.
    int wordStartPos = Math.max(0, component.getCaretPosition() - lastTypedChars.length());
    Rectangle2D rect = component.getUI().modelToView2D(component, wordStartPos, Position.Bias.Backward);
    show(component, (int) rect.getX(), (int) (rect.getY() + rect.getHeight()));
  }

  public void handleNavigationKeyEvent(@Nonnull KeyEvent e) {
    // Up stops at row 0 and Down at the last row; with 5 rows, Down on row 4 stays at 4.
    if (SuggestionUtil.isNavigationUp(e)) {
      int sel = Math.max(table.getSelectionModel().getMinSelectionIndex() - 1, 0);
      setSelection(sel);
    } else if (SuggestionUtil.isNavigationDown(e)) {
      int sel = Math.min(table.getSelectionModel().getMinSelectionIndex() + 1, model.getRowCount() - 1);
      setSelection(sel);
    } else {
      // Only Up and Down are handled here, so callers should filter with
      // SuggestionUtil.isNavigationEvent first.
      throw new IllegalArgumentException("Not handled " + e);
    }
  }

  private void setSelection(int index) {
    table.getSelectionModel().setSelectionInterval(index, index);
    // Scrolls so the selected row stays visible when the list is taller than the popup.
    table.scrollRectToVisible(table.getCellRect(index, 0, false));
  }


  @Nonnull private static Logger getLogger() {
    return Logger.getLogger(SuggestionPopup.class.getName());
  }
}
