/*
 * Client-side ULC component that wraps a JEditorPane as a JavaScript editor with highlighting,
 * code completion, search and a live syntax check. The first setText on a pane without a parent
 * queues the installation of the syntax kit, which also clears the pane's own key maps and
 * attaches a document listener and a size filter to the new document. From then on, each document
 * change marks the script modified, registers the dirty-data handler with the session and
 * recompiles the script with Rhino. Any error goes to a linked text field, which is looked up
 * lazily by registry ID. Flushing sends the function names, the text (split into chunks when long)
 * and the modified flag to the server. A key listener routes keystrokes to the code-sense
 * controller and to the shared static Actions instances.
 */
package ch.abacus.ulc.client.dc2.scripteditor;

import ch.abacus.lib.swing.jsyntaxpane.DefaultSyntaxKit;
import ch.abacus.lib.swing.jsyntaxpane.SyntaxDocument;
import jsyntaxpane.Token;
import jsyntaxpane.TokenType;
import ch.abacus.lib.swing.jsyntaxpane.actions.ActionUtils;
import jsyntaxpane.actions.DeleteLinesAction;
import jsyntaxpane.actions.JIndentAction;
import jsyntaxpane.actions.JUnindentAction;
import jsyntaxpane.actions.JumpToPairAction;
import jsyntaxpane.actions.RedoAction;
import ch.abacus.lib.swing.jsyntaxpane.actions.SmartCloseBraceAction;
import jsyntaxpane.actions.SmartHomeAction;
import jsyntaxpane.actions.ToggleCommentsAction;
import jsyntaxpane.actions.UndoAction;
import ch.abacus.ulc.client.dc2.scripteditor.codesense.CodeSenseController;

import com.ulcjava.base.client.IDirtyDataOwner;
import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.shared.ICallable;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.RhinoException;

/**
 * A code completion, syntax highlighting script editor. (Javascript)
 *
 */
public class UIDCScriptEditor extends UIComponent {

	private static final Logger LOG = Logger.getLogger(UIDCScriptEditor.class.getName());
	/**
	 * Upper bound on document length enforced by FixedSizeFilter; any insert or replace that would
	 * push the length past it is rejected.
	 */
	private static final int MAX_SIZE = 256000;
	/**
	 * Texts shorter than this are sent to the server as one "value"; longer ones are cut into
	 * chunks of exactly this many characters.
	 */
	private static final int MAX_SEGMENT_SIZE = 64000;

	private JEditorPane m_editor;
	private DirtyDataHandler m_dirtyDataHandler;
	/**
	 * Set by every document change and reset only by the deferred branch of setText; reported to
	 * the server on each flush.
	 */
	private boolean m_modified;

	/**
	 * Search string and case mode saved by find and reused by findNext and findPrevious.
	 */
	private String m_findText;
	private boolean m_matchFindCase;
	private CodeSenseController m_codeSenseController;
	/**
	 * -1 means no output field has been linked yet; compilerOutputComponent replaces it with a
	 * registry ID.
	 */
	private Integer m_compilerOutputComponentID = -1;
	/**
	 * Resolved from the ID on first use and cached; a later ID change does not replace an already
	 * cached field.
	 */
	private JTextField m_compilerOutputComponent;
	/**
	 * Line of the last Rhino error, or -1 after a check that compiled cleanly.
	 */
	private int m_compilerErrorLineNumber;
	/**
	 * Background the field had when it was resolved, restored whenever the script compiles again.
	 */
	private Color m_compilerComponentBackgroundColor;
	
	/**
	 * Constant names last delivered by the server; kept here so the code-sense controller can read
	 * them through getConstantsFromServer.
	 */
	private String[] m_constantsFromServer;

	public UIDCScriptEditor() {
		m_dirtyDataHandler = new DirtyDataHandler();
		// The controller gets a back-reference to this editor, so it can reach the editor's public
		// methods, such as getConstantsFromServer.
		m_codeSenseController = new CodeSenseController();
		m_codeSenseController.setScriptEditor(this);
	}

	@Override
	protected void postInitializeState() {
		super.postInitializeState();
		// m_editor must already exist here, because addListeners dereferences it.
		addListeners();
	}

	@Override
	protected Object createBasicObject(Object[] arguments) {
		m_editor = new JEditorPane();
		return m_editor;
	}

	private void setContentType() {
		// Registers the custom DC JavaScript kit under its own MIME type so the pane uses
		// DCJavaScriptLexer.
		setContentType("text/dcjavascript", "ch.abacus.ulc.client.dc2.scripteditor.DCJavaScriptSyntaxKit");
	}

	protected void setContentType(String mimeType, String syntaxKitClassName) {
		// Guard so that the setup runs once per MIME type; without it a second call would attach a
		// second listener and filter.
		if (!m_editor.getContentType().equals(mimeType)) {
			DefaultSyntaxKit.initKit();
			DefaultSyntaxKit.registerContentType(mimeType, syntaxKitClassName);

			// Installing the kit replaces the pane's document through createDefaultDocument, so
			// the listener and filter below must be attached after this line to reach the new
			// document.
			m_editor.setContentType(mimeType);
			m_codeSenseController.init(m_editor);
			m_editor.setComponentPopupMenu(null);
			// Clears the pane's focused input map and action map, so the key listener from
			// addListeners and the Actions helpers do the editing work.
			removeDefaultKeyMappings();
			applyDefaultActions();
			m_editor.getDocument().addDocumentListener(new MyDocumentListener());
			((AbstractDocument) m_editor.getDocument()).setDocumentFilter(new FixedSizeFilter(MAX_SIZE));
		}
	}

	private void removeDefaultKeyMappings() {
		InputMap inputMap = m_editor.getInputMap(JComponent.WHEN_FOCUSED);
		inputMap.clear();
		ActionMap actionMap = m_editor.getActionMap();
		actionMap.clear();
	}

	private void applyDefaultActions() {
	}

	/**
	 * Only the ID is stored; getCompilerOutputComponent turns it into a field on first use.
	 */
	public void compilerOutputComponent(Integer iID) {
		m_compilerOutputComponentID = iID;
	}

	/**
	 * Returns the cached field, or null while no ID is set or the registry does not yet know the
	 * ID; a null result is not cached, so a later call tries the lookup again.
	 */
	private JTextField getCompilerOutputComponent() {

		// -- already resolved it
		if (m_compilerOutputComponent != null) {
			return m_compilerOutputComponent;
		}

		// -- not set (yet)
		if (m_compilerOutputComponentID == -1)
			return null;

		// -- resolve compiler output component (should exist by now)
		ICallable iCallable = getSession().getRegistry().find(m_compilerOutputComponentID);
		if (iCallable == null)
			return null;
		// Assumes the registered component's Swing component is a JTextField; any other type fails
		// with ClassCastException.
		m_compilerOutputComponent = (JTextField) ((UIComponent) iCallable).getBasicComponent();
		m_compilerComponentBackgroundColor = m_compilerOutputComponent.getBackground();

		// -- test the syntax of the current script later on the event thread
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				testSyntax();
			}
		});

		return m_compilerOutputComponent;
	}

	public void setText(final String sCode) {
		// A pane without a parent has not been set up yet: the content type is installed first, on
		// the event thread, and only then is the text loaded.
		if (m_editor.getParent() == null) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					setContentType();
					m_editor.setText(sCode);
					((SyntaxDocument) m_editor.getDocument()).clearUndos();
					m_modified = false;
					setCaretPosition(0);
				}
			});
		} else {
			// Later loads keep the undo history, and the flag the listener sets to true stays set.
			m_editor.setText(sCode);
			setCaretPosition(0);
		}
	}

	/**
	 * Joins the parts in order and loads them as one text; setText3 and setText4 follow the same
	 * pattern.
	 */
	public void setText2(String first, String second) {
		setText(first + second);
	}
	
	public void setText3(String first, String second, String third) {
		setText(first + second + third);
	}
	
	public void setText4(String first, String second, String third, String fourth) {
		setText(first + second + third + fourth);
	}

	public void append(String sTextToAppend) {
		int iEndOffset = m_editor.getDocument().getLength();
		try {
			// The insert passes through FixedSizeFilter; if it would exceed MAX_SIZE the
			// BadLocationException is only logged and nothing is appended.
			m_editor.getDocument().insertString(iEndOffset, sTextToAppend, null);
		} catch (BadLocationException e) {
			LOG.log(Level.WARNING, e.getMessage(), e);
		}
	}

	/**
	 * Searches forward from the caret and on a match only moves the caret to the match start,
	 * without selecting; the search state is saved even when the script is blank.
	 */
	public void find(String stringToFind, boolean bMatchCase) {

		m_findText = stringToFind;
		m_matchFindCase = bMatchCase;
		int iCaretPosition = m_editor.getCaretPosition();
		String sScript = getText();
		if (sScript == null || sScript.trim().isEmpty())
			return;

		// Case-insensitive matching uppercases both the pattern and the whole script before
		// searching.
		if (!m_matchFindCase) {
			stringToFind = stringToFind.toUpperCase();
			sScript = sScript.toUpperCase();
		}

		// There is no wrap-around: matches that lie only before the caret are not found.
		int iFoundPosition = sScript.indexOf(stringToFind, iCaretPosition);
		if (iFoundPosition != -1) {
			setCaretPosition(iFoundPosition);
		}
	}

	/**
	 * Selects the next match at or after the caret; setCaretPosition and moveCaretPosition leave
	 * the caret at the match end. Example: "foo" found at 10 selects 10–13 and leaves the caret at
	 * 13, so the next call searches from 13 onward.
	 */
	public void findNext() {
		if (m_findText == null) {
			LOG.log(Level.SEVERE, "Find Next issued, but no search string stored");
			return;
		}

		String stringToFind = m_findText;
		int iCaretPosition = m_editor.getCaretPosition();
		String sScript = getText();
		if (sScript == null || sScript.trim().isEmpty())
			return;

		if (!m_matchFindCase) {
			stringToFind = stringToFind.toUpperCase();
			sScript = sScript.toUpperCase();
		}

		int iFoundPosition = sScript.indexOf(stringToFind, iCaretPosition);
		if (iFoundPosition != -1) {
			m_editor.setCaretPosition(iFoundPosition);
			m_editor.moveCaretPosition(iFoundPosition + m_findText.length());
		}

		// Keeps the selection painted even if the pane does not have focus.
		m_editor.getCaret().setSelectionVisible(true);
	}

	/**
	 * Returns the full document text and never null; on BadLocationException it returns "".
	 */
	private String getText() {
		try {
			Document document = m_editor.getDocument();
			return document.getText(0, document.getLength());
		} catch (BadLocationException e) {
			return "";
		}
	}

	/**
	 * Searches backwards from one character before the selection start, so the current match is
	 * not found again. Example: with 20–23 selected the search starts at 19, and lastIndexOf
	 * returns a match starting at 19 or earlier.
	 */
	public void findPrevious() {
		if (m_findText == null) {
			LOG.log(Level.SEVERE, "Find Previous issued, but no search string stored");
			return;
		}
		String stringToFind = m_findText;
		int iFindPosition = m_editor.getCaretPosition();
		iFindPosition = m_editor.getSelectionStart();
		if (iFindPosition > 0)
			--iFindPosition;
		String sScript = getText();
		if (sScript == null || sScript.trim().isEmpty())
			return;

		if (!m_matchFindCase) {
			stringToFind = stringToFind.toUpperCase();
			sScript = sScript.toUpperCase();
		}

		int iFoundPosition = sScript.lastIndexOf(stringToFind, iFindPosition);

		if (iFoundPosition != -1) {
			// The selection length comes from the stored, unconverted search string.
			m_editor.select(iFoundPosition, iFoundPosition + m_findText.length());
		}

		m_editor.getCaret().setSelectionVisible(true);
	}

	/**
	 * Walks all tokens; after each "function" keyword it skips at most one comment token and
	 * compares the next token's text. The scan does not stop at a match, so with duplicate names
	 * the caret ends on the last one.
	 */
	public void jumpToFunction(String sFunctionName) {
		SyntaxDocument document = ActionUtils.getSyntaxDocument(m_editor);
		ListIterator<Token> tokens = document.getTokens(0, document.getLength());
		while (tokens.hasNext()) {
			Token token = tokens.next();
			if (token.type == TokenType.KEYWORD && token.getString(document).equals("function")) {
				if (!tokens.hasNext())
					break;
				token = tokens.next();
				if (TokenType.isComment(token)) {
					if (!tokens.hasNext())
						break;
					token = tokens.next();
				}
				if (token.getString(document).equals(sFunctionName)) {
					int iPos = token.start;
					m_editor.setCaretPosition(iPos);
					ensureCurrentLineIsClearlyVisible();
					m_editor.requestFocusInWindow();
				}

			}
		}
	}
	
	public void jumpToCompilerError() {
		// -1 means the last syntax check passed, so there is nothing to jump to.
		if (m_compilerErrorLineNumber != -1) {
			gotoLine(m_compilerErrorLineNumber);
			ensureCurrentLineIsClearlyVisible();
		}
	}
	
	public void undo() {
		Actions.fireUndoAction(m_editor);
	}
	
	public void redo() {
		Actions.fireRedoAction(m_editor);
	}
	
	public void deleteline() {
		Actions.fireDeleteLinesAction(m_editor);
	}
	
	public void blockcomment() {
		Actions.fireToggleCommentsAction(m_editor);
	}
	
	public void gotoLine(int iLineNumber) {
		// Moves the caret to column 0 of the given line.
		ActionUtils.setCaretPosition(m_editor, iLineNumber, 0);
		m_editor.requestFocusInWindow();
	}
	
	/**
	 * Move the cursor to the matching one of the "pair" (start or end).
	 * 
	 */
	public void jumpToMatchingPair() {
		Actions.fireJumpToPairAction(m_editor);
	}

	/**
	 * Just set the caret position to the given position.
	 * 
	 * @param position the new caret position
	 */
	public void setCaretPosition(int position) {
		// Focus is requested before the caret moves.
		m_editor.requestFocus();
		m_editor.setCaretPosition(position);
	}

	/**
	 * Deferred to the event thread: the caret goes to the document end and the code is inserted
	 * there. If the insert would exceed MAX_SIZE, the exception is only logged.
	 */
	public void appendMethod(final String sMethodCode) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				m_editor.setCaretPosition(m_editor.getDocument().getLength());
				int iCaretPosition = m_editor.getCaretPosition();
				try {
					ActionUtils.insertMagicString(m_editor, iCaretPosition, sMethodCode);
					ensureCurrentLineIsClearlyVisible();
					m_editor.requestFocusInWindow();
				} catch (BadLocationException e) {
					LOG.log(Level.WARNING, e.getMessage(), e);
				}
			}
		};
		SwingUtilities.invokeLater(runnable);
	}

	public void addObjectMetadata(String[] objectNames, String[] classNames) {
		m_codeSenseController.addObjectMetadata(objectNames, classNames);
	}

	/**
	 * Two overloads feed the metadata manager: this one takes method infos and fields, the next
	 * one takes fields only.
	 */
	public void addClassMetadata(String sClassName, String[] methodInfos, String[] fields) {
		m_codeSenseController.getMetadataManager().addClassMetadata(sClassName, methodInfos, fields);
	}

	public void addClassFieldMetadata(String sClassName, String[] fields) {
		m_codeSenseController.getMetadataManager().addClassMetadata(sClassName, fields);
	}

	public void addParamOptionList(String sClassName, String sMethodName, int iParam, List<String> valueList, List<String> displayList) {
		m_codeSenseController.getMetadataManager().addParamOptionList(sClassName, sMethodName, iParam, valueList, displayList);
	}

	public void clearMetadata() {
		m_codeSenseController.clearProjectMetadata();
	}
	
	public void receiveConstantsFromServer(String[] constants) {
		// The constants are stored before the controller is triggered, so that it can read them
		// through getConstantsFromServer.
		this.m_constantsFromServer = constants;
		m_codeSenseController.doIntellisenseServerConstants();
	}

	public String[] getConstantsFromServer() {
		return m_constantsFromServer;
	}

	/**
	 * Scrolls so that the caret's line and about two lines below it are visible: the rectangle
	 * starts at column 0 and is three line-heights tall. Example: a height of 16 becomes 48.
	 */
	private void ensureCurrentLineIsClearlyVisible() {
		try {
			int iLine = ActionUtils.getLineNumber(m_editor, m_editor.getCaretPosition());
			int firstColumn = ActionUtils.getDocumentPosition(m_editor, iLine, 0);
			Rectangle rectangle = m_editor.modelToView(firstColumn);
			rectangle.setSize(rectangle.width, rectangle.height * 3);
			m_editor.scrollRectToVisible(rectangle);
		} catch (BadLocationException e) {
			LOG.log(Level.WARNING, e.getMessage(), e);
		}
	}

	public void requestFocus() {
		m_editor.requestFocus();
	}

	public void isReplaceTextFound() {
	}

	protected void addListeners() {
		m_editor.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {
				// -- auto indentation for closing brackets
				if (e.getKeyChar() == '}') {
					// Consuming the typed '}' skips the pane's own key handling for this event;
					// ')' below is not consumed.
					Actions.fireSmartUnIndentAction(m_editor);
					e.consume();
				}
				if (e.getKeyChar() == ')') {
					Actions.fireSmartCloseBraceAction(m_editor);
				}
			}

			@Override
			public void keyPressed(KeyEvent e) {

				// intellisense triggers
				char keyChar = e.getKeyChar();
				// The modifier checks below compare for equality, so an extra modifier such as Alt
				// makes a shortcut not match.
				int modifiers = e.getModifiers();

				// Ctrl+Space opens member completion, and Ctrl+Shift+Space (both modifiers
				// exactly) opens parameter completion.
				if (keyChar == ' ' && modifiers == InputEvent.CTRL_MASK) {
					m_codeSenseController.doIntellisense();
					e.consume();
				} else if (keyChar == ' ' && modifiers == (InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK)) { // Note: exact match
																											// required
					m_codeSenseController.doIntellisenseParameter();
					e.consume();
				} else if (keyChar == KeyEvent.VK_ENTER) {
					// -- auto indentation
					Actions.fireSmartIndentAction(m_editor);
					e.consume();

				} else if (e.getKeyCode() == KeyEvent.VK_HOME && modifiers == 0) {
					Actions.fireSmartHomeAction(m_editor);
					e.consume();
				}

				else if (e.getKeyCode() == KeyEvent.VK_K && modifiers == InputEvent.CTRL_MASK) {
					m_codeSenseController.doIntellisenseConstants();
					e.consume();
				} else if (e.getKeyCode() == KeyEvent.VK_L && modifiers == InputEvent.CTRL_MASK) {
					askServerToSendConstants();
					e.consume();
				}

			}

			@Override
			public void keyReleased(KeyEvent e) {
				// -- "." opens intellisense
				char keyChar = e.getKeyChar();
				// Handled on key release, after the dot has been typed.
				if (keyChar == '.') {
					m_codeSenseController.doIntellisense();
				}
			}
		});
	}

	private void askServerToSendConstants() {
		invokeULC("sendConstantsToClient");
	}

	/**
	 * Some special actions not (always not) part of the default jsyntaxpanes Actions.
	 *
	 */
	private static class Actions {

		// reusable actions

		private static ToggleCommentsAction m_toggleCommentsAction = new ToggleCommentsAction();
		/**
		 * These action instances are static, so every editor instance shares the same object of
		 * each kind.
		 */
		private static DeleteLinesAction m_deleteLinesAction = new DeleteLinesAction();
		private static UndoAction m_undoAction = new UndoAction();
		private static RedoAction m_redoAction = new RedoAction();
		private static JIndentAction m_smartIndent = new JIndentAction();
		private static JUnindentAction m_smartUnIndent = new JUnindentAction();
		private static JumpToPairAction m_jumpToPairAction = new JumpToPairAction();
		private static SmartHomeAction m_smartHomeAction = new SmartHomeAction();
		private static SmartCloseBraceAction m_smartCloseBraceAction = new SmartCloseBraceAction();

		/**
		 * Each fire method wraps the given editor as the source of a fresh ActionEvent and passes
		 * it to the shared action.
		 */
		public static void fireToggleCommentsAction(JEditorPane editor) {
			final ActionEvent actionEvent = new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, null);
			m_toggleCommentsAction.actionPerformed(actionEvent);
		}

		public static void fireDeleteLinesAction(JEditorPane editor) {
			final ActionEvent actionEvent = new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, null);
			m_deleteLinesAction.actionPerformed(actionEvent);
		}

		public static void fireUndoAction(JEditorPane editor) {
			final ActionEvent actionEvent = new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, null);
			m_undoAction.actionPerformed(actionEvent);
		}

		public static void fireRedoAction(JEditorPane editor) {
			final ActionEvent actionEvent = new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, null);
			m_redoAction.actionPerformed(actionEvent);
		}

		public static void fireSmartIndentAction(JEditorPane editor) {
			final ActionEvent actionEvent = new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, null);
			m_smartIndent.actionPerformed(actionEvent);
		}

		public static void fireSmartUnIndentAction(JEditorPane editor) {
			final ActionEvent actionEvent = new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, null);
			m_smartUnIndent.actionPerformed(actionEvent);
		}

		public static void fireJumpToPairAction(JEditorPane editor) {
			final ActionEvent actionEvent = new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, null);
			m_jumpToPairAction.actionPerformed(actionEvent);
		}

		public static void fireSmartHomeAction(JEditorPane editor) {
			final ActionEvent actionEvent = new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, null);
			m_smartHomeAction.actionPerformed(actionEvent);
		}

		public static void fireSmartCloseBraceAction(JEditorPane editor) {
			final ActionEvent actionEvent = new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, null);
			m_smartCloseBraceAction.actionPerformed(actionEvent);
		}

	}

	/**
	 * Sends the changed script state to the ULC server side.
	 *
	 */
	private class DirtyDataHandler implements IDirtyDataOwner {

		@Override
		public void flushDirtyData() {
			// Order of the updates: function names first, then the text, then the modified flag
			// last.
			updateStateULC("functions", getScriptFunctions());

			String text = m_editor.getText();
			// Example: 150000 characters give 150000/64000+1 = 3 chunks (64000, 64000, 22000) and
			// are sent through updateValue3.
			if (text.length() < MAX_SEGMENT_SIZE) {
				updateStateULC("value", text);
			} else {
				String[] codeSegments = getSegmentsFromLongString(text);
				switch (codeSegments.length) {
				case 2:
					invokeULC("updateValue2", new String[] { codeSegments[0], codeSegments[1] });
					break;
				case 3:
					invokeULC("updateValue3", new String[] { codeSegments[0], codeSegments[1], codeSegments[2] });
					break;
				// Covers four or more chunks but sends only the first four. A text of exactly
				// 256000 characters gives five chunks, the fifth empty, so nothing is lost.
				default:
					invokeULC("updateValue4", new String[] { codeSegments[0], codeSegments[1], codeSegments[2], codeSegments[3] });
					break;
				}
			}

			updateStateULC("modified", m_modified);
		}

		private String[] getSegmentsFromLongString(String text) {
			// Always uses length/64000+1 chunks, so a length that is an exact multiple yields an
			// empty last chunk. Example: 64000 characters give chunks of 64000 and 0.
			String[] segments = new String[text.length() / MAX_SEGMENT_SIZE + 1];
			for (int segment = 0; segment < segments.length; segment++) {
				int startSegment = segment * MAX_SEGMENT_SIZE;
				int endSegment = Math.min(startSegment + MAX_SEGMENT_SIZE, text.length());
				segments[segment] = text.substring(startSegment, endSegment);
			}
			return segments;
		}

		/**
		 * 
		 * @return An array of all function names defined in the current script
		 */
		private String[] getScriptFunctions() {
			// Uses the same token walk as jumpToFunction, but adds the text of whatever token
			// follows "function" (after one skipped comment) without checking that it is a name.
			ArrayList<String> methodsList = new ArrayList<>(32);
			SyntaxDocument document = ActionUtils.getSyntaxDocument(m_editor);
			ListIterator<Token> tokens = document.getTokens(0, document.getLength());
			while (tokens.hasNext()) {
				Token token = tokens.next();
				if (token.type == TokenType.KEYWORD && token.getString(document).equals("function")) {
					if (!tokens.hasNext())
						break;
					token = tokens.next();
					if (TokenType.isComment(token)) {
						if (!tokens.hasNext()) {
							break;
						}
						token = tokens.next();
					}
					String sFunction = token.getString(document);
					methodsList.add(sFunction);
				}
			}
			return methodsList.toArray(new String[methodsList.size()]);
		}

	}
	
	private class MyDocumentListener implements DocumentListener {

		@Override
		public void insertUpdate(DocumentEvent e) {
			onChange();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			onChange();
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			onChange();
		}

		/**
		 * Every change, including loads by setText and attribute changes, marks the script
		 * modified and registers the handler so that flushDirtyData runs. It also recompiles the
		 * whole script.
		 */
		private void onChange() {
			m_modified = true;
			getSession().addDirtyDataOwner(m_dirtyDataHandler);
			testSyntax();
		}

	}
	
	/**
	 * If the script is syntactically erroneous, output the error message to the compiler output field. Otherwise
	 * reset the field.
	 * 
	 */
	private void testSyntax() {
		String sText = m_editor.getText();
		// Looking up the field may resolve it now, which also queues one more check on the event
		// thread.
		JTextField compilerOutput = getCompilerOutputComponent();
		
		// Each check enters its own Rhino context; the finally block exits it even when
		// compilation throws.
		Context cx = Context.enter();
		// -1 selects Rhino's interpreted mode; compileString only compiles the script and does not
		// run it.
		cx.setOptimizationLevel(-1);
		try {
			cx.initStandardObjects();
			// Line numbering starts at 1, so reported error lines are 1-based.
			cx.compileString(sText, "", 1, null);
			
			if (compilerOutput != null) {
				compilerOutput.setText(null);
				compilerOutput.setBackground(m_compilerComponentBackgroundColor);
			}
			m_compilerErrorLineNumber = -1;
		} catch (RhinoException e) {
			int iLineNumber = e.lineNumber();
			String sMessage = e.details();
			if (compilerOutput != null) {
				// Example output: "Error at line #3: " followed by Rhino's detail text, on a red
				// background.
				compilerOutput.setText(String.format("Error at line #%d: %s", iLineNumber, sMessage));
				compilerOutput.setBackground(Color.red);
			}
			m_compilerErrorLineNumber = iLineNumber;
		} finally {
			Context.exit();
		}
	}

	// Inner classes

	/**
	 * Limits the document to a maximum number of characters.
	 * 
	 */
	static class FixedSizeFilter extends DocumentFilter {
		/**
		 * Maximum document length in characters, fixed at construction.
		 */
		int maxSize;

		public FixedSizeFilter(int limit) {
			this.maxSize = limit;
		}

		@Override
		public void insertString(FilterBypass fb, int offset, String str, AttributeSet attr) throws BadLocationException {
			// Inserts are routed through replace with nothing removed, so a single length check
			// covers both.
			this.replace(fb, offset, 0, str, attr);
		}

		@Override
		public void replace(FilterBypass fb, int offset, int length, String str, AttributeSet attrs) throws BadLocationException {
			// Resulting length = current length - removed + inserted. Example: 255990 - 5 + 20 =
			// 256005 > 256000, so the edit is rejected and the document stays unchanged.
			int newLength = fb.getDocument().getLength() - length + str.length();
			if (newLength <= maxSize) {
				fb.replace(offset, length, str, attrs);
			} else {
				throw new BadLocationException("New characters exceeds max size of document", offset);
			}
		}
	}

}
