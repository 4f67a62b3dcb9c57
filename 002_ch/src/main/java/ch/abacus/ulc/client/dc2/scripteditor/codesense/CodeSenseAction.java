package ch.abacus.ulc.client.dc2.scripteditor.codesense;

import ch.abacus.lib.swing.jsyntaxpane.SyntaxDocument;
import ch.abacus.lib.swing.jsyntaxpane.actions.ActionUtils;
import ch.abacus.lib.swing.jsyntaxpane.actions.DefaultSyntaxAction;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.text.JTextComponent;

/**
 * This class (and its dialog) offer completion options for the code on the
 * syntax pane.
 */
public class CodeSenseAction extends DefaultSyntaxAction
	{

	private final ICodeSenseDataProvider m_dataProvider;
	/**
	 * Set on every actionPerformed call. insertOption reads it later, possibly from the dialog, to
	 * decide whether the typed prefix is replaced.
	 */
	private boolean m_paramOptionsWanted;
	/**
	 * Reused across calls. The dialog receives this same list instance.
	 */
	private ArrayList<Option> m_options;
	private boolean m_caseSensitive;
	
	//---------------------------------------------------------------------
	/** Creates a new instance of CodeSenseAction */
	public CodeSenseAction(ICodeSenseDataProvider dataProvider, boolean caseSensitive)
		{
		super("CODESENSE");
		m_dataProvider = dataProvider;
		m_options = new ArrayList<Option>(64);
		m_caseSensitive = caseSensitive;
		}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	/**
	* Show the BB Intellisense drop-down box.
	*/
	@Override
	public void actionPerformed(JTextComponent target, SyntaxDocument sdoc,
			int dot, ActionEvent e)
		{
		String sOptionPrefix = "";
		m_paramOptionsWanted = e.getActionCommand().equals("PARAM");
		boolean bConstantsWanted = e.getActionCommand().equals("CONSTANTS");
		boolean bServerConstantsWanted = e.getActionCommand().equals("SERVER_CONSTANTS");
		
		CodeSenseInfo codeSenseInfo = new CodeSenseInfo(target, sdoc);
		CodeSenseRequirement codeSenseRequirement = codeSenseInfo.getCodeSenseRequirement(m_paramOptionsWanted);
		String sMajor = codeSenseInfo.getMajorName();
		String sMinor = codeSenseInfo.getMinorName();
		// An explicit action command overrides whatever requirement the caret context produced.
		if ( bConstantsWanted )
			codeSenseRequirement = CodeSenseRequirement.Constants;
		else if ( bServerConstantsWanted )
			codeSenseRequirement = CodeSenseRequirement.ServerConstants;
			
		// Cleared first so options from an earlier invocation never mix into this one.
		m_options.clear();
		switch(codeSenseRequirement)
			{
			case None:
				return;
			case MajorOption:
				if ( sMajor != null )
					sOptionPrefix = sMajor;
				m_dataProvider.getMajorOptions(m_options, sOptionPrefix);
				break;
			case MinorOption:
				if ( sMinor != null )
					sOptionPrefix = sMinor;
				m_dataProvider.getMinorOptions(m_options, sMajor, sOptionPrefix);
				break;
			case Constructor:
				if ( sMajor != null )
					sOptionPrefix = sMajor;
				m_dataProvider.getConstructorOptions(m_options, sOptionPrefix);
				break;
			case Param:
				{
				if ( sMajor != null )
					sOptionPrefix = sMajor;
				int iParam = codeSenseInfo.getParamIndex();
				m_dataProvider.getParameterOptions(m_options, sMajor, sMinor, sOptionPrefix, iParam);
				break;
				}
			// Constant lookups are not on ICodeSenseDataProvider, so these two cases need the
			// provider to be a CodeSenseController.
			case Constants:
				if ( sMajor != null )
					sOptionPrefix = sMajor;
				((CodeSenseController)m_dataProvider).getConstantOptions(m_options, sOptionPrefix);
				break;
			case ServerConstants:
				if ( sMajor != null )
					sOptionPrefix = sMajor;
				((CodeSenseController)m_dataProvider).getServerConstantOptions(m_options, sOptionPrefix);
				break;
			}

		//if we have no options, there's nothing to do
		if (m_options.size() == 0)
			return;

		//if we have only one option, apply it
		if (m_options.size() == 1)
			{
			Option option = m_options.get(0);
			// The prefix ends at the caret, so it starts prefix-length characters earlier. With
			// dot 10 and prefix "get", characters 7 to 10 are replaced.
			insertOption(target, option, dot - sOptionPrefix.length());
			return;
			}

		//if we have multiple options, show the dialog box
		showCodeSenseDialog(target, sdoc, dot, e, sOptionPrefix);
		}
	//---------------------------------------------------------------------
	protected void showCodeSenseDialog(JTextComponent target, SyntaxDocument sdoc,
			int dot, ActionEvent e, String sOptionPrefix)
		{
		CodeSenseDialog dialog = new CodeSenseDialog((JFrame) ActionUtils.getFrameFor(target), this, m_caseSensitive);
		dialog.showit(target, sdoc, dot, e, sOptionPrefix, m_options);
		}
	//---------------------------------------------------------------------
	/**
	 * Insert the selected option into the textbox.
	 *
	 * @param editor The current editor.
	 * @param option The option that was selected.
	 * @param startingDot Start of the text to be replaced by the option.
	 */
	public void insertOption(JTextComponent editor, Option option, int startingDot)
		{
		String sOption = option.getName();
			int dot = editor.getCaretPosition();

		//we're only doing parameter stuff
		if (m_paramOptionsWanted)
			{
				// Parameter values go in at the caret without replacing any typed text.
				editor.select(dot, dot);
				editor.replaceSelection(sOption);
				return;
			}

		//are we inserting parentheses?
		boolean bWantsParen = option.wantsParentheses();
		if (bWantsParen)
			sOption += "()";

		//replace the typed prefix with the option
			editor.select(startingDot, dot);
		editor.replaceSelection(sOption);

		//position the caret inside parentheses
		if (bWantsParen)
			{
			// The caret steps back one, between the parentheses, only when the function has
			// parameters. Otherwise it stays after "()".
			if (option instanceof FunctionOption && ((FunctionOption)option).getParams().size() > 0)
				editor.select(editor.getCaretPosition() - 1, editor.getCaretPosition() - 1);
			}
		}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	}
