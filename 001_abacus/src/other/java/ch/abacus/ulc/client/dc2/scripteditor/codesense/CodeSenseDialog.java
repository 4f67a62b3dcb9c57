/*
 * Shows a borderless, non-focusable popup list of completion options under the editor caret, and
 * drives it entirely through listeners attached to the editor. showit records the caret and the
 * start of the typed prefix, builds the list, swaps the editor's key listeners for its own, and
 * shows the window. Each caret move re-filters the list against the text between that start and
 * the caret. Enter, Tab, space or a double click hand the selected option to the action for
 * insertion. Moving before the original caret, leaving the line, Escape, arrow left or right, or
 * losing focus close the popup, and removeDialog then restores the editor's saved key listeners.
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

public class CodeSenseDialog extends JDialog
	{
	private static final Logger LOG	= Logger.getLogger(CodeSenseDialog.class.getName());
	private MyList				m_list;
	/**
	 * Key listeners the editor had when showit ran; they are detached while the popup is up and
	 * put back by removeDialog.
	 */
	private KeyListener[]		m_keyListeners;
	private JTextComponent		m_editor;
	private SyntaxDocument		m_document;
	private ArrayList<Option>	m_options;
	private int					m_startingDot;												// insertion position in text document
	private int					m_origDot;														// original caret position on editor
	private MyCaretListener		m_caretListener;
	private MyKeyListener		m_keyListener;
	private MyFocusListener		m_focusListener;
	private final CodeSenseAction	m_action;
	private final boolean		m_caseSensitive;

	public CodeSenseDialog(JFrame owner, CodeSenseAction action)
		{
		this(owner, action, true);
		}

	public CodeSenseDialog(JFrame owner, CodeSenseAction action, boolean bCaseSensitive)
		{
		super(owner);
		m_action= action;
		m_caseSensitive= bCaseSensitive;
		setUndecorated(true);
		// Because this window cannot take focus, the editor keeps focus and receives the key
		// events, which is why all keyboard handling is done by listeners on the editor rather
		// than on this dialog or its list.
		setFocusableWindowState(false);
		}

	/**
	 * dot must be the caret offset and sOptionStart the text already typed before it; m_options
	 * has to be set before MyList is built, since the list constructor reads it.
	 */
	public void showit(JTextComponent editor, SyntaxDocument sdoc,
		int dot,
		ActionEvent e,
		String sOptionStart, ArrayList<Option> options)
		{
		m_editor= editor;
		m_document= sdoc;
		m_options= options;
		m_origDot= dot;
		// Example: a caret at 25 with the prefix "get" gives a starting dot of 22, and the typed
		// text is later read from 22 up to the caret.
		m_startingDot= dot - sOptionStart.length();
		m_list= new MyList();

		//
		//	Locate dialog near current caret position
		//	
		try
			{
			Window window= SwingUtilities.getWindowAncestor(m_editor);
			// The box goes 20 pixels below the top of the selection start, converted from editor
			// to window to screen coordinates; setLocation overrides the centring from
			// setLocationRelativeTo, and if modelToView fails the exception is logged and the
			// location is left unchanged.
			Rectangle rt= m_editor.modelToView(m_editor.getSelectionStart());
			Point loc= new Point(rt.x, rt.y + 20);
			setLocationRelativeTo(window);
			loc= SwingUtilities.convertPoint(m_editor, loc, window);
			SwingUtilities.convertPointToScreen(loc, window);
			setLocation(loc);
			}
		catch (BadLocationException ex)
			{
			Logger.getLogger(CodeSenseDialog.class.getName()).log(Level.SEVERE, null, ex);
			}

		//
		//	remove keylisteners for editor, replace them later
		//
		m_keyListeners= m_editor.getKeyListeners();
		// With these removed, only MyKeyListener reacts to keys while the list is open, so Enter
		// or Tab are not also handled by the editor's own key listeners.
		for (KeyListener listener : m_keyListeners)
			{
			m_editor.removeKeyListener(listener);
			}

		//
		//	add listeners to ourselves
		//
		m_keyListener= new MyKeyListener();
		m_focusListener= new MyFocusListener();
		m_caretListener= new MyCaretListener();
		m_editor.addKeyListener(m_keyListener);
		m_editor.addFocusListener(m_focusListener);
		m_editor.addCaretListener(m_caretListener);

		//
		//	Add list to dialog
		//
		add(new JScrollPane(m_list));
		pack();
		setVisible(true);
		}

	/**
	 * The popup is closed even when nothing is selected, in which case nothing is inserted.
	 */
	private void acceptOption()
		{
		Option option= (Option)m_list.getSelectedValue();
		if (option != null)
			{
			m_action.insertOption(m_editor, option, m_startingDot);
			}
		removeDialog();
		}

	/**
	 * Runs on every caret move inside the word; the caret listener closes the popup first when the
	 * caret moves before m_origDot, so the length passed to getText is never negative.
	 */
	private void refilterList()
		{
		Vector<Option> filtered= new Vector<Option>();
		String sOptionName;
		String sPrefix;
		try
			{
			//
			//	get partial option string from caret backward
			//
			sPrefix= m_editor.getText(m_startingDot, m_editor.getCaretPosition() - m_startingDot);
			// With starting dot 22 and the caret at 26, the prefix is the four characters from 22,
			// such as "getV". Without case sensitivity both sides are upper-cased and a plain
			// prefix test is used; with it, matching is left to StringUtil.camelCaseMatch.
			if (!m_caseSensitive)
				{
				sPrefix= sPrefix.toUpperCase();
				}
			//
			//	filter list according to typed characters
			//
			for (Option option : m_options)
				{
				sOptionName= option.getName();
				if (m_caseSensitive)
					{
					if (StringUtil.camelCaseMatch(sOptionName, sPrefix))
						{
						filtered.add(option);
						}
					}
				else
					{
					if (sOptionName.toUpperCase().startsWith(sPrefix))
						{
						filtered.add(option);
						}
					}
				}
			//
			//	display list and select first item
			//
			m_list.setListData(filtered);
			// If nothing matches, the list is shown empty with no selection, and accepting then
			// only closes the popup.
			if (filtered.size() > 0)
				{
				m_list.setSelectedIndex(0);
				}
			}
		catch (BadLocationException e)
			{
			LOG.log(Level.WARNING, e.getMessage(), e);
			}
		}

	private void removeDialog()
		{
		//
		//	remove our listeners, replace editor's listeners
		//	remove all remaining KeyListeners
		//
		KeyListener[] listeners= m_editor.getKeyListeners();
		for (KeyListener listener : listeners)
			{
			m_editor.removeKeyListener(listener);
			}

		//
		//	readd keyListeners removed erronously
		//
		for (KeyListener listener : m_keyListeners)
			{
			m_editor.addKeyListener(listener);
			}
		//
		//	remove our listeners, replace editor's original listeners
		//
		m_editor.removeCaretListener(m_caretListener);
		m_editor.removeKeyListener(m_keyListener);
		m_editor.removeFocusListener(m_focusListener);

		//
		//	get rid of list popup
		//
		setVisible(false);

		}

	/**
	 * A non-focusable single-selection list over a copy of m_options, at most 20 rows tall; keys
	 * reach it only through dispatchEvent from MyKeyListener.
	 */
	private class MyList extends JList
		{

		private MyList()
			{
			Option[] options= new Option[m_options.size()];
			m_options.toArray(options);
			setListData(options);
			setSelectedIndex(0);
			setVisibleRowCount(Math.min(options.length, 20));
			setFocusable(false);
			setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			addMouseListener(new MouseAdapter()
				{
				@Override
				public void mouseClicked(MouseEvent e)
					{
					if (e.getClickCount() == 2)
						{
						acceptOption();
						}
					}
				});

			setCellRenderer(new MyListCellRenderer());

			}

		/**
		 * Rows are striped: even indexes get the pale green colour and odd ones the list's own
		 * background, so index 0 is green and index 1 plain.
		 */
		private class MyListCellRenderer extends DefaultListCellRenderer
			{
			final Color	evensColor	= new Color(0xEEFFEE);

			@Override
			public Component getListCellRendererComponent(final 
				JList list, Object value,
				int index,
				boolean isSelected, boolean cellHasFocus)
				{
				Color		back= (index % 2 != 0 ? list.getBackground() : evensColor);
				// The first matching instanceof wins, so a type must be tested before any type it
				// extends; plain Options get the generic OptionCell, and any other value gets the
				// default label with the stripe colour.
				if (value instanceof ClassPropertyOption)
					{
					ClassPropertyOption option= (ClassPropertyOption)value;
					return new ClassPropertyOptionCell(list, isSelected, back, option);
					}
				if (value instanceof ConstantOption)
					{
					ConstantOption option= (ConstantOption)value;
					return new ConstantOptionCell(list, isSelected, back, option);
					}
				if (value instanceof ClassFieldOption)
					{
					ClassFieldOption option= (ClassFieldOption)value;
					return new ClassFieldOptionCell(list, isSelected, back, option);
					}
				if (value instanceof ProjectObjectOption)
					{
					ProjectObjectOption option= (ProjectObjectOption)value;
					return new ProjectObjectOptionCell(list, isSelected, back, option);
					}
				if (value instanceof ClassOption)
					{
					ClassOption option= (ClassOption)value;
					return new ClassOptionCell(list, isSelected, back, option);
					}
				if (value instanceof ScriptFunctionOption)
					{
					ScriptFunctionOption option= (ScriptFunctionOption)value;
					return new ScriptFunctionOptionCell(list, isSelected, back, option);
					}
				if (value instanceof FunctionOption)
					{
					FunctionOption option= (FunctionOption)value;
					return new FunctionOptionCell(list, isSelected, back, option);
					}
				if (value instanceof Option)
					{
					Option option= (Option)value;
					return new OptionCell(list, isSelected, back, option);
					}
				Component comp= super.getListCellRendererComponent(list, value, index, isSelected,
					cellHasFocus);
				comp.setBackground(back);
				return comp;
				}
			}
		}

	/**
	 * caret changed: MiniDialog stays alive if inside word
	 */

	private class MyCaretListener implements CaretListener
		{
		/**
		 * Closes the popup when the caret moves before the original caret or onto another line;
		 * otherwise the list is filtered against the new prefix. If the line lookup throws, the
		 * exception is ignored and the list is still refiltered.
		 */
		public void caretUpdate(CaretEvent e)
			{
			if (e.getDot() < m_origDot)
				{
				removeDialog();
				return;
				}
			try
				{
				if (ActionUtils.getLineNumber(m_editor, e.getDot()) != ActionUtils
					.getLineNumber(m_editor, m_origDot))
					{
					removeDialog();
					return;
					}
				}
			catch (BadLocationException ex)
				{
				}
			refilterList();
			}
		}

	/**
	 * Key
	 */
	private class MyKeyListener implements KeyListener
		{
		/**
		 * && binds tighter than ||, so the modifier test applies only to space: Enter and Tab
		 * accept with any modifier, space only when no modifier is held. Consuming the event keeps
		 * the character out of the document.
		 */
		public void keyTyped(KeyEvent e)
			{
			char aChar= e.getKeyChar();
			if (aChar == KeyEvent.VK_ENTER || aChar == KeyEvent.VK_TAB || 
				aChar == ' ' && e.getModifiers() == 0)
				{
				e.consume();
				acceptOption();
				}
			}

		/**
		 * Enter is consumed here and on release so the editor does not act on it, while acceptance
		 * happens in keyTyped. Navigation keys are forwarded to the list and consumed so they move
		 * the selection instead of the caret. Left and right close the popup without consuming, so
		 * the caret still moves.
		 */
		public void keyPressed(KeyEvent e)
			{
			switch (e.getKeyCode())
				{
				case KeyEvent.VK_ENTER:
					e.consume();
					break;
				case KeyEvent.VK_ESCAPE:
				case KeyEvent.VK_LEFT:
				case KeyEvent.VK_RIGHT:
					removeDialog();
					break;
				case KeyEvent.VK_UP:
				case KeyEvent.VK_DOWN:
				case KeyEvent.VK_PAGE_DOWN:
				case KeyEvent.VK_PAGE_UP:
				case KeyEvent.VK_HOME:
				case KeyEvent.VK_END:
					m_list.dispatchEvent(e);
					e.consume();
					break;
				case KeyEvent.VK_SHIFT:
					break;
				}
			if (e.getKeyChar() == '\n')
				{
				e.consume();
				}
			}

		public void keyReleased(KeyEvent e)
			{
			if (e.getKeyCode() == KeyEvent.VK_ENTER)
				{
				e.consume();
				}
			}
		}

	/**
	 * Focus
	 */

	private class MyFocusListener implements FocusListener
		{
		public void focusGained(FocusEvent e)
			{
			}

		/**
		 * Losing focus, for example by clicking elsewhere, closes the popup and restores the
		 * editor's listeners.
		 */
		public void focusLost(FocusEvent e)
			{
			removeDialog();
			}
		}
	}
