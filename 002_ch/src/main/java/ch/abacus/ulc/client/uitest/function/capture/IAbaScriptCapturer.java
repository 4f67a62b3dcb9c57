package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.client.IUIStandardEvents;
import ch.abacus.ulc.client.grid.UIAAbstractGrid;
import ch.abacus.ulc.shared.KeyInfo;

import com.ulcjava.base.client.UIProxy;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.EventObject;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.concurrent.Immutable;

/**
 * Abacus-specific functionality for recording user interaction.
 */
@Reviewed("CR-ATK-183")
@Immutable
public interface IAbaScriptCapturer extends IScriptCapturer {
    /** What to use when capturing is not active */
    public static final IAbaScriptCapturer NOOP = new AbaNoopCapturer();

    /**
     * Monitors sending of class validation.
     * 
     * @param _events
     *            event (or list) fired on server-side
     * @param _listenerId
     *            {@link ChangeListener#getId() change listener id}
     * @param _keyInfo
     *            {@link KeyInfo} of pressed key
     */
    void runValidation(IUIStandardEvents _events, String _listenerId, KeyInfo _keyInfo);

    /**
     * Remember which grid is replacing the usual {@link javax.swing.JTable}.
     * 
     * @param _grid
     *            grid which will replace the table
     */
    void gridReplacingTable(UIAAbstractGrid _grid);

    //////////////////////////////
    // further component handlers

    /** callbacks for {@link ch.abacus.base.enterprise.client.gui.IAModeChangeable} */
    interface IAModeChangeable {
        /**
         * Receives the component's new mode as an untyped Object. The capturer must not assume any
         * particular mode type.
         */
        void modeChanged(Object _mode);
    }

    /** @return {@link IAModeChangeable} listener for the component */
    IAModeChangeable modeChangeable(UIProxy _comp);

    /** callbacks for {@link ch.abacus.base.enterprise.client.gui.IAEntry} */
    interface IAEntry extends IChangeable, IActionPerformer {
        /**
         * IAEntry also inherits the change and action callbacks, so every implementation must
         * provide those as well. NOOP_ENTRY shows the full set.
         */
        void browsePrior();

        void browseNext();

        void findNearest();

        void prompt();

        void selectionConfirmed();

        /**
         * _value is the entry chosen in the quick search, and _selectEvent is the event that chose
         * it.
         */
        void quickSearchSelect(EventObject _selectEvent, Object _value);
    }

    /** @return {@link IAEntry} listener for the component */
    IAEntry entry(UIProxy _comp);

    /** callbacks for {@link ch.abacus.base.enterprise.client.gui.dialogs.IAFileChooser} */
    interface IAFileChooser {
        /**
         * @param _filterName
         *            old: name chosen filter or "", new: req.type
         * @param _accessoryProperties
         *            accessory properties
         * @param _pathAndFile
         *            path and/or file name (depending on DialogType)
         */
        void select(String _filterName, Map<String, Object> _accessoryProperties, String... _pathAndFile);

        /**
         * Counterpart of select, used when the chooser is dismissed without a choice.
         */
        void cancel();
    }

    /** @return {@link IAFileChooser} listener for the component */
    IAFileChooser abaFileChooser(UIProxy _input);

    /** callbacks for {@link com.abacus.ulc.client.gui.ABAFolderChooser} */
    interface IAFolderChooser {
        void select(String _path);

        void cancel();
    }

    /** @return {@link IAFolderChooser} listener for the component */
    IAFolderChooser abaFolderChooser(UIProxy _chooser);

    /** callbacks for {@link ch.abacus.base.enterprise.client.gui.dialogs.IAEditorDialog} */
    interface IAEditorDialog {
        /**
         * @param _value
         *            edited value
         */
        void accept(String _value);

        void cancel();
    }

    /** @return {@link IAEditorDialog} listener for the component */
    IAEditorDialog abaEditorDialog(UIProxy _dialog);

    /** callbacks for file accepted by downloader */
    interface IADownloader {
        /**
         * @param _pathAndFile
         *            path and/or file name of download
         */
        void select(String _pathAndFile);

        void cancel();
    }

    /** @return {@link IADownloader} for download bridge */
    IADownloader abaDownloader();

    /** callbacks for {@link ch.abacus.base.enterprise.client.gui.dialogs.IAPromptList} */
    interface IAPromptList {
        /**
         * _view names the view the row came from. selectOnly carries the row values without a
         * view. In both, the row array is declared non-null.
         */
        void select(String _view, @Nonnull Object[] _rowValues);

        void selectOnly(@Nonnull Object[] rowValues);

        void cancel();

        /**
         * Menu items are identified by a numeric id here, while triggerAction takes a string id.
         */
        void menuItemTrigger(int _itemID);

        void triggerAction(String _id);
    }

    /** @return {@link IAPromptList} listener for the component */
    IAPromptList abaPromptList(UIProxy _dialog);

    /** callbacks for {@link ch.abacus.base.enterprise.client.gui.IAStyledTextEditor} */
    interface IAStyledTextEditor extends IChangeable, IKeyInteractionRecorder {
        /**
         * This is declared again rather than inherited from IAModeChangeable, so an editor
         * listener cannot be passed where an IAModeChangeable is expected.
         */
        void modeChanged(Object _mode);
    }

    /** @return {@link IAStyledTextEditor} listener for the component */
    IAStyledTextEditor abaStyledTextEditor(UIProxy _input);

    /**
     * callbacks for {@link ch.abacus.base.enterprise.client.gui.IAFontStylePane}
     */
    interface IAFontStylePane {
        /**
         * Reports a pending caret move, with click count and Shift/Ctrl state, before the location
         * info changes.
         */
        void locationInfoChanging(int _advanceMode, int _currentCaretPos, int _clickCount, boolean _isShiftDown, boolean _isControlDown);
    }

    /** @return {@link IAFontStylePane} listener for the component */
    IAFontStylePane abaFontStylePane(UIProxy _pane);

    /**
     * callbacks for {@link ch.abacus.base.enterprise.client.gui.IATableTree}
     */
    interface IATableTree {
        /**
         * Identifies the toggled checkbox by row and column index and passes its new value.
         */
        void checkboxValueChanged(int _rowIndex, int _columnIndex, Object _newValue);
    }

    /**
     * @return {@link IATableTree} listener for the component
     */
    IATableTree abaTableTree(UIProxy _table);

    /**
     * callbacks for {@link ch.abacus.base.enterprise.client.gui.bean.IALabel}
     */
    interface IALabel {
        /**
         * _actionRegistered tells whether the clicked label had an action attached.
         */
        void clicked(MouseEvent _event, boolean _actionRegistered);
    }

    /** @return {@link IALabel} listener for abacus labels */
    IALabel abaLabel(UIProxy _proxy);

    /**
     * callbacks for
     * {@link ch.abacus.base.enterprise.client.gui.r2view.bean.IAStgContainer}
     */
    interface IAStgContainer {
        /**
         * Every grid callback receives a state string. The grid decides its format, and this
         * interface does not read it.
         */
        void selectedRowChanged(String _state);

        void selectedColumnChanged(String _state);

        void valueChanged(String _state);

        void sortChanged(String _state);

        void editorPopUpExecutedChanged(String _state);

        void rowDetailExpandedChanged(String _state);

        void rowDetailCollapsedChanged(String _state);

        void editingEndedChanged(String _state);
    }

    /** @return {@link IAStgContainer} listener for Talent grids */
    IAStgContainer abaStgContainer(UIProxy _proxy);

    /**
     * callbacks for {@link ch.abacus.ulc.client.gui.ABABrowser}
     */
    interface IABrowser {
        /**
         * Receives the entered user name and password as plain strings. The no-op implementation
         * discards both.
         */
        void loginPageSubmitted(String _user, String _password);
    }

    /** @return {@link IABrowser} listener for abacus browsers */
    IABrowser abaBrowser(UIProxy _proxy);


    /**
     * callbacks for {@link com.abacus.base.enterprise.common.gui.components.clientserver.IADatePicker}
     */
    interface IADatePicker {
        /**
         * The date is annotated as nullable, so implementations must accept null.
         */
        void selected(@Nullable Date date);
    }

    /** @return {@link IADatePicker} listener for abacus date pickers */
    @Nonnull
    IADatePicker abaDatePicker(@Nonnull UIProxy proxy);

    /**
     * callbacks for {@link com.abacus.ulc.client.gui.components.AbaPdfViewer}
     */
    interface IAPdfViewer {
        /**
         * _modifier carries the input modifiers that accompanied the viewer action.
         */
        void action(String data, int modifier);
    }

    /** @return {@link IAPdfViewer} listener for abacus PdfViewer */
    @Nonnull
    IAPdfViewer abaPdfViewer(@Nonnull UIProxy proxy);


    /** specialization that does no reporting */
    static final class AbaNoopCapturer extends NoopCapturer implements IAbaScriptCapturer {
        /**
         * Every factory returns a shared stateless no-op and ignores its argument. The NOOP_*
         * constants are read when a method is called, not when NOOP is built above them, so their
         * declaration order below does not matter.
         */
        @Override
        public void runValidation(IUIStandardEvents _events, String _listenerId, KeyInfo _keyInfo) { /* do nothing */ }

        @Override
        public void gridReplacingTable(UIAAbstractGrid _grid) { /* do nothing */ }

        @Override
        public IAModeChangeable modeChangeable(UIProxy _proxy) { return NOOP_MODECHANGE; }

        /**
         * One shared instance serves all entries. This works only because the no-op keeps no
         * per-component state.
         */
        @Override
        public IAEntry entry(UIProxy _proxy) { return NOOP_ENTRY; }

        @Override
        public IAFileChooser abaFileChooser(UIProxy _proxy) { return NOOP_ABAFILECHOOSER; }

        @Override
        public IAFolderChooser abaFolderChooser(UIProxy _proxy) { return NOOP_ABAFOLDERCHOOSER; }

        @Override
        public IAEditorDialog abaEditorDialog(UIProxy _proxy) { return NOOP_ABAEDITORDIALOG; }

        @Override
        public IADownloader abaDownloader() { return NOOP_DOWNLOADER; }

        @Override
        public IAPromptList abaPromptList(UIProxy _proxy) { return NOOP_PROMPTLIST; }

        @Override
        public IAStyledTextEditor abaStyledTextEditor(UIProxy _proxy) { return NOOP_STYLEDTEXTEDITOR; }

        @Override
        public IAFontStylePane abaFontStylePane(UIProxy _proxy) { return NOOP_FONTSTYLEPANE; }

        @Override
        public IATableTree abaTableTree(UIProxy _proxy) { return NOOP_TABLETREE; }

        @Override
        public IALabel abaLabel(UIProxy _proxy) { return NOOP_LABEL; }

        @Override
        public IAStgContainer abaStgContainer(UIProxy _proxy) { return NOOP_STGCONTAINER; }

        @Override
        public IABrowser abaBrowser(UIProxy _proxy) { return NOOP_BROWSER; }

        @Nonnull
        @Override
        public IADatePicker abaDatePicker(@Nonnull UIProxy proxy) { return NOOP_DATEPICKER; }

        @Nonnull
        @Override
        public IAPdfViewer abaPdfViewer(@Nonnull UIProxy proxy) { return NOOP_PDFVIEWER; }
    }

    // do nothing

    static final IAModeChangeable NOOP_MODECHANGE = new IAModeChangeable() {
        // The shared no-op listeners below must stay stateless, because the same instance is
        // handed out for every component.
        @Override public void modeChanged(Object __) {}
    };

    /**
     * This must also implement actionPerformed, changing and changed, which come from
     * IActionPerformer and IChangeable.
     */
    static final IAEntry NOOP_ENTRY = new IAEntry() {
        @Override public void actionPerformed(ActionEvent __) {}
        @Override public void changing(Object __) {}
        @Override public void changed() {}
        @Override public void browsePrior() {}
        @Override public void browseNext() {}
        @Override public void findNearest() {}
        @Override public void prompt() {}
        @Override public void selectionConfirmed() {}
        @Override public void quickSearchSelect(EventObject __, Object ___) {}
    };

    static final IAFileChooser NOOP_ABAFILECHOOSER = new IAFileChooser() {
        @Override public void select(String __, Map<String, Object> ___, String... ____) {}
        @Override public void cancel() {}
    };

    static final IAFolderChooser NOOP_ABAFOLDERCHOOSER = new IAFolderChooser() {
        @Override public void select(String __) {}

        @Override public void cancel() {}
    };

    static final IAEditorDialog NOOP_ABAEDITORDIALOG = new IAEditorDialog() {
        @Override public void cancel() {}

        @Override public void accept(String __) {}
    };

    static final IADownloader NOOP_DOWNLOADER = new IADownloader() {
        @Override public void select(String __) {}
        @Override public void cancel() {}
    };

    static final IAPromptList NOOP_PROMPTLIST = new IAPromptList() {
        @Override public void select(String _view, @Nonnull Object[] _rowValues) {}
        @Override public void selectOnly(@Nonnull Object[] _rowValues) {}
        @Override public void cancel() {}
        @Override public void menuItemTrigger(int item) {}
        @Override public void triggerAction(String action) {}
    };

    /**
     * The inherited IChangeable and IKeyInteractionRecorder methods must be implemented here too.
     */
    static final IAStyledTextEditor NOOP_STYLEDTEXTEDITOR = new IAStyledTextEditor() {
        @Override public void modeChanged(Object __) {}
        @Override public void changing(Object __) {}
        @Override public void changed() {}
        // Returns false so that callers see the key as not recorded while capturing is inactive.
        @Override public boolean recordKeyInteraction(int _keyCode, int _modifiers) { return false; }
    };

    static final IAFontStylePane NOOP_FONTSTYLEPANE = new IAFontStylePane() {
        @Override public void locationInfoChanging(int advanceMode, int currentCaretPos, int clickCount, boolean isShiftDown, boolean isControlDown) { }
    };

    static final IATableTree NOOP_TABLETREE = new IATableTree() {
        @Override public void checkboxValueChanged(int rowIndex, int columnIndex, Object newValue) { }
    };

    static final IALabel NOOP_LABEL = new IALabel() {
        @Override public void clicked(MouseEvent _event, boolean _actionRegistered) { /* do nothing */ }
    };

    static final IAStgContainer NOOP_STGCONTAINER = new IAStgContainer() {
        @Override public void selectedRowChanged(String state) { }
        @Override public void selectedColumnChanged(String state) { }
        @Override public void valueChanged(String state) { }
        @Override public void sortChanged(String state) { }
        @Override public void editorPopUpExecutedChanged(String state) { }
        @Override public void rowDetailExpandedChanged(String state) { }
        @Override public void rowDetailCollapsedChanged(String state) { }
        @Override public void editingEndedChanged(String state) { }
    };

    static final IABrowser NOOP_BROWSER = new IABrowser() {
        // Nothing is kept, so submitted credentials go nowhere when capturing is off.
        @Override public void loginPageSubmitted(String _user, String _password) { }
    };

    /**
     * A lambda works only while IADatePicker and IAPdfViewer keep a single abstract method. Adding
     * a second method turns these lines into compile errors.
     */
    static final IADatePicker NOOP_DATEPICKER = _date -> {};

    static final IAPdfViewer NOOP_PDFVIEWER = (data, modifiers) -> {};
}
