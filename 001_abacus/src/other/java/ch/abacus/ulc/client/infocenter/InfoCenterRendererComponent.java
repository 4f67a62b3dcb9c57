/*
 * Builds a panel that shows one info-center entry: a bold title with an optional attachment icon,
 * a lighter subtitle, read-only wrapped text and a row of badges at the top right. The constructor
 * builds the fixed layout once. displayData decodes a JSON string with Gson and refills the same
 * components, so one instance can show different entries in turn. Any empty title, subtitle or
 * text is hidden so it takes no space.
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

/**
 * The four fields hold the only components that displayData changes; the surrounding panels are
 * built once in the constructor and never touched again.
 */
public class InfoCenterRendererComponent extends JPanel {
    private JLabel m_Title;
    private JLabel m_SubTitle;
    private JTextArea m_Text;
    private JPanel m_Badges;

    private static final int INSET = 5;

    public InfoCenterRendererComponent() {
        super();
        setLayout(new BorderLayout());

        final var pnlContent = new JPanel(new BorderLayout());
        // An unbounded maximum size lets the content panel stretch to whatever width the enclosing
        // layout offers.
        pnlContent.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        add(pnlContent);
        // The insets are scaled for the display; the right inset is 0, so the badge panel reaches
        // the right edge.
        pnlContent.setBorder(BorderFactory.createEmptyBorder(UIUtilities.scale(INSET), UIUtilities.scale(INSET),
                UIUtilities.scale(INSET), 0));
        final var pnlTop = new JPanel(new BorderLayout());
        pnlContent.add(pnlTop, BorderLayout.NORTH);
        // The vertical flow stacks the subtitle below the title inside the centre of the top row.
        final var pnlTopTitles = new JPanel(new VerticalFlowLayout());
        pnlTop.add(pnlTopTitles, BorderLayout.CENTER);
        m_Badges = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnlTop.add(m_Badges, BorderLayout.EAST);
        m_Title = new JLabel();
        // Text placed left of the icon puts the attachment icon after the title text.
        m_Title.setHorizontalTextPosition(SwingConstants.LEFT);
        m_Title.setVerticalTextPosition(SwingConstants.CENTER);
        m_SubTitle = new JLabel();
        m_SubTitle.setFont(UIManager.getFont("InfoCenterRenderer.subTitle.font"));
        m_SubTitle.setForeground(UIALookAndFeelHelper.currentThemeProperties().getTextColorLight());
        // The bold font is derived from the label's current font, so it keeps that font's family
        // and size.
        m_Title.setFont(m_Title.getFont().deriveFont(Font.BOLD));
        pnlTopTitles.add(m_Title);
        pnlTopTitles.add(m_SubTitle);
        // The text area is set to be non-editable, non-focusable and transparent with line
        // wrapping, so it works as a multi-line label that wraps to the panel width.
        m_Text = new JTextArea();
        m_Text.setEditable(false);
        m_Text.setFocusable(false);
        m_Text.setOpaque(false);
        m_Text.setLineWrap(true);
        // The scaled top inset separates the body text from the title block.
        m_Text.setBorder(BorderFactory.createEmptyBorder(UIUtilities.scale(INSET), 0, 0, 0));
        pnlContent.add(m_Text, BorderLayout.CENTER);
    }

    /**
     * Displays the renderer data given as JSON in this component.
     *
     * @param _Value       the JSON encoded renderer data
     * @param showButtons  not used
     */
    public void displayData(String _Value, boolean showButtons) {
        final var gson = new Gson();
        // The decoded object supplies title, subtitle, text, hasAttachment and badges.
        var data = gson.fromJson(_Value, InfoCenterRendererData.class);

        m_Title.setText(data.title);
        m_Title.setVisible(!StringUtil.isEmpty(data.title));
        if (data.hasAttachment) {
            m_Title.setIcon(UIUtilities.getScaledIcon(Icons.MAIL_ATTACH));
        } else {
            // Clearing the icon is needed because the component is reused; otherwise an icon from
            // an earlier entry would stay.
            m_Title.setIcon(null);
        }
        m_SubTitle.setText(data.subtitle);
        m_SubTitle.setVisible(!StringUtil.isEmpty(data.subtitle));
        m_Text.setText(data.text);
        m_Text.setVisible(!StringUtil.isEmpty(data.text));
        
        // Old badges are removed first so they do not pile up across repeated calls.
        m_Badges.removeAll();
        for (InfoCenterRendererBadge badge : data.badges) {
            // A badge is drawn only when it has both text and a colour; any other badge is
            // skipped.
            if (!StringUtil.isEmpty(badge.text) && badge.color != null) {
                final var lbl = new JLabel(new ImageIcon(BadgeIconBuilder.make(badge.text.toUpperCase(), badge.color)));
                m_Badges.add(lbl);
            }
        }
        // Revalidating lays the panel out again after visibility changes and badge labels were
        // added or removed.
        validate();
    }
}
