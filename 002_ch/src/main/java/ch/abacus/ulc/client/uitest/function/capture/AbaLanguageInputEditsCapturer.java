package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.java.Mutable;
import ch.abacus.java.New;
import ch.abacus.ulc.client.UIAEntry;
import ch.abacus.ulc.client.UIATextArea;
import ch.abacus.ulc.client.uitest.function.CallableResolver;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Stmt;
import ch.abacus.ulc.client.uitest.function.capture.stmts.AbaLanguageChooseStmt;
import ch.abacus.ulc.client.uitest.function.capture.stmts.FocusStmt;
import ch.abacus.ulc.client.uitest.function.capture.stmts.LeaveStmt;
import ch.abacus.ulc.client.uitest.function.capture.stmts.TypeKeyStmt;
import ch.abacus.ulc.shared.uitest.IBaggage;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIContainer;
import com.ulcjava.base.client.UIProxy;
import com.ulcjava.base.client.UITextComponent;
import com.ulcjava.base.shared.ICallable;

import java.util.Map;

/**
 * Capturer for a compound comp whose editor components are instantiated
 * according to a set of languages,
 * recording a language choice before the statements of a differently chosen editor.
 * 
 */
final class AbaLanguageInputEditsCapturer extends AbstractComponentCapturer
		implements IScriptCapturer.ICompound {

	private final UIContainer mComp;
	/** Editor capturer by oid */
	private Map<Integer,AbstractComponentCapturer> mEditorCapturers = New.map();
	
	/**
	 * The last language for which a choose statement was recorded. It is shared by all editor
	 * capturers, so a choice is recorded only when the language actually switches.
	 */
	private final Mutable<String> mLastChosenLang = New.mutable();

	public AbaLanguageInputEditsCapturer(ScriptCapturer _script, UIContainer _comp) {
		super(_script);
		this.mComp = _comp;
		
		// 'register' the different editor capturers individually
		IBaggage baggage = CallableResolver.baggageOf(_comp);
		// The two baggage arrays are parallel: editorLangs[i] is the language of editorOids[i].
		// The language array must be at least as long as the oid array.
		int[] editorOids = (int[])baggage.getBaggageAttribute("editorOids");
		String[] editorLangs = (String[])baggage.getBaggageAttribute("editorLanguageCodes");
		int i=0;
		// ENHANCE when multiple languages use the same editor oid, we need to record the language code when generating the ref
		for (int editorOid : editorOids) {
			final String languageCode = editorLangs[i++];
			final ICallable editor = CallableResolver.callableOf(_comp, editorOid);
			final AbstractComponentCapturer capturer;
			if(editor instanceof UIAEntry) {
				// ENHANCE create optimized capturer?
				capturer = new EntryCapturer(_script, (UIAEntry)editor, languageCode);
			} else if(editor instanceof UIATextArea) {
				capturer = new TextAreaCapturer(_script, (UIATextArea)editor, languageCode);
			} else {
				// Editors other than entries and text areas make construction fail.
				throw new IllegalArgumentException();
			}
			// If an oid repeats, the later language's capturer replaces the earlier one.
			mEditorCapturers.put(editorOid, capturer);
		} 
	}
	
	@Override
	public AbstractComponentCapturer capturerFor(UIProxy _contained, IScriptCapturer.CapturerProvider _base) {
		// Contained components that are not registered editors are captured by this compound
		// capturer itself.
		AbstractComponentCapturer capturer = mEditorCapturers.get(_contained.getId());
		if(null != capturer) {
			return capturer;
		}
		return this;
	}

	@Override
	public Ref refFor(IReferenceIdentifier _identifier, UIProxy _contained) {
		// Every editor is referenced through the compound. The recorded language choice selects
		// which editor is meant.
		return _identifier.reference(mComp);
	}

	@Override
	public ICallable improveVarNameVia() {
		return mComp;
	}

	private void insertChooseIfNecessary(Stmt _stmt, String _languageCode) {
		// Focus and leave statements never trigger a language choice.
		if(_stmt instanceof FocusStmt || _stmt instanceof LeaveStmt) {
			// recording only upon typing should suffice
			return;
		}
		// Compared by identity. Each editor capturer always passes the same String instance it was
		// given, so repeated calls from one editor match.
		if(mLastChosenLang.get() == _languageCode) {
			// we have already chosen this language in a previous call
			return;
		}
		mLastChosenLang.set(_languageCode);
		
		// choose language	
		call(new AbaLanguageChooseStmt(reference(mComp), cst(_languageCode)));		
	}

	private final class EntryCapturer extends AbaEntryCapturer {
		private final String mLanguageCode;

		private EntryCapturer(ScriptCapturer _script, UIAEntry _comp, String _languageCode) {
			super(_script, _comp);
			mLanguageCode = _languageCode;
		}

		@Override
		protected void handleOrCall(Stmt _stmt) {
			insertChooseIfNecessary(_stmt, mLanguageCode);
			super.handleOrCall(_stmt);
		}
		
		@Override
		public boolean handleFocusChange(UIComponent _source, UIComponent _target, Object _additional) {
			// Focus arriving from any sibling language editor is consumed without recording.
			if(mEditorCapturers.containsKey(_source.getId())) {
				// we are not interested in recording focus changes between different language fields
				return true;
			}
			return super.handleFocusChange(_source, _target, _additional);
		}
	}
	
	private final class TextAreaCapturer extends UITextComponentCapturer implements IFocusChangeCapturer {
		private final String mLanguageCode;

		private TextAreaCapturer(ScriptCapturer _script, UITextComponent _comp, String _languageCode) {
			super(_script, _comp);
			mLanguageCode = _languageCode;
		}

		@Override
		protected void handleOrCall(Stmt _stmt) {
			insertChooseIfNecessary(_stmt, mLanguageCode);
			// The language choice above is recorded even for key statements that are dropped here.
			if(_stmt instanceof TypeKeyStmt) {
				// Omit key-wise recording and replay
				return;
			} else {
				super.handleOrCall(_stmt);
			}
		}
		
		@Override
		public boolean handleFocusChange(UIComponent _source, UIComponent _target, Object _additional) {
			// ignore focus transitions between multiple editors
			// check whether the source is one of our editors.
			return mEditorCapturers.containsKey(_source.getId());
		}
	}

}
