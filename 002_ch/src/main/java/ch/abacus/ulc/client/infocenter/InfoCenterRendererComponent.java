/*
 * Panel that renders one info-center entry: a bold title with an optional attachment icon, a
 * lighter subtitle below it, coloured badges to the right of the title row, and wrapping body text
 * underneath. The constructor builds this layout once. displayData then parses a JSON string into
 * InfoCenterRendererData and refreshes each part, hiding any part whose text is empty.
 */
package ch.abacus.ulc.client.infocenter;

import ch.abacus.icons.Icons;
import ch.abacus.java.StringUtil;
import ch.abacus.lib.swing.util.VerticalFlowLayout;
import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.client.util.BadgeIconBuilder;
import ch.abacus.ulc.shared.infocenter.InfoCenterRendererBadge;
import ch.abacus.ulc.shared.infocenter.InfoCenterRendererData;

import com.google.gson.Gson;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class InfoCenterRendererComponent extends JPanel
{
	private JLabel m_Title;
	private JLabel m_SubTitle;
	private JTextArea m_Text;
	private JPanel m_Badges;
	/**
	 * Padding in unscaled pixels; each use passes it through UIUtilities.scale.
	 */
	private static final int INSET = 5;
	
	public InfoCenterRendererComponent()
	{
		setLayout(new BorderLayout());
		JPanel pnlContent = new JPanel(new BorderLayout());
		pnlContent.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
		add(pnlContent);
		// Padding goes on the top, left and bottom only; the right edge gets none.
		pnlContent.setBorder(BorderFactory.createEmptyBorder(UIUtilities.scale(INSET), UIUtilities.scale(INSET), UIUtilities.scale(INSET), 0));
		
		JPanel pnlTop = new JPanel(new BorderLayout());
		pnlContent.add(pnlTop, BorderLayout.NORTH);
		
		JPanel pnlTopTitles = new JPanel(new VerticalFlowLayout());
		pnlTop.add(pnlTopTitles, BorderLayout.CENTER);
		
		m_Badges = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pnlTop.add(m_Badges, BorderLayout.EAST);

		m_Title = new JLabel();
		// Placing the text left of the icon puts the attachment icon after the title.
		m_Title.setHorizontalTextPosition(SwingConstants.LEFT);
		m_Title.setVerticalTextPosition(SwingConstants.CENTER);
		m_SubTitle = new JLabel();
		m_SubTitle.setFont(UIManager.getFont("InfoCenterRenderer.subTitle.font"));
		m_SubTitle.setForeground(UIALookAndFeelHelper.currentThemeProperties().getTextColorLight());
		m_Title.setFont(m_Title.getFont().deriveFont(Font.BOLD));
		pnlTopTitles.add(m_Title);
		pnlTopTitles.add(m_SubTitle);

		m_Text = new JTextArea();
		m_Text.setEditable(false);
		m_Text.setFocusable(false);
		m_Text.setOpaque(false);
		// Wrapping lets long text run over several lines, which raises the preferred height that
		// the table renderer then uses as the row height.
		m_Text.setLineWrap(true);

		// The top inset separates the body text from the title row; the other sides stay at zero.
		m_Text.setBorder((BorderFactory.createEmptyBorder(UIUtilities.scale(INSET), 0, 0 ,0)));
		pnlContent.add(m_Text, BorderLayout.CENTER);
	}

	public void displayData(String _Value, boolean showButtons)
	{
		Gson gson = new Gson();
		InfoCenterRendererData data = gson.fromJson(_Value, InfoCenterRendererData.class);
		m_Title.setText(data.title);
		m_Title.setVisible(!StringUtil.isEmpty(data.title));
		// The icon is cleared explicitly because the component is reused for other rows.
		if(data.hasAttachment) {
			m_Title.setIcon(UIUtilities.getIconByID(Icons.MAIL_ATTACH));
		} else {
			m_Title.setIcon(null);

		}
		m_SubTitle.setText(data.subtitle);
		m_SubTitle.setVisible(!StringUtil.isEmpty(data.subtitle));
		m_Text.setText(data.text);
		m_Text.setVisible(!StringUtil.isEmpty(data.text));
		// Badges from the previous entry are removed first, since the same panel is reused for
		// every row.
		m_Badges.removeAll();
		for (InfoCenterRendererBadge badge : data.badges)
		{
			// A badge is drawn only when it has non-empty text and a colour; others are skipped.
			// For example, a badge with text "new" and a colour becomes an icon built from "NEW".
			if(! StringUtil.isEmpty(badge.text) && badge.color != null) {
				JLabel lbl = new JLabel(new ImageIcon(BadgeIconBuilder.make(badge.text.toUpperCase(), badge.color)));
				m_Badges.add(lbl);
			}
		}
		// Lays out the changed children again so that the size queried next reflects the new
		// content.
		validate();
	}
}
