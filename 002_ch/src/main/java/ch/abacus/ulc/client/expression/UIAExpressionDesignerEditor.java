/*
 * Client-side expression editor: createBasicObject builds a JEditorPane subclass with a syntax kit
 * for a custom MIME type, wires link clicks, caret moves, focus-dependent selection colours and
 * completion triggers, and returns the pane as the basic component. The server half passes element
 * lists as four parallel arrays (type codes, paths, ids, parameter counts). These arrays feed both
 * the completion metadata of a case-insensitive code-sense controller and the highlighting word
 * lists of the document. A pending value change schedules a one-shot flush after one second;
 * further changes, an explicit flush and addNotify/removeNotify cancel it. While the pane is
 * attached, Alt press and release switch link mode.
 */
package ch.abacus.ulc.client.expression;

import ch.abacus.java.ArrayUtil;
import ch.abacus.java.New;
import ch.abacus.java.concurrent.CancelableTask;
import ch.abacus.java.concurrent.PeriodicTaskExecutor;
import ch.abacus.java.concurrent.Task;
import ch.abacus.lib.swing.jsyntaxpane.DefaultSyntaxKit;
import jsyntaxpane.TokenType;
import ch.abacus.ulc.client.IUIStandardEvents;
import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.dc2.scripteditor.codesense.CodeSenseController;
import ch.abacus.ulc.client.dc2.scripteditor.codesense.Option;
import ch.abacus.ulc.client.dc2.scripteditor.codesense.metadata.MetaFunction;
import ch.abacus.ulc.client.dc2.scripteditor.codesense.metadata.MetaKeyword;
import ch.abacus.ulc.client.dc2.scripteditor.codesense.metadata.MetaParameter;
import ch.abacus.ulc.client.dc2.scripteditor.codesense.metadata.MetadataManager;
import ch.abacus.ulc.client.util.KeyboardUtil;
import ch.abacus.ulc.shared.util.GlobalModifierKeyActionInterface;

import com.ulcjava.base.client.UISession;
import com.ulcjava.base.client.UITextComponent;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.text.EditorKit;
import javax.swing.text.View;

/**
 * mEditor is set only in createBasicObject, and methods such as addElements, clearElements and
 * setConfiguration dereference it, so they rely on that method having run.
 */
@SuppressWarnings("synthetic-access")
public class UIAExpressionDesignerEditor extends UITextComponent implements IUIStandardEvents
{
    /**
     * Non-static inner pane that uses the outer editor's mEditor, mConfig, invokeULC and
     * cancelTask; it adds link mode, validation-gated focus requests, and kit install/deinstall
     * tied to addNotify and removeNotify.
     */
    public class AbaBasicEditorPane extends JEditorPane
    {

        /**
         * Changed only through setLinkModeEnabled and read by setCursor to filter cursor changes.
         */
        private boolean mLinkModeEnabled = false;
        @Nullable
        private AbacusExpressionLinkController mLinkController;
        @Nullable
        private Collection<ILinkListener> mLinkListeners;
        @Nullable
        private GlobalModifierKeyActionInterface mAltKeyActionListener;


        public void setLinkModeEnabled(boolean pLinkModeEnabled)
        {
            // If the "Link" optional event category is off or the pane is disabled, the call does
            // nothing, whatever value is requested.
            boolean mayEnableLinkMode = isOptionalEventEnabled(LINK_CATEGORY) && isEnabled();
            // A request for the current state returns early, so the view, controller and repaint
            // are not triggered again.
            if (!mayEnableLinkMode || pLinkModeEnabled == mLinkModeEnabled)
            {
                return;
            }

            mLinkModeEnabled = pLinkModeEnabled;

            // Casts the root view's first child to the expression syntax view without a check, so
            // the installed kit must create that view or this throws ClassCastException.
            AbacusExpressionSyntaxView view = (AbacusExpressionSyntaxView)getUI().getRootView(this).getView(0);
            view.setLinkModeEnabled(pLinkModeEnabled);
            mEditor.repaint();

            // The controller gets the configuration current at creation time.
            if (mLinkController == null)
            {
                mLinkController = new AbacusExpressionLinkController(this, getConfiguration());
            }

            mLinkController.setLinkModeEnabled(pLinkModeEnabled);

        }

        @Override
        public void setEnabled(boolean pEnabled)
        {
            // The syntax view is told only on a real state change; the instanceof check skips it
            // when another view sits at index 0.
            if (isEnabled() != pEnabled)
            {
                View view = getUI().getRootView(this).getView(0);

                if (view instanceof AbacusExpressionSyntaxView)
                {
                    AbacusExpressionSyntaxView syntaxView = (AbacusExpressionSyntaxView)view;
                    syntaxView.setEnabled(pEnabled);
                    mEditor.repaint();
                }
            }

            // The Swing state is updated on every call, even when nothing changed.
            super.setEnabled(pEnabled);
        }


        /**
         * A listener already present (by equals) is not added again, so it is notified once per
         * click.
         */
        public void addLinkListener(@Nonnull ILinkListener pListener)
        {
            if (mLinkListeners == null)
            {
                mLinkListeners = New.collection();
            }

            if (!mLinkListeners.contains(pListener))
            {
                mLinkListeners.add(pListener);
            }
        }

        public void fireLinkClicked(@Nonnull TokenType tokenType, @Nonnull String elementId)
        {
            if (mLinkListeners == null)
            {
                return;
            }

            for (ILinkListener linkListener : mLinkListeners)
            {
                linkListener.linkClicked(tokenType, elementId);
            }

        }

        @Override
        public void setCursor(@Nonnull Cursor pCursor)
        {
            // While link mode is on, only the link controller's default and hand cursors are
            // applied and any other cursor is dropped; with link mode off every cursor passes.
            if (mLinkModeEnabled)
            {
                if (pCursor instanceof AbacusExpressionLinkController.DefaultCursor
                        || pCursor instanceof AbacusExpressionLinkController.HandCursor)
                {
                    super.setCursor(pCursor);
                }
            }
            else
            {
                super.setCursor(pCursor);
            }

        }

        @Override
        public void requestFocus()
        {
            // Focus is granted only when Utilities.runValidation for the outer editor returns
            // true; the three overloads below use the same gate and return false when it fails.
            if (Utilities.runValidation(UIAExpressionDesignerEditor.this))
            {
                super.requestFocus();
            }
        }

        @Override
        public boolean requestFocus(boolean pTemporary)
        {
            if (Utilities.runValidation(UIAExpressionDesignerEditor.this))
            {
                return super.requestFocus(pTemporary);
            }

            return false;
        }

        @Override
        public boolean requestFocusInWindow()
        {
            if (Utilities.runValidation(UIAExpressionDesignerEditor.this))
            {
                return super.requestFocusInWindow();
            }

            return false;
        }

        @Override
        protected boolean requestFocusInWindow(boolean pTemporary)
        {
            if (Utilities.runValidation(UIAExpressionDesignerEditor.this))
            {
                return super.requestFocusInWindow(pTemporary);
            }

            return false;
        }

        /**
         * Returns the outer editor's mConfig, which setConfiguration can replace at any time.
         */
        public Properties getConfiguration()
        {
            return mConfig;
        }

        public void undo()
        {
            // Undo and redo are not handled in the pane; both are forwarded to the server half
            // through invokeULC.
            invokeULC("undo");
        }

        public void redo()
        {
            invokeULC("redo");
        }

        @Override
        public void removeNotify()
        {
            // On detach the kit is deinstalled, a pending flush timer is dropped and the global
            // Alt listener is removed, so a detached pane leaves no global listener behind.
            super.removeNotify();

            getEditorKit().deinstall(this);
            cancelTask();

            enableGlobalKeyListener(false);
        }

        @Override
        public void addNotify()
        {
            super.addNotify();

            // Mirrors removeNotify: kit reinstalled, any stale flush timer discarded, Alt listener
            // registered again.
            getEditorKit().install(this);
            cancelTask();

            enableGlobalKeyListener(true);
        }

        @Override
        public void setCaretPosition(int position)
        {
            // Positions outside 0..length are ignored instead of throwing; with a length of 10,
            // setCaretPosition(11) does nothing and setCaretPosition(10) moves the caret to the
            // end.
            int maxPos = getDocument().getLength();
            int correctedPos = position;
            if (position < 0 || position > maxPos)
            {
                return;
            }

            super.setCaretPosition(correctedPos);
        }

        private void enableGlobalKeyListener(boolean pEnable)
        {
            // Any current listener is removed and the field cleared first, so repeated enabling
            // never registers two listeners.
            KeyboardUtil.removeGlobalModifierKeyListener(mAltKeyActionListener);
            mAltKeyActionListener = null;

            if (pEnable)
            {
                mAltKeyActionListener = new GlobalModifierKeyActionInterface()
                {

                    @Override
                    public void altKeyToggled(boolean pAltPressed)
                    {
                        // Alt press requests link mode and release ends it; both requests still
                        // pass the gate in setLinkModeEnabled.
                        mEditor.setLinkModeEnabled(pAltPressed);
                    }
                };

                KeyboardUtil.addGlobalModifierKeyListener(mAltKeyActionListener);
            }
        }


    }


    /**
     * Code-sense controller with case sensitivity switched off that creates the case-insensitive
     * metadata manager below.
     */
    private static class CaseInsensitiveCodeSenseController extends CodeSenseController
    {
        public CaseInsensitiveCodeSenseController()
        {
            setCaseSensitive(false);
        }


        @Override
        protected MetadataManager createMetadataMananger()
        {
            return new CaseInsensitiveMetadataManager(this);
        }

        @Override
        public CaseInsensitiveMetadataManager getMetadataManager()
        {
            // The cast relies on createMetadataMananger having produced a
            // CaseInsensitiveMetadataManager.
            return (CaseInsensitiveMetadataManager)super.getMetadataManager();
        }

        @Override
        public void getMajorOptions(List<Option> masterList, String sPrefix)
        {
            // The prefix is upper-cased before delegating, so "su" is looked up as "SU".
            super.getMajorOptions(masterList, sPrefix.toUpperCase());
        }
    }

    /**
     * Metadata manager whose keywords and core functions are added and removed by name from the
     * editor's element arrays.
     */
    private static class CaseInsensitiveMetadataManager extends MetadataManager
    {

        public CaseInsensitiveMetadataManager(CodeSenseController codeSenseController)
        {
            super(codeSenseController);
        }


        @Override
        public void addKeywordOptions(@Nonnull List<Option> masterList, @Nonnull String prefixPattern)
        {
            // Keyword options are matched by lower-cased prefix; the exact name is excluded, so a
            // fully typed keyword offers nothing for itself, and names already collected
            // (case-sensitive) are skipped.
            ArrayList<Option> matches = New.arrayList();

            for (MetaKeyword mk : m_keywords)
            {
                Option opt = mk.getOption();
                String optValue = opt.getName().toLowerCase();
                String prefixValue = prefixPattern.toLowerCase();

                // add all matches to a new list
                if (optValue.startsWith(prefixValue) && !optValue.equals(prefixValue) && !contains(matches, opt))
                {
                    matches.add(opt);
                }
            }

            // remove all matches that start with an already added full name
            for (int i = matches.size() - 1; i >= 0; i--)
            {
                // Any other match that starts with this entry's name plus a dot is dropped when
                // this entry has a non-empty display name; with "Order", "Order.Date" and "Other",
                // "Order.Date" is removed, but it stays if "Order" has an empty display name.
                Option compare = matches.get(i);
                for (int m = matches.size() - 1; m >= 0; m--)
                {
                    if (i != m)
                    {
                        Option mval = matches.get(m);
                        String mvalLower = mval.getName().toLowerCase();
                        String comparePlusDot = compare.getName().toLowerCase() + ".";
                        if (mvalLower.startsWith(comparePlusDot))
                        {
                            // only when the shorter entry has a display name
                            if (!compare.getDisplayName().isEmpty())
                            {
                                matches.remove(m);
                                // Removing an index below i shifts the compared entry down by one,
                                // so i is decremented to keep pointing at the same option.
                                if (m < i)
                                    i--;
                            }
                        }
                    }
                }
            }

            masterList.addAll(matches);

        }

        /**
         * Compares names exactly, case included.
         */
        private static boolean contains(@Nonnull Collection<Option> matches, @Nonnull Option opt)
        {
            for (Option op : matches)
            {
                if (op.getName().equals(opt.getName()))
                {
                    return true;
                }
            }

            return false;
        }

        /**
         * Removes every core function whose name equals the given one exactly.
         */
        public void removeFunction(@Nonnull String pFunctionName)
        {
            Iterator<MetaFunction> iterator = m_coreFunctions.iterator();

            while (iterator.hasNext())
            {
                MetaFunction mf = iterator.next();
                if (mf.getName().equals(pFunctionName))
                {
                    iterator.remove();
                }
            }

        }

        /**
         * Removes every keyword whose option name equals the given one exactly.
         */
        public void removeKeyword(@Nonnull String pKeyword)
        {
            Iterator<MetaKeyword> iterator = m_keywords.iterator();

            while (iterator.hasNext())
            {
                MetaKeyword mk = iterator.next();
                if (mk.getOption().getName().equals(pKeyword))
                {
                    iterator.remove();
                }
            }
        }

        /**
         * Empty override: this manager loads no meta classes of its own.
         */
        @Override
        protected void loadMetaClasses()
        {

        }

        /**
         * The first function with a given name wins; a later one with the same name is ignored,
         * even if its parameter count differs.
         */
        public void addFunction(@Nonnull MetaFunction pMetaFunction)
        {
            String functionName = pMetaFunction.getName();

            for (MetaFunction mf : m_coreFunctions)
            {
                if (mf.getName().equals(functionName))
                {
                    return;
                }
            }

            m_coreFunctions.add(pMetaFunction);
        }


        /**
         * The first keyword with a given option name wins; later duplicates are ignored.
         */
        public void addKeyword(@Nonnull MetaKeyword pMetaKeyword)
        {
            String keyword = pMetaKeyword.getOption().getName();

            for (MetaKeyword mk : m_keywords)
            {
                if (mk.getOption().getName().equals(keyword))
                {
                    return;
                }
            }

            m_keywords.add(pMetaKeyword);
        }


        /**
         * Empties both lists; clearElements calls this together with clearing the document's
         * highlight words.
         */
        public void clear()
        {
            m_keywords.clear();
            m_coreFunctions.clear();
        }

    }


    /**
     * Callback for clicks on link tokens; the implementation in createBasicObject forwards each
     * click to the server half.
     */
    private interface ILinkListener
    {
        /**
         * Called when a clickable element of the expression is clicked.
         * 
         * @param pType
         *            The token type of the element.
         * @param pId
         *            The id of the element.
         */
        void linkClicked(@Nonnull TokenType pType, @Nonnull String pId);
    }


    /**
     * Selection colour applied in createBasicObject; focus changes then alternate between
     * mSelectionColor and its gray form.
     */
    private static final Color SELECTION_COLOR = new Color(82, 109, 165);
    /**
     * Names the optional event category that gates link mode and also tags outgoing link events.
     */
    private static final String LINK_CATEGORY = "Link";
    private static final String CARET_POSITION_CHANGE = "CaretPositionChange";

    /**
     * Type codes in the types array: variables are only highlighted, functions become completion
     * functions and keywords, fields become completion keywords and field words, nodes completion
     * keywords only.
     */
    private static final int VARIABLE_ORDINAL = 0;
    private static final int FUNCTION_ORDINAL = 1;
    private static final int FIELD_ORDINAL = 2;
    private static final int NODE_ORDINAL = 3;

    private AbaBasicEditorPane mEditor;
    private Color mSelectionColor;
    /**
     * Created with the editor object; setContentType links it to the pane through init(mEditor).
     */
    private final CaseInsensitiveCodeSenseController mCodeSenseController = new CaseInsensitiveCodeSenseController();
    private boolean mStandardEventsRegistered;
    private Properties mConfig;
    /**
     * One-shot flush timer, null whenever no flush is scheduled.
     */
    private CancelableTask mFlushTask;


    @Override
    protected Object createBasicObject(Object[] pArgs)
    {
        // pArgs[0] must be the Properties configuration; a ClassCastException follows otherwise.
        mConfig = (Properties)pArgs[0];

        mEditor = new AbaBasicEditorPane();

        // Must run after the pane exists, since it sets the pane's content type and initialises
        // code sense with mEditor.
        setContentType("text/abacusexpr", "ch.abacus.ulc.client.expression.AbacusExpressionSyntaxKit");

        mEditor.addLinkListener(new ILinkListener()
        {

            @Override
            public void linkClicked(@Nonnull TokenType pType, @Nonnull String pId)
            {
                // The token type is sent by enum name together with the element id.
                fireEventULC(LINK_CATEGORY, "linkClicked", new Object[] {
                        pType.name(),
                        pId
                });
            }

        });

        // Every caret move sends dot and mark to the server under CARET_POSITION_CHANGE.
        mEditor.addCaretListener(e -> fireEventULC(CARET_POSITION_CHANGE, "caretPositionChanged", new Object[] {
                e.getDot(), e.getMark()
        }));

        // Read before SELECTION_COLOR is applied, so it holds the pane's earlier selection colour;
        // focusGained restores this value.
        mSelectionColor = mEditor.getSelectionColor();
        mEditor.setCaret(new SelectionPreservingCaret());
        mEditor.setSelectionColor(SELECTION_COLOR);
        mEditor.setSelectedTextColor(Color.white);
        mEditor.setBackground(UIUtilities.getColorPalette().getEditorBackground());
        mEditor.addFocusListener(new FocusListener()
        {


            @Override
            public void focusGained(FocusEvent pE)
            {
                // restore color
                mEditor.setSelectionColor(mSelectionColor);
                mEditor.repaint();
            }


            @Override
            public void focusLost(FocusEvent pE)
            {
                // show the selection in gray while the editor has no focus
                mEditor.setSelectionColor(toGray(mEditor.getSelectionColor()));
                mEditor.repaint();
            }
        });

        mEditor.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyTyped(KeyEvent pE)
            {
                // Ctrl+Space
                if ((pE.getKeyChar() == ' ' || pE.getKeyChar() == 0) && pE.getModifiers() == KeyEvent.CTRL_MASK)
                {
                    intellisense();
                    pE.consume();
                }
            }


            @Override
            public void keyReleased(KeyEvent pE)
            {
                // Releasing a dot key opens completion right after a path separator.
                if (pE.getKeyChar() == '.')
                {
                    intellisense();
                    pE.consume();
                }
            }


            private void intellisense()
            {
                // Completion runs locally when the controller already has major options; otherwise
                // the request goes to the server half through invokeULC.
                if (mCodeSenseController.hasMajorOptions())
                {
                    UIAExpressionDesignerEditor.this.doIntellisense();
                }
                else
                {
                    UIAExpressionDesignerEditor.this.invokeULC(1, "intellisense",
                            ArrayUtil.EMPTY_OBJECT_ARRAY);
                }

            }


        });

        // initialize code {types,external paths,external ids,amount of params}
        if (pArgs.length == 5)
        {
            // Exactly five arguments means the four parallel element arrays follow the
            // configuration.
            this.addElements((int[])pArgs[1], (String[])pArgs[2], (String[])pArgs[3], (int[])pArgs[4]);
        }

        return mEditor;
    }


    public void doIntellisense()
    {
        mCodeSenseController.doIntellisense();
    }

    /**
     *
     * Need to assign factory before setting mimetype
     *
     */
    private void setContentType(@Nonnull String pMimeType, @Nonnull String pKitRegistryClassName)
    {
        // Runs only when the content type differs: the kit registry is initialised, the MIME type
        // mapped to the kit class name and then set on the pane, and code sense is initialised for
        // it.
        if (!mEditor.getContentType().equals(pMimeType))
        {
            DefaultSyntaxKit.initKit();
            DefaultSyntaxKit.registerContentType(pMimeType, pKitRegistryClassName);
            mEditor.setContentType(pMimeType);
            mCodeSenseController.init(mEditor);
        }
    }

    /*
     * iterate through the elements of the given parameters to
     * add them to the metadataMananger of the codesensecontroller and also
     * add them to highlighting
     */

    public void addElements(int[] types, String[] externalPathes, String[] externalIds, int[] amountOfParams)
    {
        // i indexes the other three arrays alongside externalPathes, so each must be at least as
        // long as externalPathes.
        int i = 0;
        // Pathes of all Variables and Functions are collected for highlighting
        Collection<String> keywords = New.collection();
        Collection<String> fieldwords = New.collection();
        for (String elemPath : externalPathes)
        {
            if (types[i] == FUNCTION_ORDINAL)
            {
                // For amountOfParams[i] = 2 the function gets two parameters named "value"; 0
                // gives an empty list.
                MetaFunction mf = new MetaFunction(elemPath);
                List<MetaParameter> params = New.list();
                // one placeholder parameter per expected argument
                for (int j = 0; j < amountOfParams[i]; j++)
                {
                    params.add(new MetaParameter("value"));
                }
                mf.setParams(params);
                mCodeSenseController.getMetadataManager().addFunction(mf);
            }
            else if ((types[i] == FIELD_ORDINAL || types[i] == NODE_ORDINAL) && !externalIds[i].isEmpty())
            {
                MetaKeyword mk = new MetaKeyword(elemPath, externalIds[i]);
                mCodeSenseController.getMetadataManager().addKeyword(mk);
            }

            if (types[i] == FUNCTION_ORDINAL || types[i] == VARIABLE_ORDINAL)
            {
                // Highlight words are stored lower-cased, so "Customer.Name" becomes
                // "customer.name".
                keywords.add(elemPath.toLowerCase());
            }
            else if (types[i] == FIELD_ORDINAL)
            {
                fieldwords.add(elemPath.toLowerCase());
            }
            i++;
        }

        // keywords are added to highlighting only
        if (!keywords.isEmpty())
        {
            ((AbacusExpressionSyntaxDocument)mEditor.getDocument())
                    .addKeywords(keywords.toArray(new String[keywords.size()]));
        }
        // here fieldwords are added to highlighting too
        if (!fieldwords.isEmpty())
        {
            ((AbacusExpressionSyntaxDocument)mEditor.getDocument())
                    .addFieldwords(fieldwords.toArray(new String[fieldwords.size()]));
        }
    }


    /**
     * Reverses addElements entry by entry: metadata is removed by the exact path, highlighting by
     * the lower-cased path.
     */
    public void removeElements(int[] types, String[] externalPathes, String[] externalIds, int[] amountOfParams)
    {
        int i = 0;
        for (String elemPath : externalPathes)
        {
            if (types[i] == FUNCTION_ORDINAL)
            {
                mCodeSenseController.getMetadataManager().removeFunction(elemPath);
            }
            else if (types[i] == FIELD_ORDINAL || types[i] == NODE_ORDINAL)
            {
                mCodeSenseController.getMetadataManager().removeKeyword(elemPath);
            }


            // Unlike addElements, each element is removed from the document in its own call.
            if (types[i] == FUNCTION_ORDINAL || types[i] == VARIABLE_ORDINAL)
            {
                ((AbacusExpressionSyntaxDocument)mEditor.getDocument())
                        .removeKeywords(new String[] { elemPath.toLowerCase() });
            }
            else if (types[i] == FIELD_ORDINAL)
            {
                ((AbacusExpressionSyntaxDocument)mEditor.getDocument())
                        .removeFieldwords(new String[] { elemPath.toLowerCase() });
            }
            i++;
        }
    }

    public void clearElements()
    {
        ((AbacusExpressionSyntaxDocument)mEditor.getDocument()).clear();
        // Clears completion metadata after the highlight words; the repaint drops the old
        // highlighting from view.
        mCodeSenseController.getMetadataManager().clear();
        mEditor.repaint();
    }

    @Nonnull
    private Color toGray(@Nonnull Color color)
    {
        int red = color.getRed();
        int green = color.getGreen();
        int blue = color.getBlue();
        // Luma weights; for SELECTION_COLOR, 24.518 + 63.983 + 18.81 = 107.311, rounded to 107.
        int value = (int)Math.round(0.299 * red + 0.587 * green + 0.114 * blue);
        return new Color(value, value, value);
    }


    @Override
    public boolean isVisible()
    {
        // Visibility and focusability are taken from the basic component, the pane, not from this
        // proxy.
        return getBasicComponent().isVisible();
    }


    @Override
    public boolean isFocusable()
    {
        return getBasicComponent().isFocusable();
    }


    @Override
    public boolean isInValidationContext()
    {
        // Always true, so this editor always takes part in validation.
        return true;
    }


    public boolean isStandardEventRegistered()
    {
        return mStandardEventsRegistered;
    }


    public void setStandardEventsRegistered(boolean pStandardEventsRegistered)
    {
        mStandardEventsRegistered = pStandardEventsRegistered;
    }


    /**
     * Reports whether an event to send to client at the next round trip is pending; if so, the dirty data is
     * flushed after one second.
     * 
     * @param pPending
     *            the event is pending iff pending is true
     */
    @Override
    protected void setValueChangedEventPending(boolean pPending)
    {
        // The superclass is updated for both values; only true schedules a flush.
        super.setValueChangedEventPending(pPending);

        if (!pPending)
        {
            return;
        }

        // Cancelling the earlier timer restarts the delay: edits at 0 ms and 600 ms flush at about
        // 1600 ms.
        cancelTask();

        mFlushTask = PeriodicTaskExecutor.global().onceAfter(1000L, new Task()
        {
            @Override
            public void run() throws Exception
            {
                // The timer task only posts the flush to the Swing event thread with invokeLater.
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mFlushTask = null;
                        // The field is cleared and the editor removed from the session's dirty
                        // data owners before the flush.
                        getSession().removeDirtyDataOwner(UIAExpressionDesignerEditor.this);
                        UIAExpressionDesignerEditor.this.flushDirtyData();
                    }
                });
            }
        });

    }


    private void cancelTask()
    {
        if (mFlushTask != null)
        {
            // Can be called when nothing is pending; the field ends null either way.
            mFlushTask.cancelTask();
        }
        mFlushTask = null;
    }

    @Override
    public void flushDirtyData()
    {
        // Cancels the timer, pushes dirty data, then notifies the server of a non-user expression
        // change.
        cancelTask();
        super.flushDirtyData();
        invokeExpressionChanged(false);
    }

    @Override
    public UISession getUISession()
    {
        return getSession();
    }

    private void invokeExpressionChanged(boolean pUserEvent)
    {
        // The boolean tells the server whether a user caused the change; every call in this class
        // passes false.
        invokeULC("expressionChanged", new Object[] { pUserEvent });
    }

    /**
     * @param pConfiguration
     *            the configuration to set
     */
    public void setConfiguration(Properties pConfiguration)
    {
        // The pane's getConfiguration returns this new value from here on.
        mConfig = pConfiguration;

        // We need to re-install the "editor kit" to be able to pass it our changed
        // configuration.
        EditorKit kit = mEditor.getEditorKit();
        kit.deinstall(mEditor);
        kit.install(mEditor);

        // The link controller exists only if link mode was switched at least once.
        if (mEditor.mLinkController != null)
        {
            mEditor.mLinkController.updateConfiguration(pConfiguration);
        }

        // Refreshes the pane's UI delegate after the kit reinstall.
        mEditor.updateUI();
    }

}
