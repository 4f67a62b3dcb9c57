/*
 * Static helpers that build the RTF editor's toolbar controls: icons are looked up by id and
 * tooltips are translated. The RTFEditorActionIds overloads take both the tooltip and the icon
 * from the action id and forward every click to RTFMenu.perform with that id.
 */
package ch.abacus.ulc.client.rtf;

import ch.abacus.icons.IconID;
import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.client.html.swing.component.JHtmlEditorButton;
import ch.abacus.ulc.client.html.swing.util.Translations;
import ch.abacus.ulc.shared.HtmlEditorTextItems;
import ch.abacus.ulc.shared.WrapLayout;
import ch.abacus.ulc.shared.rtf.RTFEditorActionIds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.annotation.Nonnull;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

final class UIUtil {

	private UIUtil() {
	}

	@Nonnull
	static Icon getAbaIcon(@Nonnull IconID id) {
		final Icon icon = UIUtilities.getToolbarIconById(id);
		if (icon == null) {
			throw new IllegalStateException("No icon for " + id);
		}
		return icon;
	}

	static String getTranslation(@Nonnull HtmlEditorTextItems text) {
		return Translations.getTranslationString(text);
	}

	@Nonnull
	static JButton makeToolbarButton(@Nonnull HtmlEditorTextItems toolTip, @Nonnull IconID icon,
			@Nonnull ActionListener action) {
		final JButton btn = new JHtmlEditorButton(
				getAbaIcon(icon));
		btn.setToolTipText(getTranslation(toolTip));
		btn.addActionListener(action);
		return btn;
	}

	@Nonnull
	static JButton makeToolbarButton(@Nonnull RTFMenu menu, @Nonnull RTFEditorActionIds actionId) {
		// The action's NLS key becomes the tooltip text and its icon the button image, so one id
		// drives label, picture and behaviour.
		return makeToolbarButton(actionId.getNlsKey(), actionId.getIcon(), new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				menu.perform(actionId);
			}
		});
	}

	@Nonnull
	static JToggleButton makeToolbarToggleButton(@Nonnull HtmlEditorTextItems toolTip, @Nonnull IconID icon,
			@Nonnull ActionListener action) {
		final JToggleButton btn = new JToggleButton(
				getAbaIcon(icon));
		btn.setToolTipText(getTranslation(toolTip));
		// Not focusable, so clicking the toggle leaves keyboard focus where it was; rollover,
		// opacity, border and a scaled 21 by 21 size are set by hand here.
		btn.setFocusable(false);
		btn.setRolloverEnabled(false);
		btn.setOpaque(false);
		btn.setBorder(UIUtilities.createEmptyBorderScaled(2));
		btn.setPreferredSize(UIUtilities.scale(21, 21));
		btn.addActionListener(action);
		return btn;
	}

	@Nonnull
	static JToggleButton makeToolbarToggleButton(@Nonnull RTFMenu menu, @Nonnull RTFEditorActionIds actionId) {
		// Same id-driven wiring as the plain button overload, but the control keeps a selected
		// state between clicks.
		return makeToolbarToggleButton(actionId.getNlsKey(), actionId.getIcon(), new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				menu.perform(actionId);
			}
		});
	}

	/**
	 * Makes the toolbar fixed in place and transparent, with controls laid out by WrapLayout.
	 */
	static void initToolbar(@Nonnull JToolBar toolBar) {
		toolBar.setFloatable(false);
		toolBar.setLayout(new WrapLayout(0, UIUtilities.scale(5), 0));
		toolBar.setOpaque(false);
	}
}
