/*
 * Stores two ends and a bidirectional flag given at construction, unchanged. The tree layout reads
 * only the ends and treats every edge as running from source to destination.
 */
package ch.abacus.ulc.client.graph.layouts.vtree;

/**
 * A relationship between two nodes; either end may be null (it is then left out of the layout).
 */
public class SimpleRelationship implements LayoutRelationship {

	private final SimpleNode mSource;
	private final SimpleNode mDestination;
	private final boolean mBidirectional;

	public SimpleRelationship(SimpleNode source, SimpleNode destination, boolean bidirectional) {
		mSource = source;
		mDestination = destination;
		mBidirectional = bidirectional;
	}

	@Override
	public SimpleNode getSource() {
		return mSource;
	}

	@Override
	public SimpleNode getDestination() {
		return mDestination;
	}

	public boolean isBidirectional() {
		return mBidirectional;
	}
}
