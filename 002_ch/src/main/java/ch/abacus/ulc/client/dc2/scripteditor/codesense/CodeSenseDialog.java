/*
 * Shows a borderless, non-focusable completion popup just below the editor caret, and lets the
 * editor keep driving it. showit records the caret offsets, swaps out the editor's key listeners
 * and attaches key, caret and focus listeners. Those listeners forward navigation keys to the
 * list, refilter the options against the text typed since the prefix start, and close the popup.
 * Enter, Tab, plain Space or a double click passes the selected option and the prefix start to the
 * CodeSenseAction. removeDialog undoes showit's listener changes and hides the window, so it must
 * follow each showit before the editor behaves normally again.
 */
package ch.abacus.ulc.client.dc2.scripteditor.codesense;

import ch.abacus.java.StringUtil;
import ch.abacus.lib.swing.jsyntaxpane.SyntaxDocument;
import ch.abacus.lib.swing.jsyntaxpane.actions.ActionUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * Code Sense popup dialog listing the options that can be inserted at the
 * caret.
 *
 */
public class CodeSenseDialog extends JDialog {

    private static final Logger LOG = Logger.getLogger(CodeSenseDialog.class.getName());
    private MyList m_list;
    /**
     * Editor key listeners saved by showit and put back by removeDialog.
     */
    private KeyListener[] m_keyListeners;
    private JTextComponent m_editor;
    private SyntaxDocument m_document;
    private ArrayList<Option> m_options;
    /**
     * Offset where the typed prefix starts; the filter text runs from here to the caret.
     */
    private int m_startingDot;
    /**
     * Caret offset when the popup opened; moving before it or onto another line closes the popup.
     */
    private int m_origDot;
    private MyCaretListener m_caretListener;
    private MyKeyListener m_keyListener;
    private MyFocusListener m_focusListener;
    private final CodeSenseAction m_action;
    /**
     * When false, names and prefix are uppercased and compared with startsWith; when true,
     * camelCaseMatch decides.
     */
    private final boolean m_caseSensitive;

    public CodeSenseDialog(JFrame owner, CodeSenseAction codeSenseAction) {
        this(owner, codeSenseAction, true);
    }

    public CodeSenseDialog(JFrame owner, CodeSenseAction codeSenseAction, boolean bCaseSensitive) {
        super(owner);
        m_action = codeSenseAction;
        m_caseSensitive = bCaseSensitive;
        setUndecorated(true);
        // The window never takes focus, so keystrokes keep going to the editor and reach the popup
        // only through the listener added in showit.
        setFocusableWindowState(false);
    }

    public void showit(JTextComponent editor, SyntaxDocument sdoc, int dot, ActionEvent e, String sOptionStart, ArrayList<Option> options) {

        m_editor = editor;
        m_document = sdoc;
        m_options = options;
        m_origDot = dot;
        // With the caret at 25 and sOptionStart "sh", the prefix starts at 23.
        m_startingDot = dot - sOptionStart.length();
        // Must come after m_options is set, because the list's constructor fills itself from it.
        m_list = new MyList();
        try {
            // Determine where to position the dialog. Right now,
            // it is just below the caret-ish.
            Window window = SwingUtilities.getWindowAncestor(m_editor);
            Rectangle rt;
            rt = m_editor.modelToView(m_editor.getSelectionStart());
            // 20 pixels below the top of the caret's box, still in editor coordinates.
            Point loc = new Point(rt.x, rt.y + 20);
            setLocationRelativeTo(window);

            // A dialog's location is in screen coordinates, so the point goes from editor to
            // window coordinates and then to the screen.
            loc = SwingUtilities.convertPoint(m_editor, loc, window);
            SwingUtilities.convertPointToScreen(loc, window);
            setLocation(loc);
        } catch (BadLocationException ex) {
            // If the offset is rejected, the error is logged and the popup opens without being
            // placed under the caret.
            Logger.getLogger(CodeSenseDialog.class.getName()).log(Level.SEVERE, null, ex);
        }

        // The KeyStroke event handlers in the source editor prevent us from getting
        // our own KeyEvents unless we remove all of them and then be sure to put
        // them back in later on.
        m_keyListeners = m_editor.getKeyListeners();
        // The array was taken before MyKeyListener is added, so it holds only the editor's own
        // listeners for removeDialog to restore.
        for (KeyListener listener : m_keyListeners) {
            m_editor.removeKeyListener(listener);
        }

        m_keyListener = new MyKeyListener();
        m_focusListener = new MyFocusListener();
        m_caretListener = new MyCaretListener();
        m_editor.addKeyListener(m_keyListener);
        m_editor.addFocusListener(m_focusListener);
        m_editor.addCaretListener(m_caretListener);

        // The top-level container is a scrolled list.
        add(new JScrollPane(m_list));
        // pack sizes the list to its visible row count of at most 20 rows.
        pack();
        setVisible(true);
    }

    /**
     * With no selection, for example after filtering empties the list, nothing is inserted but the
     * popup still closes.
     */
    private void acceptOption() {
        Option option = (Option) m_list.getSelectedValue();
        if (option != null) {
            m_action.insertOption(m_editor, option, m_startingDot);
        }
        removeDialog();
    }

    /**
     * Revisits the options list and possibly removes a subset of the entries
     * based upon the current entry.
     */
    private void refilterList() {
        Vector<Option> filtered = new Vector<>();
        try {
            // With the prefix at 23 and the caret at 26, three characters are read; a caret before
            // m_startingDot gives a negative length, which ends in the logged exception and leaves
            // the list as it was.
            String sPrefix = m_editor.getText(m_startingDot, m_editor.getCaretPosition() - m_startingDot);

            if (!m_caseSensitive) {
                sPrefix = sPrefix.toUpperCase();
            }

            for (Option option : m_options) {
                final String sOptionName = option.getName();
                if (m_caseSensitive) {
                    if (StringUtil.camelCaseMatch(sOptionName, sPrefix)) {
                        filtered.add(option);
                    }
                } else {
                    // Here "GET" matches "getName" and "GetAll" but not "doGet".
                    if (sOptionName.toUpperCase().startsWith(sPrefix)) {
                        filtered.add(option);
                    }
                }
            }
            m_list.setListData(filtered);

            // setListData clears the selection, so the first match is reselected for an immediate
            // accept; an empty result leaves nothing selected.
            if (filtered.size() > 0) {
                m_list.setSelectedIndex(0);
            }
        } catch (BadLocationException e) {
            LOG.log(Level.WARNING, e.getMessage(), e);
        }
    }

    /**
     * Removes the dialog and restores the editor to it's normal state.
     */
    private void removeDialog() {
        // Every key listener present now is removed, including MyKeyListener and any added while
        // the popup was open; only the saved ones come back.
        KeyListener[] listeners = m_editor.getKeyListeners();
        for (KeyListener listener : listeners) {
            m_editor.removeKeyListener(listener);
        }
        for (KeyListener listener : m_keyListeners) {
            m_editor.addKeyListener(listener);
        }

        // After this, caret moves no longer refilter or close the popup.
        m_editor.removeCaretListener(m_caretListener);
        m_editor.removeKeyListener(m_keyListener);
        m_editor.removeFocusListener(m_focusListener);

        setVisible(false);
    }

    private class MyList extends JList {

        private MyList() {
            // Fill the list with the options given to the dialog.
            Option[] options = new Option[m_options.size()];
            m_options.toArray(options);
            setListData(options);
            // Preselects the first option so Enter accepts it at once; on an empty list JList
            // ignores the out-of-range index.
            setSelectedIndex(0);
            // 35 options show 20 rows with a scroll bar; 5 options show 5 rows.
            setVisibleRowCount(Math.min(options.length, 20));
            // The list never takes focus; the editor keeps the keys and forwards navigation keys
            // here.
            setFocusable(false);
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    // Only a double click accepts; a single click just selects.
                    if (e.getClickCount() == 2) {
                        acceptOption();
                    }
                }
            });
            setCellRenderer(new MyListCellRenderer());
        }

        private class MyListCellRenderer extends DefaultListCellRenderer {

            /**
             * Background for rows 0, 2, 4 and so on; odd rows keep the list background.
             */
            final Color evensColor = new Color(0xEEFFEE);

            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                final Color back = (index % 2 != 0) ? list.getBackground() : evensColor;
                // The checks run in order and the first matching type wins; any other Option gets
                // a plain OptionCell.
                if (value instanceof ClassPropertyOption) {
                    return new ClassPropertyOptionCell(list, isSelected, back, (ClassPropertyOption) value);
                } else if (value instanceof ConstantOption) {
                    return new ConstantOptionCell(list, isSelected, back, (ConstantOption) value);
                } else if (value instanceof ClassFieldOption) {
                    return new ClassFieldOptionCell(list, isSelected, back, (ClassFieldOption) value);
                } else if (value instanceof ProjectObjectOption) {
                    return new ProjectObjectOptionCell(list, isSelected, back, (ProjectObjectOption) value);
                } else if (value instanceof ClassOption) {
                    return new ClassOptionCell(list, isSelected, back, (ClassOption) value);
                } else if (value instanceof ScriptFunctionOption) {
                    return new ScriptFunctionOptionCell(list, isSelected, back, (ScriptFunctionOption) value);
                } else if (value instanceof FunctionOption) {
                    return new FunctionOptionCell(list, isSelected, back, (FunctionOption) value);
                } else if (value instanceof Option) {
                    return new OptionCell(list, isSelected, back, (Option) value);
                } else {
                    // Non-Option values use the default renderer but keep the row striping.
                    Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                    comp.setBackground(back);
                    return comp;
                }
            }
        }
    }

    private class MyCaretListener implements CaretListener {

        /**
         * If the caret goes before the dialog location or outside the
         * current line, we should close the dialog.
         */
        @Override
        public void caretUpdate(CaretEvent e) {

            // With the popup opened at 26, a backspace moving the caret to 25 closes it.
            if (e.getDot() < m_origDot) {
                removeDialog();
                return;
            }

            // If the newly inserted text has a line number different
            // from m_origDot, we should kill off the dialog.
            try {
                // If the line lookup throws, the popup stays open and the list is refiltered
                // anyway.
                if (ActionUtils.getLineNumber(m_editor, e.getDot())
                        != ActionUtils.getLineNumber(m_editor, m_origDot)) {
                    removeDialog();
                    return;
                }
            } catch (BadLocationException ex) {
            }
            refilterList();
        }
    }

    private class MyKeyListener implements KeyListener {

        @Override
        public void keyTyped(KeyEvent e) {
            final char aChar = e.getKeyChar();
            // Consuming keeps the accepting character out of the text; Space with a modifier such
            // as Ctrl does not accept.
            if (aChar == KeyEvent.VK_ENTER || aChar == KeyEvent.VK_TAB || (aChar == KeyEvent.VK_SPACE && e.getModifiers() == 0)) {
                e.consume();
                acceptOption();
            }
        }

        @Override
        public void keyPressed(KeyEvent e) {
            switch (e.getKeyCode()) {
                // These keys are not consumed, so the editor still acts on them after the popup
                // closes.
                case KeyEvent.VK_ESCAPE:
                case KeyEvent.VK_RIGHT:
                case KeyEvent.VK_LEFT:
                    removeDialog();
                    break;
                case KeyEvent.VK_UP:
                case KeyEvent.VK_DOWN:
                case KeyEvent.VK_PAGE_DOWN:
                case KeyEvent.VK_PAGE_UP:
                case KeyEvent.VK_HOME:
                case KeyEvent.VK_END:
                    // Re-dispatched so the list moves its selection, then consumed so the editor
                    // caret stays put.
                    m_list.dispatchEvent(e);
                    e.consume();
                    break;
                // Enter is consumed in pressed, typed and released so the editor never acts on it
                // while the popup is open; acceptance happens in keyTyped.
                case KeyEvent.VK_ENTER:
                    // Insert nothing.
                    e.consume();
            }
            if (e.getKeyChar() == KeyEvent.VK_ENTER) {
                e.consume();
            }
        }

        @Override
        public void keyReleased(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                e.consume();
            }
        }
    }

    private class MyFocusListener implements FocusListener {

        @Override
        public void focusGained(FocusEvent e) {
        }

        @Override
        public void focusLost(FocusEvent e) {
            // Clicking into another component, for example, closes the popup.
            removeDialog();
        }
    }
}
