/*
 * Supplies the look-and-feel's icons for check boxes, radio buttons, trees and option panes, and
 * makes grayed copies of icons for disabled display. Each static getter looks its icon up in the
 * UIManager defaults under a "CloudIcons." key and creates and stores it only on the first call,
 * so later calls return the same instance. The check box and radio button icon classes choose an
 * image from the button's enabled and selected state each time they paint, and take their size
 * from a "controlSize" default. The class is never instantiated; all access goes through static
 * members.
 */
package ch.abacus.cloud;

import ch.abacus.icons.Icons;
import ch.abacus.icons.IconsOther;
import ch.abacus.icons.IconsThirtyTwo;
import ch.abacus.icons.MultiResolutionImage;
import ch.abacus.icons.MultiResolutionImageIcon;
import ch.abacus.java.New;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.io.Serializable;
import java.util.List;

import javax.annotation.Nullable;
import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;

public class CloudIconFactory {

	// -----------------------------------------------------------------------
	// Class initializations
	// -----------------------------------------------------------------------
	private CloudIconFactory() {
	}

	// STANDARD CONTROLS ICONS

	// CHECKBOXES
	public static Icon getCheckBoxIcon() {
		// Lazy cache: getIcon returns null both when the key is absent and when the stored value
		// is not an Icon, and in either case a new icon is built and written back with
		// UIManager.put. Every getter below follows this same read, create, store order.
		Icon result = UIManager.getIcon("CloudIcons.CheckBoxIcon");
		if (result == null) {
			result = new CheckBoxIcon();
			UIManager.put("CloudIcons.CheckBoxIcon", result);
		}
		return result;
	}

	public static Icon getFocusedCheckBoxIcon() {
		Icon result = UIManager.getIcon("CloudIcons.FocusedCheckBoxIcon");
		if (result == null) {
			result = new FocusedCheckBoxIcon();
			UIManager.put("CloudIcons.FocusedCheckBoxIcon", result);
		}
		return result;
	}

	// RADIOBUTONS
	public static Icon getRadioButtonIcon() {
		Icon result = UIManager.getIcon("CloudIcons.RadioButtonIcon");
		if (result == null) {
			result = new RadioButtonIcon();
			UIManager.put("CloudIcons.RadioButtonIcon", result);
		}
		return result;
	}

	public static Icon getFocusedRadioButtonIcon() {
		Icon result = UIManager.getIcon("CloudIcons.FocusedRadioButtonIcon");
		if (result == null) {
			result = new FocusedRadioButtonIcon();
			UIManager.put("CloudIcons.FocusedRadioButtonIcon", result);
		}
		return result;
	}

	// TREE
	public static Icon getTreeFolderIconOpen() {
		// Open and closed folders share one key and one icon instance, so a tree shows the same
		// folder image whether a node is expanded or not.
		return getTreeFolderIconClosed();
	}

	public static Icon getTreeFolderIconClosed() {
		Icon result = UIManager.getIcon("CloudIcons.TreeClosedIcon");
		if (result == null) {
			// The tree and option pane getters wrap a fixed image constant through
			// CloudUtilities.getIcon, so these icons do not change with component state.
			result = CloudUtilities.getIcon(Icons.FOLDER_CLOSED);
			UIManager.put("CloudIcons.TreeClosedIcon", result);
		}
		return result;
	}

	public static Icon getTreeLeafIcon() {
		Icon result = UIManager.getIcon("CloudIcons.TreeLeafIcon");
		if (result == null) {
			result = CloudUtilities.getIcon(Icons.DOCUMENT);
			UIManager.put("CloudIcons.TreeLeafIcon", result);
		}
		return result;
	}

	public static Icon getTreeExpandedIcon() {
		Icon result = UIManager.getIcon("CloudIcons.TreeExpandedIcon");
		if (result == null) {
			result = CloudUtilities.getIcon(IconsOther.EXPAND);
			UIManager.put("CloudIcons.TreeExpandedIcon", result);
		}
		return result;
	}

	public static Icon getTreeCollapsedIcon() {
		Icon result = UIManager.getIcon("CloudIcons.TreeCollapsedIcon");
		if (result == null) {
			result = CloudUtilities.getIcon(IconsOther.COLLAPSE);
			UIManager.put("CloudIcons.TreeCollapsedIcon", result);
		}
		return result;
	}

	// STANDARD OPTION PANE ICONS
	public static Icon getErrorIcon() {
		// The option pane icons come from the IconsThirtyTwo set, while the tree icons come from
		// Icons and IconsOther.
		Icon result = UIManager.getIcon("CloudIcons.ErrorIcon");
		if (result == null) {
			result = CloudUtilities.getIcon(IconsThirtyTwo.ERROR);
			UIManager.put("CloudIcons.ErrorIcon", result);
		}
		return result;
	}

	public static Icon getInformIcon() {
		Icon result = UIManager.getIcon("CloudIcons.InformIcon");
		if (result == null) {
			result = CloudUtilities.getIcon(IconsThirtyTwo.INFORMATION);
			UIManager.put("CloudIcons.InformIcon", result);
		}
		return result;
	}

	public static Icon getQuestionIcon() {
		Icon result = UIManager.getIcon("CloudIcons.QuestionIcon");
		if (result == null) {
			result = CloudUtilities.getIcon(IconsThirtyTwo.HELP);
			UIManager.put("CloudIcons.QuestionIcon", result);
		}
		return result;
	}

	public static Icon getWarningIcon() {
		Icon result = UIManager.getIcon("CloudIcons.WarningIcon");
		if (result == null) {
			result = CloudUtilities.getIcon(IconsThirtyTwo.WARNING);
			UIManager.put("CloudIcons.WarningIcon", result);
		}
		return result;
	}

	/**
	 * Draws one of four check box images. The icon has no fields and decides which image to use on
	 * every paint call, so one shared instance serves all check boxes.
	 */
	public static class CheckBoxIcon implements Icon, UIResource, Serializable {

		/**
		 * UIDefaults.getInt gives 0 when "CheckBox.controlSize" is missing or is not an Integer,
		 * so the icon then reports a size of 0 by 0.
		 */
		protected int getControlSize() {
			return UIManager.getDefaults().getInt("CheckBox.controlSize");

		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			// Precondition: the component must be an AbstractButton; any other component raises
			// ClassCastException here.
			AbstractButton cb = (AbstractButton) c;
			ButtonModel model = cb.getModel();
			Icon icon = null;

			// The enabled flag is tested before the selected flag, so a disabled button always
			// gets a disabled image. For example, disabled and selected gives
			// CHECK_CHECKED_DISABLED, and enabled and unselected gives CHECK_UNCHECKED_UNFOCUSED.
			if (model.isEnabled()) {
				if (model.isSelected()) {
					icon = CloudUtilities.getIcon(IconsOther.CHECK_CHECKED_UNFOCUSED);
				} else {
					icon = CloudUtilities.getIcon(IconsOther.CHECK_UNCHECKED_UNFOCUSED);
				}
			} else {
				if (model.isSelected()) {
					icon = CloudUtilities.getIcon(IconsOther.CHECK_CHECKED_DISABLED);
				} else {
					icon = CloudUtilities.getIcon(IconsOther.CHECK_UNCHECKED_DISABLED);
				}
			}

			// The chosen image paints at its own size at (x, y); it is not scaled to the control
			// size reported by getIconWidth and getIconHeight.
			icon.paintIcon(c, g, x, y);
		}

		public int getIconWidth() {
			return getControlSize();
		}

		public int getIconHeight() {
			return getControlSize();
		}
	}

	/**
	 * Same as CheckBoxIcon except that enabled buttons get the FOCUSED images. Disabled buttons
	 * get the same DISABLED images as the unfocused icon.
	 */
	private static class FocusedCheckBoxIcon implements Icon, UIResource, Serializable {

		protected int getControlSize() {
			return UIManager.getDefaults().getInt("CheckBox.controlSize");
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {

			AbstractButton cb = (AbstractButton) c;
			ButtonModel model = cb.getModel();
			Icon icon = null;

			if (model.isEnabled()) {
				if (model.isSelected()) {
					icon = CloudUtilities.getIcon(IconsOther.CHECK_CHECKED_FOCUSED);
				} else {
					icon = CloudUtilities.getIcon(IconsOther.CHECK_UNCHECKED_FOCUSED);
				}
			} else {
				if (model.isSelected()) {
					icon = CloudUtilities.getIcon(IconsOther.CHECK_CHECKED_DISABLED);
				} else {
					icon = CloudUtilities.getIcon(IconsOther.CHECK_UNCHECKED_DISABLED);
				}
			}

			icon.paintIcon(c, g, x, y);
		}

		public int getIconWidth() {
			return getControlSize();
		}

		public int getIconHeight() {
			return getControlSize();
		}
	}

	/**
	 * Radio button version of CheckBoxIcon; its size comes from "RadioButton.controlSize".
	 */
	public static class RadioButtonIcon implements Icon, UIResource, Serializable {

		protected int getControlSize() {
			return UIManager.getDefaults().getInt("RadioButton.controlSize");
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			AbstractButton cb = (AbstractButton) c;
			ButtonModel model = cb.getModel();
			Icon icon = null;

			if (model.isEnabled()) {
				if (model.isSelected()) {
					icon = CloudUtilities.getIcon(IconsOther.RADIO_CHECKED_UNFOCUSED);
				} else {
					icon = CloudUtilities.getIcon(IconsOther.RADIO_UNCHECKED_UNFOCUSED);
				}
			} else {
				if (model.isSelected()) {
					icon = CloudUtilities.getIcon(IconsOther.RADIO_CHECKED_DISABLED);
				} else {
					icon = CloudUtilities.getIcon(IconsOther.RADIO_UNCHECKED_DISABLED);
				}
			}

			icon.paintIcon(c, g, x, y);
		}

		public int getIconWidth() {
			return getControlSize();
		}

		public int getIconHeight() {
			return getControlSize();
		}
	}

	/**
	 * Inherits getControlSize and the width and height methods, so it measures the same as
	 * RadioButtonIcon. Only the enabled images differ: they use the FOCUSED variants.
	 */
	private static class FocusedRadioButtonIcon extends RadioButtonIcon implements Icon, UIResource, Serializable {

		public void paintIcon(Component c, Graphics g, int x, int y) {
			AbstractButton cb = (AbstractButton) c;
			ButtonModel model = cb.getModel();
			Icon icon = null;

			if (model.isEnabled()) {
				if (model.isSelected()) {
					icon = CloudUtilities.getIcon(IconsOther.RADIO_CHECKED_FOCUSED);
				} else {
					icon = CloudUtilities.getIcon(IconsOther.RADIO_UNCHECKED_FOCUSED);
				}
			} else {
				if (model.isSelected()) {
					icon = CloudUtilities.getIcon(IconsOther.RADIO_CHECKED_DISABLED);
				} else {
					icon = CloudUtilities.getIcon(IconsOther.RADIO_UNCHECKED_DISABLED);
				}
			}

			icon.paintIcon(c, g, x, y);
		}
	}

	@Nullable
	static Icon getDisabledIcon(Icon icon) {
		if (icon instanceof MultiResolutionImageIcon) {
			final MultiResolutionImageIcon mri = (MultiResolutionImageIcon) icon;
			final List<Image> grayed = New.arrayList();
			// Each resolution variant is filtered separately so the grayed result keeps every
			// resolution of the source. GrayFilter(true, 80) brightens the pixels and applies a
			// gray level of 80 percent.
			for (final Image coloured : mri.getResolutionVariants()) {
				final GrayFilter filter = new GrayFilter(true, 80);
				final ImageProducer prod = new FilteredImageSource(coloured.getSource(), filter);
				final Image grayImage = Toolkit.getDefaultToolkit().createImage(prod);
				grayed.add(grayImage);
			}
			// The grayed variants are wrapped with the source icon's logical width and height, so
			// the disabled icon lays out exactly like the coloured one.
			MultiResolutionImage multiGray = new MultiResolutionImage(new Dimension(mri.getIconWidth(), mri.getIconHeight()), grayed.toArray(new Image[grayed.size()]));
			return new MultiResolutionImageIcon(multiGray);
		} else if (icon instanceof ImageIcon) {
			// A plain ImageIcon has one image, so it becomes one grayed image in a new ImageIcon.
			final Image i = ((ImageIcon) icon).getImage();
			final GrayFilter filter = new GrayFilter(true, 80);
			final ImageProducer prod = new FilteredImageSource(i.getSource(), filter);
			final Image grayImage = Toolkit.getDefaultToolkit().createImage(prod);
			return new ImageIcon(grayImage);
		}
		return icon;
	}
}
