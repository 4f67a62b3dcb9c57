package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IContainer;
import ch.abacus.ulc.client.uitest.function.replay.IElementChooser;
import ch.abacus.ulc.client.uitest.function.replay.IElementProxyFactory;
import ch.abacus.ulc.client.uitest.function.replay.ScriptReplayException;

import com.ulcjava.testframework.ProceedException;
import com.ulcjava.testframework.operator.AWTContainerOperator;
import com.ulcjava.testframework.operator.AWTOperator;

import java.awt.Component;

import javax.annotation.Nonnull;
import javax.swing.SwingUtilities;

import org.netbeans.jemmy.TimeoutExpiredException;

/**
 * Points to an {@link AWTOperator} that is resolved lazily.<br>
 * When waiting is requested, the resolution is retried a few times as long as it fails with a
 * {@link TimeoutExpiredException}.
 */
public abstract class Ref implements IElementProxyFactory.IRef {

	/** No index. */
	public static final int NO_INDEX = Integer.MAX_VALUE;

	/** Resolves to an {@link AWTOperator}. */
	public final AWTOperator operator(Resolver _resolver, final boolean _wait) {
		return resolve(_resolver, _wait);
	}

	/** Resolves to an {@link AWTOperator}. */
	@SuppressWarnings("PMD.SignatureDeclareThrowsException")
	protected abstract AWTOperator resolve(Resolver _resolver, boolean _wait);

	/** Returns <code>true</code> if {@link #operator(Resolver, boolean)} was already called. */
	public abstract boolean wasAccessed();

	/** Resolves to an {@link AWTOperator}. */
	protected abstract static class Resolver {
		/**
		 * For a unique choice, any other match not nested inside the found component makes
		 * resolution fail.
		 */
		public final AWTOperator resolveNoDupes(final AbstractChoice _ref) {
			AWTOperator found = resolve(_ref);
			Component foundComp = found.getJemmyOperator().getSource();
			if (_ref.unique()) {
				for (AWTOperator other : findAll(_ref, found)) {
					Component otherComp = other.getJemmyOperator().getSource();
					// Matches lying inside the found component are tolerated; no check is done
					// when the found component is null.
					if ((null != foundComp) && ((null == otherComp) || !SwingUtilities.isDescendingFrom(otherComp, foundComp))) {
						System.err.println("More than one component matches " + _ref + "\n  " + found + ": " + foundComp + "\n  " + other + ": " + otherComp);
						throw new ScriptReplayException("More than one component matches " + _ref);
					}
				}
			}
			return found;
		}

		@SuppressWarnings("PMD.SignatureDeclareThrowsException")
		protected abstract AWTOperator resolve(final AbstractChoice _ref);

		@SuppressWarnings("PMD.SignatureDeclareThrowsException")
		protected abstract AWTOperator[] findAll(final AbstractChoice _ref, AWTOperator _found);
	}

	/** Fixed reference that needs no resolution. */
	static final class Fixed extends Ref {
		private final AWTOperator op;

		public Fixed(final AWTOperator _op) {
			op = _op;
		}

		@Override
		protected AWTOperator resolve(final Resolver _resolver, final boolean _wait) {
			return op;
		}

		@Override
		public void reset() {
			// is valid forever
		}

		@Override
		public boolean wasAccessed() {
			return true; // make sure it is not reset!
		}

		@Override
		public String toString() {
			return "ref to " + op.toString();
		}
	}

	/** Reference that is resolved lazily and can be {@link #reset()}. */
	abstract static class AbstractRef extends Ref {
		/** <code>true</code> if the operator was already accessed. */
		protected boolean wasAccessed;

		@Override
		public void reset() {
			wasAccessed = false;
		}

		@Override
		public final boolean wasAccessed() {
			return wasAccessed;
		}
	}

	/** Resolved according to {@link IElementChooser}. */
	abstract static class AbstractChoice extends AbstractRef {
		/** Chooser to use for disambiguation. */
		private final IElementChooser chooser;
		/** Optional index to use to disambiguate if the {@link #chooser} is not {@link IElementChooser#unique()}. */
		private final int index;

		public AbstractChoice(final IElementChooser _chooser, final int _index) {
			chooser = _chooser;
			index = _index;
		}

		public abstract AWTContainerOperator containerOperator();

		public final IElementChooser chooser() {
			return chooser;
		}

		/**
		 * Adds the hint to the shared chooser, so it stays in effect for all later uses.
		 */
		public final IElementChooser chooser(final Class<? extends Component> _typeHint) {
			chooser.addTypeHint(_typeHint);
			return chooser;
		}

		public final int index() {
			// NO_INDEX reads as index 0.
			return index == Integer.MAX_VALUE ? 0 : index;
		}

		/**
		 * If <code>true</code>, always a maximum of one component must match. If <code>false</code>, several components may match.
		 */
		public final boolean unique() {
			// Any explicit index, even 0, makes the choice non-unique and skips the duplicate
			// check.
			return (index == Integer.MAX_VALUE) && (null != chooser) && chooser.unique();
		}

		@Override
		protected AWTOperator resolve(final Resolver _resolver, final boolean _wait) {
			// Marked as accessed even when resolution then fails.
			wasAccessed = true;
			if (_wait) {
				return tryToResolveRepeatedly(_resolver);
			}
			return _resolver.resolveNoDupes(this);
		}

		/**
		 * Up to five attempts with pauses of 10, 100, 200 and 500 ms (810 ms in total); only a
		 * timeout is retried.
		 */
		private AWTOperator tryToResolveRepeatedly(@Nonnull Ref.Resolver resolver) {
			for (int iTry = 0;; iTry++) {
				boolean lastTry = iTry >= RETRY_SLEEP_TIMES.length;
				boolean oldDisableScreenshot = ReplayUtil.disableScreenshot;
				// Screenshots are suppressed on every attempt but the last, and the previous
				// setting is restored afterwards.
				ReplayUtil.disableScreenshot = !lastTry;
				try {
					return resolver.resolveNoDupes(this);
				} catch (final ProceedException pe) {
					if (!(pe.getCause() instanceof TimeoutExpiredException)) {
						throw pe;
					}
					if (lastTry) {
						throw pe;
					}
					try {
						Thread.sleep(RETRY_SLEEP_TIMES[iTry]);
					} catch (final InterruptedException ie) {
						throw new RuntimeException(ie);
					}
				} finally {
					ReplayUtil.disableScreenshot = oldDisableScreenshot;
				}
			}
		}

		private static final long[] RETRY_SLEEP_TIMES = new long[] { 10, 100, 200, 500 };

		@Override
		public String toString() {
			return null == chooser ? "" : chooser().getDescription();
		}
	}

	/** Reference with container, chooser and optional index. */
	static final class Choice extends AbstractChoice {
		/** Container in which to search, or <code>null</code>. */
		private final IContainer container;

		public Choice(final IContainer _cont, final IElementChooser _chooser, final int _index) {
			super(_chooser, _index);
			// The container is stored as its scope, so it must implement IContainerAccess.
			container = null == _cont ? null : ((IContainerAccess) _cont).asScope();
		}

		public Choice(final IElementChooser _chooser, final int _index) {
			this(null, _chooser, _index);
		}

		public Choice(final IContainer _cont, final IElementChooser _chooser) {
			this(_cont, _chooser, NO_INDEX);
		}

		public Choice(final IContainer _cont) {
			this(_cont, null, NO_INDEX);
		}

		public final IContainer container() {
			return container;
		}

		@Override
		public AWTContainerOperator containerOperator() {
			if (null == container) {
				return null;
			}
			return ((IContainerAccess) container).containerOperator();
		}

		/**
		 * The container is reset too, so it is resolved again along with this reference.
		 */
		@Override
		public void reset() {
			super.reset();
			if (null != container) {
				container.reset();
			}
		}
	}

}
