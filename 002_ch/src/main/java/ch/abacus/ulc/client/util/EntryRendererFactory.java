/*
 * Builds the lightweight wrapper used to draw an entry panel's value in cells, choosing among
 * three forms. When the panel shows a non-empty caption, a spin, date, prompt or value, the panel
 * itself is the renderer and values go into its editor. Boolean entries render as a check box and
 * everything else as a label; both copy the panel's colours, border and alignment and show the
 * editor's formatted value.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.ulc.client.EntryPanel;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class EntryRendererFactory {

  public static IUAEntryRendererComponent getRenderer(final EntryPanel entry) {

    // Dirty notifications are switched off before any form is built; the panel-based form writes
    // each rendered value into the editor itself.
    entry.getEditorComponent().setFireDirty(false);
    
    // && binds tighter than ||, so the caption counts only when it is shown and its text is
    // non-empty, while each other flag is enough on its own.
    if (entry.isShowCaption() && entry.getCaptionLabel().getText().length() > 0
        || entry.isShowSpin() || entry.isShowDate() || entry.isShowPrompt() || entry.isShowValue()) {

      return new IUAEntryRendererComponent() {

        @Override
        public void setValue(Object value) {
          entry.getEditorComponent().setValue(value);
        }

        @Override
        public Component getComponent() {
          return entry;
        }

        @Override
        public void setToolTipText(String toolTipText) {
          entry.setToolTipText(toolTipText);
        }

        @Override
        public void setIcon(ImageIcon icon) {

        }

      };
    } else if (entry.getEditorComponent().getDataType() instanceof UIABooleanDataType) {

      // Repaint and property change notifications are suppressed because the box is only painted
      // into cells, as with Swing's default renderers.
      final JCheckBox box = new JCheckBox() {
        @Override
        public void repaint(long tm, int x, int y, int width, int height) {
        }

        @Override
        public void repaint(Rectangle r) {
        }

        @Override
        public void repaint() {
        }

        @Override
        public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        }
      };

      box.setOpaque(true);
      box.setHorizontalAlignment(entry.getEditorComponent().getHorizontalAlignment());
      box.setForeground(entry.getForeground());
      box.setBackground(entry.getBackground());
      box.setBorder(entry.getBorder());
      box.setBorderPainted(true);

      return new IUAEntryRendererComponent() {

        @Override
        public Component getComponent() {
          return box;
        }

        @Override
        public void setIcon(ImageIcon icon) {
        }

        @Override
        public void setValue(Object value) {
          value = entry.getEditorComponent().getFormattedValue(value);
          // Any formatted value that is not a Boolean, including null, leaves the box unchecked.
          if (value instanceof Boolean) {
            box.setSelected(((Boolean) value).booleanValue());
          } else {
            box.setSelected(false);
          }
        }

        @Override
        public void setToolTipText(String toolTipText) {
          box.setToolTipText(toolTipText);
        }

      };

    } else {

      // Label subclass that also exposes the entry panel through IEntryRendererInterface.
      final DefaultTableCellRenderer labelRenderer = new DefaultEntryTableCellRenderer(entry);
      labelRenderer.setOpaque(true);
      labelRenderer.setHorizontalAlignment(entry.getEditorComponent().getHorizontalAlignment());
      labelRenderer.setVerticalAlignment(SwingConstants.TOP);
      labelRenderer.setForeground(entry.getForeground());
      labelRenderer.setBackground(entry.getBackground());
      labelRenderer.setFont(entry.getEditorComponent().getComponent().getFont());
      labelRenderer.setBorder(entry.getBorder());

      // List types are always drawn left-aligned, overriding the editor's alignment set above.
      if (entry.getEditorComponent().getDataType() instanceof UIAListDataType) {
        labelRenderer.setHorizontalAlignment(SwingConstants.LEFT);
      }

      return new IUAEntryRendererComponent() {

        @Override
        public void setValue(Object value) {
          IUAEditorComponent editorComp = entry.getEditorComponent();
          if (editorComp != null) {
            Object formatted = editorComp.getFormattedValue(value);
            // A null formatted value shows as empty text rather than the string "null".
            if (formatted == null) {
              labelRenderer.setText("");
            } else {
              labelRenderer.setText(formatted.toString());
            }
          }
        }

        @Override
        public void setIcon(ImageIcon icon) {
          labelRenderer.setIcon(icon);
        }

        @Override
        public Component getComponent() {
          return labelRenderer;
        }

        @Override
        public void setToolTipText(String toolTipText) {
          labelRenderer.setToolTipText(toolTipText);
        }
      };

    }

  }

  /**
   * Lets code that holds only the rendered component get back to the EntryPanel it came from.
   */
  private static class DefaultEntryTableCellRenderer extends DefaultTableCellRenderer implements IEntryRendererInterface {
    private EntryPanel entryPanel;

    DefaultEntryTableCellRenderer(EntryPanel entryPanel) {
      this.entryPanel = entryPanel;
    }

    public EntryPanel getEntryPanel() {
      return entryPanel;
    }
  }

  public interface IEntryRendererInterface {
    public EntryPanel getEntryPanel();
  }
}
