/*
 * Turns captured UI proxies into Ref objects that name them in generated script code, and caches
 * each Ref by the callable's id so that later lookups reuse it. The three reference methods try
 * the cache first, then a ref supplied by an enclosing compound container, then a table cell
 * editor ref. Only if none applies do they build a NamedProxyRef from the Identity chosen by
 * identify(). identify() tries movieId baggage, then the component name, window index or popup
 * invoker, and finally an "unknown" identity that is reported to the IUnknownReporter. The scope
 * container comes from walking AWT parents up to a window, table, popup menu or flagged container,
 * and its ref is built by the same recursion. Table columns and editors get refs derived from
 * their table's ref, and protected hooks with plain defaults let subclasses refine the naming.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.java.New;
import ch.abacus.java.ObjectUtil;
import ch.abacus.ulc.client.AbacusLauncher;
import ch.abacus.ulc.client.IEditorComponentSupplier;
import ch.abacus.ulc.client.uitest.function.CallableResolver;
import ch.abacus.ulc.client.uitest.function.ICallableResolver;
import ch.abacus.ulc.client.uitest.function.InteractionFrame;
import ch.abacus.ulc.client.uitest.function.capture.codegen.IConstantFormatter;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.codegen.RefUse;
import ch.abacus.ulc.client.uitest.function.capture.stmts.NamedProxyRef;
import ch.abacus.ulc.client.uitest.function.capture.stmts.TableColumnEditorRef;
import ch.abacus.ulc.shared.uitest.IBaggage;

import com.ulcjava.base.client.UIAbstractButton;
import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIContainer;
import com.ulcjava.base.client.UIDialog;
import com.ulcjava.base.client.UIFrame;
import com.ulcjava.base.client.UIPopupMenu;
import com.ulcjava.base.client.UISession;
import com.ulcjava.base.client.UITable;
import com.ulcjava.base.client.UITableColumn;
import com.ulcjava.base.client.UITableTreeColumn;
import com.ulcjava.base.client.UIWindow;
import com.ulcjava.base.shared.ICallable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

public class ReferenceIdentifier implements IReferenceIdentifier {
	public ReferenceIdentifier(IConstantFormatter _formatter, IUnknownReporter _unknownReporter)
	{
		this.formatter = _formatter;
		// A null reporter becomes IUnknownReporter.NONE, so unknownReporter() never returns null
		// and callers need no null checks.
		this.unknownReporter = null != _unknownReporter
			? _unknownReporter
			: IUnknownReporter.NONE;
	}
	
	/**
	 * Final and fixed to the global resolver, so every subclass resolves proxies and baggage
	 * through the same registry.
	 */
	protected final ICallableResolver resolver()
	{
		return CallableResolver.GLOBAL;
	}
	
	public final IUnknownReporter unknownReporter()
	{
		return this.unknownReporter;
	}

	/**
	 * Keyed by the callable's id rather than by the object, so two proxies with equal ids share
	 * one entry; returns null for callables never learned.
	 */
	@Override
	public final Ref knownRef(ICallable _callable)
	{
		return this.knownRefs.get(_callable.getId());
	}
	
	@Override
	public final void learnRef(ICallable _callable, Ref _ref)
	{
		// Overwrites any earlier ref for the same id, so the most recently learned ref wins.
		this.knownRefs.put(_callable.getId(), _ref);
	}	

	@Override
	public final void useRef(Ref _ref)
	{
		// The context is set either by unknown() or inherited from the container in
		// reference(...), so using a child ref can be what first reports an unknown container.
		if (null != _ref.unknownContext) {
			unknownReporter().used(_ref.unknownContext);

			// only report the first use!
			_ref.unknownContext = null;
		}
	}	

	/**
	 * The proxy itself is never tested; the walk starts at its nearest UIContainer ancestor, and
	 * the first ancestor with any non-null "isCompound" attribute wins. Returns null when no
	 * ancestor is flagged.
	 */
	@Override
	public UIContainer findCompoundFor(final UIComponent _proxy)
	{
		UIContainer parent = parentOf(_proxy);
		
		while(null != parent) {
			final IBaggage baggage = CallableResolver.baggageOf(parent);
			if (null != baggage.getBaggageAttribute("isCompound"))
				return parent;

			parent = parentOf(parent);
		}
		
		return null;
	}

	/**
	 * Climbs the Swing parent chain of the basic component and skips AWT containers that have no
	 * UIContainer proxy. Returns null when there is no basic component or no such ancestor.
	 */
	private static UIContainer parentOf(UIComponent _comp)
	{
		Component basic = _comp.getBasicComponent();
		if (null != basic) {
			Container basicParent = basic.getParent();
			while(null != basicParent) {
				ICallable callable = CallableResolver.callableOf(basicParent);
				if (callable instanceof UIContainer)
					return (UIContainer) callable;

				basicParent = basicParent.getParent();
			}
		}
		
		return null;
	}
	
	/**
	 * Order matters: a cached ref wins, then a compound's ref, then table editor handling, and
	 * only the last branch creates a NamedProxyRef and learns it. Editor refs are kept in
	 * lastSeenAsTableEditor instead of knownRefs, so a table container always recomputes them.
	 */
	public final Ref reference(ICallable _callable, ContainerRef _container, String _minimalType)
	{
		{
			Ref ref = knownRef(_callable);
			if (null != ref)
				return ref;
		}

		{
			Ref ref = compoundRef(_callable);
			if (null != ref)
				return ref;
		}
		
		if (_callable instanceof UIComponent) {
			// Inside a table the component is taken as the editor of the column being edited.
			// Storing the result lets later calls made without the table as container still return
			// that editor ref.
			if (null != _container && _container.callable instanceof UITable) {
				Ref tableEd = referenceTableEditor(_callable, _container);
				this.lastSeenAsTableEditor.put(_callable.getId(), tableEd);
				return tableEd;
			}
			Ref tableEd = this.lastSeenAsTableEditor.get(_callable.getId());
			if (null != tableEd)
				return tableEd;
		}

		final Identity identity = identify(_callable, _container);
		
		final Object args;
		// Without a container the chooser stands alone. With one, the args become [container ref
		// viewed as containerTypeFor(...), ", ", chooser], so the script locates the element
		// inside its container.
		if (null == _container) {
			args = identity.chooser;
		}
		else {
			final String looksLike = containerTypeFor(_container, _callable);
			args = New.asArray(_container.ref.as(looksLike), ", ", identity.chooser);
		}

		Ref ref = new NamedProxyRef(_callable, identity.identifier, args);

		ref.unknownContext = identity.unknownContext;
		// Inheriting the container's unknown context means the first use of this child ref still
		// reports the unknown container.
		if (null == ref.unknownContext) {
			// hand over the container's unknown context
			if (null != _container) {
				ref.unknownContext = _container.ref.unknownContext;
			}
		}
		
		if (null != _minimalType) {
			ref.setInferredType(_minimalType);
		}

		learnRef(_callable, ref);
		
		return ref;
	}
	
	/**
	 * Hook for the type the container ref is viewed as inside the chooser; by default this is
	 * "IContainer" whatever is contained.
	 */
	protected String containerTypeFor(ContainerRef _container, ICallable _contained)
	{
		return "IContainer";
	}

	@Override
	public final Ref reference(ICallable _callable, ContainerRef _container)
	{
		// UIWindow is tested before UIPopupMenu. Every other callable gets no minimal type, and
		// its inferred type is left as NamedProxyRef sets it.
		String minimalType = 
			( _callable instanceof UIWindow ) ? "IWindow" :
			( _callable instanceof UIPopupMenu ) ? "IPopupMenu" : 
				null;
		return reference(_callable, _container, minimalType);
	}

	@Override
	public final Ref reference(ICallable _callable)
	{
		// Checking the cache and compound refs here skips the container-scope search for callables
		// that already resolve.
		Ref ref = knownRef(_callable);
		if (null != ref)
			return ref;

		{
			Ref compoundRef = compoundRef(_callable);
			if (null != compoundRef)
				return compoundRef;
		}

		return reference(_callable, referenceContainerOf(_callable));
	}

	/**
	 * Asks the compound object of the session's ScriptCapturer for the ref and tells a non-null
	 * result which proxy it stands for. The ref is not learned here. A null from an existing
	 * compound is returned as is, so callers fall through to the other strategies.
	 */
	private Ref compoundRef(ICallable _callable)
	{
		if (_callable instanceof UIComponent) {
			UIComponent comp = (UIComponent) _callable;
			UIContainer compound = findCompoundFor(comp);

			if (null != compound) {
				Ref ref = ScriptCapturer.capturer(comp.getSession()).compound(compound).refFor(this, comp);
				if (null != ref)
					ref.knownToProxy(comp);
				return ref;
			}
		}
		
		return null;
	}
	
	/**
	 * Hook for the table type the column chooser casts its table ref to; the default is "ITable".
	 */
	protected String typeOfTable(ICallable _container)
	{
		return "ITable";
	}
	
	@Override
	public final Ref referenceTableColumn(final ICallable _container, final UITableColumn _tableColumn)
	{
		// The anonymous IColumnInfo adapts a UITableColumn so that plain and tree-table columns
		// share one private builder.
		return referenceTableColumn(_container, typeOfTable(_container), new IColumnInfo() {
			@Override
			public ICallable callable() {
				return _tableColumn;
			}
			@Override
			public Object getHeaderValue() {
				return _tableColumn.getBasicTableColumn().getHeaderValue();
			}
			@Override
			public int getModelIndex() {
				return _tableColumn.getBasicTableColumn().getModelIndex();
			}
		});
	}

	@Override
	public final Ref referenceTableColumn(final ICallable _container, final UITableTreeColumn _tableColumn)
	{
		// Tree-table columns always cast their table ref to "ITableTree", without going through
		// the typeOfTable hook.
		return referenceTableColumn(_container, "ITableTree", new IColumnInfo() {
			@Override
			public ICallable callable() {
				return _tableColumn;
			}
			@Override
			public Object getHeaderValue() {
				return _tableColumn.getBasicTableTreeColumn().getHeaderValue();
			}
			@Override
			public int getModelIndex() {
				return _tableColumn.getBasicTableTreeColumn().getModelIndex();
			}
		});
	}

	/**
	 * Common view of plain and tree-table columns: the column proxy, its header value and its
	 * model index.
	 */
	protected static interface IColumnInfo
	{
		ICallable callable();
		Object getHeaderValue();
		int getModelIndex();
	}

	/**
	 * Name and chooser expression of a table column reference
	 */
	protected static final class ColumnRefInfo
	{
		/** ex: a movie id, a column header or "col_0" */
		public String name;
		/** the chooser expression, usually an object array, e.g. { "colIndex(", 0, ")" } */
		public Object expr;
	}

	/**
	 * A cached column ref is reused. Otherwise the table's ref is obtained, which may create it,
	 * and the column is named by non-empty movieId baggage or by identifyTableColumn. The
	 * identifier joins the two: table "orders" with header "Amount" gives "orders_Amount" and the
	 * args [orders as ITable, ", ", {"colHeader(", constant, ")"}].
	 */
	private Ref referenceTableColumn(ICallable _table, String _tableRefType, IColumnInfo _column)
	{
		final ICallable callable = _column.callable();
		Ref ref = knownRef(callable);
		if (null != ref)
			return ref;
	
		final Ref table = reference(_table);	
		final ColumnRefInfo colInfo = new ColumnRefInfo();

		final IBaggage baggage = resolver().baggageOf(_column.callable());
		{
			final String movieId = (String) baggage.getBaggageAttribute("movieId");
			if (null != movieId && movieId.length() > 0)
			{
				colInfo.name = movieId;
				colInfo.expr = new Object[]{ "colMovieId(\"", movieId, "\")"};
			}
			else
			{
				identifyTableColumn(_column, baggage, colInfo);
			}
		}
		final String tblColId = table.identifier() + "_" + colInfo.name;
		final Object tblColExpr = New.asArray(table.as(_tableRefType), ", ", colInfo.expr);
	
		final Ref colRef = new NamedProxyRef(callable, tblColId, tblColExpr);
		learnRef(callable, colRef);
		return colRef;
	}

	/**
	 * A non-empty String header wins and is written as a constant through the formatter. Otherwise
	 * the model index is used: index 3 gives name "col_3" and expr {"colIndex(", 3, ")"}. The
	 * model index does not change when the user drags columns into another view order.
	 */
	protected void identifyTableColumn(IColumnInfo _column, IBaggage _baggage, ColumnRefInfo _info)
	{
		Object colHeader = _column.getHeaderValue();
		if (colHeader instanceof String && ((String) colHeader).length() > 0)
		{
			_info.name = (String) colHeader;
			_info.expr = new Object[]{ "colHeader(", formatter.constant(_info.name, null), ")"};
		}
		else
		{
			int colIndex = _column.getModelIndex();
			_info.name = "col_" + colIndex;
			_info.expr = new Object[]{ "colIndex(", colIndex, ")"};
		}
	}

	/**
	 * Uses the table's current editing column. Per column ref, one editor ref is kept in
	 * tableColEditors and replaced only when the value from howWasEditStarted differs from the
	 * stored interaction. Its identifier is the column identifier plus "_edit", e.g.
	 * "orders_Amount_edit". The button test runs only when the editor is not a checkbox.
	 */
	private Ref referenceTableEditor(ICallable _callable, ContainerRef _container)
	{
		UITable table = (UITable) _container.callable;
		int iCol = table.getBasicTable().getEditingColumn();
		UITableColumn col = getUITableColumn(table, iCol);
		Ref colRef = referenceTableColumn(table, col);
		Object how = howWasEditStarted(table);
		
		boolean isCheckbox = isCheckboxTableEditor(table);
		boolean isButton = !isCheckbox && isButtonTableEditor(table);

		{
			TableColumnEditorRef tblEd = this.tableColEditors.get(colRef);
			if (null == tblEd || !ObjectUtil.equals(how, tblEd.interaction()))
			{
				UITable tableId = table;
				String colEd$tblCol$Id = colRef.identifier() + "_edit";
				tblEd = new TableColumnEditorRef(tableId, _callable, colEd$tblCol$Id, colRef, "ITableColumn"/*should the ref have hierarchy?*/, how, isCheckbox, isButton);
				
				this.tableColEditors.put(colRef, tblEd);
			}
			return tblEd;
		}
	}
	
	/**
	 * Hook: the default treats no editor as a checkbox; the button hook below likewise returns
	 * false and the edit-start hook returns null.
	 */
	protected boolean isCheckboxTableEditor(UITable _table) 
	{
		return false;
	}
	
	protected boolean isButtonTableEditor(UITable _table) 
	{
		return false;
	}

	protected Object howWasEditStarted(UITable _table) 
	{
		return null;
	}

	/**
	 * Looks up the column proxy in the session registry by the oid the table holds at that column
	 * index, and casts the result to UITableColumn.
	 */
	private UITableColumn getUITableColumn(UITable _table, int _colIndex) {
		return (UITableColumn) _table.getSession().getRegistry().find(_table.getColumnOid(_colIndex));
	}

	@Override
	public final ContainerRef referenceContainerOf(ICallable _callable)
	{
		// Returns null when the callable has no scope container, e.g. for windows and popup menus.
		return reference(findContainerFor(_callable));
	}
	
	@Override
	public final ContainerRef reference(Container _container)
	{
		// Yields null when the container has no proxy. Otherwise the container's own ref comes
		// from reference(ICallable), which recurses up the scope chain until a window ends it with
		// a null container.
		if (null == _container) return null;
		
		ICallable call = resolver().callableOf(_container);
		if (null == call) {
			return null;
		}

		Ref ref = reference(call);
		return new ContainerRef(call, ref);
	}
	
	/**
	 * Find the scope container for a given object
	 * @param _callable
	 */
	@Override
	public Container findContainerFor(ICallable _callable)
	{
		// An IEditorComponentSupplier is located by its editor component; any other callable must
		// be a UIComponent for the cast to succeed.
		Component comp;
		if (_callable instanceof IEditorComponentSupplier) {
			comp = ((IEditorComponentSupplier)_callable).getEditorComponent();
		}
		else {
			comp = ((UIComponent) _callable).getBasicComponent();
		}

		return findContainerFor(comp);
	}
	
	/**
	 * Find the scope container for a given component
	 * @param _component
	 */
	@Override
	public final Container findContainerFor(Component _component)
	{
		// Null, windows and popup menus are top scopes, so they have no container.
		if (null == _component || _component instanceof Window || _component instanceof JPopupMenu) return null;
		
		Container cont = _component.getParent();
		
		// With container scopes enabled, a non-scope ancestor whose baggage "makeScope" is the
		// Boolean.TRUE instance also ends the walk. The == test means only that canonical instance
		// counts.
		if (UIScriptCapturingConfig.current().captureContainerScopes()) {
			while(null != cont && !isScopeContainer(cont)) {
				ICallable contCallable = resolver().callableOf(cont);
				if (null != contCallable) {
					IBaggage baggage = resolver().baggageOf(contCallable);
					Object makeScope = baggage.getBaggageAttribute("makeScope");
					
					if (Boolean.TRUE == makeScope) {
						return cont;
					}
				}

				cont = cont.getParent();
			}
		}
		else {
			while(null != cont && !isScopeContainer(cont)) {
				cont = cont.getParent();
			}
		}
		
		// Null when no ancestor qualifies as a scope.
		return cont;
	}

	/**
	 * Windows, tables and popup menus are always scopes; any other container is one only when its
	 * baggage carries "isCompound" or "isMandatoryScope".
	 */
	private boolean isScopeContainer(Container _cont)
	{
		if (_cont instanceof Window || _cont instanceof JTable || _cont instanceof JPopupMenu)
			return true;

		ICallable contCallable = resolver().callableOf(_cont);
		IBaggage baggage = resolver().baggageOf(contCallable);
		return null != baggage.getBaggageAttribute("isCompound")
			|| null != baggage.getBaggageAttribute("isMandatoryScope")
		;
	}
	
	/**
	 * Priority order: relation, then non-empty movieId baggage, then attributes, then unknown. For
	 * example, movieId "m42" gives the chooser {"withMovieId(\"", "m42", "\")"} and the identifier
	 * "m42", unless movieName baggage overrides it.
	 */
	@Override
	public final Identity identify(ICallable _callable, ContainerRef _container)
	{
		{
			Identity id = identifyByRelation(_callable, _container);
			if (null != id)
				return id;
		}

		final IBaggage baggage = resolver().baggageOf(_callable);

		{
			final String movieId = (String) baggage.getBaggageAttribute("movieId");
			if (null != movieId && movieId.length() > 0)
			{
				return newIdentity(_callable, new Object[]{"withMovieId(\"", movieId, "\")"}, movieId);
			}
		}
	
		{
			Identity id = identifyByAtts(_callable, _container, baggage);
			if (null != id)
				return id;
		}
		
		return unknown(_callable);
	}

	private Identity identifyByRelation(ICallable _callable, ContainerRef _container)
	{
		return null;
	}

	/**
	 * A component name is used unless a dialog's name matches "dialog" plus digits or a frame's
	 * matches "frame" plus digits, which are the AWT default names such as dialog0. A button named
	 * "okBtn" gives {"withName(", formatted "okBtn", ")"}. Windows then fall back to their index
	 * and popups to their invoker.
	 */
	protected Identity identifyByAtts(ICallable _callable, ContainerRef _container, IBaggage baggage)
	{
		if (_callable instanceof UIComponent) {
			UIComponent comp = (UIComponent) _callable;
		
			String name = comp.getBasicComponent().getName();

			if (null != name) {
				if (
					   (!(comp instanceof UIDialog ) || !DIALOG_N.matcher(name).matches())
					&& (!(comp instanceof UIFrame)  || !FRAME_N.matcher (name).matches())
				)
					return newIdentity(_callable, new Object[]{"withName(", this.formatter.constant(name, null), ")"}, name);
			}
		}

		
		if (_callable instanceof UIWindow) {
			return identifyWindowByIndex((UIWindow) _callable, _container);
		}
		
		if (_callable instanceof UIPopupMenu) {
			return identifyPopupMenuByInvoker((UIPopupMenu) _callable);
		}

		return identifyByNotPreferableAtts(_callable, _container, baggage);
	}
	
	/**
	 * Hook for weaker attributes; the default null sends identify() on to unknown().
	 */
	protected Identity identifyByNotPreferableAtts(ICallable _callable, ContainerRef _container, IBaggage baggage)
	{
		return null;
	}
	
	private static final Pattern DIALOG_N = Pattern.compile("dialog[0-9]*");
	private static final Pattern FRAME_N =  Pattern.compile("frame[0-9]*");
	
	/**
	 * The identifier is the dialog title, "frame" for frames, or "anonymous". The chooser is the
	 * Integer position of the window among showing windows: scanned from all frames, or from the
	 * windows owned by the container window. The container's callable must then be a UIWindow.
	 */
	private Identity identifyWindowByIndex(UIWindow _window, ContainerRef _container)
	{
		String ident;
		if (_window instanceof UIDialog) {
			String title = ((UIDialog) _window).getBasicDialog().getTitle();
			ident = null != title ? title : "anonymous";
		}
		else if (_window instanceof UIFrame) {
			ident = "frame";
		}
		else {
			ident = "anonymous";
		}

		IndexScan scan = new IndexScan(_window.getBasicWindow());
		
		int idx;
		if (null == _container){
			idx = scan.index();
		}
		else {
			idx = scan.indexIn(((UIWindow) _container.callable).getBasicWindow());
		}
		return newIdentity(_window, Integer.valueOf(idx), ident);
	}

	/**
	 * Depth-first scan of window ownership trees that counts showing windows met before the target
	 * in preorder. Because the counter at is shared across recursion and never reset, each scan
	 * object serves a single lookup. Interaction frames and their owned windows are skipped
	 * entirely, and -1 means the target was not found.
	 */
	private static final class IndexScan
	{
		private final Window want;
		private int at = 0;
		
		public IndexScan(Window _target) {
			this.want = _target;
		}
		
		int index()
		{
			// Starts from all application frames as roots; dialogs are reached through the windows
			// their owners own.
			Frame[] topWins0 = Frame.getFrames();
			Window[] topWins = new Window[topWins0.length];
			System.arraycopy(topWins0, 0, topWins, 0, topWins0.length);
			
			int r = indexIn(topWins);
			return r;
		}
		
		int indexIn(Window _window /* maybe a frame or a dialog */)
		{
			Window[] windows = _window.getOwnedWindows();
			return indexIn(windows);
		}
		
		/**
		 * Example: roots [A showing, B hidden, C target] with no owned windows. A raises at to 1,
		 * B is not counted, and C returns 1.
		 */
		int indexIn(Window[] _windows)
		{
			for (Window have: _windows) {
				if (have == this.want) {
					return this.at;
				}

				if (have instanceof InteractionFrame) {
					continue; // interaction frames are not counted
				}
				
				if (have.isShowing()) {
					++ this.at;
				}
				
				int found = indexIn(have);
				if (0 <= found) {
					return found;
				}
			}
			
			return -1;
		}
	}
	
	/**
	 * The chooser is the invoker's ref viewed as IComponent, and the identifier is the invoker's
	 * identifier plus "Popup", e.g. "saveBtnPopup". That identifier comes from a fresh identify()
	 * of the invoker, not from its cached ref.
	 */
	private Identity identifyPopupMenuByInvoker(UIPopupMenu _popupMenu)
	{
		JPopupMenu pop = _popupMenu.getBasicPopupMenu();
		Component invokerImpl = pop.getInvoker();
		ICallable invoker = CallableResolver.callableOf(invokerImpl);

		ContainerRef invokerContainerRef = referenceContainerOf(invoker);
		Identity invokerId = identify(invoker, invokerContainerRef);
		Ref invokerRef = reference(invoker);
		
		return newIdentity(_popupMenu, New.asArray(new RefUse[]{ invokerRef.as("IComponent") }), invokerId.identifier + "Popup", null	);
	}

	/**
	 * The name comes from improveVarNameFor, with the simple class name as default. A failing
	 * reporter is shown in an error dialog and leaves the context null, so capture goes on. An
	 * unnamed proxy of class UIButton with text "Save" gets the identifier "UNKNOWN_Save", which
	 * skips finalVarNameFor.
	 */
	private Identity unknown(ICallable _callable)
	{
		String varName = improveVarNameFor(_callable, _callable.getClass().getSimpleName());
		Object unknownContext = null;
		try {
			unknownContext = unknownReporter().detected(_callable, varName);
		} catch (Exception e) {
			AbacusLauncher.showErrorDialog(UISession.currentSession(), new RuntimeException("Error while detect unknown "+_callable, e));
		}
		
		Identity identity = new Identity(new Object[]{ "unknown(", _callable.getClass().getSimpleName(), ".class)" }, "UNKNOWN_" + varName, unknownContext);
		return identity;
	}

	/**
	 * The identifier passes through finalVarNameFor, so non-empty movieName baggage overrides it
	 * and HTML markup is stripped.
	 */
	protected final Identity newIdentity(ICallable _obj, Object _chooser, String _identifier, Object _unknownContext)
	{
		return new Identity(_chooser, finalVarNameFor(_obj, _identifier), _unknownContext);
	}

	protected final Identity newIdentity(ICallable _obj, Object _chooser, String _identifier)
	{
		return newIdentity(_obj, _chooser, _identifier, null);
	}
	
	private String finalVarNameFor(ICallable _callable, String _default)
	{
		return cleanse(prefer((String) resolver().baggageOf(_callable).getBaggageAttribute("movieName"), _default));
	}
	
	/**
	 * A flagged compound first substitutes the callable it returns from improveVarNameVia(). A
	 * button is then named by its text, else its tooltip, else the default, and a dialog by its
	 * title.
	 */
	protected final String improveVarNameFor(ICallable _callable, String _default)
	{
		if (_callable instanceof UIContainer) {
			UIContainer cont = (UIContainer) _callable;
			IBaggage baggage = CallableResolver.baggageOf(cont);
			if (null != baggage.getBaggageAttribute("isCompound")) {
				_callable = ScriptCapturer.capturer(cont.getSession())
					.compound(cont)
					.improveVarNameVia();
				// go on here, need better names than for the generic button!
			}
		}
		
		if (_callable instanceof UIAbstractButton) {
			AbstractButton btn = ((UIAbstractButton)_callable).getBasicAbstractButton();
			return prefer(btn.getText(), btn.getToolTipText(), _default);
		}

		if (_callable instanceof UIDialog) {
			return prefer(((UIDialog)_callable).getBasicDialog().getTitle(), _default);
		}

		return _default;
	}
	
	/**
	 * An empty string counts as unset; the default is returned as given, even when null.
	 */
	protected final String prefer(String _betterIfSet, String _default)
	{
		if (null == _betterIfSet || "".equals(_betterIfSet)) {
			return _default;
		}
		
		return _betterIfSet;
	}
	
	/**
	 * Returns the first non-null, non-empty argument and throws IllegalArgumentException when
	 * there is none.
	 */
	protected final String prefer(String ... _firstThatIsSet)
	{
		for (String o: _firstThatIsSet)
			if (null != o && o.length() > 0)
				return o;
		throw new IllegalArgumentException();
	}
	
	/**
	 * Tags are removed before the entity is replaced; &nbsp; is the only entity converted, and
	 * others stay as written.
	 */
	protected final String cleanse(String _text)
	{
		// Example: "<html>Save&nbsp;as</html>" becomes "Save as".
		return _text.replaceAll("<[^>]*>", "").replace("&nbsp;", " ");
	}
	/*
	 *     -------------  members  ----------------
	 */
	private
		final Map<Integer, Ref> knownRefs = New.map();
	/**
	 * Per callable id, the last editor ref computed while the component was referenced inside a
	 * table; it is consulted before identify().
	 */
	private
		final Map<Integer, Ref> lastSeenAsTableEditor = New.map();
	/**
	 * Keyed by the column ref, which is cached in knownRefs, so each column holds one current
	 * editor ref.
	 */
	private
		final Map<Ref, TableColumnEditorRef> tableColEditors = New.map();
	/**
	 * Formats names and headers as literal constants inside chooser expressions.
	 */
	private
		final IConstantFormatter formatter;
	private
		final IUnknownReporter unknownReporter;
}
