/*
 * Checks that ULCUtilities.initClientVM installs CloudLookAndFeel, so new buttons get
 * CloudButtonUI, and that a SwingErrorDialog then shows its title, message, reason and a
 * Cloud-styled OK button. The dialog is shown through invokeLater, polled for until it is on
 * screen, inspected on the event thread and disposed in finally.
 */
package ch.abacus.ulc.shared;

import ch.abacus.cloud.CloudButtonUI;
import ch.abacus.cloud.CloudLookAndFeel;
import org.junit.jupiter.api.Test;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The client VM setup installs the Cloud look; the Swing error dialog shows the error in it. */
class ClientVMLookAndFeelTest {

	@Test
	void clientVMGetsCloudLookAndErrorDialogShowsInIt() throws Exception {
		ULCUtilities.initClientVM();
		assertInstanceOf(CloudLookAndFeel.class, UIManager.getLookAndFeel());
		SwingUtilities.invokeAndWait(() -> assertInstanceOf(CloudButtonUI.class, new JButton("b").getUI()));

		// built as main builds it
		SwingErrorDialog dlg = new SwingErrorDialog("Title", "Message", "Reason", "Detail", new Throwable("Stacktrace"));
		SwingUtilities.invokeLater(() -> dlg.setVisible(true));
		try {
			// Polls off the event thread every 20 ms and fails after 10 seconds.
			for (long end = System.currentTimeMillis() + 10_000; !dlg.isShowing(); Thread.sleep(20)) {
				assertTrue(System.currentTimeMillis() < end, "dialog not shown");
			}
			SwingUtilities.invokeAndWait(() -> {
				List<String> texts = new ArrayList<>();
				List<JButton> buttons = new ArrayList<>();
				collect(dlg, texts, buttons);
				// Only the start of the title is fixed; whatever follows " - " is not checked.
				assertTrue(dlg.getTitle().startsWith("Title - "), dlg.getTitle());
				assertTrue(texts.contains("Message") && texts.contains("Reason"), texts.toString());
				assertTrue(buttons.stream().anyMatch(b -> "OK".equals(b.getText()) && b.getUI() instanceof CloudButtonUI), buttons.toString());
			});
		} finally {
			SwingUtilities.invokeAndWait(dlg::dispose);
		}
	}

	/**
	 * Depth-first walk: JLabel and JTextComponent texts go to texts, and every JButton, nested
	 * ones included, goes to buttons.
	 */
	private static void collect(Component c, List<String> texts, List<JButton> buttons) {
		if (c instanceof JLabel l) texts.add(l.getText());
		if (c instanceof JTextComponent t) texts.add(t.getText());
		if (c instanceof JButton b) buttons.add(b);
		if (c instanceof Container ct) {
			for (Component child : ct.getComponents()) collect(child, texts, buttons);
		}
	}
}
