/*
 * Builds a narrow vertical header strip beside a group of sections and shows one rotated caption
 * label for each run of consecutive rows that share a group id. Instances come from the session
 * recycler through getSectionGroupHeader, which either constructs a new header or reinitializes a
 * pooled one; release hands it back and drops its section list. Callers register sections with
 * addSection and then call recalcBounds. recalcBounds removes the old labels and walks each
 * section's rows, then its footer rows. It stacks one label per group, with a height that covers
 * that group's rows, and sets the header's preferred height to the sum of the sections' preferred
 * heights. All labels share one VerticalLabelUI and one matte border, each created lazily.
 */
package ch.abacus.ulc.client.stg.row;

import ch.abacus.lib.awt.SwingUtil;
import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.client.stg.UISTGColors;
import ch.abacus.ulc.client.stg.UISTGColors.STGColor;
import ch.abacus.ulc.client.stg.UISTGConstants;
import ch.abacus.ulc.client.stg.UISTGContainer;
import ch.abacus.ulc.client.stg.UISTGRecycler;
import ch.abacus.ulc.client.stg.cell.UISTGBaseCell;
import ch.abacus.ulc.shared.HAlignment;
import ch.abacus.ulc.shared.VAlignment;
import ch.abacus.ulc.shared.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicLabelUI;

public class UISTGSectionGroupHeader extends UISTGBaseCell {
	/**
	 * Width of the header strip after passing through UIUtilities.scale.
	 */
	public static final int SECTION_HEADER_WIDTH = UIUtilities.scale(20);

	private List<UISTGSection> sections;
	private int id;
	private String caption;
	/**
	 * Labels currently in labelPanel, kept so recalcBounds can remove exactly these before
	 * rebuilding.
	 */
	private List<JLabel> labels = new ArrayList<JLabel>();
	private JPanel labelPanel = new JPanel(new VerticalFlowLayout(HAlignment.Left, VAlignment.Top, 0, 0, false, false));
	private Border labelBorder;
	private VerticalLabelUI labelUI;
	/**
	 * Set when a group change starts a group whose id is above 0; the next label added gets a
	 * darkened opaque background, and then the flag resets.
	 */
	private boolean blue = false;
	
	/**
	 * A pooled instance is reinitialized through reinit, which calls super.init instead of the
	 * constructor.
	 */
	public static UISTGSectionGroupHeader getSectionGroupHeader(UISTGContainer container, int id, String caption) {
		UISTGSectionGroupHeader result = (UISTGSectionGroupHeader)UISTGRecycler.getRecycler(container.getSession()).claim(UISTGSectionGroupHeader.class);
		if (result == null) {
			result = new UISTGSectionGroupHeader(container, id, caption);
		} else {
			result.reinit(container, id, caption);
		}
		return result;
	}
	
	private UISTGSectionGroupHeader(UISTGContainer container, int id, String caption) {
		super(container, null);
		init(id, caption);
		// The label panel is added only here; reinit does not add it again.
		getComponent().add(labelPanel, BorderLayout.CENTER);
	}
	
	private void reinit(UISTGContainer container, int id, String caption) {
		super.init(container, null);
		init(id, caption);
	}
	
	/**
	 * Ids 0 and 1 select the two section background colors; any other id leaves the background
	 * unchanged, so a recycled header keeps the color from its previous use.
	 */
	private void init(int id, String caption) {
		this.id = id;
		this.caption = caption;
		// A fresh list on each init, so sections from an earlier use do not carry over.
		sections = new ArrayList<UISTGSection>();
		switch (id) {
		case 0:
			getComponent().setBackground(UISTGColors.getColor(STGColor.SECTION_HEADER_BACKGROUND_1));
			break;
		case 1:
			getComponent().setBackground(UISTGColors.getColor(STGColor.SECTION_HEADER_BACKGROUND_2));
			break;
		default:
			break;
		}
	}

	public int getId() {
		return id;
	}

	public String getCaption() {
		return caption;
	}
	
	protected String typeString() {
		return "ch.abacus.ulc.client.stg.UISTGSectionGroupHeader";
	}

	/**
	 * Duplicates are ignored; the order of first addition is the order in which labels are
	 * stacked.
	 */
	public void addSection(UISTGSection sec) {
		if (!sections.contains(sec)) {
			sections.add(sec);
		}
	}
	
	/**
	 * Returns the list itself, so changes made by the caller affect the next recalcBounds.
	 */
	public List<UISTGSection> getSections() {
		return sections;
	}

	public void recalcBounds() {
		for (JLabel label: labels) {
			labelPanel.remove(label);
		}
		labels.clear();
		int groupId = id;
		String groupCaption = caption;
		int groupHeight = 0;
		int totalHeight = 0;
		for (UISTGSection section: sections) {
			int rowHeights = 0;
			List<UISTGRow> rows = new ArrayList<UISTGRow>();
			rows.addAll(section.getRows().getRows());
			if (section.getFooter() != null) {
				rows.addAll(section.getFooter().getRows().getRows());
			}
			if (getContainer().getFooter() != null) {
				if (sections.indexOf(section) == sections.size() - 1) {
				}
			}
			for (UISTGRow row: rows) {
				int rowGroupId = row.getSectionGroupHeaderId();
				String rowGroupCaption = row.getSectionGroupHeaderCaption();
				int rowHeight = (int)row.getComponent().getPreferredSize().getHeight();
				// A row with id -1 belongs to this header's own group and caption.
				if (rowGroupId == -1) {
					rowGroupId = id;
					rowGroupCaption = caption;
				}
				rowHeights += rowHeight;
				// The row whose id differs is added after the check, so its height goes to the
				// label of the group it starts. Example: rows 20 and 20 in group 0, then 30 in
				// group 1, give a first label of 40.
				if (rowGroupId != groupId) {
					addLabel(groupCaption, groupHeight);
					if (rowGroupId > 0) {
						blue = true;
					}
					groupHeight = 0;
					groupId = rowGroupId;
					groupCaption = rowGroupCaption;
				}
				groupHeight += rowHeight;
			}
			// Section height not taken up by its rows goes to the group that is current at the
			// section's end; for example, a section of 100 with rows summing to 90 adds 10 to that
			// label.
			int sectionHeight = (int)section.getComponent().getPreferredSize().getHeight();
			groupHeight += sectionHeight - rowHeights;
			totalHeight += sectionHeight;
		}
		// Always adds the final label, so with no sections there is still one label of height 0
		// carrying this header's caption.
		addLabel(groupCaption, groupHeight);
		getComponent().setPreferredSize(new Dimension(SECTION_HEADER_WIDTH, totalHeight));
	}
	
	private void addLabel(String caption, int height) {
		JLabel label = new JLabel(caption);
		labels.add(label);
		label.setUI(getLabelUI());
		label.setBorder(getLabelBorder());
		label.setPreferredSize(new Dimension(UISTGConstants.SECTION_HEADER_WIDTH, height));
		if (blue) {
			label.setBackground(darker(label.getBackground(), 0.95));
			label.setOpaque(true);
			blue = false;
		}
		labelPanel.add(label);
	}
	
	/**
	 * Scales each channel and truncates the result, so 200 times 0.95 gives 190; the new color is
	 * opaque.
	 */
	private Color darker(Color color, double factor) {
		return new Color(Math.max((int)(color.getRed()*factor), 0),
						 Math.max((int)(color.getGreen()*factor), 0),
						 Math.max((int)(color.getBlue()*factor), 0));
	}
	
	private VerticalLabelUI getLabelUI() {
		if (labelUI == null) {
			labelUI = new VerticalLabelUI();
		}
		return labelUI;
	}
		
	private Border getLabelBorder() {
		if (labelBorder == null) {
			// A 1 px line on the top, bottom and right edges but not the left, in the current
			// theme's border color.
			labelBorder = BorderFactory.createMatteBorder(1, 0, 1, 1, UIALookAndFeelHelper.currentThemeProperties().getBorderColor());
		}
		return labelBorder;
	}

	// VerticalLabelUI rotates text 90 deg. clockwise 
	private static class VerticalLabelUI extends BasicLabelUI {
		private Font labelFont;
		
		private VerticalLabelUI() {
			// The font is read once from UIManager, and painting uses it in place of the label's
			// own font.
			labelFont =  UIManager.getFont("Label.font");
		}
		
		@Override
		protected void paintEnabledText(JLabel l, Graphics g, String s,int textX, int textY) {
	        Graphics2D g2d = (Graphics2D) g;
	        g2d.setFont(labelFont);
	        Rectangle2D r = labelFont.getStringBounds(l.getText(), g2d.getFontRenderContext());
            // Text longer than the label is tall is not drawn at all.
            if (l.getHeight() < r.getWidth()) {
            	return;
            }
	        // Centers the rotated text; for a 20 by 100 label and text measuring 60 by 14, x is 3
	        // + 2 = 5 and y is 20, and the quarter turn about (x, y) makes the text run downward.
	        int x = (int)(l.getWidth() - r.getHeight()) / 2 + 2;
	        int y = (int)(l.getHeight() - r.getWidth()) / 2;
	        AffineTransform rotate = 
	            AffineTransform.getRotateInstance(Math.PI/2, 
	            x, y);
	        g2d.transform(rotate);
			g2d.setColor(l.getForeground());
			int mIndex = l.getDisplayedMnemonicIndex();
			SwingUtil.drawStringUnderlineCharAt(l, g2d, l.getText(), mIndex, x, y);
		}
	}
	
	@Override
	public void release() {
		// Handed to the recycler before the superclass releases and before the section list is
		// dropped.
		UISTGRecycler.getRecycler(getContainer().getSession()).release(this);
		super.release();
		sections.clear();
		sections = null;
	}
}
