/*
 * Builds the host window: a session key section with a read-only code field and a
 * copy-to-clipboard button, the shared status area, a disconnect button and a privacy section,
 * appended top to bottom to the inherited horizontal and vertical layout groups. Text and icons
 * come from host resources first and fall back to the peer frame's. Once the layout is finalized,
 * a model listener forwards each update to modelUpdated.
 */
package ch.abacus.ulc.client.vnc.peer.host;

import ch.abacus.ulc.client.vnc.peer.PeerFrame2;
import ch.abacus.ulc.client.vnc.peer.PeerModel2;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.MissingResourceException;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

public class HostFrame2 extends PeerFrame2
{
	final String hostResourcePath = "";

	private final JLabel	codeLabel;
	private final JTextField codeField;
	private final JButton	codeCopyButton;
	private final JButton	disconnectButton;

	public HostFrame2(HostModel2 m)
	{
		super(m);

		addHeading("HostFrame.SessionKeyHeading");
		addHtml("HostFrame.SessionKeyHtml");

		codeLabel = new JLabel(getMessageString("HostFrame.SessionKeyFieldLabelPending"));
		codeField = new JTextField(8);
		codeField.setEditable(false);
		// Starts non-editable and disabled, in an eight-column monospaced field with a three-pixel
		// rounded orange border.
		codeField.setEnabled(false);
		codeField.setFont(monoFont);
		codeField.setBorder(new LineBorder(Color.ORANGE, 3, true));
		codeLabel.setLabelFor(codeField);
		codeCopyButton = new JButton();
		codeCopyButton.setIcon(getIcon("page_white_copy.png"));
		codeCopyButton.setEnabled(false);
		codeCopyButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				String text = codeField.getText();
				try
				{
					Toolkit.getDefaultToolkit().getSystemClipboard()
						.setContents(new StringSelection(text), null);
				}
				catch (IllegalStateException ise)
				{
					// Clipboard.setContents throws IllegalStateException when the clipboard is
					// unavailable; the button is then disabled instead of failing again on later
					// clicks.
					codeCopyButton.setEnabled(false);
				}
			}
		});

		// The value -2 is GroupLayout.PREFERRED_SIZE for minimum, preferred and maximum size, so
		// the code field keeps its preferred width instead of stretching.
		hInsetGroup
			.addComponent(codeLabel)
			.addGroup(groupLayout.createSequentialGroup()
				.addComponent(codeField, -2, -2, -2)
				.addPreferredGap(RELGAP)
				.addComponent(codeCopyButton));
		vGroup
			.addPreferredGap(RELGAP)
			.addComponent(codeLabel)
			.addPreferredGap(RELGAP)
			.addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(codeField, -2, -2, -2)
				.addComponent(codeCopyButton));

		addStatusToLayout();

		disconnectButton = new JButton(getMessageString("HostFrame.DisconnectButton"));
		disconnectButton.setIcon(getIcon("stop.png"));
		disconnectButton.setEnabled(false);
		disconnectButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {HostFrame2.this.disconnectNow();} });
		hInsetGroup
			.addComponent(disconnectButton);
		vGroup
			.addPreferredGap(RELGAP)
			.addComponent(disconnectButton);

		addHeading("HostFrame.PrivacyHeading");
		addHtml("HostFrame.PrivacyHtml");

		finalizeLayout();
		// Registered last, after every final field is assigned, so no update can reach
		// modelUpdated while codeField or the buttons are still null.
		m.addUpdateListener(new PeerModel2.UpdateListener() {
			@Override
			protected void updated() {HostFrame2.this.modelUpdated();} });
	}

	@Override
	protected String queryMessageString(String key)
	{
		try
		{
			// A MissingResourceException from the host bundle falls through to the peer frame's
			// lookup, so host keys override shared ones.
			return HostResources.getString(key);
		}
		catch (MissingResourceException e)
		{
			return super.queryMessageString(key);
		}
	}

	@Override
	protected ImageIcon queryIcon(String name)
	{
		try
		{
			return HostResources.getIcon(name);
		}
		catch (MissingResourceException e)
		{
			return super.queryIcon(name);
		}
	}

	@Override
	protected void resyncWithModel()
	{
		resyncRegistrationStatus();
		// With showCode false, the label shows the pending text, the field is empty and dark gray,
		// and both the field and the copy button are disabled.
		boolean showCode = false;
		codeLabel.setText(getMessageString("HostFrame.SessionKeyFieldLabelPending"));
		codeField.setText("");
		codeField.setForeground(showCode?Color.MAGENTA:Color.DARK_GRAY);
		codeField.setEnabled(showCode);
		codeCopyButton.setEnabled(showCode);
	}

	private void disconnectNow()
	{
	}
}
