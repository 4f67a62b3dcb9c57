/*
 * Turns user actions on an entry field into recorded script statements. Each event handler builds
 * a Stmt that refers to the entry and hands it to call(). The kind of statement depends on the
 * entry's current editor component, which is looked up again on every event. Focus changes tagged
 * by the prompt and spin buttons are turned into prompt or browse statements. Quick-search
 * selections are recorded only when the capture config allows it.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.UIAEntry;
import ch.abacus.ulc.client.uitest.function.KeyPressUtil;
import ch.abacus.ulc.client.uitest.function.capture.codegen.ISourceCodeWriter;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Stmt;
import ch.abacus.ulc.client.uitest.function.capture.stmts.AbaEntryActionStmt;
import ch.abacus.ulc.client.uitest.function.capture.stmts.AbaEntryPromptStmt;
import ch.abacus.ulc.client.uitest.function.capture.stmts.AbaEntryQuickSearchSelectStmt;
import ch.abacus.ulc.client.uitest.function.capture.stmts.AbaTextEntryTypeNewStmt;
import ch.abacus.ulc.client.uitest.function.capture.stmts.TextEditTypeNewStmt;
import ch.abacus.ulc.client.uitest.function.capture.stmts.ValueChooserFoldingChooseStmt;
import ch.abacus.ulc.client.util.AbstractTextFieldEditorComponent;
import ch.abacus.ulc.client.util.BooleanEditorComponent;
import ch.abacus.ulc.client.util.DateTextFieldEditorComponent;
import ch.abacus.ulc.client.util.IUAEditorComponent;
import ch.abacus.ulc.client.util.IUIATextFieldEditorComponent;
import ch.abacus.ulc.client.util.ListEditorComponent;
import ch.abacus.ulc.client.util.NumberTextFieldEditorComponent;

import com.ulcjava.base.client.UIComponent;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

/**
 * Base capturer for ALL entries.
 *  
 *
 */
class AbaEntryCapturer extends AbstractComponentCapturer implements IAbaScriptCapturer.IAEntry, IFocusChangeCapturer {
	/**
	 * The entry that every reference made here points to; its current editor decides which
	 * statement kind and receiver type get recorded.
	 */
	protected final UIAEntry comp; 

	public AbaEntryCapturer(ScriptCapturer _script, UIAEntry _comp) {
		super(_script);
		comp = _comp;
	}

	@Override
	public void changing(Object _newValue) {
		// _newValue must be non-null, because its toString supplies the text; the value itself
		// reaches recordChangeTo unchanged.
		recordChangeTo(_newValue, _newValue.toString());
	}
	
	@Override
	public void changed() {
		if(script().isInvokableRunning()) {
			// ignore value changes caused by invoke by the capturer
			return;
		}
		textChanged();
	}

	@Override
	public void selectionConfirmed() {
		// A confirmed selection is recorded like a finished edit, from the editor's state at this
		// moment.
		textChanged();
	}
	
	private void textChanged() {
		IUAEditorComponent editor = comp.getBasicEntryPanel().getEditorComponent();
		Object value = editor.getValue();
		String text; 
		// Text-field editors report the text they show; other editors fall back to the value's
		// toString, and a null value gives null text.
		if (editor instanceof IUIATextFieldEditorComponent) {
			text = ((IUIATextFieldEditorComponent)editor).getText();
		} else {
			text = null == value ? null : value.toString();
		}
		recordChangeTo(value, text);
	}
	
	/**
	 * General method called for change events both for {@link #changing(Object)} and {@link #changed()}.
	 * 
	 * @param _newValue
	 * @param _newText
	 */
	protected void recordChangeTo(Object _newValue, String _newText) {
		IUAEditorComponent editor = comp.getBasicEntryPanel().getEditorComponent();
		Ref ref = reference(comp);
		
		Stmt stmt;
		// Number and date editors are tested before the general text-field branch, so if they
		// match both they record the typed value with its data type rather than raw text. Boolean
		// and list editors record a choice of the value, and any other editor records nothing.
		if(editor instanceof NumberTextFieldEditorComponent) {
			stmt = new AbaTextEntryTypeNewStmt(ref, _newValue, editor.getDataType());
		} else if(editor instanceof DateTextFieldEditorComponent) {
			stmt = new AbaTextEntryTypeNewStmt(ref, _newValue, editor.getDataType());
		} else if(editor instanceof AbstractTextFieldEditorComponent) {
			stmt = new TextEditTypeNewStmt(ref, _newText);
		} else if(editor instanceof BooleanEditorComponent) {
			stmt = new ValueChooserFoldingChooseStmt(ref, _newValue);
		} else if(editor instanceof ListEditorComponent) {
			stmt = new ValueChooserFoldingChooseStmt(ref, _newValue);
		} else {
			return;
		}
		call(stmt);
	}
	
	@Override
	public void actionPerformed(ActionEvent _event) {
		// An action event on the entry is recorded as typing the Enter key with no modifiers.
		callType(comp, KeyEvent.VK_ENTER, 0);
	}
	
	@Override
	public void browsePrior() {
		callAction(".browsePrior()", false);
	}
	
	@Override
	public void browseNext() {
		callAction(".browseNext()", false);
	}
	
	@Override
	public void findNearest() {
		callAction(".findNearest()", false);
	}
	
	@Override
	public void prompt() {
		recordPromptStmt("byAction");
	}

	private void recordPromptStmt(Object _cause) {
		Ref ref = reference(comp);
		call(new AbaEntryPromptStmt(ref, receiverType(), _cause));
	}

	private void callAction(Object _call, boolean _isVoid) {
		Ref ref = reference(comp);
		// With _isVoid false, as all three callers pass it, the entry's ref is passed again as the
		// third argument; true would pass null there.
		call(new AbaEntryActionStmt(ref, receiverType(), _isVoid ? null : ref, _call));
	}

	private String receiverType() {
		IUAEditorComponent editor = comp.getBasicEntryPanel().getEditorComponent();
		// Boolean and list editors are addressed as value choosers in the generated script, and
		// any other editor, including a null one, as a text entry.
		return editor instanceof BooleanEditorComponent || editor instanceof ListEditorComponent ? 
				"IAValueChooserEntry" : "IATextEntry";
	}
	
	@Override
	public boolean handleFocusChange(UIComponent _source, UIComponent _target, Object _additional) {
		// Returns true only when the tag names a prompt or spin-button action that was recorded
		// here; a null or unknown tag returns false and the focus change is left to other
		// handlers.
		if(null == _additional) {
			return false;
		}
		
		// A prompt reached through focus is tagged "byFocus", while a click on the prompt caption
		// goes through prompt() and is tagged "byAction".
		if("PromptButton.prompt".equals(_additional)) {
			recordPromptStmt("byFocus");
		} else if("PromptButton.promptCaptionClick".equals(_additional)) {
			prompt();
		} else if("SpinButton.browsePrior".equals(_additional)) {
			browsePrior();
		} else if("SpinButton.browseNext".equals(_additional)) {
			browseNext();
		} else {
			return false;
		}
		return true;
	}

	@Override
	public void quickSearchSelect(EventObject _selectEvent, Object _value) {
		UIScriptCapturingConfig.CaptureConfig config = UIScriptCapturingConfig.current();
		if(config.supportQuickSearch() || config.testOnlyForceQuickSearchCapture()) {
			Ref ref = reference(comp);
			call(new AbaEntryQuickSearchSelectStmt(ref, receiverType(), eventToInteraction(_selectEvent), _value));
		} else {
			// Without quick-search support, a source comment takes the place of the selection, so
			// the missing step shows up in the generated script.
			call(new Stmt() {
				@Override
				protected void writeTo(ISourceCodeWriter _writer) {
					_writer.write("/* Quick Search select was not recorded. Enable 'Quick Search' in the scene settings. */");
				}});
		}
	}

	/**
	 * Maps the triggering event to an interaction token. Null gives "ENTER", a KeyEvent goes
	 * through KeyPressUtil with its code and modifiers, and a MouseEvent gives "DOUBLECLICK" for a
	 * click count of 2 or more and "CLICK" otherwise.
	 */
	private Object eventToInteraction(EventObject _event) {
		if(null == _event) {
			// default value
			return "ENTER"; 
		}
		Class clazz = _event.getClass();
		// The class comparison is exact, so a subclass of KeyEvent or MouseEvent ends in the
		// ScriptCaptureException, like any other event type.
		if(clazz == KeyEvent.class) {
			KeyEvent keyEvent = (KeyEvent)_event;
			return KeyPressUtil.keyToInteraction(keyEvent.getKeyCode(), keyEvent.getModifiers(), "key", true);
		} else if(clazz == MouseEvent.class) {
			if(((MouseEvent)_event).getClickCount() > 1) {
				return "DOUBLECLICK";
			} else {
				return "CLICK";
			}
		} else {
			throw new ScriptCaptureException("Not supported" + _event);
		}
	}
}
