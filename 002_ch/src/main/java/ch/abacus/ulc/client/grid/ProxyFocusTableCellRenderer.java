/*
 * Wraps another table cell renderer and restyles the component it returns before the table paints
 * it: selection, focus, editing-row, zebra and non-editable colors, focus borders, the table font
 * size and hyperlink styling. The wrapped renderer reuses one component across cells, so the proxy
 * captures that component's own colors on the first render after setOriginal, puts them back on
 * later renders, and restores them in the next setOriginal. A static map lets only one live proxy
 * at a time hold a given unwrapped renderer. Any table passed in must implement ProxyRenderable.
 * When the theme uses modern paint, a selected cell without the focus outline is returned inside a
 * gradient panel; a focused entry panel is returned inside a line-bordered panel.
 */
package ch.abacus.ulc.client.grid;

import ch.abacus.java.OSUtil;
import ch.abacus.ulc.client.EntryPanel;
import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.client.tabletree.UIATableTree;
import ch.abacus.ulc.client.util.EntryRendererFactory;
import ch.abacus.ulc.client.util.GradientPainter;
import ch.abacus.ulc.client.util.IUAEditorComponent;
import ch.abacus.ulc.shared.AbaULCConstants;
import ch.abacus.ulc.shared.GradientType;
import ch.abacus.ulc.shared.ThemeID;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.font.TextAttribute;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class ProxyFocusTableCellRenderer implements TableCellRenderer {

    /**
     * Look-and-feel colors are read once, when the proxy is built; checkDefaultColors treats a
     * component that still carries one of these as uncustomized and gives it the table's colors
     * instead.
     */
    private final Color lnfRendererDefaultBackground2 = UIManager.getColor("Panel.background");
    private final Color lnfRendererDefaultBackground = UIManager.getColor("Label.background");
    private final Color lnfDefaultRendererForeground = UIManager.getColor("Label.foreground");
    /**
     * Foreground given to disabled cells and, when editable-cell marking is on, to cells that
     * cannot be edited.
     */
    private final Color lnfDefaultRendererDisabledForeground = UIManager.getColor("Label.lnfDefaultRendererDisabledForeground");

    /**
     * Light selection colors for disabled cells; they are null off Windows or under the Cloud
     * theme, and cellIsDisabled in the render method needs both of them to be non-null.
     */
    private Color disabledSelectionBackground;
    private Color disabledNoFocusSelectionBackground;
    /**
     * The wrapped component's own colors, captured by the first render after setOriginal; null
     * means nothing has been captured yet.
     */
    private Color originalBackground;
    private Color originalForeground;
    /**
     * Last focus state seen by updateFocusState, so the table is repainted only when that state
     * flips.
     */
    private boolean lastKnownFocusState = false;

    /**
     * Set by renderBorder when a focused entry panel has to be returned inside entryBorderPanel.
     */
    private boolean borderPanelNeeded;
    private Border comboboxNonFocusBorder;
    private JPanel entryBorderPanel;
    /**
     * The component styled last; setOriginal writes its captured colors and font back before a new
     * renderer is wrapped.
     */
    private JComponent originalComp;
    private TableCellRenderer original;

    private final TableFocusListener tableFocusListener = new TableFocusListener();
    private final BorderChangeListener borderChangeListener = new BorderChangeListener();
    /**
     * True once checkDefaultColors has run, which tells setOriginal the captured colors may be
     * written back.
     */
    private boolean processedOriginalColor = false;

    // font oriented stuff
    public boolean redoFontSet = false;
    /**
     * Font the component had before hyperlink underlining; redoFontSet tells setOriginal to put it
     * back.
     */
    private Font redoFont;

    /**
     * Maps each unwrapped original renderer to the proxy currently using it; keys are weak and
     * values are weak references, so neither side is kept alive by this map.
     */
    private static final Map<Object, WeakReference<ProxyFocusTableCellRenderer>> busyComponents = new WeakHashMap<Object, WeakReference<ProxyFocusTableCellRenderer>>();

    /**
     * Reused wrapper panel that is returned for selected, unfocused cells under modern paint.
     */
    private final GradientProxy zebraGradient = new GradientProxy();

    public ProxyFocusTableCellRenderer() {
        initColors();
        // No layout manager, so the wrapped component keeps the bounds set during rendering and
        // fills the cell.
        zebraGradient.setLayout(null);
        zebraGradient.setBorder(new EmptyBorder(0, 0, 0, 0));
    }

    public static void cleanBusyComponents(ProxyFocusTableCellRenderer renderer) {
        // The loop runs over a copy so entries can be removed from the shared static map while
        // iterating.
        for (Map.Entry<Object, WeakReference<ProxyFocusTableCellRenderer>> proxy : new HashMap<Object, WeakReference<ProxyFocusTableCellRenderer>>(busyComponents).entrySet()) {
            if (proxy.getValue().get() != renderer && proxy.getValue().isEnqueued()) {
                continue;
            }
            busyComponents.remove(proxy.getKey());
        }
    }

    private void initColors() {
        if (OSUtil.isWindows() && UIALookAndFeelHelper.currentThemeID() != ThemeID.Cloud) {
            disabledSelectionBackground = new Color(201, 217, 232);
            disabledNoFocusSelectionBackground = new Color(239, 239, 239);
        } else {
            disabledSelectionBackground = null;
            disabledNoFocusSelectionBackground = null;
        }
    }

    /**
     * If another live proxy holds the same unwrapped renderer, that proxy runs setOriginal itself
     * first, which restores the shared component's colors; inside that call the map still points
     * to that proxy, so it does not call back here. This proxy then claims the renderer and
     * restores its own last component.
     */
    public void setOriginal(TableCellRenderer original, int row, int column, JTable table) {
        TableCellRenderer originalRenderer = UIATableHelper.getOriginTableCellRenderer(original);
        if (busyComponents.containsKey(originalRenderer) && busyComponents.get(originalRenderer).get() != this && busyComponents.get(originalRenderer).get() != null) {
            busyComponents.get(originalRenderer).get().setOriginal(original, -1, -1, null);
        }
        busyComponents.put(originalRenderer, new WeakReference<ProxyFocusTableCellRenderer>(this));
        if (originalComp != null) {
            if (processedOriginalColor) {
                originalComp.setBackground(originalBackground);
                originalComp.setForeground(originalForeground);
            }
            if (redoFontSet) {
                originalComp.setFont(redoFont);
            }
        }
        // Captured values are cleared only after they have been written back, so the next
        // checkDefaultColors captures the new component's colors instead of reapplying old ones.
        redoFontSet = false;
        originalBackground = null;
        originalForeground = null;
        this.original = original;
        processedOriginalColor = false;
    }

    /**
     * Renders through the wrapped renderer, restyles the result, then returns the component, the
     * gradient wrapper or the border panel. setOriginal must have run first so that original is
     * set, and the table is cast to ProxyRenderable.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (table instanceof UIATable.AbaBasicTable && ((UIATable.AbaBasicTable) table).isMultilineTable()) {
            // Multiline tables record the row height for this cell.
            UIATableHelper.addSize((UIATable.AbaBasicTable) table, row, column, table.getRowHeight());
        }

        ProxyRenderable proxyTable = (ProxyRenderable) table;
        borderPanelNeeded = false;

        // calculate focus for rendering
        table.removeFocusListener(tableFocusListener);
        // Removing before adding keeps a single registration per table even though this runs for
        // every cell; the listener is pointed at the table being painted now.
        tableFocusListener.setTable(table);
        table.addFocusListener(tableFocusListener);

        // The focus outline is drawn only when the table allows it.
        hasFocus = hasFocus && proxyTable.isShowFocusedCell();

        Component comp = original.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // A component that is not a JComponent cannot take borders or colors, so it is passed
        // through untouched.
        if (!(comp instanceof JComponent)) {
            assert false;
            return comp;
        }

        originalComp = (JComponent) comp;

        // For the multiline tree column, the inner renderer is styled instead of the outer one
        // when the inner renderer is itself a component.
        if ((Object) originalComp instanceof UIATableTree.AbaBasicTableTree.MultilineExtendedTreeColumnCellRenderer) {
            TableCellRenderer rend = ((UIATableTree.AbaBasicTableTree.MultilineExtendedTreeColumnCellRenderer) (Object) originalComp).getTableCellRenderer();
            if (rend instanceof JComponent) {
                originalComp = (JComponent) rend;
            }
        }

        // Made opaque so the background chosen below is actually painted.
        originalComp.setOpaque(true);
        checkDefaultColors(table);

        if (originalComp instanceof JButton) { // buttons keep their own colors and font
            return originalComp;
        }
        // The font goes on comp, not on the unwrapped originalComp. When its size differs from the
        // table font, the table font is taken and the earlier bold and italic styles are applied
        // again.
        if (comp.getFont() == null) {
            comp.setFont(table.getFont());
        } else if (comp.getFont().getSize() != table.getFont().getSize()) {
            Font f = comp.getFont();
            comp.setFont(table.getFont());
            if (f.isBold()) {
                comp.setFont(comp.getFont().deriveFont(Font.BOLD));
            }
            if (f.isItalic()) {
                comp.setFont(comp.getFont().deriveFont(Font.ITALIC));
            }
        }

        renderBorder(proxyTable, hasFocus);

        if (originalComp instanceof JCheckBox) {
            // checkboxes only show the assigned border when border painting is enabled
            ((JCheckBox) originalComp).setBorderPainted(true);
            if (proxyTable.isMultilineTable()) {
                ((JCheckBox) originalComp).setVerticalAlignment(SwingConstants.TOP);
            }
        }

        Color background = null;

        if (isSelected) {
            Color foreground;
            final boolean cellIsDisabled;
            // A selected cell counts as disabled when its component is disabled or, with
            // editable-cell marking on, when the table reports it as not editable.
            if (!originalComp.isEnabled() || (proxyTable.isShowEditableCells()
                    && !(proxyTable.isShowEditableCellsOnlyOnSelectedRow() && !isSelected) && !table.isCellEditable(row, column))) {
                foreground = lnfDefaultRendererDisabledForeground;
                // Disabled selection colors apply only when both light colors exist, that is on
                // Windows and not under the Cloud theme.
                cellIsDisabled = disabledSelectionBackground != null && disabledNoFocusSelectionBackground != null;
            } else {
                // A foreground that differs from both the look-and-feel default and the table
                // foreground counts as custom and is kept; any other foreground is replaced by the
                // selection foreground.
                foreground = !originalComp.getForeground().equals(lnfDefaultRendererForeground) && !originalComp.getForeground().equals(table.getForeground()) ? originalComp.getForeground() : table.getSelectionForeground();
                cellIsDisabled = false;
            }
            // While the table has no fast focus and is not editing, every selected cell takes the
            // no-focus selection color.
            if (!proxyTable.getFastFocusState() && !table.isEditing()) {
                originalComp.setForeground(foreground);
                if (cellIsDisabled) {
                    background = mixColorsIfNeeded(originalComp.getBackground(), disabledNoFocusSelectionBackground, proxyTable);
                } else {
                    background = mixColorsIfNeeded(originalComp.getBackground(), proxyTable.getSelectionBackgroundNoFocus(), proxyTable);
                }
            } else {
                // With the table focused or editing, only cells without the focus outline are
                // recolored; the focused cell keeps the colors that checkDefaultColors restored.
                if (!hasFocus) {
                    // If the table defines an editing-row color, it wins while the table is
                    // editing or while any validation other than ENTER is running.
                    if (proxyTable.getEditingRowColor() != null && (table.isEditing() || (proxyTable.isValidationRunning() && proxyTable.getRunningValidation() != AbaULCConstants.GridValidationType.ENTER))) {
                        background = mixColorsIfNeeded(originalComp.getBackground(), proxyTable.getEditingRowColor(), proxyTable);
                        originalComp.setForeground(foreground);
                    } else {
                        if (cellIsDisabled) {
                            background = mixColorsIfNeeded(originalComp.getBackground(), disabledSelectionBackground, proxyTable);
                        } else {
                            background = mixColorsIfNeeded(originalComp.getBackground(), table.getSelectionBackground(), proxyTable);
                        }
                        originalComp.setForeground(foreground);
                    }
                }
            }
        } else {
            // zebra rendering
            int virtualRow = proxyTable.getZebraColorOffset() + row;
            // Parity is taken from row plus offset: with offset 1, row 0 gives 1 and is tinted,
            // while row 1 gives 2 and is not.
            if (virtualRow % 2 != 0 && proxyTable.getZebraColor() != null) {
                background = mixColorsIfNeeded(originalComp.getBackground(), proxyTable.getZebraColor(), proxyTable);
            }
            // if cell can't be edited
            if (proxyTable.isShowEditableCells()
                    && !(proxyTable.isShowEditableCellsOnlyOnSelectedRow()
                            && !isSelected)
                    && !table.isCellEditable(row, column)) {
                // Non-editable cells get disabled text on the plain table background; on a tinted
                // zebra row the assignment from background further down replaces that background
                // again.
                originalComp.setForeground(lnfDefaultRendererDisabledForeground);
                originalComp.setBackground(table.getBackground());
            }
        }

        // A null background means no color was chosen, and the component keeps its current
        // background.
        if (background != null) {
            originalComp.setBackground(background);
        }

        updateFocusState(table);

        if (proxyTable.isHyperlinksEnabled()
                && originalComp instanceof EntryRendererFactory.IEntryRendererInterface) {
            IUAEditorComponent editor = ((EntryRendererFactory.IEntryRendererInterface) originalComp).getEntryPanel().getEditorComponent();
            // Link styling means navy text, an underlined font and a hand cursor; the previous
            // font is kept in redoFont so setOriginal can restore it.
            if (editor.isPaintEditorLink()) {
                originalComp.setForeground(new Color(0, 0, 128));
                HashMap<TextAttribute, Object> map = new HashMap<TextAttribute, Object>(originalComp.getFont().getAttributes());
                map.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_LOW_ONE_PIXEL);
                Font linkFont = originalComp.getFont().deriveFont(map);
                redoFont = originalComp.getFont();
                redoFontSet = true;
                originalComp.setFont(linkFont);
                originalComp.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }
        }
        // Under modern paint, a selected cell without the focus outline turns transparent and is
        // placed in zebraGradient, which paints the selection gradient behind it.
        if (UIALookAndFeelHelper.currentThemeProperties().isUseModernPaint() && isSelected && !hasFocus) {
            originalComp.setOpaque(false);
            if (comp instanceof UIATableTree.AbaBasicTableTree.MultilineExtendedTreeColumnCellRenderer) {
                // The inner tree-column renderer is rendered again for this cell to reach its
                // component, which is then made transparent as well.
                JComponent rend = (JComponent) ((UIATableTree.AbaBasicTableTree.MultilineExtendedTreeColumnCellRenderer) comp).getTableCellRenderer().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                rend.setOpaque(false);
            }

            zebraGradient.removeAll();
            Rectangle crect = table.getCellRect(row, column, false);
            // The component and the wrapper both fill the cell rectangle without intercell
            // spacing, because the wrapper has no layout manager.
            comp.setBounds(0, 0, crect.width, crect.height);

            // Reference comparisons: if background is the table color or one of the two selection
            // colors, null is passed; a mixed, zebra or editing-row color is passed through.
            zebraGradient.setBackground(background != table.getBackground() && background != table.getSelectionBackground() && background != proxyTable.getSelectionBackgroundNoFocus() ? background : null);
            zebraGradient.setBounds(0, 0, crect.width, crect.height);
            zebraGradient.add(comp);

            // Unfocused table: the base stays null when the table uses the theme's default
            // no-focus color; if it uses the palette's selection color instead, the focused
            // SELECTED mode is used with a null base; any other no-focus color becomes the base.
            if (!proxyTable.getFastFocusState() && !table.isEditing()) {
                zebraGradient.setGradientMode(GradientProxy.GradientMode.SELECTED_NONFOCUS);
                Color gradientBase;
                if (UIALookAndFeelHelper.currentThemeProperties().getTableSelectionBackgroundNoFocus().equals(proxyTable.getSelectionBackgroundNoFocus())) {
                    gradientBase = null;
                } else {
                    if (UIALookAndFeelHelper.currentColorPalette().getSelectionBackground().equals(proxyTable.getSelectionBackgroundNoFocus())) {
                        gradientBase = null;
                        zebraGradient.setGradientMode(GradientProxy.GradientMode.SELECTED);
                    } else {
                        gradientBase = proxyTable.getSelectionBackgroundNoFocus();
                    }
                }
                zebraGradient.setGradientBaseColor(gradientBase);

            } else {
                zebraGradient.setGradientMode(GradientProxy.GradientMode.SELECTED);
                Color gradientBase;
                // The base is null when the table's selection color is the palette's own.
                if (UIALookAndFeelHelper.currentColorPalette().getSelectionBackground().equals(table.getSelectionBackground())) {
                    gradientBase = null;
                } else {
                    gradientBase = table.getSelectionBackground();
                }
                zebraGradient.setGradientBaseColor(gradientBase);
            }

            // Without color mixing, base and background swap places, so the cell's own tint
            // becomes the gradient base.
            if (!proxyTable.isMixColors() && zebraGradient.getBackground() != null) {
                Color gradientBase = zebraGradient.getGradientBaseColor();
                zebraGradient.setGradientBaseColor(zebraGradient.getBackground());
                zebraGradient.setBackground(gradientBase);
            }

            return zebraGradient;
        } else {
            // Set when renderBorder gave a focused entry panel its negative empty border; the
            // black outline then comes from the wrapping panel.
            if (borderPanelNeeded) {
                return getEntryBorderPanel(originalComp);
            } else {
                return comp;
            }
        }
    }

    private Color inverseColor(Color c) {
        return new Color(255 - c.getRed(), 255 - c.getGreen(), 255 - c.getBlue());
    }

    /**
     * Chooses the border by focus state and component type. A focused entry panel gets negative
     * insets and requests the outlined wrapper panel. Checkboxes get 2 pixels of padding above and
     * below inside the focus border, and 2 above and 3 below outside the plain border.
     */
    private void renderBorder(ProxyRenderable table, boolean hasFocus) {
        if (hasFocus) {
            if (originalComp instanceof EntryPanel) {
                originalComp.setBorder(BorderFactory.createEmptyBorder(-2, -2, 0, -2));
                borderPanelNeeded = true;
            } else if (originalComp instanceof JCheckBox) {
                originalComp.setBorder(BorderFactory.createCompoundBorder(table.getFocusedCellBorder().getBasicBorder(), BorderFactory.createEmptyBorder(2, 0, 2, 0)));
            } else {
                originalComp.setBorder(table.getFocusedCellBorder().getBasicBorder());
            }
        } else {
            if (originalComp instanceof JComboBox) {
                // Cached empty border with 2 pixels on the left and 1 on the right.
                originalComp.setBorder(getComboBoxNonFocusBorder());
            } else if (originalComp instanceof JCheckBox) {
                originalComp.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 0, 3, 0), table.getNonFocusedCellBorder().getBasicBorder()));
            } else if (originalComp instanceof EntryPanel) {
                originalComp.setBorder(BorderFactory.createEmptyBorder(-1, -1, 0, -1));
            } else {
                originalComp.setBorder(table.getNonFocusedCellBorder().getBasicBorder());
            }
        }
    }

    /**
     * The first call after setOriginal captures the component's colors and replaces a null,
     * look-and-feel default or selection-colored background or foreground with the table's colors;
     * buttons keep their background. Later calls write the captured colors back, undoing what the
     * previous cell did to the shared component. A null color leaves nothing captured, so the next
     * call captures again.
     */
    private void checkDefaultColors(JTable table) {
        processedOriginalColor = true;
        if (originalBackground == null) {
            originalBackground = originalComp.getBackground();
            if ((originalComp.getBackground() == null || originalComp.getBackground().equals(lnfRendererDefaultBackground) || originalComp.getBackground().equals(lnfRendererDefaultBackground2) || originalComp.getBackground().equals(table.getSelectionBackground())) && !(originalComp instanceof JButton)) {
                originalComp.setBackground(table.getBackground());
            }
        } else {
            originalComp.setBackground(originalBackground);
        }
        if (originalForeground == null) {
            originalForeground = originalComp.getForeground();
            if (originalComp.getForeground() == null || originalComp.getForeground().equals(lnfDefaultRendererForeground) || originalComp.getForeground().equals(table.getSelectionForeground())) {
                originalComp.setForeground(table.getForeground());
            }
        } else {
            originalComp.setForeground(originalForeground);
        }
    }

    /**
     * Returns entryPanel created and setting up with BorderLayout and border.
     * entryPanel should be instantiated only once.
     *
     * @param component
     * @return entryPanel
     */
    private JPanel getEntryBorderPanel(JComponent component) {
        if (entryBorderPanel == null) {
            entryBorderPanel = new JPanel(new BorderLayout());
            entryBorderPanel.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        }
        // Removing first keeps exactly one child, the current component, in the shared panel.
        entryBorderPanel.removeAll();
        entryBorderPanel.add(component);
        return entryBorderPanel;
    }

    /**
     * Returns mixColor if origColor equals it or the table background;
     * otherwise the mix of both colors when the table mixes colors, else
     * origColor.
     *
     * @param origColor
     * @param mixColor
     * @param table
     */
    private Color mixColorsIfNeeded(Color origColor, Color mixColor, ProxyRenderable table) {
        // Example: a component whose background equals the table background simply takes the
        // selection color; a component with a custom background gets the mix when the table mixes
        // colors, and otherwise keeps its own color.
        if (origColor.equals(mixColor) || origColor.equals(table.getBackground())) {
            return mixColor;
        } else if (table.isMixColors()) {
            return mixColors(origColor, mixColor);
        } else if (mixColor == table.getSelectionBackground() || mixColor == disabledSelectionBackground || mixColor == disabledNoFocusSelectionBackground || mixColor == table.getSelectionBackgroundNoFocus()) {
            return origColor;
        }
        return origColor;
    }

    /**
     * Each channel is the average of the two minus 20, clamped. Example: white (255,255,255) with
     * (51,153,255) gives (133,184,235). Two channels summing below 40 give 0, and since the
     * largest possible result is 235, the upper clamp never applies. Alpha comes from c1.
     */
    private static Color mixColors(Color c1, Color c2) {
        int c = 40;
        int red = Math.max(0, Math.min(255, (c1.getRed() + c2.getRed() - c) / 2));
        int green = Math.max(0, Math.min(255, (c1.getGreen() + c2.getGreen() - c) / 2));
        int blue = Math.max(0, Math.min(255, (c1.getBlue() + c2.getBlue() - c) / 2));
        return new Color(red, green, blue, c1.getAlpha());
    }

    /**
     * Focus counts as fast focus or editing; nothing is repainted unless that state differs from
     * the last one seen.
     */
    private void updateFocusState(JTable table) {
        boolean focusState = ((ProxyRenderable) table).getFastFocusState() || table.isEditing();
        if (focusState != lastKnownFocusState) {
            lastKnownFocusState = focusState;

            // with at most one selected row only that row is repainted
            if (table.getSelectedRows().length <= 1 && table.getColumnCount() >= 1) {
                // In a spanning table, the rectangles of every cell in the selected row are
                // joined, so spanned cells repaint as a whole.
                if (table instanceof UIATable.SpanableBasicTable
                        && ((UIATable.SpanableBasicTable) table).getCellSpanModel().isSpanning()) {
                    Rectangle dirtyRegion = table.getCellRect(table.getSelectedRow(), 0, false);
                    for (int i = 1; i < table.getColumnCount(); i++) {
                        dirtyRegion.add(table.getCellRect(table.getSelectedRow(), i, false));
                    }
                    table.repaint(dirtyRegion.x, dirtyRegion.y, dirtyRegion.width, dirtyRegion.height);
                } else {
                    // Otherwise a single strip is repainted, from the first to the last cell of
                    // the selected row including spacing, with the height of the first cell.
                    Rectangle firstRect = table.getCellRect(table.getSelectedRow(), 0, true);
                    Rectangle lastRect = table.getCellRect(table.getSelectedRow(), table.getColumnCount() - 1, true);
                    table.repaint((int) firstRect.getX(), (int) firstRect.getY(),
                            (int) (lastRect.getX() + lastRect.getWidth() - firstRect.getX()), (int) firstRect.getHeight());
                }
            } else {
                // With more than one selected row, or no columns, the whole table is repainted.
                table.repaint();
            }
        }
    }

    private Border getComboBoxNonFocusBorder() {
        if (comboboxNonFocusBorder == null) {
            comboboxNonFocusBorder = BorderFactory.createEmptyBorder(0, 2, 0, 1);
        }
        return comboboxNonFocusBorder;
    }

    /**
     * Reruns updateFocusState when the table gains or loses focus, so the selected row is
     * repainted in its focused or unfocused colors.
     */
    private class TableFocusListener implements FocusListener {

        private JTable table;

        @Override
        public void focusGained(FocusEvent e) {
            updateFocusState(table);
        }

        @Override
        public void focusLost(FocusEvent e) {
            updateFocusState(table);
        }

        protected void setTable(JTable table) {
            this.table = table;
        }

    }

    /**
     * Reapplies the border when a property changes. The disabled flag blocks re-entry, because
     * setBorder inside renderBorder fires a property change itself; finally clears the flag even
     * if renderBorder throws.
     */
    private class BorderChangeListener implements PropertyChangeListener {

        private boolean hasFocus;
        private ProxyRenderable table;
        private boolean disabled = false;

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (!disabled) {
                disabled = true;
                try {
                    renderBorder(table, hasFocus);
                } finally {
                    disabled = false;
                }
            }
        }

        public void setHasFocus(boolean hasFocus) {
            this.hasFocus = hasFocus;
        }

        public void setTable(ProxyRenderable table) {
            this.table = table;
        }

    }

    public TableCellRenderer getOriginal() {
        return original;
    }

    /**
     * Panel whose only painting is the gradient chosen by gradientMode. paintComponent never calls
     * super and the background is kept in a field of its own, so no plain background fill is
     * painted, and with no mode set nothing is painted at all.
     */
    public static class GradientProxy extends JPanel {

        private Color background;
        private Color gradientBaseColor;
        private GradientMode gradientMode;

        private static enum GradientMode {

            SELECTED,
            SELECTED_NONFOCUS,
            ZEBRA;
        }

        public void setGradientMode(GradientMode gradientMode) {
            this.gradientMode = gradientMode;
        }

        public void setGradientBaseColor(Color color) {
            gradientBaseColor = color;
        }

        public Color getGradientBaseColor() {
            return gradientBaseColor;
        }

        /**
         * The color goes only into this field and is never passed to JPanel, so null is allowed
         * and the value only feeds the gradient.
         */
        @Override
        public void setBackground(Color color) {
            background = color;
        }

        @Override
        public Color getBackground() {
            return background;
        }

        @Override
        protected void paintComponent(Graphics g) {
            if (gradientMode == GradientMode.ZEBRA) {
                // ZEBRA paints a fixed two-color vertical gradient that ignores the colors set on
                // the panel.
                GradientPainter.fillWithGradient(this, g, new Color(249, 251, 253), new Color(235, 243, 253), GradientType.Vertical);
            } else if (gradientMode == GradientMode.SELECTED) {
                // SELECTED and SELECTED_NONFOCUS differ only in the first flag passed to the
                // painter.
                GradientPainter.fillWithSelectionGradient(this, g, true, true, false, getGradientBaseColor(), getBackground());
            } else if (gradientMode == GradientMode.SELECTED_NONFOCUS) {
                GradientPainter.fillWithSelectionGradient(this, g, false, true, false, getGradientBaseColor(), getBackground());
            }
        }

        @Override
        public String getToolTipText() {
            // The tooltip comes from the wrapped cell component, so wrapped cells still show their
            // tooltips.
            if (getComponentCount() > 0) {
                return getComponent(0) instanceof JComponent ? ((JComponent) getComponent(0)).getToolTipText() : super.getToolTipText();
            }
            return super.getToolTipText();
        }
    }
}
