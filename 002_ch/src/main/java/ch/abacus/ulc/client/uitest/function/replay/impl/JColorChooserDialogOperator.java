/*
 * Drives a Swing color chooser dialog in replay tests. findColorChooserDialog finds the dialog
 * whose content pane contains a JColorChooser, then finds its OK and no-color buttons by action
 * command and wraps all three in Jemmy operators. selectColor then either sets a color and
 * confirms it, or picks no color.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import java.awt.Color;
import java.awt.Component;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;

import org.netbeans.jemmy.ComponentChooser;
import org.netbeans.jemmy.operators.JButtonOperator;
import org.netbeans.jemmy.operators.JColorChooserOperator;
import org.netbeans.jemmy.operators.JDialogOperator;

final class JColorChooserDialogOperator extends JDialogOperator {

	@Nonnull
	private final JColorChooserOperator colorChooser;

	@Nonnull
	private final JButtonOperator okButton;

	@Nonnull
	private final JButtonOperator noColorButton;

	private JColorChooserDialogOperator(@Nonnull JDialog dialog,
			@Nonnull JColorChooserOperator colorChooser,
			@Nonnull JButtonOperator okButton,
			@Nonnull JButtonOperator noColorButton) {
		super(dialog);
		this.colorChooser = colorChooser;
		this.okButton = okButton;
		this.noColorButton = noColorButton;
	}

	@Nonnull
	static JColorChooserDialogOperator findColorChooserDialog() {
		// Only dialogs whose content pane holds a JColorChooser match; the chooser is looked up
		// again below because the matcher keeps no reference to it.
		JDialog dialog = JDialogOperator.findJDialog(new ComponentChooser() {
			@Override
			public boolean checkComponent(Component component) {
				JDialog dialog = (JDialog) component;
				return null != JColorChooserOperator.findJColorChooser(dialog.getContentPane());
			}

			@Override
			public String getDescription() {
				return "Find color chooser dialog";
			}
		});
		JColorChooser colorChooser = JColorChooserOperator
				.findJColorChooser(dialog.getContentPane());
		JButton okButton = JButtonOperator.findJButton(
				dialog.getContentPane(), new ComponentChooser() {
					@Override
					public boolean checkComponent(Component component) {
						// Buttons are matched by action command rather than label text, so the
						// caption does not affect the lookup; the cast expects findJButton to pass
						// only buttons.
						return "OK".equals(((AbstractButton) component)
								.getActionCommand());
					}

					@Override
					public String getDescription() {
						return "Find OK button";
					}
				});
		JButton noColorButton = JButtonOperator.findJButton(
				dialog.getContentPane(), new ComponentChooser() {
					@Override
					public boolean checkComponent(Component component) {
						return "noColor".equals(((AbstractButton) component)
								.getActionCommand());
					}

					@Override
					public String getDescription() {
						return "Find No Color button";
					}
				});
		return new JColorChooserDialogOperator(dialog,
				new JColorChooserOperator(colorChooser), new JButtonOperator(
						okButton), new JButtonOperator(noColorButton));
	}

	/**
	 * A null color means no color: only the no-color button is pressed and the chooser value is
	 * left as it is; otherwise the color is set before OK so OK confirms it.
	 */
	void selectColor(@Nullable Color color) {
		if (color != null) {
			colorChooser.setColor(color);
			okButton.push();
		} else {
			noColorButton.push();
		}
	}
}
