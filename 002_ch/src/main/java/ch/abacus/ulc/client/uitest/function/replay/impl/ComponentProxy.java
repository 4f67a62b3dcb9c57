/*
 * Finds a component from a Ref when it is needed and forwards each IComponent call to the element
 * found. RESOLVER waits for the component by container operator, chooser and index, and findAll
 * lists the matches in the container. Focusing by key presses is handled here instead of being
 * forwarded, because the target may not exist yet while keys are being sent. That check allows one
 * failed lookup before it looks up the Ref's operator again.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.client.uitest.function.replay.IComponent;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;
import ch.abacus.ulc.client.uitest.function.replay.IPopupMenu;
import ch.abacus.ulc.client.uitest.function.replay.KeyPressInteraction;
import ch.abacus.ulc.client.uitest.function.replay.ScriptReplayException;
import ch.abacus.ulc.client.uitest.function.replay.UITesting;

import com.ulcjava.testframework.ProceedException;
import com.ulcjava.testframework.operator.AWTComponentOperator;
import com.ulcjava.testframework.operator.AWTOperator;

import java.awt.Component;

class ComponentProxy extends ElementProxy implements IComponent
{



	public ComponentProxy( final Ref _ref )
	{
		super( _ref );
	}

	@Override
	protected Ref.Resolver resolver()
	{
		return RESOLVER;
	}

	/**
	 * resolve blocks in waitComponent until a match appears; findAll does not use _alreadyFound
	 * and returns every current match for the chooser.
	 */
	@Reviewed("CR-ATK-183")
	private static final Ref.Resolver RESOLVER = new Ref.Resolver() {

		@Override
		protected AWTOperator resolve( final Ref.AbstractChoice _ref )
		{
			return AWTComponentOperator
					.waitComponent( _ref.containerOperator(), _ref.chooser(), _ref.index() );
		}

		@Override
		protected AWTOperator[] findAll( final Ref.AbstractChoice _ref, final AWTOperator _alreadyFound )
		{
			return AWTComponentOperator
					.findComponents( _ref.containerOperator(), _ref.chooser() );
		}
	};

	private
	 IComponent delegate()
	{
		// Casts the element resolved from the Ref to IComponent.
		return (IComponent) resolve();
	}



	@Override
	public Component awtComponent()
	{
		return delegate().awtComponent();
	}



	@Override
	public IComponent focus( final IInteraction _how )
	{
		// Mouse clicks and any other interactions go straight to the resolved element.
		if (_how instanceof KeyPressInteraction)
		{
			return focusUsingKeyPresses( (KeyPressInteraction) _how );
		}
		return delegate().focus( _how );
	}

	/**
	 * This is a duplicate code from {@link ComponentImpl}.
	 */
	protected IComponent focusUsingKeyPresses( final KeyPressInteraction _key )
	{
		WindowProxy winProxy = window();
		// Key-press focusing needs the window, so a missing window fails at once.
		if (null == winProxy)
		{
			throw new ScriptReplayException( "No window in focusUsingKeyPresses" );
		}
		// The cast requires the window proxy to resolve to a WindowImpl.
		WindowImpl win = (WindowImpl) winProxy.delegate();
		win.focusUsingKeyPresses( _key, new AbstractElement.IIsFocusedCheck() {
			private boolean triedOnce;
			private ComponentImpl impl;
			private Component comp;

			@Override
			public boolean check( final AWTComponentOperator _focusedOp )
			{
				// impl and comp are cached after the first successful lookup, so later checks only
				// compare components.
				if (null == impl)
				{
					// After one miss, the Ref's operator is looked up again through this proxy's
					// resolver before delegate() is used; a ProceedException there still means not
					// present, and check returns false.
					if (triedOnce)
					{
						try
						{
							ref().operator( ComponentProxy.this.resolver(), false );
						}
						catch (ProceedException e)
						{
							// not yet here
							return false;
						}
						impl = (ComponentImpl) ComponentProxy.this.delegate();
					}
					else
					{
						// On the first miss, triedOnce is set and the check reports not focused,
						// so the next check takes the second path.
						try
						{
							impl = (ComponentImpl) ComponentProxy.this.delegate();
						}
						catch (ProceedException e)
						{
							// not yet here
							// only if asked twice if it is here expect it really to be gone
							// so look again and if still it is not here then its actually gone.
							triedOnce = true;
							return false;
						}
					}
					comp = impl.operator().getJemmyOperator().getSource();
				}
				Component focusedComp = _focusedOp.getJemmyOperator().getSource();
				return impl.considerFocusedIfFocusIs( focusedComp, comp );
			}

			@Override
			public RuntimeException newFailure( final String _reason )
			{
				throw new ScriptReplayException( ComponentProxy.this.ref()
						+ " cannot be focused using keypresses, because " + _reason );
			}
		} );
		// Returns the resolved element, not this proxy.
		return delegate();
	}

	@Override
	public IComponent type( final IInteraction _key )
	{
		return delegate().type( _key );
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


}
