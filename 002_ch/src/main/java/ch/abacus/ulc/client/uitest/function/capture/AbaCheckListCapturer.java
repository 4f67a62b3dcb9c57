/*
 * Records a toggle on a check list as a single choose statement listing the texts of all entries
 * that are checked once the toggle is applied.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.java.New;
import ch.abacus.ulc.client.UIACheckList;
import ch.abacus.ulc.client.uitest.function.capture.stmts.ValueChooserFoldingChooseStmt;

import com.ulcjava.base.client.UIListModelAdapter;

import java.util.Collection;

final class AbaCheckListCapturer extends UIListCapturer
	implements IScriptCapturer.IChangeable {
	
	public AbaCheckListCapturer(ScriptCapturer _script, UIACheckList _list) {
		super(_script, _list);
	}
	
	@Override
	public void changing(Object _newValue) {
		// Only Integer values are treated as the index of the entry being toggled; anything else
		// records nothing.
		if (_newValue instanceof Integer) {
			recordChange((Integer)_newValue);
		}
	}
	
	@Override
	public void changed() {}
	
	private void recordChange(int _beingChanged) {
		UIListModelAdapter model = model();
		int n = model.getRowCount();
		Collection<String> sel = New.collection();
		for (int i = 0; i < n; ++i) {
			Object val = model.getElementAt(i);
			// Entries other than the toggled one are kept when they are checked; the toggled entry
			// is kept only when it is currently unchecked, because the toggle will check it.
			if (valueFlag(val) == (i != _beingChanged)) {
				sel.add(valueText(val));
			}
		}
		call(new ValueChooserFoldingChooseStmt(reference(comp), sel.toArray()));
	}
	
	private boolean valueFlag(Object _value) {
		if (null == _value) {
			return false;
		}
		return _value.toString().startsWith("[true, ");
	}
	
	private String valueText(Object _value) {
		String s = _value.toString();
		// Element strings look like "[true, text]" or "[false, text]", so 7 or 8 leading
		// characters are skipped and the closing bracket is dropped. For example "[false, Apple]"
		// gives "Apple".
		int skip = s.startsWith("[true, ") ? 7 : 8;
		return s.substring(skip, s.length() - 1);
	}
	
}
