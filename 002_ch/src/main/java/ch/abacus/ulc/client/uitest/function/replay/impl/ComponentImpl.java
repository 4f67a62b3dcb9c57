/*
 * Resolved test element for one AWT component: it wraps the component's operator and drives focus,
 * typing, scrolling and popup menus during replay. Several actions first call waitForAsync so that
 * pending focus events settle. Focus is taken either with getFocus on the component operator or
 * with key presses sent through the component's window. In both cases, whether the right component
 * holds focus is decided by considerFocusedIfFocusIs, which subclasses may widen beyond identity.
 * Typing moves focus first only when the permanent focus owner fails that check. If a popup is
 * already open for this invoker it is reused, and a system property can make the code check that a
 * new popup is still open after a pause.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.LogLevel;
import ch.abacus.java.StringUtil;
import ch.abacus.java.ThreadUtil;
import ch.abacus.ulc.client.uitest.function.replay.IComponent;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;
import ch.abacus.ulc.client.uitest.function.replay.IPopupMenu;
import ch.abacus.ulc.client.uitest.function.replay.KeyPressInteraction;
import ch.abacus.ulc.client.uitest.function.replay.MouseClickInteraction;
import ch.abacus.ulc.client.uitest.function.replay.ScriptReplayException;
import ch.abacus.ulc.client.uitest.function.replay.UITesting;

import com.ulcjava.testframework.TestCommand;
import com.ulcjava.testframework.TestContext;
import com.ulcjava.testframework.operator.AWTComponentOperator;
import com.ulcjava.testframework.operator.AWTOperator;
import com.ulcjava.testframework.operator.AWTWindowOperator;
import com.ulcjava.testframework.operator.ULCComponentOperator;
import com.ulcjava.testframework.operator.ULCPopupMenuOperator;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JComponent;
import javax.swing.JViewport;

import org.netbeans.jemmy.operators.JComponentOperator;

class ComponentImpl extends ElementImpl implements IComponent
{



	public ComponentImpl( final AWTOperator _operator )
	{
		super( _operator );
	}



	@Override
	public Component awtComponent()
	{
		// The live component that the wrapped Jemmy operator drives.
		return operator().getJemmyOperator().getSource();
	}



	/**
	 * <p>For internal use.</p>
	 * <p>Focus this component using a mouse click and wait for the resulting events.</p>
	 */
	protected final void focus()
	{
		focusUsingMouseClick();
		waitForAsync(); // wait for focus events being fired
	}



	// -----------------------------------------------------------------------------------------------
	// implement IComponent
	// -----------------------------------------------------------------------------------------------
	@Override
	@Nonnull
	public IComponent focus( final IInteraction _how )
	{
		// An interaction of any other kind changes nothing, and the component is still returned.
		if (_how instanceof MouseClickInteraction)
		{
			focusUsingMouseClick();
		}
		else if (_how instanceof KeyPressInteraction)
		{
			focusUsingKeyPresses( (KeyPressInteraction) _how );
		}
		return this;
	}

	@Override
	@Nonnull
	public IComponent type( final IInteraction _key )
	{
		// Keys go to whatever holds focus, so focus is moved here first if needed; the casts need
		// an AWTComponentOperator and a KeyPressInteraction, otherwise ClassCastException.
		focusIfNecessary();
		type( (AWTComponentOperator) operator(), (KeyPressInteraction) _key );
		return this;
	}

	/**
	 * Returns true only when it actually had to focus the component; returns false when focus was
	 * already accepted or the operator is not an AWTComponentOperator.
	 */
	final boolean focusIfNecessary()
	{
		waitForAsync(); // wait for focus events being fired
		AWTOperator op = operator();
		if (op instanceof AWTComponentOperator)
		{
			// The owner is null when nothing holds permanent focus; the default identity check
			// then reports not focused, so focus() is called.
			Component owner = AbaOperatorUtil
					.commandNullable( new CommandNull<Component>() {
						@Override
						@Nullable
						public Component execute()
						{
							return KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
						}
					} );
			AWTComponentOperator compOp = (AWTComponentOperator) op;
			if (!considerFocusedIfFocusIs( owner, compOp.getJemmyComponentOperator().getSource() ))
			{
				focus();
				return true;
			}
		}
		return false;
	}

	/**
	 * Focus using {@link AWTComponentOperator#getFocus()}.
	 */
	protected void focusUsingMouseClick()
	{
		waitForAsync(); // wait for focus events being fired
		AWTOperator op = operator();
		// Operators of other kinds are left as they are.
		if (op instanceof AWTComponentOperator)
		{
			((AWTComponentOperator) op).getFocus();
		}
	}

	/**
	 * Focus using keypresses sent to the window. The component counts as focused when the AWT
	 * focused component is accepted by {@link #considerFocusedIfFocusIs(Component, Component)}.
	 */
	private void focusUsingKeyPresses( final KeyPressInteraction _key )
	{
		AWTOperator op = operator();
		// The cast assumes a component operator; the window's tester carries out the key presses
		// and asks the check below whether this component now has focus.
		AWTWindowOperator winOp = ((AWTComponentOperator) op).getWindow();
		WindowImpl win = AbaElementImplFactory.instance.createTesterFor( winOp );
		final Component thisComp = op.getJemmyOperator().getSource();
		win.focusUsingKeyPresses( _key, new AbstractElement.IIsFocusedCheck() {
			@Override
			public boolean check( final AWTComponentOperator _focusedOp )
			{
				Component focusedComp = _focusedOp.getJemmyOperator().getSource();
				return considerFocusedIfFocusIs( focusedComp, thisComp );
			}

			@Override
			public RuntimeException newFailure( final String _reason )
			{
				// Throws rather than returns, so the caller gets this element's reference together
				// with the reason.
				throw new ScriptReplayException( ComponentImpl.this.ref()
						+ " cannot be focused using keypresses, because " + _reason );
			}
		} );
	}



	/**
	 * Compares the two components (the one having the focus in <em>reality</em>, and the one on which we currently
	 * operate). Subclasses may override this.
	 */
	protected boolean considerFocusedIfFocusIs( final Component _focusedComp, final Component _ownComp )
	{
		// Identity, not equals: only the very same component instance counts as focused.
		return _focusedComp == _ownComp;
	}



	protected final void scrollIntoView()
	{
		waitForAsync(); // wait until component is valid
		TestContext.getInstance().runVoidCommand( new TestCommand() {
			@Override
			public void proceed()
			{
				// A component placed directly in a JViewport is scrolled through the viewport's
				// parent, so the enclosing scroll container is brought into view.
				JComponentOperator jop = ((ULCComponentOperator) operator()).getJemmyJComponentOperator();
				Container parent = jop.getParent();
				JComponentOperator tgt;
				if (parent instanceof JViewport)
				{
					Container parentParent = new JComponentOperator( (JComponent) parent ).getParent();
					tgt = new JComponentOperator( (JComponent) parentParent );
				}
				else
				{
					tgt = jop;
				}
				Rectangle bounds = tgt.getBounds();
				// scrollRectToVisible takes coordinates in the target's own space, so the origin
				// is reset; e.g. bounds (40,120,200,30) become (0,0,200,30), the whole target.
				bounds.x = 0;
				bounds.y = 0;
				tgt.scrollRectToVisible( bounds );
			}
		} );
	}



	/**
	 * {@inheritDoc}
	 * @see com.ulcjava.testframework.operator.ULCPopupMenuOperator#callPopup
	 */
	@Override
	public IPopupMenu popupMenu()
	{
		return UITesting.popupMenu( this );
	}

	ULCPopupMenuOperator callPopup()
	{
		// If a popup is already open for this invoker it is returned instead of clicking a second
		// time.
		ULCPopupMenuOperator popupOp = AbaPopupMenuOperator.findByInvoker( operator() );
		if (popupOp != null)
		{
			getLogger().log( LogLevel.ALWAYS, "Skip open popup because already open popup found" );
			return popupOp;
		}
		getLogger().log( LogLevel.ALWAYS, "Click to open popup on component" );
		// The cast requires a component operator, since the popup is called on a component.
		ULCPopupMenuOperator ret = ULCPopupMenuOperator.callPopup( (AWTComponentOperator) operator() );
		checkPopupOpen();
		return ret;
	}

	/**
	 * Optional check if a popup has been opened and is still open after a given time.
	 */
	final void checkPopupOpen()
	{
		// The check is off unless the system property is exactly "true".
		if (!"true".equals( System.getProperty( "ch.abacus.movie.checkPopup" ) ))
		{
			return;
		}
		// 5000 ms is both the default when the property is not set and the fallback passed to
		// parseInt.
		int sleepMs = StringUtil.parseInt( System.getProperty( "ch.abacus.movie.checkPopupSleep", "5000" ), 5000 );
		ThreadUtil.sleep( sleepMs );
		// After the pause the popup is looked up again for this invoker; if none is found it has
		// closed and replay fails.
		ULCPopupMenuOperator find = AbaPopupMenuOperator.findByInvoker( operator() );
		if (find == null)
		{
			throw new ScriptReplayException( "Popup was closed" );
		}
		getLogger().log( LogLevel.ALWAYS, String.format( "Popup was still open after %sms", sleepMs ) );
	}



	@Nonnull
	private static Logger getLogger()
	{
		return Logger.getLogger( ComponentImpl.class.getName() );
	}


}
