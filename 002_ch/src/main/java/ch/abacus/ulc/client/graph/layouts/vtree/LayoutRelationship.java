/*
 * Gives the two ends of a parent-to-child edge that the tree layout reads when it builds child
 * lists.
 */
package ch.abacus.ulc.client.graph.layouts.vtree;

/**
 * A directed connection between two nodes laid out by {@link GraphTreeLayoutAlgorithm}: the source
 * is the parent, the destination the child.
 */
public interface LayoutRelationship {

	SimpleNode getSource();

	SimpleNode getDestination();
}
