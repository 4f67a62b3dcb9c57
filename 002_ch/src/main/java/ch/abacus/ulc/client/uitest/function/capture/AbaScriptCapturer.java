/*
 * Chooses and hands out component-specific recorders for client-side UI test script capture. The
 * static lookups read the session's capturer from the session baggage and fall back to a no-op
 * when there is none. create maps each UI proxy to a dedicated capturer. It checks the proxy's
 * class in a fixed order, and for plain containers and buttons it also checks a "type" baggage
 * attribute. Anything it does not match goes to the base class. The typed accessors pass the
 * requested interface and its matching no-op constant to getOrCreateAsTypeOrNoop, so callers
 * always receive a non-null object to record into.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.java.New;
import ch.abacus.java.Pair;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.client.IUIStandardEvents;
import ch.abacus.ulc.client.UIAButton;
import ch.abacus.ulc.client.UIACheckBox;
import ch.abacus.ulc.client.UIACheckList;
import ch.abacus.ulc.client.UIAColorChooser;
import ch.abacus.ulc.client.UIADatePickerPanel;
import ch.abacus.ulc.client.UIAEntry;
import ch.abacus.ulc.client.UIAFontStylePane;
import ch.abacus.ulc.client.UIALabel;
import ch.abacus.ulc.client.UIAPdfViewer;
import ch.abacus.ulc.client.UIARadioButton;
import ch.abacus.ulc.client.UIAToggleButton;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.browser.UIABrowser;
import ch.abacus.ulc.client.expression.UIAExpressionDesignerDialog;
import ch.abacus.ulc.client.filechooser.UIAFileChooserDialog;
import ch.abacus.ulc.client.filechooser.directory.UIAFolderChooserDialog;
import ch.abacus.ulc.client.grid.UIAAbstractGrid;
import ch.abacus.ulc.client.grid.UIATable;
import ch.abacus.ulc.client.grid.renderer.util.FixableMultilineTableCellComponent;
import ch.abacus.ulc.client.gridtree.ClientBasicTableTree;
import ch.abacus.ulc.client.html.UIAHtmlEditor;
import ch.abacus.ulc.client.prl.dialog.UIAPRLDialog;
import ch.abacus.ulc.client.prl.dialog.UIAPRLDialogBase;
import ch.abacus.ulc.client.prl.dialog.UIAPRLRangesSelectDialog;
import ch.abacus.ulc.client.tree.UIATree;
import ch.abacus.ulc.client.uitest.UISessionWithBaggage;
import ch.abacus.ulc.client.uitest.function.CallableResolver;
import ch.abacus.ulc.client.uitest.function.capture.codegen.AbaConstantFormatter;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Body;
import ch.abacus.ulc.client.uitest.function.capture.codegen.ConstantFormatter;
import ch.abacus.ulc.client.util.EntryUIComboBoxModelAdapter;
import ch.abacus.ulc.shared.KeyInfo;
import ch.abacus.ulc.shared.uitest.IBaggage;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIContainer;
import com.ulcjava.base.client.UIProxy;
import com.ulcjava.base.client.UISession;
import com.ulcjava.base.client.UIToggleButton;

import java.awt.Component;
import java.awt.Container;
import java.util.Collection;

import javax.annotation.Nonnull;
import javax.swing.SwingUtilities;

public class AbaScriptCapturer extends ScriptCapturer implements IAbaScriptCapturer
{
    /**
     * Static, so a single collection of string pairs is shared by every capturer and session in
     * the JVM.
     */
    @Reviewed("CR-ATK-183")
    public final static Collection<Pair<String, String>> additionalFileChooserLocations = New.collection();

    /**
     * Returns the real capturer only if the session has one, it is capturing, and it implements
     * IAbaScriptCapturer. In all other cases callers get NOOP, so they can call record methods
     * without null or state checks.
     */
    public static IAbaScriptCapturer capturer(UISession _session)
    {
        final ScriptCapturer cap = UISessionWithBaggage.baggageFor(_session, ScriptCapturer.class);
        if (null != cap && cap.isCapturing()) {
            // A base ScriptCapturer that is capturing but is not an Aba capturer still yields NOOP
            // here.
            return cap instanceof IAbaScriptCapturer ? (IAbaScriptCapturer) cap : IAbaScriptCapturer.NOOP;
        } else {
            return IAbaScriptCapturer.NOOP;
        }
    }

    /**
     * A variant of {@link #capturer(UISession)} that returns the session's capturer even when it is not
     * currently capturing.
     */
    public static IAbaScriptCapturer forceCapturer(UISession _session)
    {
        final ScriptCapturer cap = UISessionWithBaggage.baggageFor(_session, ScriptCapturer.class);
        return null != cap && cap instanceof IAbaScriptCapturer ? (IAbaScriptCapturer) cap : IAbaScriptCapturer.NOOP;
    }

    public AbaScriptCapturer(Body _body, IReferenceIdentifier _identifier, IScriptCaptureController _controller)
    {
        super(_body, _identifier, _controller);
    }

    /**
     * Order matters because the first matching branch wins. A container with a recognised "type"
     * is handled before the colour chooser, label and similar class checks further down. A PRL
     * dialog that cannot be simplified falls through to the later checks instead of returning.
     */
    @Override
    protected AbstractComponentCapturer create(UIProxy _proxy)
    {
        if (_proxy instanceof UIAEntry) {
            return new AbaEntryCapturer(this, (UIAEntry) _proxy);
        } else if (_proxy instanceof EntryUIComboBoxModelAdapter) {
            return new AbaEntryComboBoxModelCapturer(this, (EntryUIComboBoxModelAdapter) _proxy);
        } else if( _proxy instanceof UIACheckBox || _proxy instanceof UIAToggleButton || _proxy instanceof UIARadioButton ) {
            return new AbaToggleButtonCapturer(this, (UIToggleButton) _proxy);
        } else if (_proxy instanceof UIAPRLDialogBase && UIAPRLDialogBase.canBeSimplifiedForAbaMovie((UIAPRLDialogBase) _proxy)) {
            if (_proxy instanceof UIAPRLRangesSelectDialog) {
                return new AbaEditorDialogCapturer(this, (UIAPRLRangesSelectDialog) _proxy);
            } else if (_proxy instanceof UIAPRLDialog) {
                return new AbaPRLDialogCapturer(this, (UIAPRLDialog) _proxy);
            }
        }
        // Checked before UIAFileChooserDialog, so a proxy that is both gets the folder capturer.
        if (_proxy instanceof UIAFolderChooserDialog) {
            return new AbaFolderChooserDialogCapturer(this, (UIAFolderChooserDialog) _proxy);
        } else if (_proxy instanceof UIAFileChooserDialog) {
            return new AbaFileChooserDialogCapturer(this, (UIAFileChooserDialog) _proxy);
        } else if (_proxy instanceof UIAExpressionDesignerDialog) {
            return new AbaEditorDialogCapturer(this, (UIAExpressionDesignerDialog) _proxy);
        } else if (_proxy instanceof UIAAbstractGrid) {
            // The kind of table inside the grid decides the capturer: a ClientBasicTableTree gets
            // the tree capturer, any other table the flat grid capturer.
            if (((UIAAbstractGrid) _proxy).getTable() instanceof ClientBasicTableTree) {
                return new AbaDBGridTreeCapturer(this, (UIAAbstractGrid) _proxy);
            } else {
                return new AbaDBGridCapturer(this, (UIAAbstractGrid) _proxy);
            }
        } else if (_proxy instanceof UIATable) {
            return new AbaTableCapturer(this, (UIATable) _proxy);
        } else if (_proxy instanceof UIATree) {
            return new AbaTreeCapturer(this, (UIATree) _proxy);
        } else if (_proxy instanceof UIACheckList) {
            return new AbaCheckListCapturer(this, (UIACheckList) _proxy);
        } else if (_proxy instanceof UIAHtmlEditor) {
            return new AbaHtmlEditorCapturer(this, (UIAHtmlEditor) _proxy);
        } else if (_proxy instanceof FixableMultilineTableCellComponent) {
            return new AbaFixableMultilineTableCellComponentCapturer(this, (FixableMultilineTableCellComponent) _proxy);
        } else if (_proxy instanceof UIContainer) {
            final IBaggage baggage = CallableResolver.baggageOf(_proxy);
            final Object type = baggage.getBaggageAttribute("type");
            if ("UATableTree".equals(type)) {
                return new AbaTableTreeCapturer(this, (UIContainer) _proxy);
            } else if ("UASelectionPanel".equals(type)) {
                return new AbaSelectionPanelCapturer(this, (UIContainer) _proxy);
            } else if ("UAPulldownButton".equals(type)) {
                return new AbaPulldownButtonCapturer(this, (UIContainer) _proxy);
            } else if ("UAExpressionViewerPane".equals(type)) {
                return new AbaExpressionViewerPaneCapturer(this, (UIContainer) _proxy);
            } else if ("UAExpressionDesignerPane".equals(type)) {
                return new AbaExpressionPaneCapturer(this, (UIContainer) _proxy);
            } else if ("UALanguageInputTable".equals(type)) {
                return new AbaLanguageInputTableCapturer(this, (UIContainer) _proxy);
            } else if ("UALanguageInputEdits".equals(type)) {
                return new AbaLanguageInputEditsCapturer(this, (UIContainer) _proxy);
            } else if ("UAStgContainer".equals(type)) {
                return new AbaStgContainerCapturer(this, (UIContainer) _proxy);
            } else if ("UAHtmlEditorCK".equals(type)) {
                return new AbaHtmlEditorCKCapturer(this, (UIContainer) _proxy);
            }
        }
        // Buttons are handled the same way. A UIAButton with any other type value continues to the
        // remaining checks and, failing those, reaches super.create.
        if (_proxy instanceof UIAButton) {
            final IBaggage baggage = CallableResolver.baggageOf(_proxy);
            final Object type = baggage.getBaggageAttribute("type");
            if ("UACatalogItemButton".equals(type)) {
                return new AbaCatalogItemCapturer(this, (UIAButton) _proxy);
            } else if ("UACatalogTapeButton".equals(type)) {
                return new AbaCatalogTapeCapturer(this, (UIAButton) _proxy);
            }
        }
        if (_proxy instanceof UIAColorChooser) {
            return new AbaColorChooserCapturer(this, (UIAColorChooser) _proxy);
        } else if (_proxy instanceof UIAFontStylePane) {
            return new AbaFontStylePaneCapturer(this, (UIAFontStylePane) _proxy);
        } else if (_proxy instanceof UIALabel) {
            return new AbaLabelCapturer(this, (UIALabel) _proxy);
        } else if( _proxy instanceof UIABrowser ) {
            return new AbaBrowserCapturer(this, (UIABrowser) _proxy);
        } else if (_proxy instanceof UIADatePickerPanel) {
            return new AbaDatePickerCapturer(this, (UIADatePickerPanel) _proxy);
        } else if (_proxy instanceof UIAPdfViewer) {
            return new AbaPdfViewerCapturer(this, (UIAPdfViewer) _proxy);
        }

        // Unmatched proxies get whatever capturer the base class builds for them.
        return super.create(_proxy);
    }

    @Override
    public IAModeChangeable modeChangeable(UIProxy _proxy)
    {
        // This accessor and the ones below all work the same way: the proxy, the wanted interface
        // and its no-op constant go to getOrCreateAsTypeOrNoop. Which capturer comes back
        // therefore depends on what create built for that proxy.
        return getOrCreateAsTypeOrNoop(_proxy, IAModeChangeable.class, NOOP_MODECHANGE);
    }

    @Override
    public IAEntry entry(UIProxy _proxy)
    {
        return getOrCreateAsTypeOrNoop(_proxy, IAEntry.class, NOOP_ENTRY);
    }

    @Override
    public IAFileChooser abaFileChooser(UIProxy _proxy)
    {
        return getOrCreateAsTypeOrNoop(_proxy, IAFileChooser.class, NOOP_ABAFILECHOOSER);
    }

    @Override
    public IAFolderChooser abaFolderChooser(UIProxy _proxy)
    {
        return getOrCreateAsTypeOrNoop(_proxy, IAFolderChooser.class, NOOP_ABAFOLDERCHOOSER);
    }

    @Override
    public IAEditorDialog abaEditorDialog(UIProxy _proxy)
    {
        return getOrCreateAsTypeOrNoop(_proxy, IAEditorDialog.class, NOOP_ABAEDITORDIALOG);
    }

    @Override
    public IADownloader abaDownloader()
    {
        // One downloader instance per capturer, not bound to any proxy.
        return downloader;
    }

    /**
     * File downloads are recorded as file-chooser actions. Select passes null for the first two
     * arguments, so only the path and file name end up in the recorded statement.
     */
    private final IADownloader downloader = new IADownloader()
    {
        @Override
        public void select(String _pathAndFile)
        {
            recordFileChooserSelect(null, null, _pathAndFile);
        }

        @Override
        public void cancel()
        {
            recordFileChooserCancel();
        }
    };

    @Override
    public IAPromptList abaPromptList(UIProxy _proxy)
    {
        return getOrCreateAsTypeOrNoop(_proxy, IAPromptList.class, NOOP_PROMPTLIST);
    }

    @Override
    public IAStyledTextEditor abaStyledTextEditor(UIProxy _proxy)
    {
        return getOrCreateAsTypeOrNoop(_proxy, IAStyledTextEditor.class, NOOP_STYLEDTEXTEDITOR);
    }

    @Override
    public IAFontStylePane abaFontStylePane(UIProxy _proxy)
    {
        return getOrCreateAsTypeOrNoop(_proxy, IAFontStylePane.class, NOOP_FONTSTYLEPANE);
    }

    @Override
    public IATableTree abaTableTree(UIProxy _proxy)
    {
        return getOrCreateAsTypeOrNoop(_proxy, IATableTree.class, NOOP_TABLETREE);
    }

    @Override
    public IALabel abaLabel(UIProxy _proxy)
    {
        return getOrCreateAsTypeOrNoop(_proxy, IALabel.class, NOOP_LABEL);
    }

    @Override
    public IAStgContainer abaStgContainer(UIProxy _proxy)
    {
        return getOrCreateAsTypeOrNoop(_proxy, IAStgContainer.class, NOOP_STGCONTAINER);
    }

    @Override
    public IABrowser abaBrowser(UIProxy _proxy)
    {
        return getOrCreateAsTypeOrNoop(_proxy, IABrowser.class, NOOP_BROWSER);
    }

    @Override
    public IADatePicker abaDatePicker(UIProxy proxy) {
        return getOrCreateAsTypeOrNoop(proxy, IADatePicker.class, NOOP_DATEPICKER);
    }

    @Override @Nonnull
    public IAPdfViewer abaPdfViewer(@Nonnull UIProxy proxy) {
        return getOrCreateAsTypeOrNoop(proxy, IAPdfViewer.class, NOOP_PDFVIEWER);
    }

    @Override
    public void runValidation(final IUIStandardEvents _target, final String _additionalParam, KeyInfo _focusChangeKey)
    {
        // The focus owner is looked up starting from the target's basic component, then mapped
        // back to its UI component.
        final Component focusOwner = Utilities.getFocusOwner(_target.getBasicComponent());
        UIComponent source = Utilities.getUIComponent(focusOwner);
        // If the Swing focus owner has no UI component of its own, the first UI component under
        // its window root is used as the source instead. The source may still be null if nothing
        // is found.
        if (source == null) {
            final Component c = SwingUtilities.getRoot(focusOwner);
            if (c instanceof Container) {
                source = Utilities.getFirstUIComponent((Container) c);
            }
        }

        // A target that is not a UIComponent records nothing, even though the source was already
        // resolved.
        if (_target instanceof UIComponent) {
            focusChanged(source, (UIComponent) _target, _additionalParam);
        }
    }

    @Override
    protected ConstantFormatter createConstantFormatter()
    {
        // Constants passed to cst in the component capturers are formatted by this formatter.
        return new AbaConstantFormatter();
    }

    /**
     * The grid is removed from the capturers cache so that the next lookup builds a new capturer
     * through create. That rebuild re-checks whether the new table is a ClientBasicTableTree and
     * picks the grid or grid-tree capturer to match.
     */
    @Override
    public void gridReplacingTable(UIAAbstractGrid _grid)
    {
        capturers.remove(_grid);
    }

}
