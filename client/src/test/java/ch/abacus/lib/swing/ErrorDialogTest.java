/*
 * Opens an ErrorDialog on the event thread and polls until it shows. Then, on the event thread, it
 * walks the component tree to collect label and text contents and to find the copy button by its
 * translated caption. Clicking that button fills the system clipboard. The copied string must hold
 * every part of the error and the dialog title. The dialog is disposed in finally, also on the
 * event thread, so no window outlives the test.
 */
package ch.abacus.lib.swing;

import ch.abacus.java.nls.ClientNls;
import org.junit.jupiter.api.Test;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The error dialog shows the error and copies it to the system clipboard. */
class ErrorDialogTest {

	@Test
	void showsErrorAndCopiesItToClipboard() throws Exception {
		// built as main builds it; showWithAllFeatures adds the copy button
		ErrorDialog dlg = new ErrorDialog("Title", "Message", "Reason", "Detail", new Throwable("Stacktrace"));
		// Shown through invokeLater, so the test thread is not blocked while the dialog opens.
		// await then polls until the dialog is visible.
		SwingUtilities.invokeLater(dlg::showWithAllFeatures);
		try {
			await(dlg);
			AtomicReference<String> copied = new AtomicReference<>();
			// Components are read and the button is clicked on the event thread, as Swing
			// requires. invokeAndWait makes the test wait for both.
			SwingUtilities.invokeAndWait(() -> {
				StringBuilder texts = new StringBuilder();
				AtomicReference<AbstractButton> copy = new AtomicReference<>();
				visit(dlg, c -> {
					if (c instanceof JLabel l) texts.append(l.getText()).append('|');
					if (c instanceof JTextComponent t) texts.append(t.getText()).append('|');
					// The caption is looked up through ClientNls, so the match follows the active
					// client language instead of a fixed text.
					if (c instanceof AbstractButton b && ClientNls.getTranslatedText("COPY_TO_CLIPBOARD").equals(b.getText())) copy.set(b);
				});
				// The title starts with the given title and has more after " - ". The clipboard
				// text must hold that full title too.
				assertTrue(dlg.getTitle().startsWith("Title - "), dlg.getTitle());
				assertTrue(texts.toString().contains("Message|"), texts.toString());
				assertTrue(texts.toString().contains("Reason|"), texts.toString());
				assertNotNull(copy.get(), "copy button");
				copy.get().doClick();
				try {
					// Read in the same event-thread task right after doClick. doClick runs the
					// button's listeners before it returns, so the copy has already happened.
					copied.set((String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			});
			String xml = copied.get();
			assertTrue(xml.contains("Message") && xml.contains("Reason") && xml.contains("Detail"), xml);
			assertTrue(xml.contains("java.lang.Throwable: Stacktrace"), xml);
			assertTrue(xml.contains(dlg.getTitle()), xml);
		} finally {
			// dispose runs on the event thread and is waited for, so the isShowing check below
			// sees its effect.
			SwingUtilities.invokeAndWait(dlg::dispose);
		}
		assertEquals(false, dlg.isShowing());
	}

	static void await(java.awt.Window w) throws InterruptedException {
		// Polls every 20 ms for up to 10 s and fails the test if the window never shows.
		for (long end = System.currentTimeMillis() + 10_000; !w.isShowing(); Thread.sleep(20)) {
			assertTrue(System.currentTimeMillis() < end, "window not shown");
		}
	}

	/**
	 * Depth-first walk, each container before its children, over the whole component tree.
	 */
	static void visit(Component c, Consumer<Component> action) {
		action.accept(c);
		if (c instanceof Container ct) {
			for (Component child : ct.getComponents()) visit(child, action);
		}
	}
}
