/*
 * Supplies the completion candidates for the script editor and starts completion runs. Project
 * objects registered through addObjectMetadata are kept both as a name-to-class map and as
 * ready-made options, while the metadata manager, the syntax tree of the current document and the
 * script editor supply the other candidates. Each doIntellisense method rebuilds the syntax tree
 * from the editor's current text and then runs a new CodeSenseAction with an action command that
 * selects the kind of completion. That action calls back into the get-options methods, which
 * append the matches for the typed prefix to the caller's list. init must run before any of these,
 * because they read the editor and document it stores.
 */
package ch.abacus.ulc.client.dc2.scripteditor.codesense;

import ch.abacus.java.New;
import ch.abacus.java.StringUtil;
import ch.abacus.lib.swing.jsyntaxpane.SyntaxDocument;
import jsyntaxpane.Token;
import jsyntaxpane.TokenType;
import ch.abacus.lib.swing.jsyntaxpane.actions.ActionUtils;
import ch.abacus.ulc.client.dc2.scripteditor.UIDCScriptEditor;
import ch.abacus.ulc.client.dc2.scripteditor.codesense.metadata.MetaClass;
import ch.abacus.ulc.client.dc2.scripteditor.codesense.metadata.MetaMethod;
import ch.abacus.ulc.client.dc2.scripteditor.codesense.metadata.MetaParameter;
import ch.abacus.ulc.client.dc2.scripteditor.codesense.metadata.MetadataManager;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import javax.swing.JEditorPane;

public class CodeSenseController implements ICodeSenseDataProvider
	{
	
	private MetadataManager m_metadataManager;
	/**
	 * Options for project objects in registration order; nothing is deduplicated, so registering
	 * the same name twice yields two entries.
	 */
	private ArrayList<Option> m_projectObjects;
	/**
	 * Maps each project object name to its class name; a later registration of the same name
	 * replaces the earlier class.
	 */
	private HashMap<String,String> m_objectsClass;
	private JEditorPane m_editor;
	private SyntaxDocument m_document;
	/**
	 * Package-visible; rebuilt by every doIntellisense method and by hasMajorOptions, and read by
	 * getMajorOptions and getMinorOptions, so those two only work after one of the builders has
	 * run.
	 */
	SyntaxTree m_syntaxTree;
	/**
	 * Handed to each new CodeSenseAction, so a change through setCaseSensitive applies from the
	 * next completion run on.
	 */
	private boolean m_caseSensitive = true;
	private static String[] m_globalProperties = { "Infinity", "NaN", "undefined" };
	private UIDCScriptEditor m_scriptEditor;

	//---------------------------------------------------------------------
	public CodeSenseController()
		{
		m_objectsClass = new HashMap<String,String>();
		m_projectObjects = new ArrayList<Option>(64);
		
		if ( m_metadataManager == null )
			m_metadataManager = createMetadataMananger();
		}
	//---------------------------------------------------------------------
	protected MetadataManager createMetadataMananger()
		{
		// Overridable factory that the constructor calls to create the manager.
		return new MetadataManager(this);
		}
	//---------------------------------------------------------------------
	public void init(JEditorPane editor)
		{
		m_editor = editor;
		// The cast requires the editor to hold a SyntaxDocument; any other document type throws
		// ClassCastException here.
		m_document = (SyntaxDocument) m_editor.getDocument();
		}
	//---------------------------------------------------------------------
	public void setScriptEditor(UIDCScriptEditor editor)
		{
		m_scriptEditor = editor;
		}
	//---------------------------------------------------------------------
	public void addObjectMetadata(String[] sObjectList, String[] sClassList)
		{
		// The two arrays are paired by index, so sClassList must be at least as long as
		// sObjectList; otherwise an ArrayIndexOutOfBoundsException is thrown partway through,
		// after the earlier pairs are already registered.
		for(int i=0; i<sObjectList.length; i++)
			{
			String sObjectName = sObjectList[i];
			String sClassName = sClassList[i];

			m_objectsClass.put(sObjectName, sClassName);

			Option projectOption = new ProjectObjectOption(sObjectName);
			m_projectObjects.add(projectOption);
			}
		}
	//---------------------------------------------------------------------
	public void clearProjectMetadata()
		{
		// Both collections are cleared together so the map and the option list stay in step.
		m_objectsClass.clear();
		m_projectObjects.clear();
		}
	//---------------------------------------------------------------------
	public void doIntellisense()
		{
		// The empty action command lets CodeSenseAction work out the requirement from the caret
		// context instead of forcing parameter or constant completion.
		m_syntaxTree = new SyntaxTree(m_editor, m_document);
		CodeSenseAction action = new CodeSenseAction(this, m_caseSensitive);
		action.actionPerformed(m_editor, m_document, 
			m_editor.getCaretPosition(), new ActionEvent(m_editor, -1, ""));
		}
	//---------------------------------------------------------------------
	public boolean hasMajorOptions()
		{
		m_syntaxTree = new SyntaxTree(m_editor, m_document);
		CodeSenseInfo codeSenseInfo = new CodeSenseInfo(m_editor, m_document);
		// The returned requirement is discarded; the call comes before getMajorName in the same
		// order CodeSenseAction uses.
		codeSenseInfo.getCodeSenseRequirement(false);
		String sMajor = codeSenseInfo.getMajorName();
		List<Option> options = New.list();
		
		// With no major name the list stays empty and false is returned; no dialog is shown and no
		// text is inserted either way.
		if ( sMajor != null )
			getMajorOptions(options, sMajor);
		return !options.isEmpty();
		}
	//---------------------------------------------------------------------
	public void doIntellisenseConstants()
		{
		m_syntaxTree = new SyntaxTree(m_editor, m_document);
		CodeSenseAction action = new CodeSenseAction(this, m_caseSensitive);
		action.actionPerformed(m_editor, m_document, 
			m_editor.getCaretPosition(), new ActionEvent(m_editor, -1, "CONSTANTS"));
		}
	//---------------------------------------------------------------------
	public void doIntellisenseServerConstants()
		{
		m_syntaxTree = new SyntaxTree(m_editor, m_document);
		CodeSenseAction action = new CodeSenseAction(this, m_caseSensitive);
		action.actionPerformed(m_editor, m_document, 
			m_editor.getCaretPosition(), new ActionEvent(m_editor, -1, "SERVER_CONSTANTS"));
		}
	//---------------------------------------------------------------------
	public void doIntellisenseParameter()
		{
		m_syntaxTree = new SyntaxTree(m_editor, m_document);
		CodeSenseAction action = new CodeSenseAction(this, m_caseSensitive);
		action.actionPerformed(m_editor, m_document, 
			m_editor.getCaretPosition(), new ActionEvent(m_editor, -1, "PARAM"));
		}
	//---------------------------------------------------------------------
	// ICodeSenseDataProvider
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	@Override
	public void getMajorOptions(List<Option> masterList, String sPrefix)
		{
		// The sources are appended in this fixed order, so project objects come first and global
		// variables last, with no deduplication across sources.
		for ( Option option : m_projectObjects )
			{
			if ( StringUtil.camelCaseMatch(option.getName(), sPrefix) )
				masterList.add(option);
			}
		m_metadataManager.addClassesWithStaticMembers(masterList, sPrefix);
		m_metadataManager.addCoreFunctions(masterList, sPrefix);
		m_syntaxTree.addScriptFunctions(masterList, sPrefix);
		m_metadataManager.addKeywordOptions(masterList, sPrefix);

		m_syntaxTree.addScriptLocalVariables(masterList, sPrefix);
		m_syntaxTree.addScriptGlobalVariables(masterList, sPrefix);
		}
	//---------------------------------------------------------------------
	@Override
	public void getMinorOptions(List<Option> masterList, String sMajorOptionName, String sPrefix)
		{
		// A variable whose type the syntax tree knows takes precedence over a project object of
		// the same name. Only when neither matches is the name treated as a class name whose
		// static methods, constants and fields are offered.
		String dataType = m_syntaxTree.getVariableDataType(sMajorOptionName);
		if (dataType != null)
			m_metadataManager.addClassInstanceMethods(dataType, masterList, sPrefix);
		else if ( m_objectsClass.containsKey(sMajorOptionName) )
			{
			String sClassName = m_objectsClass.get(sMajorOptionName);
			m_metadataManager.addClassInstanceMethods(sClassName, masterList, sPrefix);
			}
		else
			{
			m_metadataManager.addClassStaticMethods(sMajorOptionName, masterList, sPrefix);
			m_metadataManager.addClassConstants(sMajorOptionName, masterList, sPrefix);
			m_metadataManager.addClassFields(sMajorOptionName, masterList, sPrefix);
			}
		}
	//---------------------------------------------------------------------
	@Override
	public void getConstructorOptions(List<Option> masterList, String sPrefixPattern)
		{
		m_metadataManager.addConstructors(masterList, sPrefixPattern);
		}
	//---------------------------------------------------------------------
	@Override
	public void getParameterOptions(List<Option> masterList, String sMajor,
			String sMinor, String sOptionPrefix, int iParamIndex)
		{
		// Only names registered as project objects are resolved; for any other major name the list
		// is left unchanged.
		String sClass = m_objectsClass.get(sMajor);
		if ( sClass != null )
			{
			MetaClass metaClass = m_metadataManager.getMetaClass(sClass);
			MetaMethod method = metaClass.getMethod(sMinor);
			if ( method != null )
				{
				// An index past the method's parameter count adds nothing, e.g. index 2 on a
				// method with two parameters.
				if ( method.getParams().size() > iParamIndex )
					{
					MetaParameter metaParameter = method.getParams().get(iParamIndex);
					List<String> values = metaParameter.getValues();
					List<String> displayValues = metaParameter.getDisplayValues();
					// Values and display values are paired by index, so the display list must be
					// at least as long as the value list.
					for ( int i=0; i < values.size(); i++ )
						masterList.add(new ParamOption(values.get(i), displayValues.get(i)));
					}
				}
			}
		}
	//---------------------------------------------------------------------
	public void getConstantOptions(List<Option> options, String sOptionPrefix)
		{
		ArrayList<String> constantsList = new ArrayList<String>(32);

		SyntaxDocument document = ActionUtils.getSyntaxDocument(m_editor);
		// The whole document is tokenised from offset 0 on every call, so constants declared
		// anywhere in the script, before or after the caret, are found.
		ListIterator<Token> tokens = document.getTokens(0, document.getLength());

		while (tokens.hasNext()) 
			{
			Token token = tokens.next();
			// token kind of the constant declaration keyword; the next non-comment token is the name
			if( token.kind == 264 ) {
				if (tokens.hasNext()) {
					token = tokens.next();
					// At most one comment token is skipped; a second consecutive comment would be
					// taken as the constant's name.
					if ( TokenType.isComment(token) )
						if (tokens.hasNext())
							token = tokens.next();
						else
							break;
	
		
					String sConstant = token.getString(document);
					constantsList.add(sConstant);
				}
			}
		}
		
		// Filtering happens only after collection, so a constant declared twice produces two
		// matching options.
		for ( String sConstant : constantsList )
			if ( StringUtil.camelCaseMatch(sConstant, sOptionPrefix) )
				options.add(new ConstantOption(sConstant));
		}	
	//---------------------------------------------------------------------
	public void getServerConstantOptions(List<Option> options, String sOptionPrefix)
		{
		// The constants are fetched from the script editor on every call, so setScriptEditor must
		// have been called first.
		String[] constants = m_scriptEditor.getConstantsFromServer();
		for ( String sConstant : constants )
			if ( StringUtil.camelCaseMatch(sConstant, sOptionPrefix) )
				options.add(new ConstantOption(sConstant));
		}	
	//---------------------------------------------------------------------
	// Getter/Setter
	//---------------------------------------------------------------------
	public MetadataManager getMetadataManager()
		{
		return m_metadataManager;
		}
	//---------------------------------------------------------------------
	public void setCaseSensitive(boolean caseSensitive)
		{
		m_caseSensitive = caseSensitive;
		}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	}
