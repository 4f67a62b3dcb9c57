/*
 * Records prompt-list dialog interactions as statements appended to the inherited window body: row
 * selection, select-only, cancel, menu-item triggers and named actions. select and selectOnly both
 * build their arguments with asChoosers. asChoosers turns each row of values into a nested
 * rowValues(...) fragment and puts comma separators between the fragments. The fragments stay as
 * nested object arrays, which the statement classes turn into script text.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.prl.dialog.UIAPRLDialog;
import ch.abacus.ulc.client.uitest.function.capture.stmts.AbaPromptListCancelStmt;
import ch.abacus.ulc.client.uitest.function.capture.stmts.AbaPromptListSelectOnlyStmt;
import ch.abacus.ulc.client.uitest.function.capture.stmts.AbaPromptListSelectStmt;
import ch.abacus.ulc.client.uitest.function.capture.stmts.AbaPromptListStmt;
import ch.abacus.ulc.client.uitest.function.capture.stmts.AbaPromptListTriggerStmt;

import javax.annotation.Nonnull;

/**
 * Capturer for {@link UIAPRLDialog}.
 */
public
class AbaPRLDialogCapturer extends UIWindowCapturer implements IAbaScriptCapturer.IAPromptList {

	AbaPRLDialogCapturer(ScriptCapturer _script, UIAPRLDialog _dialog) {
		super(_script, _dialog);
	}

	@Override
	public void select(String view, @Nonnull Object[] rowValues) {
		Object[] choosers = asChoosers(rowValues);
		if (view == null) {
			body().add(new AbaPromptListSelectStmt(".select(", choosers, ")"));
		} else {
			body().add(new AbaPromptListSelectStmt(".select(\"", view, "\", ", choosers, ")"));
		}
	}

	/**
	 * Transforms the given rows into comma separated chooser expressions
	 * <code>rowValues(v1, v2, ...)</code>.
	 */
	private @Nonnull Object[] asChoosers(@Nonnull Object[] rowValues) {
		// n rows need n chooser arrays plus n-1 separators, so two rows give 3 slots; an empty
		// rowValues gives size -1 and throws NegativeArraySizeException.
		Object[] choosers = new Object[rowValues.length * 2 - 1];
		int iChooser = 0;
		for (int iRows = 0; iRows < rowValues.length; iRows++) {
			// Each element must itself be an Object[] of column values; a row of k values needs
			// the opening text, k values, k-1 commas and the closing parenthesis, which is 2k+1
			// slots (3 values give 7).
			Object[] row = (Object[]) rowValues[iRows];
			Object[] chooser = new Object[row.length * 2 + 1];
			chooser[0] = "rowValues(";
			int iArg = 1;
			for (int iVals = 0; iVals < row.length; iVals++) {
				Object val = row[iVals];
				if (iVals > 0) {
					chooser[iArg++] = ", ";
				}
				chooser[iArg++] = cst(val);
			}
			chooser[iArg] = ")";
			if (iRows > 0) {
				choosers[iChooser++] = ", ";
			}
			choosers[iChooser++] = chooser;
		}
		return choosers;
	}

	@Override
	public void cancel() {
		body().add(new AbaPromptListCancelStmt(".cancel()"));
	}

	@Override
	public void menuItemTrigger(int _itemID) {
    	// The menu item is addressed by its numeric id inside withMenuId(...).
    	body().add(new AbaPromptListStmt(null, ".menuBar().trigger(withMenuId(", _itemID, "))"));
	}

	@Override
	public void triggerAction(String id) {
    	body().add(new AbaPromptListTriggerStmt(".triggerAction(\"", id, "\")"));
	}

	@Override
	public void selectOnly(@Nonnull Object[] rowValues) {
		Object[] choosers = asChoosers(rowValues);
		body().add(new AbaPromptListSelectOnlyStmt(".selectOnly(", choosers, ")"));
	}
}
