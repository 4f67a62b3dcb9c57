/*
 * Replays choosing values in a ULC list by matching text. indexOf walks the list model, forcing
 * each row to load in blocks of 20 before comparing its valueText, and the found index is selected
 * through the list operator; several values are resolved, sorted and selected together after
 * focusing. trigger double-clicks the selected row and callPopup opens the context menu at it.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.LogLevel;

import com.ulcjava.testframework.TestCommand;
import com.ulcjava.testframework.TestContext;
import com.ulcjava.testframework.jemmy.ExtendedJListOperator;
import com.ulcjava.testframework.operator.ULCListOperator;
import com.ulcjava.testframework.operator.ULCPopupMenuOperator;

import java.awt.Point;
import java.util.Arrays;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.swing.ListModel;

class ListImpl extends ValueChooserImpl {

	ListImpl(@Nonnull ULCListOperator operator) {
		super(operator);
	}

	@Override
	public ULCListOperator operator() {
		return (ULCListOperator) super.operator();
	}

	/**
	 * Focus is not requested up front; chooseValue handles the unfocused case itself.
	 */
	@Override
	protected final boolean requestFocusBeforeChoose() {
		return false;
	}

	@Override
	public void trigger() {
		operator().clickOnItem(operator().getSelectedIndex(), 2);
	}

	@Override
	protected void chooseValue(Object value, boolean forceVerify) {
		// The cast requires a String value; text not found gives -1, which is passed to selectItem
		// unchanged.
		int wantIndex = indexOf((String) value);
		// Without focus, a first selection runs with verification off and returns if the list then
		// reports the wanted index; otherwise, or when focused, the selection is repeated with the
		// saved verification setting, which finally restores in both cases.
		if (!operator().hasFocus()) {
			boolean verification = operator().getVerification();
			try {
				operator().setVerification(false);
				operator().selectItem(wantIndex);
				waitForAsync();
				int haveIndex = operator().getSelectedIndex();
				if (wantIndex == haveIndex) {
					return;
				}
			} finally {
				operator().setVerification(verification);
			}
		}
		operator().selectItem(wantIndex);
	}

	@Override
	protected void chooseValues(Object[] values) {
		focus();
		int[] indices = new int[values.length];
		for (int i = 0; i < values.length; ++i) {
			indices[i] = indexOf((String) values[i]);
		}
		// Indices are selected in ascending order, e.g. rows 5, 1, 3 become 1, 3, 5; unmatched
		// values add -1 entries at the front.
		Arrays.sort(indices);
		operator().selectItems(indices);
	}

	protected final int indexOf(@Nonnull String text) {
		final ExtendedJListOperator jop = operator().getJemmyJListOperator();
		ListModel model = jop.getModel();
		for (int i = 0; i < model.getSize(); ++i) {
			ensureIsLoaded(jop, i);
			Object have = model.getElementAt(i);
			if (text.equals(valueText(have))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Called when the text of the value chooser is calculated for being
	 * matched. By default {@link Object#toString()} is called.
	 */
	protected String valueText(@Nonnull Object value) {
		return value.toString();
	}

	void ensureIsLoaded(@Nonnull final ExtendedJListOperator jop, final int index) {
		com.ulcjava.testframework.TestContext.getInstance().runVoidCommand(
				new TestCommand() {
					@Override
					protected void proceed() {
						if (!jop.isLoaded(index, index)) {
							// Rows load in packets of 20 aligned to multiples of 20 and clipped to
							// the last row: index 45 loads 40 to 59, or 40 to 49 in a 50-row list.
							final int packetIndex = index / 20;
							final int startIndex = packetIndex * 20;
							final int endIndex = Math.min(startIndex + 20 - 1, jop.getModel()
									.getSize() - 1);
							jop.load(startIndex, endIndex);
						}
					}
				});
		waitForAsync();
	}

	@Override
	ULCPopupMenuOperator callPopup() {
		ULCListOperator op = operator();
		int index = op.getSelectedIndex();
		if (index != -1)
		{
			Point pt = op.getClickPoint(index);
			getLogger().log(LogLevel.ALWAYS, String.format(
					"Click to open popup on list (index=%s at position x=%s, y=%s)", index, pt.x, pt.y));
			ULCPopupMenuOperator ret = com.ulcjava.testframework.operator.ULCPopupMenuOperator
					.callPopup(op, pt.x, pt.y);
			checkPopupOpen();
			return ret;
		}
		return super.callPopup();
	}

	@Nonnull
	private static Logger getLogger() {
		return Logger.getLogger(ListImpl.class.getName());
	}

}
