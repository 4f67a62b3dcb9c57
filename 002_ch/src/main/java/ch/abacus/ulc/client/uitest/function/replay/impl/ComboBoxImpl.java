/*
 * Replays choosing a value in a combo box. chooseValue checks whether the Swing component is a
 * ListEditorComponent and passes that flag down, where it only decides whether a 100 ms pause
 * follows the selection. chooseValueImpl first looks up the value in the "rowIds" baggage
 * attribute and selects by index. If there is no match, it types the text into an editable combo
 * and presses Enter, or, for a non-editable combo, has AbaComboBoxOperator either select directly
 * or open the popup. When the popup is opened, selectItem waits until the popup and its list
 * window are showing before it chooses the index it was given.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.Pair;
import ch.abacus.lib.swing.UIUtil;
import ch.abacus.ulc.client.uitest.function.CallableResolver;
import ch.abacus.ulc.client.util.ListEditorComponent;
import ch.abacus.ulc.shared.uitest.IBaggage;

import com.ulcjava.testframework.TestCommand;
import com.ulcjava.testframework.TestContext;
import com.ulcjava.testframework.operator.ULCComboBoxOperator;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.annotation.Nonnull;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.netbeans.jemmy.Waitable;
import org.netbeans.jemmy.Waiter;
import org.netbeans.jemmy.operators.JComboBoxOperator;
import org.netbeans.jemmy.operators.JTextFieldOperator;
import org.netbeans.jemmy.util.EmptyVisualizer;

final class ComboBoxImpl extends ValueChooserImpl implements IBaggageProvider, IBaggageProviderHolder
{
	/**
	 * Starts as this instance, so the baggage() method below supplies the row ids until
	 * setBaggageProvider replaces it; it must be non-null when a value is chosen.
	 */
	private IBaggageProvider baggageProvider = this;

	ComboBoxImpl( @Nonnull final ULCComboBoxOperator _operator )
	{
		super( _operator );
	}

	@Override
	public void setBaggageProvider( final IBaggageProvider _baggageProvider )
	{
		this.baggageProvider = _baggageProvider;
	}

	@Override
	@Nonnull
	public ULCComboBoxOperator operator()
	{
		return (ULCComboBoxOperator) super.operator();
	}

	@Override
	protected void chooseValue( @Nonnull Object _value, boolean _forceVerify )
	{
		Component impl = operator().getJemmyJComboBoxOperator().getSource();
		if (impl instanceof ListEditorComponent)
		{
			chooseValueImpl( _value, _forceVerify, true );
		}
		else
		{
			chooseValueImpl( _value, _forceVerify, false );
		}
	}

	private void chooseValueImpl( @Nonnull Object _value, boolean _forceVerify, boolean _abacusModel )
	{
		IBaggage baggage = baggageProvider.baggage();
		// The attribute must be an Object[] or absent. Example: with rowIds {"A","B","C"} and
		// _value "B", equals first matches at i = 1, so item 1 is selected and the method returns
		// without typing or opening the popup.
		Object[] ids = (Object[]) baggage.getBaggageAttribute( "rowIds" );
		if (null != ids)
		{
			for (int i = 0; i < ids.length; i++)
			{
				if (_value.equals( ids[i] ))
				{
					operator().selectItem( i );
					waitAfterSelected( _abacusModel );
					return;
				}
			}
		}

		// An editable combo takes the value through its editor field, and Enter commits it, so no
		// list item has to match the text.
		if (operator().isEditable())
		{
			TestContext.getInstance().runVoidCommand( new TestCommand() {
				@Override
				public void proceed()
				{
					JComboBoxOperator op = operator().getJemmyJComboBoxOperator();
					op.makeComponentVisible();
					JTextFieldOperator tfo = op.getTextField();
					// copyEnvironment gives the text field operator the combo operator's timeouts
					// and output, and EmptyVisualizer means no preparing action is done before
					// setText.
					tfo.copyEnvironment( op );
					tfo.setVisualizer( new EmptyVisualizer() );
					tfo.setText( _value.toString() );
					tfo.pushKey( KeyEvent.VK_ENTER, 0 );
				}
			} );
		}
		else
		{
			selectItem( _value.toString(), _forceVerify );
		}
		waitAfterSelected( _abacusModel );
	}

	@Override
	@Nonnull
	public IBaggage baggage()
	{
		return CallableResolver.baggageOf( operator().getUIComponent() );
	}

	@Override
	public void trigger()
	{
		// Combo boxes are only driven through value choosing; triggering always throws.
		throw new UnsupportedOperationException();
	}

	private void waitAfterSelected( final boolean abacusList )
	{
		// Only the ListEditorComponent path pauses; other combos return at once.
		if (abacusList)
		{
			try
			{
				// fixed short pause after selecting in a ListEditorComponent
				Thread.sleep( 100 );
			}
			catch (InterruptedException e)
			{
				// The interrupt flag is set again before wrapping, so code further up can still
				// see the interruption.
				Thread.currentThread().interrupt();
				throw new RuntimeException( e );
			}
		}
	}

	private void selectItem( final String _item, final boolean _forceVerify )
	{
		final ULCComboBoxOperator ulcOp = operator();
		// As used below, A tells whether a popup was opened instead of a direct selection, and B
		// is the index to choose in that popup.
		Pair<Boolean, Integer> result = (Pair<Boolean, Integer>) TestContext.getInstance().runObjectCommand(
				new TestCommand() {
					@Override
					public void proceed()
					{
						AbaComboBoxOperator op = new AbaComboBoxOperator( (JComboBox) ulcOp.getJemmyJComboBoxOperator()
								.getSource() );
						// Verification is set to _forceVerify only for this call and put back in
						// finally, even when the selection throws.
						boolean oldValue = op.getVerification();
						try
						{
							op.setVerification( _forceVerify );
							setResult( op.openPopupOrSelect( _item ) );
						}
						finally
						{
							op.setVerification( oldValue );
						}
					}
				} );
		if (result.getA().booleanValue())
		{
			// The popup must be visible and its list showing before chooseItem runs in a second
			// command with the same verification handling.
			waitForPopup( ulcOp );
			final int index = result.getB().intValue();
			TestContext.getInstance().runVoidCommand( new TestCommand() {
				@Override
				protected void proceed() throws Throwable
				{
					AbaComboBoxOperator op = new AbaComboBoxOperator( (JComboBox) ulcOp.getJemmyJComboBoxOperator()
							.getSource() );
					boolean oldValue = op.getVerification();
					try
					{
						op.setVerification( _forceVerify );
						op.chooseItem( index );
					}
					finally
					{
						op.setVerification( oldValue );
					}
				}
			} );
		}
	}

	private void waitForPopup( @Nonnull final ULCComboBoxOperator ulcOp )
	{
		TestContext.getInstance().runVoidCommand( new TestCommand() {
			@Override
			public void proceed()
			{
				waitForPopupImpl( ulcOp.getJemmyJComboBoxOperator() );
			}
		} );
	}

	/**
	 * Waits until the popup of the combo box is visible and showing.
	 * 
	 * @param _op must not be <code>null</code>
	 */
	private void waitForPopupImpl( @Nonnull final JComboBoxOperator _op )
	{
		// Returning null makes the Waiter poll again; the non-null empty string ends the wait only
		// once the popup is visible and waitForShowing reports true.
		Waiter waiter = new Waiter( new Waitable() {
			public Object actionProduced( Object ignore )
			{
				// returns null to force retry
				if (_op.isPopupVisible())
				{
					if (!waitForShowing( _op ))
					{
						return null;
					}
					return "";
				}
				return null;
			}

			public String getDescription()
			{
				return ("Wait popup is visible");
			}
		} );
		// The wait is limited by the operator's ComponentOperator.WaitFocusTimeout value, not by a
		// timeout of its own.
		waiter.setTimeoutsToCloneOf( _op.getTimeouts(), "ComponentOperator.WaitFocusTimeout" );
		waiter.setOutput( _op.getOutput().createErrorOutput() );
		try
		{
			waiter.waitAction( null );
		}
		catch (InterruptedException e)
		{
			// An interrupted wait is only printed, so waitForPopup returns normally and selectItem
			// goes on to chooseItem.
			_op.getOutput().printStackTrace( e );
		}
	}

	/**
	 * @return <code>true</code> if the popup list is showing, or <code>false</code> to retry.
	 */
	private boolean waitForShowing( @Nonnull final JComboBoxOperator _op )
	{
		return AbaOperatorUtil.awtBool( new CommandBool() {
			@Override
			public boolean execute()
			{
				JList list = UIUtil.getComboPopup( _op.getUI() ).getList();
				Window window = SwingUtilities.getWindowAncestor( list );
				// Both the window holding the list and the list itself must be showing; the
				// popup-visible flag alone is not enough.
				return window.isShowing() && list.isShowing();
			}
		} );
	}
}
