package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.java.OSUtil;
import ch.abacus.ulc.client.uitest.function.ICallableResolver;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Body;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Stmt;
import ch.abacus.ulc.client.uitest.function.capture.stmts.AbstractTableColumnMoveToStmt;
import ch.abacus.ulc.client.uitest.function.capture.stmts.FocusStmt;
import ch.abacus.ulc.client.uitest.function.capture.stmts.LeaveByStmt;
import ch.abacus.ulc.client.uitest.function.capture.stmts.LeaveToStmt;
import ch.abacus.ulc.client.uitest.function.capture.stmts.TypeKeyStmt;

import com.ulcjava.base.shared.ICallable;

/**
* The basic capturer contract. Has access to a processing context ScriptCapturer that can be used for further resolving of relevant objects and properties. Offers
* some methods to be used by overriding methods in subtypes to construct sets of statements.
* <p>
* <b>Note:</b><br>
* Take a look at {@link EventBlackboard} when implementing mouse handling of custom widgets. A classical use case that must be avoided is if a custom widget (that
* works like a button) captures a mouse click in a <code>mouseReleased</code> and another implementation pattern (that works like a combobox dropdown) captures a
* mouse click by <code>mousePressed</code>. To avoid this in the second pattern, the event blackboard provides a way to answer the question <i>"Was I already doing
* something and possibly redirect the event to a parent"</i>.
*/
abstract class AbstractComponentCapturer {

	public static final String BYCLICK = "CLICK"; //$NON-NLS-1$
	public static final String BYPRESSING = "byPressing"; //$NON-NLS-1$

	private final ScriptCapturer script;
	private IStatementHandler handler;

	/** Constructor. */
	AbstractComponentCapturer(final ScriptCapturer _script)
	{
		super();
		script = _script;
	}

	final void setHandler(IStatementHandler _handler)
	{
		handler = _handler;
	}

	/** Returns the script. */
	protected final ScriptCapturer script()
	{
		return this.script;
	}

	/** Returns the resolver. */
	protected final ICallableResolver resolver()
	{
		return script().resolver();
	}

	/** Returns the identifier. */
	protected final IReferenceIdentifier identifier()
	{
		return script().identifier();
	}

	/** Returns the process to record into. */
	protected final Body body()
	{
		return script().body();
	}

	/** Passes a generated statement to the handler, or adds it to the body. */
	protected final void call(final Stmt _call)
	{
		handleOrCall(_call);
	}

	/**
	 * While a handler is set, statements go only to it and never to the body. Setting the handler
	 * to null restores recording into the body.
	 */
	protected void handleOrCall(Stmt _stmt)
	{
		if (null != handler)
		{
			handler.handle(_stmt);
		}
		else
		{
			body().add(_stmt);
		}
	}

	/** Shortcut for stable conversion of a type to a constant. */
	protected final Object cst(final Object _value)
	{
		return script().formatter().constant(_value, null);
	}

	/** Shortcut for stable conversion of a type to a constant. Null-allowed constant. */
	protected final Object cst(final Object _value, final Object _typeHint, final boolean _allowNull)
	{
		// A disallowed null is written as the literal EMPTY and is not passed to the formatter.
		if (!_allowNull && null == _value)
		{
			return "EMPTY"; //$NON-NLS-1$
		}
		return script().formatter().constant(_value, _typeHint);
	}

	/** Adds a call to the process, indicating a leaving action. */
	protected final void callLeaveBy(final ICallable _callable, final Object _interaction)
	{
		call(new LeaveByStmt(reference(_callable), _interaction));
	}

	/** Adds a call to the process, indicating a leaving action. */
	protected void callLeaveTo(final ICallable _callable, final Object _interaction)
	{
		call(new LeaveToStmt(reference(_callable), _interaction));
	}

	/** Adds a call to the process, indicating a leaving action. */
	protected final void callMaybeLeaveRedirectedTo(final ICallable _callable)
	{
		// Only the first kind found decides, in this order: leave-by, leave-to, table column move.
		// A redirect is recorded only when that statement belongs to the blackboard's last
		// interaction, and it reuses that statement's interaction.
		LeaveByStmt lastBy = body().lastIf(LeaveByStmt.class);
		if (null != lastBy)
		{
			if (lastBy.interactionId() == EventBlackboard.get().lastInteractionId())
			{
				callLeaveTo(_callable, lastBy.interaction());
			}
			return;
		}
		LeaveToStmt lastTo = body().lastIf(LeaveToStmt.class);
		if (null != lastTo)
		{
			if (lastTo.interactionId() == EventBlackboard.get().lastInteractionId())
			{
				// No leave-to is added when focus is already within the callable, so the same
				// leave is not recorded twice.
				if (!lastTo.receiver().isFocusWithin(_callable.getId()))
				{
					callLeaveTo(_callable, lastTo.interaction());
				}
			}
			return;
		}
		@SuppressWarnings("deprecation") AbstractTableColumnMoveToStmt lastTblTo = body().lastIf(AbstractTableColumnMoveToStmt.class);
		if (null != lastTblTo)
		{
			// Column moves done by click are never redirected.
			if (!lastTblTo.isClick() && lastTblTo.interactionId() == EventBlackboard.get().lastInteractionId())
			{
				callLeaveTo(_callable, lastTblTo.interaction());
			}
			return;
		}
	}

	/** Adds a call to the process, indicating a focus event. */
	protected final void callFocus(final ICallable _callable)
	{
		call(new FocusStmt(reference(_callable)));
	}


	/**
	* Adds a call to the process, indicating a keystroke, converted by {@link #keyToInteraction(int, int)}.
	*/
	public void callType(final ICallable _callable, final int _keyCode, final int _modifiers)
	{
		call(new TypeKeyStmt(reference(_callable), keyToInteraction(_keyCode, _modifiers), false));
	}




	/**
	* Transforms a key enum to an interaction on key, or a possible character or named element. By passing parameter we can decide not to print the key in quotes when
	* not a printable char.
	*/
	public static Object keyToInteraction(final int _keyCode, final int _modifiers, final String _named)
	{
		return keyToInteraction(_keyCode, _modifiers, _named, false);
	}

	/**
	* Transforms a key enum to an interaction on key, or a possible character or named element. By passing parameter we can decide not to print the key in quotes when
	* not a printable char.
	*/
	public static Object keyToInteraction(final int _keyCode, final int _modifiers, final String _named, final boolean _namedChars)
	{
		// avoid Shift+Tab
		// Notes: Probably we should use codes to have a match cross-platform?
		if (_keyCode == 9 && _modifiers == 1)
			return "SHIFT_TAB"; //$NON-NLS-1$ 
		// Avoid Enter + Shift
		if (_keyCode == 10 && _modifiers == 1)
			return "SHIFT_ENTER"; //$NON-NLS-1$ 

		// Shift+Tab and Shift+Enter are handled above as single names; any other modifiers on
		// those keys go through this mapping. KNOWN_CODES and KNOWN_NAMES are parallel arrays, so
		// an entry must be added at the same index in both. These names are never quoted or
		// wrapped in _named. F-keys follow, for example code 116 gives F5.
		for (int i = 0; i < KNOWN_CODES.length; i++)
		{
			if (KNOWN_CODES[i] == _keyCode)
				return keyToInteraction(KNOWN_NAMES[i], _modifiers, null, false);
		}
		// Easy.
		if (112 <= _keyCode && _keyCode <= 123)
			return keyToInteraction("F" + (_keyCode - 112 + 1), _modifiers, null, false);

		// Letters and digits are written quoted, for example code 67 gives 'C' and code 55 gives
		// '7'. An unmapped code falls through to the raw form, for example {"key", "(", 45, ", ",
		// 0, ")"}.
		if (65 <= _keyCode && _keyCode <= 90)
			return keyToInteraction("'" + (char)('A' + (_keyCode - 65)) + "'", _modifiers, _named, _namedChars); //$NON-NLS-1$ 
		if (48 <= _keyCode && _keyCode <= 57)
			return keyToInteraction("'" + (char)('0' + (_keyCode - 48)) + "'", _modifiers, _named, _namedChars); //$NON-NLS-1$ 
		// Fallback indicate that we do not have mapping:
		return new Object[] { _named, "(", _keyCode, ", ", _modifiers, ")" }; //$NON-NLS-7$
	}

	/**
	* Transforms a key enum to an interaction on key, or a possible character or named element. By passing parameter we can decide not to print the key in quotes when
	* not a printable char.
	*/
	@SuppressWarnings("boxing")
	private static Object keyToInteraction(final String _baseName, final int _modifiers, final String _named, final boolean _namedChars)
	{
		// Modifier bits follow the AWT masks: 1 shift, 2 ctrl, 8 alt, 4 meta. They are written in
		// that order, each followed by " | ".
		final StringBuilder b = new StringBuilder();
		// shift
		if ((_modifiers & 1) != 0)
			b.append("SHIFT | "); //$NON-NLS-1$ 
		// ctrl
		if ((_modifiers & 2) != 0)
		{
			if (OSUtil.isMac())
				b.append("CTRL ").append(getShortcutTODOMessage()).append(" | ");
			else
				b.append("(ch.abacus.java.OSUtil.isMac() ? META : CTRL) ").append(getShortcutTODOMessage()).append(" | ");
		}
		// alt
		if ((_modifiers & 8) != 0) 
			b.append("ALT | "); //$NON-NLS-1$  
		// meta
		if ((_modifiers & 4) != 0)
		{
			if (OSUtil.isMac())
				b.append("(ch.abacus.java.OSUtil.isMac() ? META : CTRL) ").append(getShortcutTODOMessage()).append(" | ");
			else
				b.append("META ").append(getShortcutTODOMessage()).append(" | ");
		}
		// Without modifiers, the bare name is returned, or it is wrapped in _named when
		// _namedChars is set.
		if (0 == b.length())
			if (_namedChars)
				return new Object[] { _named, "(", _baseName, ")" }; //$NON-NLS-1$
			else
				return _baseName; //$NON-NLS-1$

		// Cuts the trailing " | ". For example, shift with 'A' gives {"key(", "SHIFT", ", ",
		// "'A'", ")"}.
		final String mods = b.substring(0, b.length() - 3);
		if (_namedChars)
			return new Object[] { _named, "(", mods, ", ", _baseName, ")" }; //$NON-NLS-1$
		return new Object[] { "key(", mods, ", ", _baseName, ")" }; //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
	}

	/** Codes to check for mapping. Also works cross-platform. */
	private static final int[] KNOWN_CODES = new int[] { // 
			10, // ENTER:
			9, // TAB:
			127, // DELETE:
			8, // BACKSPACE:
			155, // INSERT:
			' ', // SPACE:
	};

	/** Names to check for mapping. Also works cross-platform. */
	private static final String[] KNOWN_NAMES = new String[] { // 
			"ENTER", // 10
			"TAB", // 9
			"DELETE", // 127
			"BACKSPACE", // 8
			"INSERT", // 155
			"SPACE", // 32
	};

	/**
	* Transforms a key enum to an interaction on key, or a possible character or named element.
	*/
	public static Object keyToInteraction(final int _keyCode, final int _modifiers)
	{
		return keyToInteraction(_keyCode, _modifiers, "key"); //$NON-NLS-1$
	}

	/**
	* Convenience.
	*/
	protected final Ref reference(final ICallable _callable)
	{
		return identifier().reference(_callable);
	}

	/** Returns the hint that a recorded shortcut is not cross-platform compatible. */
	private static String getShortcutTODOMessage()
	{
		return "/* TODO Shortcut is not cross-platform compatible (recorded on " + (OSUtil.isMac() ? "OSX" : "non OSX") + ") */";
	}
}
