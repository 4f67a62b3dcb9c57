/*
 * Keeps a vertical list of SmartCardPanel entries in step with the terminals that
 * CardTerminalScanner reports as present. Scanner notifications are moved onto the Swing event
 * thread, and there updateCards compares the reported terminals with the map of panels already
 * shown. It adds and removes panels as needed, swaps in a placeholder when no card is left, and
 * repacks the enclosing window. The main method shows the panel in a fixed-size frame.
 */
package ch.abacus.ulc.client.smartcard;

import ch.abacus.ulc.shared.VerticalFlowLayout;
import ch.abacus.ulc.shared.auth.CardTerminalInfo;
import ch.abacus.ulc.shared.auth.CardTerminalScanner;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class SmartCardTestPanel extends JPanel
{

	/**
	 * Maps each shown terminal to its panel; both this map and the set in updateCards depend on
	 * CardTerminalInfo's equals and hashCode.
	 */
	private final HashMap<CardTerminalInfo, JPanel> mCards=new HashMap<CardTerminalInfo, JPanel>();
	private final JPanel mEmptyPanel;
	
	public SmartCardTestPanel(){
		setLayout(new VerticalFlowLayout());
		// The scanner may notify from another thread, so the update is passed to the event thread
		// before any Swing component is touched.
		CardTerminalScanner.getDefault().addListener(new Runnable() {
			public void run(){
			    SwingUtilities.invokeLater(new Runnable() {
			      public void run(){
			        updateCards();
			      }

			    });
			  }
		});
		mEmptyPanel=new JPanel();
		mEmptyPanel.setLayout(new BorderLayout());
		mEmptyPanel.add(new JLabel("No SmartCarts available. Insert a SmartCard"));
		add(mEmptyPanel);
	}

	/**
	 * Starts from a copy of the known terminals and removes each present one from it, creating
	 * panels for any not found. Whatever is left has gone away. Example: known {A,B} and present
	 * [B,C] adds a panel for C, removes A's, and leaves B untouched.
	 */
	public void updateCards(){
		List<CardTerminalInfo> cards = CardTerminalScanner.getDefault().getPresentTerminals();
		HashSet<CardTerminalInfo> currentCards = new HashSet<CardTerminalInfo>();
		currentCards.addAll(mCards.keySet());
		boolean changed=false;
		for (CardTerminalInfo cti : cards)
		{
			if (!currentCards.remove(cti))
			{
				JPanel newCard=createCardPanel(cti);
				add(newCard);
				mCards.put(cti, newCard);
				changed=true;
			}
		}
		for (CardTerminalInfo cti : currentCards)
		{
			JPanel panel=mCards.remove(cti);
			remove(panel);
			changed=true;
		}
		if(changed){
			// The placeholder is added back only when the last card panel was removed, and dropped
			// once any card is shown.
			if(mCards.size()==0) {add(mEmptyPanel);}else{remove(mEmptyPanel);}
			validate();
			// Packing is deferred until after validation; the ancestor window is null while the
			// panel is not inside a window.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run(){
					Window rootWindow=SwingUtilities.getWindowAncestor(SmartCardTestPanel.this);
					if(rootWindow!=null){rootWindow.pack();}
				}
			});
		}
	}
	
	private JPanel createCardPanel(CardTerminalInfo cti)
	{
		return new SmartCardPanel(cti);
	}

	/**
	 * Standalone entry point; closing the frame exits the JVM.
	 */
	public static void main(String[] args)
	{
		JFrame frame = new JFrame("SmartCardTest");
		frame.setResizable(false);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// The first scan runs on the event thread. The window is packed here and again whenever
		// that scan changes the set of cards.
		final SmartCardTestPanel sctp=new SmartCardTestPanel();
		frame.getContentPane().add(sctp);
		frame.pack();
		frame.setVisible(true);
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run(){
				sctp.updateCards();
			}
		});

	}
}
