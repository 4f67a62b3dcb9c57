/*
 * Event queue hook that hands dispatched AWT events to a script capturer. F12 is consumed, and
 * only its key press calls interact(). Every other event is recorded on the EventBlackboard and
 * bracketed by willDispatch and haveDispatched, the latter in a finally block so it runs even when
 * dispatch throws. With tracking on, posting stores a Throwable holding the poster's stack per
 * event. With a null capturer, events pass straight through.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.java.New;
import ch.abacus.ulc.client.uitest.HookableFilteringEventQueue;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;
import java.util.WeakHashMap;

public class ScriptCapturingEventHook implements HookableFilteringEventQueue.IDispatcher {
	
	public ScriptCapturingEventHook(IScriptCapturer _capturer, boolean _tracking)
	{
		this.capturer = _capturer;
		this.tracking = _tracking;
	}

	@Override
	public void postEvent(AWTEvent _event, HookableFilteringEventQueue.ISuper _super) {
		if (this.tracking) {
			trackSourceOf(_event);
		}
		_super.postEvent(_event);
	}

	@Override
	public void dispatchEvent(AWTEvent _event, HookableFilteringEventQueue.ISuper _super) {
		final Throwable source = this.tracking ? sourceOf(_event) : null;
		
		if (null != this.capturer) {
			// F12 triggers the interaction and is not dispatched further
			if (_event instanceof KeyEvent) {
				final KeyEvent kev = (KeyEvent) _event;
				if (kev.getKeyCode() == KeyEvent.VK_F12) {
					kev.consume();

					if (kev.getID() == KeyEvent.KEY_PRESSED) {
						this.capturer.interact();
					}
					return;
				}
			}

			EventBlackboard.get().record(_event);
			this.capturer.willDispatch(_event);
			try {
				_super.dispatchEvent(_event);
			} finally {
				this.capturer.haveDispatched(_event);
			}
		} else {
			_super.dispatchEvent(_event);
		}
	}

	private void trackSourceOf(AWTEvent _theEvent) {
		this.sources.put(_theEvent, new Throwable());
	}
	
	private Throwable sourceOf(AWTEvent _event)
	{
		return this.sources.get(_event);
	}
	
	/**
	 * Weak keys let an entry vanish once its event is no longer referenced elsewhere.
	 */
	private final WeakHashMap<AWTEvent, Throwable> sources = New.weakHashMap();
	private final IScriptCapturer capturer;
	private final boolean tracking;
	private static final boolean EXAMPLE = false;
}
