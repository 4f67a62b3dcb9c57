/*
 * Lets a for-each loop walk every node of a DOM NodeList, elements and text alike; each iterator
 * holds its own index from 0.
 */
package ch.abacus.java.xml;

import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.annotation.Nonnull;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Iterates the nodes of a {@link NodeList}; each call of {@link #iterator()} starts again at the first node. */
public class NodeListIterator implements Iterable<Node> {

	private final NodeList mNodes;

	public NodeListIterator(@Nonnull NodeList nodes) {
		mNodes = nodes;
	}

	@Override
	public @Nonnull Iterator<Node> iterator() {
		return new Iterator<Node>() {
			// Starts at 0 and is checked against getLength on every hasNext call.
			private int mIndex;

			@Override
			public boolean hasNext() {
				return mIndex < mNodes.getLength();
			}

			@Override
			public Node next() {
				if (!hasNext()) {
					throw new NoSuchElementException();
				}
				// Returns the node at the current index and then increments it, so the index
				// equals the count of nodes returned.
				return mNodes.item(mIndex++);
			}
		};
	}
}
