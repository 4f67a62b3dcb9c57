/*
 * Lets a for-each loop walk only the element children of a DOM NodeList; each iterator keeps its
 * own index, which always rests on an element node or just past the last node.
 */
package ch.abacus.java.xml;

import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.annotation.Nonnull;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Iterates the elements of a {@link NodeList}, skipping other nodes; each call of {@link #iterator()} starts again at the first node. */
public class ElementListIterator implements Iterable<Element> {

	private final NodeList mNodes;

	public ElementListIterator(@Nonnull NodeList nodes) {
		mNodes = nodes;
	}

	@Override
	public @Nonnull Iterator<Element> iterator() {
		return new Iterator<Element>() {
			// Starts on the first element, so a list without elements reports hasNext false
			// straight away.
			private int mIndex = skip(0);

			private int skip(int index) {
				while (index < mNodes.getLength() && mNodes.item(index).getNodeType() != Node.ELEMENT_NODE) {
					index++;
				}
				return index;
			}

			@Override
			public boolean hasNext() {
				return mIndex < mNodes.getLength();
			}

			@Override
			public Element next() {
				if (!hasNext()) {
					throw new NoSuchElementException();
				}
				// The cast holds because skip stops only at element nodes.
				Element result = (Element) mNodes.item(mIndex);
				// Moves on from the returned node to the next element; for text, element, text,
				// element it jumps from index 1 to index 3.
				mIndex = skip(mIndex + 1);
				return result;
			}
		};
	}
}
