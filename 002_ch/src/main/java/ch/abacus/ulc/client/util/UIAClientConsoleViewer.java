/*
 * Dialog-backed line console. Lines passed to consumeLine from any thread are buffered under a
 * lock and appended to a read-only text area on the event thread, and the non-modal dialog opens
 * with the first batch. The text is capped by dropping older content. Closing the dialog sets an
 * abort flag, after which new lines are ignored and the dialog is not reopened. createBasicObject
 * builds the dialog, text area and scroll bar, and must run before any line is consumed.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.ulc.client.abacom.IClientLineConsumer;

import com.ulcjava.base.client.UIComponent;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Console viewer dialog that is shown automatically when lines get consumed.
 */
public class UIAClientConsoleViewer extends UIComponent implements IClientLineConsumer {

    private JDialog mDialog;
    /**
     * Length cap for the text area, 81920 characters; append trims older text beyond it.
     */
    private static final int MAX_CHARS = 80 * 1024;
    private JTextArea mTextArea;
    /**
     * Only touched on the event thread inside appendLines, and emptied after each batch.
     */
    final StringBuffer mLineBuffer = new StringBuffer();
    private final ArrayList<String> mLines = new ArrayList<String>();
    /**
     * Set by the window-closing handler, and checked by consumeLine and appendLines.
     */
    private boolean mIsAborted;
    private JScrollBar mScrollBar;


    @Override
    public Component getBasicComponent() {
        return mTextArea;
    }

    @Override
    public void consumeLine(String consumeLine) {
        if (mIsAborted) {
            return;
        }
        synchronized (mLines) {
            // Only the call that finds the list empty schedules a drain, and later lines join that
            // batch, so one event-thread task handles a burst; getLines empties the list so that
            // the next line schedules again.
            boolean invoke = mLines.size() == 0;
            mLines.add(consumeLine);
            if (invoke) {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        appendLines();
                    }
                });
            }
        }
    }

    private String[] getLines() {
        String[] lines;
        synchronized (mLines) {
            lines = mLines.toArray(new String[mLines.size()]);
            mLines.clear();
        }
        return lines;
    }

    /**
     * appends all buffered lines
     */
    private void appendLines() {
        String[] lines = getLines();

        // The dialog opens here only if it is hidden and not aborted, which is how it appears when
        // the first line arrives.
        if (!mDialog.isVisible() && !mIsAborted) {
            mDialog.setVisible(true); // only open when the first row has arrived
        }

        for (String line : lines) {
            // Each line gets a leading '>' and a trailing newline, e.g. "abc" becomes ">abc\n".
            mLineBuffer.append(">").append(line).append("\n");
        }

        append(mLineBuffer.toString());
        mLineBuffer.delete(0, mLineBuffer.length());
    }

    private void append(String appendText) {
        String text = mTextArea.getText();

        // restrict the maximum length of the text
        text = text + appendText;
        if (text.length() > MAX_CHARS) {
            try {
                // The start index simplifies to appendText.length(), so as many leading characters
                // are dropped as were appended; e.g. 81900 old plus 100 new gives 82000, and
                // cutting the first 100 leaves 81900.
                text =
                        text.substring(text.length() - (text.length() - appendText.length()), text.length());
            } catch (StringIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            mTextArea.setText(text);

            // scroll down
            mScrollBar.setValue(mScrollBar.getMaximum() + 20);
        } else {
            mTextArea.append(appendText);
        }
    }


    @Override
    protected Object createBasicObject(Object[] arguments) {
        UIComponent parent = (UIComponent) arguments[0];
        String title = (String) arguments[1];
        // The owner is the nearest Frame above the parent component, or null if there is none.
        mDialog = new JDialog(getFrame(parent.getBasicComponent()));
        mDialog.setResizable(true);
        mDialog.setModal(false);
        mDialog.setTitle(title);

        mTextArea = new JTextArea();
        mTextArea.setEditable(false);
        mTextArea.setLineWrap(true);
        mTextArea.setWrapStyleWord(true);

        JScrollPane scroller = new JScrollPane(mTextArea);
        mScrollBar = scroller.getVerticalScrollBar();

        mDialog.setContentPane(scroller);

        mDialog.setSize(500, 350);

        mDialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                super.windowClosed(e);
                // After closing, consumeLine drops further lines and appendLines never reopens the
                // dialog.
                mIsAborted = true;
            }
        });
        // The text area, not the dialog, is the basic component that getBasicComponent returns.
        return mTextArea;
    }

    protected static Frame getFrame(Component comp) {
        if (comp == null) {
            return null;
        }

        // Walks up the parents until a Frame is found; returns null if no ancestor is a Frame.
        while (!(comp instanceof Frame) && comp != null) {
            comp = comp.getParent();
        }

        if (comp == null) {
            return null;
        } else {
            return (Frame) comp;
        }
    }

}
