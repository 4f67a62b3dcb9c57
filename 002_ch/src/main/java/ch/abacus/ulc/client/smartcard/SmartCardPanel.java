/*
 * Shows one card terminal as an icon on the left and a grid of read-only label and value pairs on
 * the right. The pairs show slot index, terminal name and ATR. When the ATR matches a known
 * ATRInfo, card OS and ATR pattern rows are added. A button looks up the PKCS#11 library for that
 * ATR and prints to standard output whether probing the terminal's slot gives a provider.
 */
package ch.abacus.ulc.client.smartcard;

import ch.abacus.lib.swing.util.ColumnLayout;
import ch.abacus.ulc.shared.auth.ATRInfo;
import ch.abacus.ulc.shared.auth.CardTerminalInfo;
import ch.abacus.ulc.shared.auth.PKCS11LibConfig;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SmartCardPanel extends JPanel
{

	private final CardTerminalInfo mCardInfo;

	public SmartCardPanel(CardTerminalInfo cardInfo)
	{
		setLayout(new BorderLayout());
		mCardInfo=cardInfo;
		// The reader image is loaded as a resource relative to this class's package.
		add(new JLabel(new ImageIcon(getClass().getResource("Smart_Card_Reader.png"))),BorderLayout.WEST);
		JPanel pnlInfo=new JPanel();
		// Components are added in label, value order, so every row consists of two consecutive add
		// calls.
		pnlInfo.setLayout(new ColumnLayout(2, 2, 2));
		pnlInfo.add(new JLabel("SlotIndex:"));pnlInfo.add(getValueComponent(mCardInfo.getSlotIndex()));
		pnlInfo.add(new JLabel("TerminalName:"));pnlInfo.add(getValueComponent(mCardInfo.getName()));
		pnlInfo.add(new JLabel("ATR:"));pnlInfo.add(getValueComponent(mCardInfo.getATR()));
		// Rows for card OS and ATR pattern appear only when the ATR is recognised; otherwise the
		// panel has just the three basic rows.
		ATRInfo ai=ATRInfo.find(mCardInfo.getATR());
		if(ai!=null) {
			pnlInfo.add(new JLabel("CardOS:"));pnlInfo.add(getValueComponent(ai.getDescription()));
			pnlInfo.add(new JLabel("TypeATR:"));pnlInfo.add(getValueComponent(ai.getATRPattern()));
		}
		// An empty label fills the label slot so the button lands in the value position of its
		// row.
		pnlInfo.add(new JLabel(""));
		JButton btnProbe=new JButton("Proble PKCS11Lib");
		btnProbe.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The library lookup happens at each click, not when the panel is built.
				PKCS11LibConfig lc = PKCS11LibConfig.findLib(mCardInfo.getATR());
				if(lc!=null) {
					// Prints true when probeProvider returns a non-null result for this terminal's
					// slot index.
					System.out.println("Probe ? "+(lc.getLibrary().probeProvider(mCardInfo.getSlotIndex())!=null));
				} else {
					System.out.println("No Lib found!");
				}
			}
		});
		pnlInfo.add(btnProbe);
		add(pnlInfo,BorderLayout.CENTER);
	}

	private JComponent getValueComponent(int value)
	{
		return getValueComponent(String.valueOf(value));
	}

	/**
	 * A non-editable text field is used instead of a label, so the value still shows as a field
	 * but cannot be changed.
	 */
	private JComponent getValueComponent(String value){
		JTextField tf=new JTextField();
		tf.setText(value);
		tf.setEditable(false);
		return tf;
		
	}
	
	public CardTerminalInfo getCardInfo(){return mCardInfo;}
}
