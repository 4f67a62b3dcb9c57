/*
 * Resolves a container from its Ref and forwards container access to it; its lookup scope is
 * either itself or its enclosing container, depending on configuration.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IContainer;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;
import ch.abacus.ulc.client.uitest.function.replay.UIScriptReplayingConfig;

import com.ulcjava.testframework.operator.AWTContainerOperator;

class ContainerProxy extends ComponentProxy implements IContainer, IContainerAccess
{
	public ContainerProxy( final Ref _ref )
	{
		super( _ref );
	}

	private
	 IContainer delegate()
	{
		return (IContainer) super.resolve();
	}

	@Override
	public IContainer focus( final IInteraction _how )
	{
		return (IContainer) super.focus( _how );
	}

	@Override
	public AWTContainerOperator containerOperator()
	{
		return ((IContainerAccess) delegate()).containerOperator();
	}

	@Override
	public IContainer asScope()
	{
		// When container scopes are not used, the scope is the container of this Ref, which must
		// be a Ref.Choice.
		if (UIScriptReplayingConfig.current().useContainerScopes())
		{
			return this;
		}
		return ((Ref.Choice) ref()).container();
	}
}
