/*
 * A client header for the table tree that paints a themed header background under its normal
 * painting. Under modern paint it gives a small header a minimum height, and it draws each header
 * cell with a shared header renderer.
 */
package ch.abacus.ulc.client.tabletree;

import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.grid.UIATableHeader;
import ch.abacus.ulc.client.grid.renderer.ClientDefaultAbacusTableHeaderCellRenderer;

import com.ulcjava.base.client.UITableTreeHeader;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class UIATableTreeHeader extends UITableTreeHeader {

    protected Object createBasicObject(Object[] arguments) {
        return new AbaTableTreeHeader();
    }

    @Override
    protected void postInitializeState() {
        super.postInitializeState();
    }

    public class AbaTableTreeHeader extends BasicTableTreeHeader {

        public AbaTableTreeHeader() {
            super(UIATableTreeHeader.this);
        }

        @Override
        protected void paintComponent(Graphics graphics) {
            // The background is painted first so the default header painting draws on top of it.
            UIATableHeader.paintFancyHeader(this, graphics, null);
            super.paintComponent(graphics);
        }

        @Override
        public Dimension getPreferredSize() {
            Dimension superPref = super.getPreferredSize();
            if (UIALookAndFeelHelper.currentThemeProperties().isUseModernPaint()) {
                // Example: with modern paint and a preferred height of 17, the height becomes the
                // scaled value of 19. A height of 0 or of 19 or more is left unchanged.
                if (superPref.height < 19 && superPref.height > 0) {
                    return new Dimension(superPref.width, Utilities.scale(19));
                }
            }
            return super.getPreferredSize();
        }

        @Override
        protected TableCellRenderer createDefaultRenderer() {
            return new DefaultTableCellRenderer() {
                @Override
                public Component getTableCellRendererComponent(final JTable table,
                                                               final Object value, final boolean isSelected,
                                                               final boolean hasFocus, final int row, final int column) {
                    // Only the value, the alignment, the selection flag and the icon are passed
                    // on; the row, column and focus state are not used.
                    return ClientDefaultAbacusTableHeaderCellRenderer.renderHeader(
                            this, table, value,
                            getHorizontalAlignment(), isSelected, null, getIcon());
                }
            };
        }
    }
}
