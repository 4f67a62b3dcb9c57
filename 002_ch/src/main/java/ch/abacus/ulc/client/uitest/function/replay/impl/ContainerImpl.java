/*
 * Adds container behavior to a resolved component. focus and type keep the superclass behavior but
 * return the IContainer so calls can be chained, the container acts as its own lookup scope, and
 * containerOperator exposes the wrapped operator as an AWTContainerOperator for finding children.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IContainer;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;

import com.ulcjava.testframework.operator.AWTComponentOperator;
import com.ulcjava.testframework.operator.AWTContainerOperator;

/**
 * Resolved implementation of an {@link IContainer}.
 */
class ContainerImpl extends ComponentImpl implements IContainer, IContainerAccess
{


	public ContainerImpl( final AWTComponentOperator _operator )
	{
		super( _operator );
	}



	// -----------------------------------------------------------------------------------------------
	// implement IContainer
	// -----------------------------------------------------------------------------------------------
	@Override
	public
	 IContainer focus( final IInteraction _how )
	{
		super.focus( _how );
		return this;
	}

	@Override
	public
	 IContainer type( final IInteraction _key )
	{
		super.type( _key );
		return this;
	}

	@Override
	public IContainer asScope()
	{
		return this;
	}

	// -----------------------------------------------------------------------------------------------
	// implement IContainerAccess
	// -----------------------------------------------------------------------------------------------
	@Override
	public AWTContainerOperator containerOperator()
	{
		// The cast requires the AWTComponentOperator given to the constructor to also be an
		// AWTContainerOperator; otherwise ClassCastException.
		return (AWTContainerOperator) operator();
	}
}
