/*
 * Modal editor dialog that answers with a value by giving it to the next IEditorDialogResponder,
 * taken off through popResponder under the label "editor dialog".
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.Handler;
import ch.abacus.ulc.client.uitest.function.replay.IEditorDialog;
import ch.abacus.ulc.client.uitest.function.replay.IEditorDialogResponder;

import javax.annotation.Nonnull;

final class EditorDialogImpl extends ModalDialogImpl implements IEditorDialog
{
	EditorDialogImpl( @Nonnull final ModalDialogImpl.ModalOperator operator )
	{
		super( operator );
	}

	@Override
	public void accept( final String value )
	{
		popResponder( IEditorDialogResponder.class, "editor dialog", new Handler<IEditorDialogResponder>() {
			@Override
			public void handle( @Nonnull final IEditorDialogResponder responder )
			{
				responder.accept( value );
			}
		} );
	}

	/**
	 * Adds nothing to ModalOperator; only its type differs.
	 */
	static final class EditorDialogOperator extends ModalDialogImpl.ModalOperator
	{
	}
}
