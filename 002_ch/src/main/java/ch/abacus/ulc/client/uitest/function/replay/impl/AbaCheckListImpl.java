/*
 * List element for a check list whose items render as "[true, text]" or "[false, text]". Choosing
 * values builds the target index set and clicks only the rows whose checked state differs from it.
 * Rows that already match are left untouched, and item text drops the flag wrapper for matching.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.New;

import com.ulcjava.testframework.jemmy.ExtendedJListOperator;
import com.ulcjava.testframework.operator.ULCListOperator;

import java.util.Set;

import javax.annotation.Nonnull;
import javax.swing.ListModel;

final class AbaCheckListImpl extends ListImpl {

	AbaCheckListImpl(@Nonnull ULCListOperator operator) {
		super(operator);
	}

	@Override
	protected void chooseValue(Object value, boolean forceVerify) {
		// forceVerify is not used; a single value goes through the multi-value path.
		chooseValues(new Object[] { value });
	}

	@Override
	protected void chooseValues(Object[] values) {
		final int n = values.length;
		Set<Integer> indices = New.set();
		for (int i = 0; i < n; i++) {
			// Each value must be a String, and duplicate values collapse into one index in the
			// set.
			indices.add(Integer.valueOf(indexOf((String) values[i])));
		}
		ULCListOperator op = operator();
		ExtendedJListOperator jop = op.getJemmyJListOperator();
		ListModel model = jop.getModel();
		for (int i = 0; i < model.getSize(); i++) {
			boolean want = indices.contains(Integer.valueOf(i));
			boolean have = valueFlag(model.getElementAt(i));
			// Example: wanted {1}, row 0 checked, row 1 unchecked, row 2 unchecked. Rows 0 and 1
			// are clicked and row 2 stays as it is.
			if (want != have) {
				op.selectItem(i);
			}
		}
	}

	private boolean valueFlag(Object value) {
		return value != null && value.toString().startsWith("[true, ");
	}

	@Override
	protected String valueText(@Nonnull Object value) {
		String s = value.toString();
		if (s.startsWith("[true, "))
			return s.substring(7, s.length() - 1);
		if (s.startsWith("[false, "))
			return s.substring(8, s.length() - 1);
		return s;
	}
}
