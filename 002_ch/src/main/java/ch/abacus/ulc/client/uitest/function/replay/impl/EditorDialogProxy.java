/*
 * Locates an editor dialog through an EditorDialogOperator and forwards accept to the resolved
 * dialog.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IEditorDialog;

import com.ulcjava.testframework.operator.AWTOperator;

import javax.annotation.Nonnull;

final class EditorDialogProxy extends ModalDialogProxy implements IEditorDialog
{
	EditorDialogProxy()
	{
		// A new operator is created here, and another each time newModalOperator is called.
		super( newEditorDialogOperator() );
	}

	@Override
	@Nonnull
	protected AWTOperator newModalOperator()
	{
		return newEditorDialogOperator();
	}

	@Override
	public void accept( final String value )
	{
		((IEditorDialog) super.resolve()).accept( value );
	}

	@Nonnull
	private static AWTOperator newEditorDialogOperator()
	{
		return new EditorDialogImpl.EditorDialogOperator();
	}
}
