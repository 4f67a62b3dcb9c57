/*
 * Wraps a BasicBrowser component in a BasicBrowserOperator, which becomes the Jemmy operator of
 * this ULC component operator, and exposes browser actions for replay. Each method runs the
 * matching BasicBrowserOperator call inside a TestCommand passed to TestContext. Actions and waits
 * use runVoidCommand, and calls that must hand a value back set it with setResult and use
 * runObjectCommand. swingOp() gets that operator back by casting getJemmyOperator(), so it depends
 * on the constructor having installed a BasicBrowserOperator.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.browser.BasicBrowser;

import com.teamdev.jxbrowser.event.Observer;
import com.teamdev.jxbrowser.navigation.event.NavigationEvent;
import com.ulcjava.testframework.TestCommand;
import com.ulcjava.testframework.TestContext;
import com.ulcjava.testframework.operator.ULCComponentOperator;

import java.awt.image.BufferedImage;

import javax.annotation.Nonnull;

import org.netbeans.jemmy.operators.JComponentOperator;

final class BrowserOperator extends ULCComponentOperator
{
	public BrowserOperator( @Nonnull final JComponentOperator operator )
	{
		// The cast requires the source of the given Jemmy operator to be a BasicBrowser; any other
		// component fails here with a ClassCastException.
		super( new BasicBrowserOperator( (BasicBrowser) operator.getSource() ) );
	}

	@Nonnull
	private BasicBrowserOperator swingOp()
	{
		return (BasicBrowserOperator) getJemmyOperator();
	}

	void executeJavaScript( @Nonnull final String javaScript )
	{
		TestContext.getInstance().runVoidCommand( new TestCommand() {
			@Override
			protected void proceed() throws Throwable
			{
				swingOp().executeJavaScript( javaScript );
			}
		} );
	}

	void waitJavaScriptReturnTrue( @Nonnull final String javaScript )
	{
		TestContext.getInstance().runVoidCommand( new TestCommand() {
			@Override
			public void proceed()
			{
				swingOp().waitJavaScriptReturnTrue( javaScript );
			}
		} );
	}

	void waitLoaded()
	{
		TestContext.getInstance().runVoidCommand( new TestCommand() {
			@Override
			public void proceed()
			{
				swingOp().waitLoaded();
			}
		} );
	}


	// --------------------------------------------------------------------------------------------------------
	// delegates to BasicBrowserOperator
	// --------------------------------------------------------------------------------------------------------

	@Nonnull
	<E extends NavigationEvent> BasicBrowserOperator.NavigationSubscription addNavigationListener( @Nonnull final Class<E> _type,
			@Nonnull final Observer<E> _listener )
	{
		// runObjectCommand returns the value passed to setResult as Object, so it is cast back
		// here; keep this subscription to pass to removeNavigationListener later.
		return (BasicBrowserOperator.NavigationSubscription) TestContext.getInstance().runObjectCommand( new TestCommand() {
			@Override
			protected void proceed()
			{
				setResult( swingOp().addNavigationListener( _type, _listener ) );
			}
		} );
	}

	void removeNavigationListener( @Nonnull final BasicBrowserOperator.NavigationSubscription _subscription )
	{
		TestContext.getInstance().runVoidCommand( new TestCommand() {
			@Override
			public void proceed()
			{
				swingOp().removeNavigationListener( _subscription );
			}
		} );
	}

	@Nonnull
	BufferedImage _captureBitmap()
	{
		// The image captured inside the command comes back through setResult and is cast to
		// BufferedImage.
		return (BufferedImage) TestContext.getInstance().runObjectCommand( new TestCommand() {
			@Override
			protected void proceed()
			{
				setResult( swingOp()._captureBitmap() );
			}
		} );
	}
}
