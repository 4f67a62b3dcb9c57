package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.java.New;
import ch.abacus.java.Pair;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.client.IUIStandardEvents;
import ch.abacus.ulc.client.UIAButton;
import ch.abacus.ulc.client.UIACheckBox;
import ch.abacus.ulc.client.UIACheckList;
import ch.abacus.ulc.client.UIAColorChooser;
import ch.abacus.ulc.client.UIAEntry;
import ch.abacus.ulc.client.UIAFontStylePane;
import ch.abacus.ulc.client.UIALabel;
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

import javax.swing.SwingUtilities;

/** The specific Aba-variant of the script capturer. */
public class AbaScriptCapturer
	extends ScriptCapturer
	implements IAbaScriptCapturer
{
	/** Additional file chooser locations, kept as pairs of strings. */
	@Reviewed("CR-ATK-183")
	@SuppressWarnings("squid:S2386")
	public static final Collection<Pair<String, String>> additionalFileChooserLocations = New.collection();

	/** Given a session, returns an IAbaScriptCapturer instance that can be used. */
	public static IAbaScriptCapturer
			capturer(final UISession _session)
	{
		// Returns the session's capturer only while it is capturing and only if it is an
		// IAbaScriptCapturer. Otherwise it returns NOOP, so callers can record without a null
		// check.
		final ScriptCapturer cap = UISessionWithBaggage.baggageFor(_session, ScriptCapturer.class);
		if (null != cap && cap.isCapturing())
		{
			if (cap instanceof IAbaScriptCapturer)
			{
				return (IAbaScriptCapturer)cap;
			}
			// Fallback noop but never null
			return IAbaScriptCapturer.NOOP;
		}
		// Fallback noop but never null
		return IAbaScriptCapturer.NOOP;
	}

	/** Given a session, returns an IAbaScriptCapturer instance that can be used, even if it is not capturing. */
	public static IAbaScriptCapturer
			forceCapturer(final UISession _session)
	{
		// Unlike capturer(), this skips the isCapturing() check. A stopped capturer is still
		// returned.
		final ScriptCapturer cap = UISessionWithBaggage.baggageFor(_session, ScriptCapturer.class);
		if (null != cap && cap instanceof IAbaScriptCapturer)
		{
			return (IAbaScriptCapturer)cap;
		}
		// Fallback noop but never null
		return IAbaScriptCapturer.NOOP;
	}

	/** Defines the script to capture. */
	public AbaScriptCapturer(
			final Body _body,
			final IReferenceIdentifier _identifier,
			final IScriptCaptureController _controller)
	{
		super(_body, _identifier, _controller);
	}

	/**
	 * The checks run in order and the first match wins. A proxy of several listed types gets the
	 * earlier capturer, and anything unmatched falls back to super.create().
	 */
	@Override
	protected AbstractComponentCapturer create(final UIProxy _proxy)
	{
		if (_proxy instanceof UIAEntry)
		{
			return new AbaEntryCapturer(this, (UIAEntry)_proxy);
		}

		if (_proxy instanceof EntryUIComboBoxModelAdapter)
		{
			return new AbaEntryComboBoxModelCapturer(this, (EntryUIComboBoxModelAdapter)_proxy);
		}

		// All three types share one capturer. The cast requires each of them to be a
		// UIToggleButton, otherwise it throws ClassCastException.
		if (_proxy instanceof UIACheckBox ||
				_proxy instanceof UIAToggleButton ||
				_proxy instanceof UIARadioButton)
		{
			return new AbaToggleButtonCapturer(this, (UIToggleButton)_proxy);
		}

		// PRL dialogs get a dedicated capturer only when canBeSimplifiedForAbaMovie() holds.
		// Otherwise, or for other PRL dialog subtypes, they fall through to the later checks.
		if (
			(_proxy instanceof UIAPRLDialogBase)
				&& UIAPRLDialogBase.canBeSimplifiedForAbaMovie(((UIAPRLDialogBase)_proxy)))
		{
			if (_proxy instanceof UIAPRLRangesSelectDialog)
			{
				return new AbaEditorDialogCapturer(this, (UIAPRLRangesSelectDialog)_proxy);
			}
			if (_proxy instanceof UIAPRLDialog)
			{
				return new AbaPRLDialogCapturer(this, (UIAPRLDialog)_proxy);
			}
		}

		// Checked before the file chooser branch, so a proxy that is both is recorded as a folder
		// chooser.
		if (_proxy instanceof UIAFolderChooserDialog)
		{
			return new AbaFolderChooserDialogCapturer(this, (UIAFolderChooserDialog)_proxy);
		}

		if (_proxy instanceof UIAFileChooserDialog)
		{
			return new AbaFileChooserDialogCapturer(this, (UIAFileChooserDialog)_proxy);
		}

		if (_proxy instanceof UIAExpressionDesignerDialog)
		{
			return new AbaEditorDialogCapturer(this, (UIAExpressionDesignerDialog)_proxy);
		}

		// The table type is read once, when the capturer is created. A grid whose table is a
		// ClientBasicTableTree is recorded as a grid tree; any other grid is recorded as a plain
		// grid.
		if (_proxy instanceof UIAAbstractGrid)
		{
			if (((UIAAbstractGrid)_proxy).getTable() instanceof ClientBasicTableTree)
			{
				return new AbaDBGridTreeCapturer(this, (UIAAbstractGrid)_proxy);
			}

			return new AbaDBGridCapturer(this, (UIAAbstractGrid)_proxy);
		}

		if (_proxy instanceof UIATable)
		{
			return new AbaTableCapturer(this, (UIATable)_proxy);
		}

		if (_proxy instanceof UIATree)
		{
			return new AbaTreeCapturer(this, (UIATree)_proxy);
		}

		if (_proxy instanceof UIACheckList)
		{
			return new AbaCheckListCapturer(this, (UIACheckList)_proxy);
		}

		if (_proxy instanceof UIAHtmlEditor)
		{
			return new AbaHtmlEditorCapturer(this, (UIAHtmlEditor)_proxy);
		}

		if (_proxy instanceof FixableMultilineTableCellComponent)
		{
			return new AbaFixableMultilineTableCellComponentCapturer(this, (FixableMultilineTableCellComponent)_proxy);
		}

		// Containers are told apart by their "type" baggage attribute. A missing or unlisted type
		// falls through to the remaining checks and finally to super.create().
		if (_proxy instanceof UIContainer)
		{
			final IBaggage baggage = CallableResolver.baggageOf(_proxy);
			final Object type = baggage.getBaggageAttribute("type");
			if ("UATableTree".equals(type))
			{
				return new AbaTableTreeCapturer(this, (UIContainer)_proxy);
			}
			if ("UASelectionPanel".equals(type))
			{
				return new AbaSelectionPanelCapturer(this, (UIContainer)_proxy);
			}
			if ("UAPulldownButton".equals(type))
			{
				return new AbaPulldownButtonCapturer(this, (UIContainer)_proxy);
			}
			if ("UAExpressionViewerPane".equals(type))
			{
				return new AbaExpressionViewerPaneCapturer(this, (UIContainer)_proxy);
			}
			if ("UAExpressionDesignerPane".equals(type))
			{
				return new AbaExpressionPaneCapturer(this, (UIContainer)_proxy);
			}
			if ("UALanguageInputTable".equals(type))
			{
				return new AbaLanguageInputTableCapturer(this, (UIContainer)_proxy);
			}
			if ("UALanguageInputEdits".equals(type))
			{
				return new AbaLanguageInputEditsCapturer(this, (UIContainer)_proxy);
			}
			if ("UAStgContainer".equals(type))
			{
				return new AbaStgContainerCapturer(this, (UIContainer)_proxy);
			}
			if ("UAHtmlEditorCK".equals(type))
			{
				return new AbaHtmlEditorCKCapturer(this, (UIContainer)_proxy);
			}
		}

		// Only catalog item and tape buttons get a capturer here. Other buttons fall through to
		// the remaining checks.
		if (_proxy instanceof UIAButton)
		{
			final IBaggage baggage = CallableResolver.baggageOf(_proxy);
			final Object type = baggage.getBaggageAttribute("type");
			if ("UACatalogItemButton".equals(type))
			{
				return new AbaCatalogItemCapturer(this, (UIAButton)_proxy);
			}
			if ("UACatalogTapeButton".equals(type))
			{
				return new AbaCatalogTapeCapturer(this, (UIAButton)_proxy);
			}
		}

		if (_proxy instanceof UIAColorChooser)
		{
			return new AbaColorChooserCapturer(this, (UIAColorChooser)_proxy);
		}

		// can be a child of another component
		if (_proxy instanceof UIAFontStylePane)
		{
			return new AbaFontStylePaneCapturer(this, (UIAFontStylePane)_proxy);
		}

		// can be a child of another component
		if (_proxy instanceof UIALabel)
		{
			return new AbaLabelCapturer(this, (UIALabel)_proxy);
		}

		if (_proxy instanceof UIABrowser)
		{
			return new AbaBrowserCapturer(this, (UIABrowser)_proxy);
		}

		return super.create(_proxy);
	}

	/** Returns a capturable for the given component, or a no-op-capturer in case nothing is to be recorded. */
	@Override
	public IAbaScriptCapturer.IAModeChangeable modeChangeable(final UIProxy _proxy)
	{
		// If the proxy's capturer does not implement the requested interface, the given NOOP
		// constant is returned instead of null. The same holds for all the accessors below.
		return getOrCreateAsTypeOrNoop(_proxy, IAbaScriptCapturer.IAModeChangeable.class, NOOP_MODECHANGE);
	}

	/** Returns a capturable for the given component, or a no-op-capturer in case nothing is to be recorded. */
	@Override
	public IAbaScriptCapturer.IAEntry entry(final UIProxy _proxy)
	{
		return getOrCreateAsTypeOrNoop(_proxy, IAbaScriptCapturer.IAEntry.class, NOOP_ENTRY);
	}

	/** Returns a capturable for the given component, or a no-op-capturer in case nothing is to be recorded. */
	@Override
	public IAbaScriptCapturer.IAFileChooser abaFileChooser(final UIProxy _proxy)
	{
		return getOrCreateAsTypeOrNoop(_proxy, IAbaScriptCapturer.IAFileChooser.class, NOOP_ABAFILECHOOSER);
	}

	/** Returns a capturable for the given component, or a no-op-capturer in case nothing is to be recorded. */
	@Override
	public IAbaScriptCapturer.IAFolderChooser abaFolderChooser(final UIProxy _proxy)
	{
		return getOrCreateAsTypeOrNoop(_proxy, IAbaScriptCapturer.IAFolderChooser.class, NOOP_ABAFOLDERCHOOSER);
	}

	/** Returns a capturable for the given component, or a no-op-capturer in case nothing is to be recorded. */
	@Override
	public IAbaScriptCapturer.IAEditorDialog abaEditorDialog(final UIProxy _proxy)
	{
		return getOrCreateAsTypeOrNoop(_proxy, IAbaScriptCapturer.IAEditorDialog.class, NOOP_ABAEDITORDIALOG);
	}

	/** Returns a bridge to the generated downloader. */
	@Override
	public IAbaScriptCapturer.IADownloader abaDownloader()
	{
		// Downloads have no proxy, so this one instance serves every download of this capturer.
		return downloader;
	}

	/** A capturable for downloads, recorded as file chooser selections or cancellations. */
	private final IAbaScriptCapturer.IADownloader downloader = new IAbaScriptCapturer.IADownloader() {
		/** Records the selection of the given path and file. */
		@Override
		public void select(final String _pathAndFile)
		{
			// A download is recorded as a file chooser selection that has no chooser component,
			// only the chosen path.
			recordFileChooserSelect(null, null, _pathAndFile);
		}
		/** Records the cancellation of the download. */
		@Override
		public void cancel()
		{
			recordFileChooserCancel();
		}
	};

	/** Returns a capturable for the given component, or a no-op-capturer in case nothing is to be recorded. */
	@Override
	public IAbaScriptCapturer.IAPromptList abaPromptList(final UIProxy _proxy)
	{
		return getOrCreateAsTypeOrNoop(_proxy, IAbaScriptCapturer.IAPromptList.class, NOOP_PROMPTLIST);
	}

	/** Returns a capturable for the given component, or a no-op-capturer in case nothing is to be recorded. */
	@Override
	public IAbaScriptCapturer.IAStyledTextEditor abaStyledTextEditor(final UIProxy _proxy)
	{
		return getOrCreateAsTypeOrNoop(_proxy, IAbaScriptCapturer.IAStyledTextEditor.class, NOOP_STYLEDTEXTEDITOR);
	}

	/** Returns a capturable for the given component, or a no-op-capturer in case nothing is to be recorded. */
	@Override
	public IAbaScriptCapturer.IAFontStylePane abaFontStylePane(final UIProxy _proxy)
	{
		return getOrCreateAsTypeOrNoop(_proxy, IAbaScriptCapturer.IAFontStylePane.class, NOOP_FONTSTYLEPANE);
	}

	/** Returns a capturable for the given component, or a no-op-capturer in case nothing is to be recorded. */
	@Override
	public IAbaScriptCapturer.IATableTree abaTableTree(final UIProxy _proxy)
	{
		return getOrCreateAsTypeOrNoop(_proxy, IAbaScriptCapturer.IATableTree.class, NOOP_TABLETREE);
	}

	/** Returns a capturable for the given component, or a no-op-capturer in case nothing is to be recorded. */
	@Override
	public IAbaScriptCapturer.IALabel abaLabel(final UIProxy _proxy)
	{
		return getOrCreateAsTypeOrNoop(_proxy, IAbaScriptCapturer.IALabel.class, NOOP_LABEL);
	}

	/** Returns a capturable for the given component, or a no-op-capturer in case nothing is to be recorded. */
	@Override
	public IAbaScriptCapturer.IAStgContainer abaStgContainer(final UIProxy _proxy)
	{
		return getOrCreateAsTypeOrNoop(_proxy, IAbaScriptCapturer.IAStgContainer.class, NOOP_STGCONTAINER);
	}

	/** Returns a capturable for the given component, or a no-op-capturer in case nothing is to be recorded. */
	@Override
	public IAbaScriptCapturer.IABrowser abaBrowser(final UIProxy _proxy)
	{
		return getOrCreateAsTypeOrNoop(_proxy, IAbaScriptCapturer.IABrowser.class, NOOP_BROWSER);
	}

	/**
	* Records a focus change from the current focus owner (or the first component of its root, if the focus owner is no UI component) to the given target.
	*/
	@Override
	public void runValidation(final IUIStandardEvents _target, String _additionalParam, KeyInfo _focusChangeKey)
	{
		// The source is the component that owns focus when validation runs, not the target.
		Component focusOwner = Utilities.getFocusOwner(_target.getBasicComponent());
		UIComponent source = Utilities.getUIComponent(focusOwner);
		// The focus owner may be a plain Swing component with no UI component. In that case the
		// first UI component under its root stands in. The source stays null if the root is no
		// Container or holds no UI component.
		if (source == null)
		{
			Component c = SwingUtilities.getRoot(focusOwner);
			if (c instanceof Container)
			{
				source = Utilities.getFirstUIComponent((Container)c);
			}
		}
		// Nothing is recorded when the target is not a UIComponent.
		if (_target instanceof UIComponent)
		{
			super.focusChanged(source, (UIComponent)_target, _additionalParam);
		}
	}

	@Override
	protected ConstantFormatter createConstantFormatter()
	{
		// Constants in the generated script are written with the Aba formatter.
		return new AbaConstantFormatter();
	}

	@Override
	public void gridReplacingTable(UIAAbstractGrid _grid)
	{
		// Drops the cached capturer for the grid. The next lookup then runs create() again and
		// re-checks whether the new table is a ClientBasicTableTree.
		capturers.remove(_grid);
	}
}
