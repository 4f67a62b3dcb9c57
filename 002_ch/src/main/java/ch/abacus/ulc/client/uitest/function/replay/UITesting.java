package ch.abacus.ulc.client.uitest.function.replay;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.client.uitest.JnlpWithBaggageTestEnvironmentAdapterProvider;
import ch.abacus.ulc.client.uitest.function.CallableResolver;
import ch.abacus.ulc.client.uitest.function.TypeRewritingConnectorDecorator;
import ch.abacus.ulc.client.uitest.function.config.ConfigStack;
import ch.abacus.ulc.client.uitest.function.replay.impl.ElementProxyFactory;
import ch.abacus.ulc.client.uitest.function.replay.impl.ReplayUtil;
import ch.abacus.ulc.shared.ExtendedTreeNodeAttributes;
import ch.abacus.ulc.shared.serialization.AbaULCObject;
import ch.abacus.ulc.shared.serialization.AbaULCObjectType;
import ch.abacus.ulc.shared.uitest.TestingUtils;

import com.ulcjava.base.client.UIChooseClientFileTask;
import com.ulcjava.base.shared.ICallable;
import com.ulcjava.base.shared.internal.Anything;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.ThreadSafe;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.netbeans.jemmy.ComponentChooser;
import org.netbeans.jemmy.JemmyProperties;
import org.netbeans.jemmy.Timeouts;
import org.netbeans.jemmy.Waitable;
import org.netbeans.jemmy.Waiter;
import org.netbeans.jemmy.operators.DialogOperator;
import org.netbeans.jemmy.operators.FrameOperator;

@Reviewed("CR-ATK-183")
@ThreadSafe
public class UITesting {

    /**
     * One factory instance shared by every lookup method of this class.
     */
    protected static final IElementProxyFactory proxy = new ElementProxyFactory();

    static {
        // Runs once, when the class is first loaded. init() exists only to force that load, so a
        // test needing this registration must touch UITesting before it is needed.
        TypeRewritingConnectorDecorator.registerCustomUIClass(UIChooseClientFileTask.class, ReplayingUIChooseClientFileTask.class);
    }

    /**
     * Calling this method has no special effect, the initialization is done when {@link UITesting} is loaded for the first time.
     */
    public static void init() {
        /* do nothing, provided to allow explicit initialization control */
    }

    /**
     *
     * @return the replay configuration stack
     */
    public static ConfigStack<UIScriptReplayingConfig.IReplayConfig> config() {
        return UIScriptReplayingConfig.stack();
    }

    public static IElementProxyFactory proxyFactory() {
        return proxy;
    }

    /**
     * Access the toplevel frame.
     *
     * @return proxy for the toplevel frame
     * @throws IllegalArgumentException if no such frame can be found
     */
    public static IWindow window() {
        return window(AbstractComponentChooser.ANY);
    }

    /**
     * Access the toplevel frame.
     *
     * @param _index the index of the frame among the matching frames
     * @return proxy for the toplevel frame
     * @throws IllegalArgumentException if no such frame can be found
     */
    public static IWindow window(int _index) {
        return window(AbstractComponentChooser.ANY, _index);
    }

    /**
     * Access the toplevel frame with the given properties.
     * <p>
     * If there are several toplevel frames with the same properties, the first one is chosen. See {@link #withFrameTitle}.
     *
     * @param _chooser chooser for the toplevel frame
     * @return proxy for the toplevel frame
     * @throws IllegalArgumentException if no such frame can be found
     */
    public static IWindow window(IElementChooser _chooser) {
        return window(_chooser, Integer.MAX_VALUE);
    }

    /**
     * Access the nth toplevel frame with the given properties.
     * <p>
     * If there are several toplevel frames with the same properties, the frame is chosen by the index (see {@link #first}).
     * <p>
     * The argument <code>_index</code> refers to the position of the matching windows in the response to the request
     * <code>window</code> and starts with <code>0</code>.
     * <p>
     * See {@link #withFrameTitle}.
     *
     * @param _chooser chooser for the toplevel frame
     * @param _index the index of the frame among the matching frames
     * @return proxy for the nth toplevel frame
     * @throws IllegalArgumentException if no such frame can be found
     */
    public static IWindow window(IElementChooser _chooser, int _index) {
        // Top-level lookup: no container is passed to choose.
        return proxy.newWindow(proxy.choose(_chooser, _index));
    }

    /**
     * Access a dependent frame with the default properties.
     *
     * @param _cont the proxy for the test's root container
     * @param _index the index of the frame among the matching frames
     * @return proxy for the dependend frame
     * @throws IllegalArgumentException if no such frame can be found
     */
    public static IWindow window(IWindow _cont, int _index) {
        return window(_cont, AbstractComponentChooser.ANY, _index);
    }

    /**
     * Access a dependent frame with the given properties.
     * <p>
     * If there are several dependent frames with the same properties, the first one is chosen. See {@link #withFrameTitle}.
     *
     * @param _cont the proxy for the test's root container
     * @param _chooser chooser for the dependend frame
     * @return proxy for the dependend frame
     * @throws IllegalArgumentException if no such frame can be found
     */
    public static IWindow window(IWindow _cont, IElementChooser _chooser) {
        return window(_cont, _chooser, Integer.MAX_VALUE);
    }

    /**
     * Access the nth dependent frame with the given properties.
     * <p>
     * If there are several dependent frames with the same properties, the frame is chosen by the index (see {@link #first}).
     * <p>
     * The argument <code>_index</code> refers to the position of the matching windows in the response to the request
     * <code>findComponent</code> and starts with <code>0</code>.
     * <p>
     * See {@link #withFrameTitle}.
     *
     * @param _cont the proxy for the test's root container
     * @param _chooser chooser for the toplevel frame
     * @param _index the index of the frame among the matching frames
     * @return proxy for the nth dependent frame
     * @throws IllegalArgumentException if no such frame can be found
     */
    public static IWindow window(IWindow _cont, IElementChooser _chooser, int _index) {
        return proxy.newWindow(proxy.choose(_cont, _chooser, _index));
    }

    /**
     * Access a container (e.g. {@link AbaDialog}, {@link AbaPanel}) with the default properties.
     *
     * @param _cont the proxy for the test's root container
     * @return proxy for the container
     * @throws IllegalArgumentException if no such container can be found
     */
    public static IContainer container(IContainer _cont, IElementChooser _chooser) {
        return container(_cont, _chooser, Integer.MAX_VALUE);
    }

    /**
     * Access a container (e.g. {@link AbaDialog}, {@link AbaPanel}) with the given properties.
     *
     * @param _cont the proxy for the test's root container
     * @param _chooser chooser for the container
     * @return proxy for the container
     * @throws IllegalArgumentException if no such container can be found
     */
    public static IContainer container(IContainer _cont, IElementChooser _chooser, int _index) {
        return proxy.newContainer(proxy.choose(_cont, _chooser, _index));
    }

    public static IMenuBar menuBar(IWindow _cont) {
        return _cont.menuBar();
    }

    public static IPopupMenu popupMenu(IComponent _comp) {
        return proxy.newPopupMenu(_comp);
    }

    /**
     * Uses the choose overload without an index.
     */
    public static IMenuElement menuElement(IContainer _cont, IElementChooser _chooser) {
        return proxy.newMenuElement(proxy.choose(_cont, _chooser));
    }

    public static IMenuItem menuItem(IMenuBar _bar, IElementChooser _chooser) {
        return proxy.newMenuItem(_bar, _chooser);
    }

    /**
     * Access a text component with the default properties.
     *
     * @param _cont the proxy for the container to search
     * @return proxy for the text component
     * @throws IllegalArgumentException if no such text component can be found
     */
    public static ITextComponent textComponent(IContainer _cont, IElementChooser _chooser) {
        return textComponent(_cont, _chooser, Integer.MAX_VALUE);
    }

    /**
     * Access a text component with the given properties.
     * <p>
     * If there are several text component with the same properties, the chosen one is made unambiguous by the index
     * (see {@link #first}).
     * <p>
     * The argument <code>_index</code> refers to the position of the matching text components in the response to the
     * request <code>findComponent</code> and starts with <code>0</code>.
     *
     * @param _cont the proxy for the container to search
     * @param _chooser chooser for the text component
     * @param _index the index of the element among the matching elements (>= 0), choose the first if total
     * @return proxy for the text component
     * @throws IllegalArgumentException if no such text component can be found
     */
    public static ITextComponent textComponent(IContainer _cont, IElementChooser _chooser, int _index) {
        return proxy.newTextComponent(proxy.choose(_cont, _chooser, _index));
    }

    /**
     * Access a text edit component (e.g. the text component of a {@link AbaTextTimeField}) with the default
     * properties.
     *
     * @param _cont the proxy for the container to search
     * @return proxy for the text edit component
     * @throws IllegalArgumentException if no such text component can be found
     */
    public static ITextEdit textEdit(IContainer _cont, IElementChooser _chooser) {
        return textEdit(_cont, _chooser, Integer.MAX_VALUE);
    }

    /**
     * Access a text edit component (e.g. the text component of a {@link AbaTextTimeField}) with the given properties.
     * <p>
     * If there are several text edit components with the same properties, the chosen one is made unambiguous by the
     * index (see {@link #first}).
     * <p>
     * The argument <code>_index</code> refers to the position of the matching text edit fields in the response to the
     * request <code>findComponent</code> and starts with <code>0</code>.
     *
     * @param _cont the proxy for the container to search
     * @param _chooser chooser for the text edit component
     * @param _index the index of the element among the matching elements (>= 0), choose the first if total
     * @return proxy for the text edit component
     * @throws IllegalArgumentException if no such text component can be found
     */
    public static ITextEdit textEdit(IContainer _cont, IElementChooser _chooser, int _index) {
        return proxy.newTextEdit(proxy.choose(_cont, _chooser, _index));
    }

    /**
     * Access an action component (e.g. a button, a toggle button) with the default properties.
     *
     * @param _cont the proxy for the container to search
     * @return proxy for the action component
     * @throws IllegalArgumentException  if no such action can be found
     */
    public static IAction action(IContainer _cont, IElementChooser _chooser) {
        return action(_cont, _chooser, Integer.MAX_VALUE);
    }

    /**
     * Access an action component (e.g. a button, a toggle button) with the given properties.
     * <p>
     * If there are several action components with the same properties, the chosen one is made unambiguous by the index (see {@link #first}).
     * <p>
     * The argument <code>_index</code> refers to the position of the matching action components in the response to the request <code>findComponent</code> and starts with <code>0</code>.
     *
     * @param _cont the proxy for the container to search
     * @param _chooser chooser for the action component
     * @param _index the index of the component among the matching components (>= 0), choose the first if total
     * @return proxy for the action component
     * @throws IllegalArgumentException if no such action can be found
     */
    public static IAction action(IContainer _cont, IElementChooser _chooser, int _index) {
        return proxy.newAction(proxy.choose(_cont, _chooser, _index));
    }

    /**
     * Access a value chooser component (i.e. combo box) with the default properties.
     *
     * @param _cont the proxy for the container to search
     * @return proxy for the value chooser component
     * @throws IllegalArgumentException if no such value chooser can be found
     */
    public static IValueChooser valueChooser(IContainer _cont, IElementChooser _chooser) {
        return valueChooser(_cont, _chooser, Integer.MAX_VALUE);
    }

    /**
     * Access a value chooser component (i.e. combo box) with the given properties.
     * <p>
     * If there are several value chooser components with the same properties, the chosen one is made unambiguous by the index (see {@link #first}).
     * <p>
     * The argument <code>_index</code> refers to the position of the matching value choosers in the response to the request <code>findComponent</code> and starts with <code>0</code>.
     *
     * @param _cont the proxy for the container to search
     * @param _chooser chooser for the value chooser component
     * @param _index the index of the component among the matching components (>= 0), choose the first if total
     * @return proxy for the value chooser component
     * @throws IllegalArgumentException if no such value chooser can be found
     */
    public static IValueChooser valueChooser(IContainer _cont, IElementChooser _chooser, int _index) {
        return proxy.newValueChooser(proxy.choose(_cont, _chooser, _index));
    }

    /**
     * Access a view chooser component (i.e. list, table, tree, table tree) with the default properties.
     *
     * @param _cont the proxy for the container to search
     * @return proxy for the view chooser component
     * @throws IllegalArgumentException if no such view chooser can be found
     */
    public static IViewChooser viewChooser(IContainer _cont, IElementChooser _chooser) {
        // There is no index overload; the lookup always uses Integer.MAX_VALUE.
        return proxy.newViewChooser(proxy.choose(_cont, _chooser, Integer.MAX_VALUE));
    }

    public static ITable table(IContainer _cont, IElementChooser _chooser) {
        return table(_cont, _chooser, Integer.MAX_VALUE);
    }

    public static ITable table(IContainer _cont, IElementChooser _chooser, int _index) {
        return proxy.newTable(proxy.choose(_cont, _chooser, _index));
    }

    public static ITableColumn tableColumn(ITable _cont, ITableColumnChooser _col){
        return proxy.newTableColumn(_cont, _col);
    }

    public static ITree tree(IContainer _cont, IElementChooser _chooser) {
        return tree(_cont, _chooser, Integer.MAX_VALUE);
    }

    public static ITree tree(IContainer _cont, IElementChooser _chooser, int _index) {
        // The JTree hint is added to the chooser passed in; no copy is made here.
        _chooser.addTypeHint(JTree.class);
        return proxy.newTree(proxy.choose(_cont, _chooser, _index));
    }

    public static ITableTree tableTree(IContainer _cont, IElementChooser _chooser) {
        return tableTree(_cont, _chooser, Integer.MAX_VALUE);
    }

    public static ITableTree tableTree(IContainer _cont, IElementChooser _chooser, int _index) {
        return proxy.newTableTree(proxy.choose(_cont, _chooser, _index));
    }

    public static ITableColumn tableColumn(ITableTree _cont, ITableColumnChooser _col){
        return proxy.newTableColumn(_cont, _col);
    }

    /**
     * Access a component (e.g. a label) with the default properties.
     *
     * @param _cont the proxy for the container to search
     * @return proxy for the component
     * @throws IllegalArgumentException if no such component can be found
     */
    public static IComponent component(IContainer _cont, IElementChooser _chooser) {
        return component(_cont, _chooser, Integer.MAX_VALUE);
    }

    /**
     * Access a component (e.g. a label) with the given properties.
     * <p>
     * If there are several components with the same properties, the chosen one is made unambiguous by the index (see {@link #first}).
     * <p>
     * The argument <code>_index</code> refers to the position of the matching components in the response to the request <code>findComponent</code> and starts with <code>0</code>.
     *
     * @param _cont the proxy for the container to search
     * @param _chooser chooser for the component
     * @param _index the index of the component among the matching components (>= 0), choose the first if total
     * @return proxy for the component
     * @throws IllegalArgumentException if no such component can be found
     */
    public static IComponent component(IContainer _cont, IElementChooser _chooser, int _index) {
        return proxy.newComponent(proxy.choose(_cont, _chooser, _index));
    }

    public static IFileChooser fileChooser(){
        return proxy.newFileChooser();
    }

    public static IFolderChooser folderChooser(){
        return proxy.newFolderChooser();
    }

    public static IEditorDialog editor(){
        return proxy.newEditorDialog();
    }

    public static IPopupMenuItem popupMenuItem(IElementChooser _chooser) {
        return new IPopupMenuItem() {

            public String getDescription() {
                return _chooser.getDescription();
            }

            @Override
            public boolean checkComponent(Component comp) {
                return _chooser.checkComponent(comp);
            }

            @Override
            public void addTypeHint(Class<? extends Component> _class) {
                _chooser.addTypeHint(_class);
            }

            @Override
            public IElementChooser withType(Class<? extends Component> _class) {
                return _chooser.withType(_class);
            }

            @Override
            public boolean unique() {
                return _chooser.unique();
            }

            @Override
            public Anything toAnything() {
                // This chooser has no serialized form; calling toAnything on it throws
                // UnsupportedOperationException.
                throw new UnsupportedOperationException();
            }
        };
    }

    public static IHtmlView htmlView(IContainer _cont, IElementChooser _chooser) {
        return htmlView(_cont, _chooser, Integer.MAX_VALUE);
    }

    public static IHtmlView htmlView(IContainer _cont, IElementChooser _chooser, int _index) {
        return proxy.newHtmlView(proxy.choose(_cont, _chooser, _index));
    }

    public static ISplitPane splitPane(IContainer _cont, IElementChooser _chooser) {
        return splitPane(_cont, _chooser, Integer.MAX_VALUE);
    }

    public static ISplitPane splitPane(IContainer _cont, IElementChooser _chooser, int _index) {
        return proxy.newSplitPane(proxy.choose(_cont, _chooser, _index));
    }


    /**
     * Same value the index-less overloads pass to choose.
     */
    public static final int NO_INDEX = Integer.MAX_VALUE;

    /**
     * Matches any values. May be used if a baggage attribute is
     * optional or matched later (after confirmation dialogs are
     * answered).
     * <p>
     * Note: If argument values are wrapped by ULC, they are declared as
     * {@link AbaULCObject}, so this constant will be wrapped with the
     * type {@link AbaULCObject} as well. The declared type of this field
     * reflects the wrapped type.
     *
     **/
    public static final AbaULCObject ANY = new AbaULCObject(AbaULCObjectType.ObjectType_AbaTime, null);

    /**
     * Matches <code>null</code> values
     * <p>
     * Note: If argument values are wrapped by ULC, they are declared as
     * {@link AbaULCObject}, so this constant will be wrapped with the
     * type {@link AbaULCObject} as well. The declared type of this field
     * reflects the wrapped type.
     *
     */
    public static final AbaULCObject EMPTY = new AbaULCObject(AbaULCObjectType.ObjectType_AbaTime, null);

    /**
     * Matches true values.
     */
    public static final Boolean TRUE = Boolean.TRUE;

    /**
     * Matches <code>false</code> values
     */
    public static final Boolean FALSE = Boolean.FALSE;

    public static final IInteraction CLICK = new MouseClickInteraction("CLICK");

    public static final IInteraction DOUBLECLICK = new MouseClickInteraction("DOUBLECLICK");

    private static IInteraction mappedKey(int _keyCode) {
        // Uses the key code itself as the character, which fits keys whose code equals their
        // control character: ENTER 10 is '\n', TAB 9, BACKSPACE 8, DELETE 127.
        return new KeyPressInteraction(_keyCode, (char)_keyCode, 0);
    }

    /**
     * The numbers are KeyEvent VK_ codes. The four keys built with mappedKey carry a character,
     * while those built with key() below carry CHAR_UNDEFINED, SPACE included.
     */
    public static final IInteraction ENTER = mappedKey(10);

    public static final IInteraction TAB = mappedKey(9);

    public static final IInteraction DELETE = mappedKey(127);

    public static final IInteraction BACKSPACE = mappedKey(8);

    public static final IInteraction INSERT = key(155);

    public static final IInteraction SPACE = key(32);

    public static final IInteraction F1 = key(112);

    public static final IInteraction F2 = key(113);

    public static final IInteraction F3 = key(114);

    public static final IInteraction F4 = key(115);

    public static final IInteraction F5 = key(116);

    public static final IInteraction F6 = key(117);

    public static final IInteraction F7 = key(118);

    public static final IInteraction F8 = key(119);

    public static final IInteraction F9 = key(120);

    public static final IInteraction F10 = key(121);

    public static final IInteraction F11 = key(122);

    public static final IInteraction F12 = key(123);

    /**
     * Modifier value for keyboard interactions: plain key, no modifier.
     */
    public static final int PLAIN = 0x0;

    /**
     * Modifier value for keyboard interactions: shift pressed.
     */
    public static final int SHIFT = 0x1;

    /**
     * Modifier value for keyboard interactions: control pressed.
     */
    public static final int CTRL = 0x2;

    /**
     * Modifier value for keyboard interactions: alt pressed.
     */
    public static final int ALT = 0x8;

    /**
     * Modifier value for keyboard interactions: meta pressed.
     */
    public static final int META = 0x4;

    /**
     * Returns the object to trigger a key action simulation.
     *
     * @param _keyCode key code of the key to be simulated
     *                 (for simple chars use the corresponding
     *                 character in upper case)
     * @param _modifiers the modifiers of the key, such as
     *                 {@link #SHIFT} and {@link #CTRL}.
     * @return the key object
     */
    public static IInteraction key(int _keyCode, int _modifiers) {
        return new KeyPressInteraction(_keyCode, '\uffff', _modifiers);
    }

    /**
     * Returns the object to trigger a key action simulation without
     * any modifiers like shift, ctrl, ...
     *
     * @param _keyCode key code of the key to be simulated
     *                 (for simple chars use the corresponding
     *                 character in upper case)
     * @return the key object
     */
    public static IInteraction key(int _keyCode) {
        return key(_keyCode, PLAIN);
    }

    /**
     * Make simple modifier for key based on existing key interactions.
     *
     * @param _modifiers the modifiers of the key, such as
     *                 {@link #SHIFT} and {@link #CTRL}.
     * @param _baseKey key being modified
     * @return the key object
     */
    public static IInteraction key(int _modifiers, IInteraction _baseKey) {
        // Only KeyPressInteraction instances can be modified; passing CLICK or another interaction
        // throws ClassCastException. The base key's code and char are kept, and _modifiers
        // replaces rather than adds to its modifiers.
        final KeyPressInteraction baseKey = (KeyPressInteraction) _baseKey;
        return new KeyPressInteraction(baseKey.keyCode, baseKey.keyChar, _modifiers);
    }

    /**
     * Returns the object to trigger a key action simulation for a single
     * character, whose key code is derived from the character.
     *
     * @param _modifiers the modifiers of the key, such as
     *                 {@link #SHIFT} and {@link #CTRL}.
     * @param _char the character to type
     * @return the key object
     */
    public static IInteraction key(int _modifiers, char _char) {
        // TODO use table lookup
        if ('0' <= _char && _char <= '9') {
            // Digits map onto VK_0..VK_9; for example, '7' gives VK_0 + 7 = 55.
            return new KeyPressInteraction(KeyEvent.VK_0 + (_char - '0'), _char, _modifiers);
        } else {
            // Letters are upper-cased for the code but keep their own char; for example, 'b' gives
            // code VK_A + 1 = 66 and char 'b'. Since VK_A equals 'A', any other character gets its
            // upper-cased value as code.
            return new KeyPressInteraction(KeyEvent.VK_A + (Character.toUpperCase(_char) - 'A'), _char, _modifiers);
        }
    }

    /**
     * Returns the object to trigger a key action simulation, using the
     * key code as key character.
     *
     * @param _keyCode key code of the key to be simulated
     *                 (for simple chars use the corresponding
     *                 character in upper case)
     * @param _modifiers the modifiers of the key, such as
     *                 {@link #SHIFT} and {@link #CTRL}.
     */
    public static IInteraction byPressing(int _keyCode, int _modifiers) {
        // Unlike key(int, int), the code doubles as the character; for example,
        // byPressing(KeyEvent.VK_A) gives char 'A', not 'a'.
        return new KeyPressInteraction(_keyCode, (char) _keyCode, _modifiers);
    }

    /**
     * Returns the object to trigger a key action simulation without
     * any modifiers, using the key code as key character.
     *
     * @param _keyCode key code of the key to be simulated
     *                 (for simple chars use the corresponding
     *                 character in upper case)
     */
    public static IInteraction byPressing(int _keyCode) {
        return byPressing(_keyCode, PLAIN);
    }

    /**
     * SHIFT_ENTER and SHIFT_TAB must stay declared after ENTER and TAB. Static fields initialize
     * in source order, so an earlier position would pass null to key(int, IInteraction), which
     * then fails on baseKey.keyCode.
     */
    public static final IInteraction SHIFT_ENTER = key(SHIFT, ENTER);

    public static final IInteraction SHIFT_TAB = key(SHIFT, TAB);

    /**
     * Indicate that if there are several candidates matching
     * the other requirements, the first one (using the layout's
     * notion of order) is to be chosen.
     */
    private static final IElementChooser FIRST = new AbstractComponentChooser() {

        @Override
        protected boolean check(Component _comp) {
            // Accepts every component and reports itself non-unique, so which component is picked
            // depends entirely on the index used for the lookup.
            return true;
        }

        @Override
        public boolean unique() {
            return false;
        }

        @Override
        protected String describe() {
            return "first";
        }
    };

    public static IElementChooser first() {
        return FIRST;
    }

    /**
     * Indicates that the target has the given movie id.
     *
     * @param _id the movie id the target must have for this
     *            matching to succeed
     */
    public static IElementChooser withMovieId(String _id) {
        // withMovieId and colMovieId use the same "movieId" attribute key.
        return ByBaggageAttributesChooser.create("movieId", _id);
    }

    /**
     * Indicates that the target is a {@link IWindow frame}
     * with the given title.
     *
     * @param _title the title the frame must have for this
     *            matching to succeed
     */
    public static IElementChooser withFrameTitle(String _title) {
        // true marks the title chooser as unique.
        return toIComponentChooser(new FrameOperator.FrameByTitleFinder(_title), true);
    }

    public static IElementChooser withDialogTitle(String _title) {
        return toIComponentChooser(new DialogOperator.DialogByTitleFinder(_title), true);
    }

    public static IElementChooser withName(String _name) {
        return new ByNameChooser(_name);
    }

    public static IElementChooser withBaggageAttributes(Object... _keyAndValuePairs) {
        // Arguments alternate key and value, e.g. ("movieId", "x", "other", 1).
        return ByBaggageAttributesChooser.create(_keyAndValuePairs);
    }

    public static IByDataSourceChooser withDataSource(String _source) {
        return new ByDataSourceChooser(_source);
    }

    public static ITableColumnChooser colMovieId(String _id){
        return new ByBaggageAttributesTableColumnChooser("movieId", _id);
    }

    public static ITableColumnChooser colHeader(final Object _value){
        return new ITableColumnChooser() {
            @Override
            public boolean checkColumn(ITableColumnInfo _column) {
                // _value must be non-null, since it is the receiver of equals and of toString.
                return _value.equals(_column.getHeaderValue());
            }

            @Override
            public String getDescription() {
                return "with header " + _value.toString();
            }

            @Override
            public String toString() {
                return getDescription();
            }
        };
    }

    public static ITableColumnChooser colIndex(final int _index){
        return new ITableColumnChooser() {
            @Override
            public boolean checkColumn(ITableColumnInfo _column) {
                // Compares the model index, so reordering columns in the view does not change what
                // matches.
                return _index == _column.getModelIndex();
            }

            @Override
            public String getDescription() {
                return "with index " + _index;
            }

            @Override
            public String toString() {
                return getDescription();
            }
        };
    }

    public static ITableRowChooser rowValues(Object... _values){
        return new TableRowByValuesChooser(_values);
    }

    public static ITableRowChooser rowKey(Object... _values){
        // Level 0 holds only until path() or partialPath() renumbers key choosers by their
        // position.
        return new TableRowByKeyChooser(0, _values);
    }

    public static ITableRowChooser rowId(Object _id){
        return new TableRowByIdChooser(_id);
    }

    private static abstract class AbstractTableRowChooser implements ITableRowChooser {
        /**
         * Row choosers need no baggage by default; only the id chooser overrides these hooks.
         */
        @Override
        public void acquireBaggageFrom(ICallable _obj) {
        }
        @Override
        public void releaseBaggage() {
        }
        @Override
        public final String toString() {
            // Final so every row chooser prints as its description.
            return getDescription();
        }
    }

    /**
     * Base for choosers that match a row by an array of expected values, one per checked column.
     */
    private static abstract class AbstractTableRowByValuesChooser extends AbstractTableRowChooser {
        protected final Object[] values;

        protected AbstractTableRowByValuesChooser(Object[] _values) {
            values = _values;
        }

        @Override
        public final boolean checkRow(ITableModelInfo _model, int _rowIndex) {
            for (int i = 0; i < values.length; i++) {
                final Object want = values[i];
                // ANY and EMPTY are built from identical constructor arguments, so only the ==
                // checks here and on the EMPTY branch keep them apart.
                if (UITesting.ANY == want) {
                    continue;
                }
                // The cell is read only after the ANY check, so ANY positions cost no lookup and
                // never fail. The subclass maps the value index to a model column.
                final Object have = _model.getValueAt(_rowIndex, valuesToColIndex(_model, i));
                // a null value accepts any cell value
                if (null != want) {
                    // EMPTY accepts a null cell or one whose TestingUtils.value is null. Any other
                    // non-null want needs a non-null cell close enough to it. Columns beyond the
                    // array's length are not checked, so {"A"} tests only the first mapped column.
                    if (UITesting.EMPTY != want) {
                        if (null == have) {
                            return false;
                        }
                        if (!TestingUtils.areCloseEnough(want, have)) {
                            return false;
                        }
                    } else if (null != have && null != TestingUtils.value(have)) {
                        return false;
                    }
                }
            }
            return true;
        }

        protected abstract int valuesToColIndex(ITableModelInfo _model, int _valueIndex);
    }

    private static final class TableRowByValuesChooser extends AbstractTableRowByValuesChooser {
        private TableRowByValuesChooser(Object[] _values) {
            super(_values);
        }

        @Override
        protected int valuesToColIndex(ITableModelInfo _model, int _valueIndex) {
            // Value i is matched against the column modelColIndex gives for position i.
            return _model.modelColIndex(_valueIndex);
        }

        @Override
        public String getDescription() {
            return "with values " + Arrays.toString(values);
        }

        @Override
        public Anything toAnything(ITableModelInfo _model) {
            return new Anything(new Object[] { "withValues", values });
        }
    }

    private static final class TableRowByKeyChooser extends AbstractTableRowByValuesChooser {
        private final int level;
        private TableRowByKeyChooser(int _level, Object[] _values) {
            super(_values);
            level = _level;
        }

        @Override
        protected int valuesToColIndex(ITableModelInfo _model, int _valueIndex) {
            // Value i is matched against the i-th key column of this level. A key with more values
            // than the level has key columns fails with an index error.
            final int index = _model.rowKeyColIndices(level)[_valueIndex];
            return _model.modelColIndex(index);
        }

        @Override
        public String getDescription() {
            return "with key " + Arrays.toString(values);
        }

        @Override
        public Anything toAnything(ITableModelInfo _model) {
            // The serialized form carries this level's key column indices along with the values.
            return new Anything(new Object[] { "withKey", _model.rowKeyColIndices(level), values });
        }
    }

    private static final class TableRowByIdChooser extends AbstractTableRowChooser {
        private final Object id;
        private Object[] ids;

        private TableRowByIdChooser(Object _id) {
            id = _id;
        }

        @Override
        public void acquireBaggageFrom(ICallable _obj) {
            // The ids come from the "rowIds" baggage attribute. checkRow dereferences ids, so
            // acquireBaggageFrom must be called before matching, and releaseBaggage only
            // afterwards.
            ids = (Object[]) CallableResolver.baggageOf(_obj).getBaggageAttribute("rowIds");
        }

        @Override
        public void releaseBaggage() {
            ids = null;
        }

        @Override
        public boolean checkRow(ITableModelInfo _model, int _rowIndex) {
            // Row indices outside the id array, including -1, simply don't match.
            if (_rowIndex < 0 || _rowIndex >= ids.length) {
                return false;
            }
            final Object want = id;
            final Object have = ids[_rowIndex];
            // Ids are compared with equals, so an exact match is needed, unlike the tolerant
            // areCloseEnough used for values. Entries of rowIds must be non-null because the entry
            // is the receiver.
            return have.equals(want);
        }

        @Override
        public String getDescription() {
            return "with id " + id;
        }

        @Override
        public Anything toAnything(ITableModelInfo _model) {
            return new Anything(new Object[] { "withId", id });
        }
    }

    public static ITreePathChooser path(final Object... _values) {
        return new ITreePathChooser() {
            @Override
            public boolean checkPath(Object[] _path, int _indexInParent) {
                // Exact match needs one node per value plus the root; for example, values
                // {"A","B"} match [root, "A", "B"].
                return (_path.length - 1 == _values.length) && hasAsParent(_path, _indexInParent);
            }

            @Override
            public boolean hasAsParent(Object[] _path, int _indexInParent) {
                // Prefix match skips the root at index 0 and compares each later node with
                // values[i-1]. So {"A","B"} accepts [root] and [root, "A"] as parents but rejects
                // any path longer than three nodes.
                if (_values.length < _path.length - 1) {
                    return false;
                }
                for (int i = 1; i < _path.length; i++) {
                    final Object want = _values[i - 1];
                    final Object have = ExtendedTreeNodeAttributes.decodeForMovieIfNecessary(_path[i]);
                    // Unlike row values, null here is no wildcard: it matches only a null node.
                    if (null == want) {
                        if (null != have) { // want = have = null is OK
                            return false;
                        }
                    } else if (!TestingUtils.areCloseEnough(want, have)) {
                        return false;
                    }
                }
                return true;
            }

            @Override
            public String getDescription() {
                return "with path " + Arrays.toString(_values);
            }

            @Override
            public String toString() {
                return getDescription();
            }
        };
    }

    public static ITableTreePathChooser path(final ITableRowChooser... _rows) {
        // rowChoosers() returns this array itself, not a copy.
        final ITableRowChooser[] levels = toLevelChooser(_rows);
        return new ITableTreePathChooser() {
            @Override
            public boolean checkPath(ITableTreeInfo _tree, TreePath _path) {
                return (_path.getPathCount() - 1 == levels.length) && hasAsParent(_tree, _path);
            }

            @Override
            public boolean hasAsParent(ITableTreeInfo _tree, TreePath _path) {
                final int n = _path.getPathCount();
                if (levels.length < n - 1) { // too many
                    return false;
                }
                // TreePath gives iteration from root and no access to index
                final TreePath[] paths = new TreePath[n];
                // Ancestors are filled leaf-first, leaving paths[0] as the root. For n = 3,
                // paths[2] is _path, paths[1] its parent and paths[0] the root.
                paths[n-1] = _path;
                for (int i = n-2; i >= 0; i--) {
                    paths[i] = paths[i+1].getParentPath();
                }
                // The root has no row chooser. levels[i - 1] checks the row of the node at depth
                // i, so a path shorter than levels passes as a parent.
                for (int i = 1; i < n; i++) { // start at root
                    final ITableRowChooser want = levels[i - 1];
                    final int have = _tree.getRowForPath(paths[i]);
                    if (!want.checkRow(_tree, have)) {
                        return false;
                    }
                }
                return true;
            }

            @Override
            public ITableRowChooser[] rowChoosers() {
                return levels;
            }

            @Override
            public String getDescription() {
                return "with path " + Arrays.toString(levels);
            }

            @Override
            public String toString() {
                return getDescription();
            }
        };
    }

    public static ITableTreePartialPathChooser partialPath(final int _firstKnownLevel, final ITableRowChooser... _rows) {
        final ITableRowChooser[] levels = toLevelChooser(_rows);
        return new ITableTreePartialPathChooser() {

            // This chooser only carries row choosers and the first known level; matching a path
            // through it always throws.
            @Override
            public boolean checkPath(ITableTreeInfo _tree, TreePath _path) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean hasAsParent(ITableTreeInfo _tree, TreePath _path) {
                throw new UnsupportedOperationException();
            }

            @Override
            public ITableRowChooser[] rowChoosers() {
                return levels;
            }

            @Override
            public String getDescription() {
                return "from level " + _firstKnownLevel + " with partial path " + Arrays.toString(_rows);
            }

            @Override
            public String toString() {
                return getDescription();
            }

            @Override
            public int getFirstKnownLevel() {
                return _firstKnownLevel;
            }
        };
    }

    private static ITableRowChooser[] toLevelChooser(ITableRowChooser... _rows) {
        final ITableRowChooser[] levels = new ITableRowChooser[_rows.length];
        for (int i = 0; i < _rows.length; i++) {
            final ITableRowChooser old = _rows[i];
            if (old instanceof TableRowByKeyChooser) {
                // Key choosers are rebuilt with level equal to their position in the path; for
                // example, rowKey at index 2 looks up rowKeyColIndices(2). The caller's array and
                // choosers are left unchanged, and other chooser types are reused as given.
                levels[i] = new TableRowByKeyChooser(i, ((TableRowByKeyChooser) old).values);
            } else {
                levels[i] = old;
            }
        }
        return levels;
    }

    /**
     * Adaptor from the {@link ComponentChooser} interface to {@link IElementChooser};
     * a chooser that already is an {@link IElementChooser} is returned unchanged.
     *
     * @param _chooser the chooser to adapt
     * @param unique whether the chooser must match a unique component
     * @return the adapted chooser
     */
    protected static IElementChooser toIComponentChooser(ComponentChooser _chooser, boolean unique) {
        if (_chooser instanceof IElementChooser) {
            return (IElementChooser) _chooser;
        }
        return new ByBaseComponentChooser(_chooser, unique);
    }

    public static void assertNoPendingSession() throws IllegalStateException{
        // Skips the waiter entirely when the session has already ended.
        if (JnlpWithBaggageTestEnvironmentAdapterProvider.isSessionEnded()) return;
        final Waiter waiter = new Waiter(new Waitable() {
            @Override
            public Object actionProduced(Object _obj) {
                if (!JnlpWithBaggageTestEnvironmentAdapterProvider.isSessionEnded()) {
                    // Returning null keeps the Waiter polling; any non-null result ends the wait,
                    // so the class object given to waitAction only serves as that result.
                    return null;
                }
                return _obj;
            }
            @Override
            public String getDescription() {
                // Reported by the Waiter if the session is still open when the timeout expires.
                return "ULC session is still open at the end of the test";
            }
        });
        final JemmyProperties props = JemmyProperties.getProperties();
        // Works on a clone so the global Jemmy timeouts stay unchanged. The wait is bounded by
        // ComponentOperator.WaitStateTimeout instead of Waiter.WaitingTime.
        final Timeouts times = props.getTimeouts().cloneThis();
        times.setTimeout("Waiter.WaitingTime", times.getTimeout("ComponentOperator.WaitStateTimeout"));
        waiter.setTimeouts(times);
        waiter.setOutput(props.getOutput());
        try {
            waiter.waitAction(JnlpWithBaggageTestEnvironmentAdapterProvider.class);
        } catch (InterruptedException e) {
            // Interrupts are rethrown unchecked so callers need no throws clause.
            throw ExceptionUtil.toUnchecked(e);
        }
    }

    public static void assertNoPendingResponder() {
        final IModalDialogResponder[] responders = ScriptReplayingState.getPendingResponder();
        // An empty array passes; otherwise every pending responder is listed in the message, one
        // per line.
        if (responders.length > 0) {
            final StringBuilder sb = new StringBuilder("There are pending responders:");
            for (IModalDialogResponder responder : responders) {
                sb.append("\n    - ").append(responder);
            }
            throw new ScriptReplayException(sb.toString());
        }
    }

    /**
     * The <code>component</code> will become the active session if it wasn't yet. The <code>owner</code> will be waited on to be usable before activation.
     */
    public static void changeActiveSessionTo(@Nonnull IWindow owner, @Nonnull IComponent component) {
        // The owner must be usable before the switch, so the wait comes first.
        owner.waitIsUsable();
        ReplayUtil.changeActiveSessionTo(component);
    }
}
