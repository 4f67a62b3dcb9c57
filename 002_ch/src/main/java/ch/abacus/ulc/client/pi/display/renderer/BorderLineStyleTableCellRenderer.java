/*
 * Renders a border line style property in the inspector table as a sample line on a label. The
 * stored value is resolved first through the property's constant group: a relationship's value is
 * used when its key matches, and otherwise the group's translation. setValue then builds a
 * BorderLineStyle from the resulting string. When getValues().isSame() is false or the value is
 * null, the label is shown without a line.
 */
package ch.abacus.ulc.client.pi.display.renderer;

import ch.abacus.lib.print.fire.PdfBorderLineStyle;
import ch.abacus.ulc.client.pi.core.Values;
import ch.abacus.ulc.client.pi.display.DisplayProperty;
import ch.abacus.ulc.shared.pi.provider.GenericTableDataProvider;
import ch.abacus.ulc.shared.pi.provider.structure.LightConstantGroup;
import ch.abacus.ulc.shared.pi.provider.structure.LightConstantRelation;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class BorderLineStyleTableCellRenderer extends PropertyValueRenderer {

	protected JLabel lineLbl;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {

		// Created on the first render so that initialize has a label to work on; later non-null
		// values replace it in setValue.
		if (lineLbl == null) {
			lineLbl = new JLabel();
		}

		initialize(lineLbl, table, isSelected, hasFocus, row, column);

		DisplayProperty displayProperty = (DisplayProperty) value;
		// No line is drawn in this case, so the cell shows an empty label.
		if (!displayProperty.getValues().isSame()) {
			setValue(null);
			return lineLbl;
		}

		Values values = displayProperty.getValues();
		Object valueSet = values.get(0);
		String sValue = "";
		if (valueSet != null) {
			sValue = valueSet.toString();

			String sConstantClassName = displayProperty.getProperty().getConstantClassName();

			if (sConstantClassName != null && sConstantClassName.length() > 0) {
				GenericTableDataProvider provider = displayProperty.getProvider();
				LightConstantGroup constantClasses = provider.getTableMetadata().getConstantGroup(sConstantClassName);

				if (constantClasses != null) {
					// first try to get value from relation keys
					for (int i = 0; i < constantClasses.getRelationships().size(); i++) {
						if (sValue.equals(constantClasses.getRelationships().get(i).getKey())) {
							setValue(constantClasses.getRelationships().get(i).getValue());
							return lineLbl;
						}
					}

					// if not successful try to translate property entries
					String sTranslation = constantClasses.translateToConstant(sValue);
					if (sTranslation != null) {
						sValue = sTranslation;
					}
				}
			}

			setValue(sValue);

		} else {
			setValue(null);
		}

		return lineLbl;
	}

	@Override
	public JComponent getComponent() {
		return lineLbl;
	}

	@Override
	public void setValue(Object value) {
		if (value == null) {
			if (lineLbl != null) {
				lineLbl.setBorder(null);
			}
			return;
		}

		// Each non-null value gets a fresh label that replaces lineLbl, and that new label is what
		// getTableCellRendererComponent and getComponent return.
		lineLbl = new JLabel();
		lineLbl.setPreferredSize(new Dimension(100, 15));
		lineLbl.setHorizontalAlignment(SwingConstants.CENTER);
		lineLbl.setVerticalAlignment(SwingConstants.CENTER);
		
		BorderLineStyle bls = new BorderLineStyle(PdfBorderLineStyle.fromString(value.toString()));
		bls.setyDistance(7);
		// Fixes the line at 100 pixels, matching the preferred width, whatever the cell width is.
		bls.setBorderWidth(100);

		lineLbl.setBorder(bls);
	}
}
