package ch.abacus.ulc.client.pandora.floater;

import ch.abacus.ulc.client.pandora.UIAFireDesigner;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document with a size limit; inserted text is removed again if the floater cannot resize to fit it.
 */
public class UIAVFireFloaterFixedSizePlainDocument extends PlainDocument {
	int maxSize;

	UIAVFireTextAreaFloater floater;

	public UIAVFireFloaterFixedSizePlainDocument(
			UIAVFireTextAreaFloater floater,
			String sText,
			int limit)
	{
		super();

		maxSize = limit;
		this.floater = floater;

		// Only non-empty text within the limit is inserted. Text of exactly limit characters
		// passes here and is accepted by insertString as well.
		if ((sText.length() > 0) && (sText.length() <= limit)) {
			try {
				insertString(0, sText, null);
			} catch (BadLocationException e) {
				UIAFireDesigner.getLogger().info(this.getClass().getSimpleName()
						+ " has BadLocationException for text "
						+ sText
						+ " and limit "
						+ limit
						+ " e:"
						+ e);
			}
		}
	}

	@Override
	public void remove(int offs, int len) throws BadLocationException {
		super.remove(offs, len);
	}

	@Override
	public void replace(int offset, int length, String text, AttributeSet attrs)
			throws BadLocationException {
		super.replace(offset, length, text, attrs);
	}

	/* (non-Javadoc)
	 * @see javax.swing.text.Document#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
	 */
	@Override
	public void insertString(int offs, String text, AttributeSet attrs)
			throws BadLocationException {
		int length = getLength();
		int strlen = text.length();

		// A lone tab is dropped silently, with no beep; tabs inside longer text still go in.
		if (text.equals("\t")) {
			return;
		}

		// Less-than-or-equal, so the document holds at most maxSize characters. With maxSize 10
		// and 6 present, 4 more fit and 5 beep.
		if (length + strlen <= maxSize) {
			super.insertString(offs, text, attrs);

			// Inserts first, then asks the floater to resize; if it cannot, the inserted text is
			// removed again.
			boolean bTest = floater.autoResize();

			if (!bTest) {
				remove(offs, strlen);
			}
		} else {
			Toolkit.getDefaultToolkit().beep();
		}
	}

	int getMaxSize() {
		return maxSize;
	}
}
