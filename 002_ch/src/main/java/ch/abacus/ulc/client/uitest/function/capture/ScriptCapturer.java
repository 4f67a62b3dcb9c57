/*
 * Turns user interaction with a ULC client session into script statements appended to a Body.
 * Static setup swaps the stock UI classes for capturing subclasses and hooks into the shared
 * EventBlackboard, which routes unscripted AWT events and reference requests to the capturer
 * stored in the owning session's baggage. For each proxy, a component capturer is created lazily,
 * through a compound container's capturer when the identifier finds one, and is handed out through
 * typed accessors that fall back to no-op objects. Capturing pauses while the suppression counter
 * is positive, while the session handles a request, or while the window focused at interaction is
 * the blocked window. Focus changes and key presses become leave, focus and type statements, and
 * internal invocation events are counted so that focus calls made while they run are skipped.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.java.New;
import ch.abacus.ulc.client.AbstractSessionStateListener;
import ch.abacus.ulc.client.ICallableSupplier;
import ch.abacus.ulc.client.uitest.UISessionWithBaggage;
import ch.abacus.ulc.client.uitest.function.CallableResolver;
import ch.abacus.ulc.client.uitest.function.ICallableResolver;
import ch.abacus.ulc.client.uitest.function.KeyPressUtil;
import ch.abacus.ulc.client.uitest.function.TypeRewritingConnectorDecorator;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Body;
import ch.abacus.ulc.client.uitest.function.capture.codegen.ConstantFormatter;
import ch.abacus.ulc.client.uitest.function.capture.codegen.IRefUseVisitor;
import ch.abacus.ulc.client.uitest.function.capture.codegen.ISourceCodeWriter;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.codegen.RefUse;
import ch.abacus.ulc.client.uitest.function.capture.codegen.SourceLineStmt;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Stmt;
import ch.abacus.ulc.client.uitest.function.capture.components.CapturingUIButton;
import ch.abacus.ulc.client.uitest.function.capture.components.CapturingUICheckBox;
import ch.abacus.ulc.client.uitest.function.capture.components.CapturingUICheckBoxMenuItem;
import ch.abacus.ulc.client.uitest.function.capture.components.CapturingUIChooseClientFileTask;
import ch.abacus.ulc.client.uitest.function.capture.components.CapturingUIComboBox;
import ch.abacus.ulc.client.uitest.function.capture.components.CapturingUIDialog;
import ch.abacus.ulc.client.uitest.function.capture.components.CapturingUIFrame;
import ch.abacus.ulc.client.uitest.function.capture.components.CapturingUIHtmlPane;
import ch.abacus.ulc.client.uitest.function.capture.components.CapturingUIList;
import ch.abacus.ulc.client.uitest.function.capture.components.CapturingUIListSelectionModel;
import ch.abacus.ulc.client.uitest.function.capture.components.CapturingUIMenuItem;
import ch.abacus.ulc.client.uitest.function.capture.components.CapturingUIRadioButton;
import ch.abacus.ulc.client.uitest.function.capture.components.CapturingUIRadioButtonMenuItem;
import ch.abacus.ulc.client.uitest.function.capture.components.CapturingUITabbedPane;
import ch.abacus.ulc.client.uitest.function.capture.components.CapturingUITable;
import ch.abacus.ulc.client.uitest.function.capture.components.CapturingUITableTree;
import ch.abacus.ulc.client.uitest.function.capture.components.CapturingUITextArea;
import ch.abacus.ulc.client.uitest.function.capture.components.CapturingUITextField;
import ch.abacus.ulc.client.uitest.function.capture.components.CapturingUITree;
import ch.abacus.ulc.client.uitest.function.capture.stmts.LeaveStmt;
import ch.abacus.ulc.client.uitest.function.capture.stmts.TypeKeyStmt;

import com.ulcjava.base.client.UIAbstractButton;
import com.ulcjava.base.client.UIButton;
import com.ulcjava.base.client.UICheckBox;
import com.ulcjava.base.client.UICheckBoxMenuItem;
import com.ulcjava.base.client.UIChooseClientFileTask;
import com.ulcjava.base.client.UIComboBox;
import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIContainer;
import com.ulcjava.base.client.UIDialog;
import com.ulcjava.base.client.UIFrame;
import com.ulcjava.base.client.UIHtmlPane;
import com.ulcjava.base.client.UIList;
import com.ulcjava.base.client.UIListSelectionModel;
import com.ulcjava.base.client.UIMenuItem;
import com.ulcjava.base.client.UIPopupMenu;
import com.ulcjava.base.client.UIProxy;
import com.ulcjava.base.client.UIRadioButton;
import com.ulcjava.base.client.UIRadioButtonMenuItem;
import com.ulcjava.base.client.UISession;
import com.ulcjava.base.client.UISplitPane;
import com.ulcjava.base.client.UITabbedPane;
import com.ulcjava.base.client.UITable;
import com.ulcjava.base.client.UITableTree;
import com.ulcjava.base.client.UITextArea;
import com.ulcjava.base.client.UITextComponent;
import com.ulcjava.base.client.UITextField;
import com.ulcjava.base.client.UIToggleButton;
import com.ulcjava.base.client.UITree;
import com.ulcjava.base.client.UIWindow;
import com.ulcjava.base.shared.ICallable;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.TextComponent;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.InvocationEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.lang.ref.WeakReference;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.Box;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Records a {@link com.ulcjava.base.client.UISession} using user-accessible components (typically UISession's baggage).<br>
 * Being the central point for capturing, it must be installed before instantiating controlled components. For that, use
 * {@link #setSession(UISessionWithBaggage)}
 */
public class ScriptCapturer implements IScriptCapturer {

	static {
		// Each registration maps a stock UI class to its capturing subclass, so proxies created
		// through the connector after this class is loaded are instances of the capturing types;
		// proxies created earlier keep their stock class.
		TypeRewritingConnectorDecorator.registerCustomUIClass(UIFrame.class, CapturingUIFrame.class);
		TypeRewritingConnectorDecorator.registerCustomUIClass(UIDialog.class, CapturingUIDialog.class);

		TypeRewritingConnectorDecorator.registerCustomUIClass(UIButton.class, CapturingUIButton.class);
		TypeRewritingConnectorDecorator.registerCustomUIClass(UIMenuItem.class, CapturingUIMenuItem.class);
		TypeRewritingConnectorDecorator.registerCustomUIClass(UIRadioButtonMenuItem.class, CapturingUIRadioButtonMenuItem.class);
		TypeRewritingConnectorDecorator.registerCustomUIClass(UICheckBoxMenuItem.class, CapturingUICheckBoxMenuItem.class);

		TypeRewritingConnectorDecorator.registerCustomUIClass(UITextField.class, CapturingUITextField.class);
		TypeRewritingConnectorDecorator.registerCustomUIClass(UITextArea.class, CapturingUITextArea.class);
		TypeRewritingConnectorDecorator.registerCustomUIClass(UICheckBox.class, CapturingUICheckBox.class);
		TypeRewritingConnectorDecorator.registerCustomUIClass(UIRadioButton.class, CapturingUIRadioButton.class);
		TypeRewritingConnectorDecorator.registerCustomUIClass(UIComboBox.class, CapturingUIComboBox.class);

		TypeRewritingConnectorDecorator.registerCustomUIClass(UIListSelectionModel.class, CapturingUIListSelectionModel.class);
		TypeRewritingConnectorDecorator.registerCustomUIClass(UIList.class, CapturingUIList.class);
		TypeRewritingConnectorDecorator.registerCustomUIClass(UITabbedPane.class, CapturingUITabbedPane.class);
		TypeRewritingConnectorDecorator.registerCustomUIClass(UITree.class, CapturingUITree.class);
		TypeRewritingConnectorDecorator.registerCustomUIClass(UITable.class, CapturingUITable.class);
		TypeRewritingConnectorDecorator.registerCustomUIClass(UITableTree.class, CapturingUITableTree.class);

		TypeRewritingConnectorDecorator.registerCustomUIClass(UIChooseClientFileTask.class, CapturingUIChooseClientFileTask.class);
		TypeRewritingConnectorDecorator.registerCustomUIClass(UIHtmlPane.class, CapturingUIHtmlPane.class);

		// blackboard informs us about interactions that are caused outside of the remote api of UIComponents (unscripted):
		final EventBlackboard eventBlackboard = EventBlackboard.get();
		// Key and other AWT events that bypass the proxies' remote API arrive here and are handed
		// to whichever capturer belongs to the session owning the event's window.
		eventBlackboard.setUnscriptedInteractionListener(new EventBlackboard.UnscriptedInteractionListener() {
			@Override
			protected void unscriptedInteractionEncountered(final AWTEvent _event) {
				// A component source is replaced by its window ancestor, so the callable is looked
				// up for the window; a source that is not a Component is used as it is.
				Object context = _event.getSource();
				if (context instanceof Component) {
					context = SwingUtilities.getWindowAncestor((Component)context);
				}

				// With no callable or no capturer in that session's baggage, the event is dropped
				// without recording anything.
				final ICallable callable = CallableResolver.callableOf(context);
				if (null == callable) {
					return;
				}

				final ScriptCapturer cap = UISessionWithBaggage.baggageFor(callable, ScriptCapturer.class);
				if (null == cap) {
					return;
				}

				cap.unscriptedInteractionEncountered(_event);
			}
		});

		// the blackboard also asks us how to reference a component:
		eventBlackboard.setReferencer(new EventBlackboard.Referencer() {
			@Override
			protected Ref reference(final Component _comp) {
				// Box fillers are layout spacers and never get a reference.
				if (_comp instanceof Box.Filler) {
					return null;
				}

				final ICallable callable = callableFor(_comp);
				if (null == callable) {
					return null;
				}

				// A UIComponent whose session capturer is not currently capturing yields no
				// reference, just like a component with no callable.
				if (callable instanceof UIComponent && !isCapturing((UIComponent)callable)) {
					return null;
				}

				final ScriptCapturer cap = UISessionWithBaggage.baggageFor(callable, ScriptCapturer.class);
				if (null == cap) {
					return null;
				}

				// The reference is built by the identifier of the capturer that owns the
				// callable's session, not by a shared identifier.
				return cap.identifier().reference(callable);
			}
		});
	}

	/**
	 * True as soon as setSession has stored a capturer in the session's baggage, whether or not it
	 * is capturing right now.
	 */
	public static boolean hasCapturer(final UISession _session) {
		return null != UISessionWithBaggage.baggageFor(_session, ScriptCapturer.class);
	}

	/**
	 * Returns NOOP both when the session has no capturer and when its capturer is suppressed, busy
	 * with a request or blocked, so callers can record without checking anything first.
	 */
	public static IScriptCapturer capturer(final UISession _session) {
		final ScriptCapturer cap = UISessionWithBaggage.baggageFor(_session, ScriptCapturer.class);
		if (null != cap && cap.isCapturing()) {
			return cap;
		}

		return NOOP;
	}

	/**
	 * Unlike capturer, hands out the real capturer even while capturing is off, and falls back to
	 * NOOP only when the session has none.
	 */
	public static IScriptCapturer forceCapturer(final UISession _session) {
		final ScriptCapturer cap = UISessionWithBaggage.baggageFor(_session, ScriptCapturer.class);
		if (null == cap) {
			return NOOP;
		}

		return cap;
	}

	/**
	 * Calls must pair with stopSuppressing, because the capturer counts nesting; a session without
	 * a capturer ignores both calls.
	 */
	public static void startSuppressing(final UISession _session) {
		final ScriptCapturer cap = UISessionWithBaggage.baggageFor(_session, ScriptCapturer.class);
		if (null == cap) {
			return;
		}

		cap.startSuppressing();
	}

	public static void stopSuppressing(final UISession _session) {
		final ScriptCapturer cap = UISessionWithBaggage.baggageFor(_session, ScriptCapturer.class);
		if (null == cap) {
			return;
		}

		cap.stopSuppressing();
	}

	/**
	 * Replaces any earlier blocked window, because the capturer keeps only one.
	 */
	public static void blockWindow(final UISession _session, final Window _window) {
		final ScriptCapturer cap = UISessionWithBaggage.baggageFor(_session, ScriptCapturer.class);
		if (null == cap) {
			return;
		}

		cap.blockWindow(_window);
	}

	/**
	 * Looks up the capturer through the component's session baggage and returns false when there
	 * is none.
	 */
	public static boolean isCapturing(final UIComponent _comp) {
		final ScriptCapturer cap = UISessionWithBaggage.baggageFor(_comp, ScriptCapturer.class);
		if (null == cap) {
			return false;
		}

		return cap.isCapturing();
	}

	/**
	 * Keyed weakly by proxy, so an entry goes away once its proxy is no longer referenced
	 * elsewhere.
	 */
	final Map<UIProxy, AbstractComponentCapturer> capturers = New.weakHashMap();

	private final Body body;
	private final IReferenceIdentifier identifier;
	private final ConstantFormatter formatter;
	private final IScriptCaptureController controller;

	/**
	 * Set by setSession and read by isCapturing, which dereferences it, so setSession must run
	 * before anything asks whether capturing is on.
	 */
	private UISessionWithBaggage session;

	/** if > 0: unscripted interactions (typically invokeLater) take place, which might trigger future scripted ones - yet those anticipated
	 * ones are filtered */
	private int invocations = 0;

	/** if > 0: capturing is switched off (e.g. in combination with use of a different service like File chooser) */
	private int suppressingIfPositive = 0;

	/** a window that is _permanently_ suppressed */
	private WeakReference<Window> blockedWindow = null;

	public ScriptCapturer(final Body _body, final IReferenceIdentifier _identifier, final IScriptCaptureController _controller) {
		this.identifier = _identifier;
		// createConstantFormatter runs here before body and controller are assigned, so an
		// override sees those fields still null.
		this.formatter = createConstantFormatter();
		this.body = _body;
		controller = _controller;

		// Each reference that a new statement uses is reported to the identifier via useRef.
		final IRefUseVisitor useVisitor = new IRefUseVisitor() {
			@Override
			public void visitRefUse(final RefUse _use) {
				final Ref ref = _use.ref();
				if (null != ref) {
					identifier().useRef(ref);
				}
			}
		};

		body.setStmtAddedListener(new Body.StmtAddedListener() {
			@Override
			protected void statementAdded(final Body _body, final Stmt _stmt) {
				// Ref uses are registered first and the blackboard is told only afterwards that a
				// scripted statement happened.
				_stmt.visitUses(useVisitor);

				EventBlackboard.get().scripted();
			}
		});
	}

	public void setSession(final UISessionWithBaggage _session) {
		session = _session;

		// Storing this object as baggage is what lets every static lookup above, and the
		// blackboard hooks, find this capturer from a session, component or callable.
		_session.putBaggage(ScriptCapturer.class, this);

		// When the session ends, the controller is closed; nothing else is released here.
		_session.addSessionStateListener(new AbstractSessionStateListener() {
			@Override
			public void sessionEnded(final UISession _session) throws Exception {
				close();
			}
		});
	}

	/**
	 * A missing controller is allowed, so close and interact do nothing when none was given.
	 */
	private void close() {
		if (null != controller) {
			controller.close();
		}
	}

	/**
	 * Appends the given line as a verbatim source statement.
	 */
	@Override
	public void recordSourceLine(final String _line) {
		body.add(new SourceLineStmt(_line));
	}

	/**
	 * Hands this capturer to the controller, which receives it via open.
	 */
	@Override
	public void interact() {
		if (null != controller) {
			controller.open(this);
		}
	}

	/** gets or creates a capturer for _proxy.
	 * @return the capturer or <code>null</code> if none can be created */
	protected AbstractComponentCapturer getOrCreateCapturer(final UIProxy _proxy) {
		// A cached capturer is returned directly, so the same proxy keeps the same capturer and
		// its state across calls.
		final AbstractComponentCapturer existing = capturers.get(_proxy);
		if (null != existing) {
			return existing;
		}

		final AbstractComponentCapturer created = createForThisOrItsCompound(_proxy);
		// A null result is stored as well, but get cannot tell it from a missing key, so creation
		// is tried again on the next call for that proxy.
		capturers.put(_proxy, created);

		return created;
	}

	/**
	 * Only UIComponents can sit inside a compound; when the identifier finds a compound container,
	 * its capturer chooses the capturer for the contained proxy and gets BASEPROVIDER to fall back
	 * on the plain type-based creation.
	 */
	private AbstractComponentCapturer createForThisOrItsCompound(final UIProxy _proxy) {
		if (_proxy instanceof UIComponent) {
			final UIContainer compound = findCompoundFor((UIComponent)_proxy);
			if (null != compound) {
				final ICompound compoundCapturer = compound(compound);
				if (null == compoundCapturer) {
					// A compound was found but it yields no capturer, so the contained component
					// gets none rather than a type-based one.
					return null;
				}

				return compoundCapturer.capturerFor(_proxy, BASEPROVIDER);
			}
		}

		return create(_proxy);
	}

	/**
	 * Lets compound capturers reach the type-based create without going back through the compound
	 * lookup again.
	 */
	private final CapturerProvider BASEPROVIDER = new CapturerProvider() {
		@Override
		public AbstractComponentCapturer capturerFor(final UIProxy _contained) {
			return create(_contained);
		}
	};

	protected final UIContainer findCompoundFor(final UIComponent _proxy) {
		return identifier().findCompoundFor(_proxy);
	}

	/** creates a capturer for _proxy.
	 * @return the capturer or <code>null</code> if none can be created */
	protected AbstractComponentCapturer create(final UIProxy _proxy) {

		// from more specific to general

		if (_proxy instanceof UIWindow) {
			// Checks run from specific to general, and the first match wins, so a proxy matched
			// here never reaches a broader check below; a new type must go above any check its
			// class also passes.
			return new UIWindowCapturer(this, (UIWindow)_proxy);
		}

		if (_proxy instanceof UIMenuItem) {
			return new UIMenuItemCapturer(this, (UIMenuItem)_proxy);
		}

		if (_proxy instanceof UIToggleButton) {
			return new UIToggleButtonCapturer(this, (UIToggleButton)_proxy);
		}

		if (_proxy instanceof UIAbstractButton) {
			return new AbstractButtonCapturer(this, (UIAbstractButton)_proxy);
		}

		if (_proxy instanceof UITextComponent) {
			return new UITextComponentCapturer(this, (UITextComponent)_proxy);
		}

		if (_proxy instanceof UIComboBox) {
			return new UIComboBoxCapturer(this, (UIComboBox)_proxy);
		}

		if (_proxy instanceof UIList) {
			return new UIListCapturer(this, (UIList)_proxy);
		}

		if (_proxy instanceof UIListSelectionModel) {
			return new UIListSelectionModelCapturer(this, (UIListSelectionModel)_proxy);
		}

		if (_proxy instanceof UITabbedPane) {
			return new UITabbedPaneCapturer(this, (UITabbedPane)_proxy);
		}

		if (_proxy instanceof UITree) {
			return new UITreeCapturer(this, (UITree)_proxy);
		}

		if (_proxy instanceof UITable) {
			return new UITableCapturer(this, (UITable)_proxy);
		}

		if (_proxy instanceof UITableTree) {
			return new UITableTreeCapturer(this, (UITableTree)_proxy);
		}

		if (_proxy instanceof UIHtmlPane) {
			return new UIHtmlPaneCapturer(this, (UIHtmlPane)_proxy);
		}

		if (_proxy instanceof UIPopupMenu) {
			return new UIPopupMenuCapturer(this, (UIPopupMenu)_proxy);
		}

		if (_proxy instanceof UISplitPane) {
			return new UISplitPaneCapturer(this, (UISplitPane)_proxy);
		}

		// Proxies of any other type get no capturer, which the typed accessors turn into their
		// no-op object.
		return null;
	}

	/**
	 * Returns the capturer only if its class implements the requested role; for example, asking
	 * actionPerformer for a proxy whose capturer does not implement IActionPerformer returns
	 * NOOP_ACTION, just as a proxy without a capturer would.
	 */
	protected <I> I getOrCreateAsTypeOrNoop(final UIProxy _comp, final Class<I> _class, final I _noop) {
		final AbstractComponentCapturer capturer = getOrCreateCapturer(_comp);
		if (null == capturer) {
			return _noop;
		}

		if (_class.isAssignableFrom(capturer.getClass())) {
			return _class.cast(capturer);
		}

		return _noop;
	}

	@Override
	public IScriptCapturer.IActionPerformer actionPerformer(final UIProxy _comp) {
		return getOrCreateAsTypeOrNoop(_comp, IActionPerformer.class, NOOP_ACTION);
	}

	@Override
	public IScriptCapturer.ILinkFollower linkFollower(final UIProxy _comp) {
		return getOrCreateAsTypeOrNoop(_comp, ILinkFollower.class, NOOP_LINK_FOLLOWER);
	}

	@Override
	public IScriptCapturer.IChangeable changeable(final UIProxy _comp) {
		return getOrCreateAsTypeOrNoop(_comp, IChangeable.class, NOOP_CHANGE);
	}

	@Override
	public IScriptCapturer.ITriggerable triggerable(final UIProxy _comp) {
		return getOrCreateAsTypeOrNoop(_comp, ITriggerable.class, NOOP_TRIGGER);
	}

	@Override
	public IScriptCapturer.IWindow window(final UIWindow _window) {
		return getOrCreateAsTypeOrNoop(_window, IWindow.class, NOOP_WINDOW);
	}

	@Override
	public IScriptCapturer.IPopupMenu popupMenu(final UIPopupMenu _popup) {
		return getOrCreateAsTypeOrNoop(_popup, IPopupMenu.class, NOOP_POPUP_MENU);
	}

	@Override
	public IScriptCapturer.ITable table(final UIProxy _table) {
		return getOrCreateAsTypeOrNoop(_table, ITable.class, NOOP_TABLE);
	}

	@Override
	public IScriptCapturer.ICompound compound(final UIContainer _compound) {
		return getOrCreateAsTypeOrNoop(_compound, ICompound.class, NOOP_COMPOUND);
	}

	@Override
	@Nonnull
	public IScriptCapturer.ISplitPane splitPane(@Nonnull final UISplitPane splitPane) {
		return getOrCreateAsTypeOrNoop(splitPane, ISplitPane.class, NOOP_SPLITPANE);
	}

	/**
	 * Returns the single shared file chooser recorder held below, not a per-component capturer.
	 */
	@Override
	public IScriptCapturer.IFileChooser fileChooser() {
		return fileChooser;
	}

	private final IFileChooser fileChooser = new IFileChooser() {
		@Override
		public void select(final Object[] _result) {
			// the result either is {paths, names} or {filterName, paths, names}
			String filterName = null;
			final String[] paths;
			final String[] names;
			// A three-element result carries a filter name first; in any other case, index 0 holds
			// the paths and index 1 the names, and the filter stays null.
			if (3 == _result.length) {
				filterName = (String)_result[0];
				paths = (String[])_result[1];
				names = (String[])_result[2];
			} else {
				paths = (String[])_result[0];
				names = (String[])_result[1];
			}

			final String[] args = new String[paths.length];
			for (int i = 0; i < paths.length; i++) {
				// Each entry joins a directory and a file name with forward slashes; for example,
				// the path C:\tmp with the name a.txt becomes C:/tmp/a.txt, and names must have at
				// least as many entries as paths.
				args[i] = paths[i].replace('\\', '/') + "/" + names[i];
			}

			recordFileChooserSelect(filterName, null, args);
		}

		@Override
		public void reject(final int _reason, final String _description) {
			// Only reason 1 is recorded, as a cancel; any other reason throws
			// ScriptCaptureException and records nothing.
			if (1 != _reason) {
				throw new ScriptCaptureException("Unsupported file chooser failure reason: " + _reason + " - " + _description);
			}

			recordFileChooserCancel();
		}
	};

	/**
	 * Paths are rewritten and formatted as constants once, when this is called, while the
	 * statement text is produced later when the body writes it out, giving, for example,
	 * fileChooser().filter("x").accessoryProperty("k", v).select(a, b).
	 */
	protected final void recordFileChooserSelect(final String _filterName, final Map<String, Object> _accessoryProperties,
			final String... _pathAndFile) {
		final Map<String, String> rewrites = UIScriptCapturingConfig.current().getPathRewrites();
		final Object[] args = new Object[_pathAndFile.length];
		for (int i = 0; i < _pathAndFile.length; i++) {
			args[i] = rewritePath(rewrites, _pathAndFile[i]);
		}

		body().add(new Stmt() {
			@Override
			protected void writeTo(final ISourceCodeWriter _writer) {
				_writer.write("fileChooser()");
				if (null != _filterName) {
					// The filter name is written between quotes as it is, without going through
					// the constant formatter.
					_writer.write(".filter(\"");
					_writer.write(_filterName);
					_writer.write("\")");
				}

				if (null != _accessoryProperties) {
					for (final Map.Entry<String, Object> prop : _accessoryProperties.entrySet()) {
						_writer.write(".accessoryProperty(\"");
						_writer.write(prop.getKey());
						_writer.write("\", ");
						_writer.write(formatter().constant(prop.getValue(), null));
						_writer.write(")");
					}
				}

				_writer.write(".select(");
				// Arguments are separated by commas, and an empty path list gives select().
				if (args.length > 0) {
					_writer.write(args[0]);
					for (int i = 1; i < args.length; i++) {
						_writer.write(", ");
						_writer.write(args[i]);
					}
				}
				_writer.write(")");
			}
		});
	}

	/**
	 * Applies the same prefix rewriting as file selection to the single folder path.
	 */
	protected final void recordFolderChooserSelect(final String _path) {
		final Map<String, String> rewrites = UIScriptCapturingConfig.current().getPathRewrites();
		final Object rewritten = rewritePath(rewrites, _path);

		body().add(new Stmt() {
			@Override
			protected void writeTo(final ISourceCodeWriter _writer) {
				_writer.write("folderChooser()");
				_writer.write(".select(");
				_writer.write(rewritten);
				_writer.write(")");
			}
		});
	}

	/** replaces configured path prefixes, but only where they end at a path separator or at the end of the path */
	private Object rewritePath(final Map<String, String> _rewrites, final String _path) {
		// Rewrites run in the map's iteration order, each on the result of the previous one, and
		// each replaces only the first occurrence found by indexOf.
		String path = _path;
		for (final Map.Entry<String, String> rewrite : _rewrites.entrySet()) {
			final String pathToRewrite = rewrite.getKey();
			final int p = path.indexOf(pathToRewrite);
			if (0 <= p) {
				final int e = p + pathToRewrite.length();
				// A match counts only if it ends at the end of the path or right before a slash;
				// for example, the key /home/us inside /home/user/x ends before the letter e and
				// is skipped.
				if (path.length() > e && path.charAt(e) != '/') {
					continue;
				}

				path = path.substring(0, p) + rewrite.getValue() + path.substring(e);
			}
		}

		// The result is a formatted constant, ready to be written into a statement, not the raw
		// path.
		return formatter().constant(path, null);
	}

	protected final void recordFileChooserCancel() {
		recordStatement("fileChooser().cancel()");
	}

	protected final void recordFolderChooserCancel() {
		recordStatement("folderChooser().cancel()");
	}

	/**
	 * The accepted value goes through the constant formatter, unlike the fixed cancel texts.
	 */
	protected final void recordEditorDialogAccept(final String _value) {
		body().add(new Stmt() {
			@Override
			protected void writeTo(final ISourceCodeWriter _writer) {
				_writer.write("editor().accept(");
				_writer.write(formatter().constant(_value, null));
				_writer.write(")");
			}
		});
	}

	protected final void recordEditorDialogCancel() {
		recordStatement("editor().cancel()");
	}

	/**
	 * The string is written into the script exactly as given.
	 */
	protected final void recordStatement(final String _statement) {
		body().add(new Stmt() {
			@Override
			protected void writeTo(final ISourceCodeWriter _writer) {
				_writer.write(_statement);
			}
		});
	}

	public final boolean isCapturing() {
		final Window window = EventBlackboard.get().focusedWindowAtInteraction();
		// All three conditions must hold; if the blocked window has been collected, get returns
		// null, which differs from any focused window, so capturing goes on.
		return 0 >= suppressingIfPositive && !session.isHandlingRequest()
				&& (null == window || null == blockedWindow || window != blockedWindow.get());
	}

	/**
	 * Nested calls stack up; capturing resumes only after the same number of stopSuppressing
	 * calls.
	 */
	public void startSuppressing() {
		suppressingIfPositive++;
	}

	public void stopSuppressing() {
		// The guard keeps the counter from going negative when assertions are disabled, so an
		// extra stop cannot leave capturing stuck on before a later start.
		assert suppressingIfPositive > 0;
		if (suppressingIfPositive > 0) {
			suppressingIfPositive--;
		}
	}

	/**
	 * Held weakly, so blocking does not keep the window alive.
	 */
	public void blockWindow(final Window _window) {
		blockedWindow = New.weakRef(_window);
	}

	/**
	 * Passes the signal on to the body unchanged.
	 */
	@Override
	public void signalServerRoundtrip() {
		body().signalServerRoundtrip();
	}

	/**
	 * This increment and the decrement in haveDispatched bracket each internal invocation, so
	 * isInvokableRunning is true only while one is being dispatched; both hooks must see the same
	 * events for the count to return to zero.
	 */
	@Override
	public void willDispatch(final AWTEvent _event) {
		if (isInternalInvocation(_event)) {
			invocations++;
		}
	}

	@Override
	public void haveDispatched(final AWTEvent _event) {
		if (isInternalInvocation(_event)) {
			invocations--;
		}
	}

	/**
	 * Decides between letting the target's capturer handle the change itself and falling back to
	 * keyboard-driven leave statements or a plain focus call.
	 */
	@Override
	public void focusChanged(final UIComponent _source, final UIComponent _target, final Object _additional) {
		// A focus move onto the same component records nothing.
		if (_source == _target) {
			return;
		}

		// focus changes within tables are not captured
		if (identifier().findContainerFor(_target) instanceof JTable) {
			return;
		}

		// A capturer that implements IFocusChangeCapturer gets the first chance, but only when
		// keyboard navigation capture is configured; returning true means it has recorded the
		// change.
		final boolean captureNavigation = UIScriptCapturingConfig.current().captureKeyboardNavigation();
		final AbstractComponentCapturer cap = getOrCreateCapturer(_target);
		if (captureNavigation && cap instanceof IFocusChangeCapturer valCap
				&& valCap.handleFocusChange(_source, _target, _additional)) {
			return;
		}

		// The handler looks up the window of the basic component, so targets without one are
		// skipped.
		if (_target.getBasicComponent() != null) {
			final FocusChangeHandler handler = new FocusChangeHandler(_target);
			handler.focusChanged(cap, _source);
		}
	}

	/**
	 * A null component is ignored.
	 */
	@Override
	public void focusChangedPermanently(final UIComponent _comp) {
		if (null != _comp) {
			final FocusChangeHandler handler = new FocusChangeHandler(_comp);
			handler.focusChangedPermanently();
		}
	}

	/**
	 * Takes a snapshot of the blackboard's last interaction when it is built, and turns it into
	 * leave, focus or type-key statements for one focus change.
	 */
	private class FocusChangeHandler {
		final UIComponent target;
		final Window targetWindow;
		final EventBlackboard blackboard;
		final AWTEvent event;
		/** the navigation key press that caused the focus change, or <code>null</code> */
		final KeyEvent keyEvent;
		final int keyCode;
		final int keyMods;

		FocusChangeHandler(final UIComponent _target) {
			target = _target;
			targetWindow = SwingUtilities.getWindowAncestor(_target.getBasicComponent());
			blackboard = EventBlackboard.get();
			event = blackboard.lastInteraction();
			// Only a key press of a navigation key that did not trigger an action counts as the
			// cause; otherwise keyEvent is null and the code and modifiers are 0.
			if (event instanceof KeyEvent && event.getID() == KeyEvent.KEY_PRESSED && !blackboard.lastInteractionHasTriggeredAction()
					&& isNavigationKey(((KeyEvent)event).getKeyCode())) {
				keyEvent = (KeyEvent)event;
				keyCode = keyEvent.getKeyCode();
				keyMods = keyEvent.getModifiers();
			} else {
				keyEvent = null;
				keyCode = 0;
				keyMods = 0;
			}
		}

		void focusChanged(final AbstractComponentCapturer _cap, final UIComponent _source) {
			if (null != keyEvent) {
				// If the key press happened in the target's own window, it moved focus within that
				// window; otherwise it is taken to have opened another window.
				if (targetWindow == blackboard.focusedWindowAtInteraction()) {
					if (null != _cap && UIScriptCapturingConfig.current().captureKeyboardNavigation()) {
						// Leaving by the source is recorded unless a leave statement already
						// exists for this interaction or there is no source, in which case the
						// leave is recorded as going to the target.
						if (!alreadyLeaving() && null != _source) {
							_cap.callLeaveBy(_source, KeyPressUtil.keyToInteraction(keyCode, keyMods, "byPressing"));
						} else {
							_cap.callLeaveTo(target, KeyPressUtil.keyToInteraction(keyCode, keyMods, "byPressing"));
						}
					}
				} else {
					keyOpenedOtherWindow();
				}
			} else if (!isInvokableRunning() && null != _cap
					&& (null == event || event.getID() != MouseEvent.MOUSE_RELEASED && event.getID() != WindowEvent.WINDOW_CLOSING)) {
				// Without a navigation key, an explicit focus call is recorded unless an internal
				// invocation is running or the last interaction was a mouse release or window
				// closing.
				_cap.callFocus(target);
			}
		}

		void focusChangedPermanently() {
			final Window lastWindow = blackboard.focusedWindowAtInteraction();
			// When the target sits in a window other than the one focused at interaction, only a
			// navigation key press is recorded, as a key typed on the old focus owner.
			if (null != lastWindow && targetWindow != lastWindow) {
				if (null != keyEvent) {
					keyOpenedOtherWindow();
				}
			} else {
				final AbstractComponentCapturer capturer = getOrCreateCapturer(target);
				if (null != capturer) {
					// The target's capturer may then record a redirected leave.
					capturer.callMaybeLeaveRedirectedTo(target);
				}
			}
		}

		/**
		 * Records the key on the component that owned focus at interaction, and records nothing if
		 * the blackboard has no reference for it.
		 */
		private void keyOpenedOtherWindow() {
			final Ref ref = blackboard.focusOwnerAtInteractionRef();
			if (null != ref) {
				final Object key = KeyPressUtil.keyToInteraction(keyCode, keyMods);
				body().add(new TypeKeyStmt(ref, key, true));
			}
		}
	}

	/**
	 * These keys can move focus, so a press of one of them may explain a focus change.
	 */
	private boolean isNavigationKey(final int _keyCode) {
		switch (_keyCode) {
			case KeyEvent.VK_TAB:
			case KeyEvent.VK_ENTER:
			case KeyEvent.VK_PAGE_UP:
			case KeyEvent.VK_PAGE_DOWN:
			case KeyEvent.VK_END:
			case KeyEvent.VK_HOME:
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_UP:
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_DOWN:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Compares the interaction id of the last LeaveStmt in the body with the blackboard's current
	 * one, so at most one leave is recorded per interaction; with no LeaveStmt, the answer is
	 * false.
	 */
	private boolean alreadyLeaving() {
		final LeaveStmt lastLeave = body().lastIf(LeaveStmt.class);
		if (null != lastLeave) {
			return lastLeave.interactionId() == EventBlackboard.get().lastInteractionId();
		}

		return false;
	}

	/** invocation events that are not posted by the test driver */
	private boolean isInternalInvocation(final AWTEvent _event) {
		// Only InvocationEvents whose class name lacks the checked marker count, so invocations
		// posted from outside keep focus calls recordable.
		return _event instanceof InvocationEvent && !_event.getClass().getName().contains("JemmyInvocationEvent");
	}

	protected final boolean isInvokableRunning() {
		return 0 < invocations;
	}

	public final Body body() {
		return body;
	}

	/**
	 * Always the global resolver, not one tied to this session.
	 */
	protected final ICallableResolver resolver() {
		return CallableResolver.GLOBAL;
	}

	protected final IReferenceIdentifier identifier() {
		return identifier;
	}

	public final ConstantFormatter formatter() {
		return formatter;
	}

	/**
	 * Only a few kinds of key are recorded here: delete keys outside text components, function
	 * keys, and single-modifier shortcuts; everything else, including non-key events, is dropped.
	 */
	protected void unscriptedInteractionEncountered(final AWTEvent _event) {
		if (!isCapturing()) {
			return;
		}

		if (_event instanceof KeyEvent keyEvt) {
			final int keyCode = keyEvt.getKeyCode();
			switch (keyCode) {
				// Text components are checked for both AWT and Swing, since either would record
				// the deletion as a text change.
				case KeyEvent.VK_BACK_SPACE:
				case KeyEvent.VK_DELETE:
					// within text components these are captured as text changes
					if (!(keyEvt.getComponent() instanceof TextComponent)
							&& !(keyEvt.getComponent() instanceof JTextComponent)) {
						recordKeyInteraction(keyEvt);
					}
					break;
				default:
					// F1 to F12 are recorded whatever modifiers are held.
					if (keyCode >= KeyEvent.VK_F1 && keyCode <= KeyEvent.VK_F12) {
						recordKeyInteraction(keyEvt);
						break;
					}
					// shortcuts with a single modifier, but not the bare modifier keys themselves
					switch (keyEvt.getModifiers()) {
						// The whole modifier mask must equal one mask, so Ctrl+S is recorded but
						// Ctrl+Shift+S is not, because its mask combines CTRL_MASK and SHIFT_MASK.
						case InputEvent.CTRL_MASK:
						case InputEvent.META_MASK:
						case InputEvent.ALT_MASK:
							switch (keyCode) {
								// Pressing only Ctrl, Alt or Meta carries its own mask as modifier
								// and would otherwise be recorded as a shortcut.
								case KeyEvent.VK_CONTROL:
								case KeyEvent.VK_ALT:
								case KeyEvent.VK_META:
									break;
								default:
									recordKeyInteraction(keyEvt);
									break;
							}
							break;
						default:
							break;
					}
					break;
			}
		}
	}

	private void recordKeyInteraction(final KeyEvent _ev) {
		recordKeyInteraction(_ev.getKeyCode(), _ev.getModifiers());
	}

	/**
	 * Targets the focus owner at interaction or, failing that, the focused window, then resolves
	 * the nearest callable among it and its ancestors.
	 */
	protected void recordKeyInteraction(final int _keyCode, final int _modifiers) {
		final EventBlackboard bb = EventBlackboard.get();
		final Component tgt = bb.focusOwnerAtInteraction() != null ? bb.focusOwnerAtInteraction()
				: bb.focusedWindowAtInteraction();
		if (null != tgt) {
			final ICallable call = callableFor(tgt);
			// Only callables that are proxies can have capturers; any other kind is ignored.
			if (call instanceof UIProxy) {
				// A capturer implementing IKeyInteractionRecorder may record the key itself by
				// returning true; otherwise a generic type call is recorded on the callable.
				final AbstractComponentCapturer capturer = getOrCreateCapturer((UIProxy)call);
				if (null != capturer && (!(capturer instanceof IKeyInteractionRecorder)
						|| !((IKeyInteractionRecorder)capturer).recordKeyInteraction(_keyCode, _modifiers))) {
					capturer.callType(call, _keyCode, _modifiers);
				}
			}
		}
	}

	/** the callable of comp or of its nearest ancestor that has one */
	@Nullable
	private static ICallable callableFor(@Nullable final Component comp) {
		// Walks from the component up through its parents and stops at the first one that yields a
		// callable.
		for (Component scan = comp; scan != null; scan = scan.getParent()) {
			if (scan instanceof ICallableSupplier) {
				// An ICallableSupplier ends the search with whatever it returns, even null,
				// without trying its ancestors.
				return ((ICallableSupplier)scan).getCallable();
			}

			final ICallable call = CallableResolver.GLOBAL.callableOf(scan);
			if (call != null) {
				return call;
			}
		}

		return null;
	}

	/**
	 * Override to supply another formatter; it is called from the constructor, so it must not rely
	 * on subclass fields.
	 */
	protected ConstantFormatter createConstantFormatter() {
		return new ConstantFormatter();
	}
}
