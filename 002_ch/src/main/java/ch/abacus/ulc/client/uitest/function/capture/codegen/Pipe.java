package ch.abacus.ulc.client.uitest.function.capture.codegen;

import ch.abacus.java.New;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A configurable pipe-like structure for a chain of event object collecting and processing.
 * 
 * A pipe consists of a configurable number of stages. Each stage accepts objects (of type S)
 * from its provider (upstream side) and forwards objects (of type T) to its consumer
 * (downstream side). S and T are usually the same type, but do not have to.
 * 
 * @param <E> type of elements in the pipe
 *
 */
public class Pipe<E> {

	private List<Stage<E, E>> stages = New.list();
	
	public final Pipe<E> addStage(Stage<E, E> _stage) {
		stages.add(_stage);
		return this;
	}

	public Pipe<E> addBuffer() {
		return addStage(new BufferingStage<E>());
	}

	/**
	 * Reverses the stages and links each one to the element after it, starting from the sink.
	 * Returns the first stage, or the sink itself if there are no stages. Afterwards the stage
	 * list is dropped, so a pipe is built only once and takes no more stages.
	 */
	public final Source<E> addSink(Sink<E> _sink) {
		Collections.reverse(stages);
		Element<E> head = _sink;
		for (Stage<E, E> stage : stages) {
			stage.connectTo(head);
			head = stage;
		}
		stages = null;
		return head;
	}
	
	public interface Source<E> {
		
		void feed(E _elt);

		void close();
	}

	private static abstract class Element<E> implements Source<E> {
		
		private final String name;

		Element(String _name) {
			this.name = _name;
		}

		@Override
		public final void feed(E _elt) {
			accept(_elt);
		}

		@Override
		public final void close() {
			// finish() runs before the downstream close, so a stage can still forward held
			// elements before its consumer closes.
			finish();
			closeNext();
		}

		protected abstract void accept(E _elt);
		
		protected void finish() {
		}
		
		protected abstract void closeNext();

		@Override
		public final String toString() {
			return name + " [super=" + super.toString() + "]";
		}
	}

	public static abstract class Sink<S> extends Element<S> {
		
		Sink(String _name) {
			super(_name);
		}

		@Override
		protected final void closeNext() {
		}
	}

	public static abstract class Stage<S, T> extends Element<S> {
		
		protected Element<? super T> next;
		
		Stage(String _name) {
			super(_name);
		}
		
		public void connectTo(Element<? super T> _next) {
			next = _next;
		}
		
		protected final void forward(T _elt) {
			// Calls accept() directly, so forwarded elements skip the public feed() entry point.
			next.accept(_elt);
		}
		
		@Override
		protected final void closeNext() {
			next.close();
		}
	}
	
	/**
	 * Holds every element until close, then forwards them in collection order.
	 */
	public static final class BufferingStage<E> extends Stage<E, E> {

		private final Collection<E> buffer = New.collection();

		BufferingStage() {
			super("BufferingStage");
		}
		
		@Override
		protected void accept(E _elt) {
			buffer.add(_elt);
		}

		@Override
		protected void finish() {
			super.finish();
			for (E elt : buffer) {
				forward(elt);
			}
		}
		
	}

	/**
	 * Folds together/combines and forwards groups of elements.
	 * 
	 *
	 * @param <E> type of the elements
	 */
	public static abstract class FoldingStage<E> extends Stage<E, E> {

		private List<E> list = New.list();
		private int at;

		FoldingStage(String _name) {
			super(_name);
		}

		@Override
		protected final void accept(E _elt) {
			list.add(_elt);
		}

		@Override
		protected void finish() {
			super.finish();
			fold();
			forward();
		}

		/**
		 * Walks adjacent pairs. rewrite() may call foldInto or rewriteTo, which move at back so
		 * that changed pairs are checked again. Example: [a,b,c], rewrite(a,b) folds into x,
		 * giving [x,c], and the pair (x,c) is checked next.
		 */
		private void fold() {
			at = 0;
			while (at < list.size() - 1) {
				E a = list.get(at);
				E b = list.get(++at);
				rewrite(a, b);
			}
		}

		private void forward() {
			for (E e : list) {
				forward(e);
			}
		}

		/**
		 * Replaces the pair at (at-1, at) with one element. at then steps back so the predecessor
		 * is compared with the folded element; it is clamped at 0.
		 */
		public final void foldInto(E _elt) {
			list.remove(at--);
			list.set(at--, _elt);
			if (at < 0) {
				at = 0;
			}
		}

		public final void rewriteTo(E _a, E _b) {
			list.set(at--, _b);
			// Identity comparison, not equals(). When _a is the same instance, only one step back
			// is taken.
			if (_a != list.get(at)) {
				list.set(at--, _a);
				if (at < 0) {
					at = 0;
				}
			}
		}

		protected abstract void rewrite(E _a, E _b);
	}
	
}
