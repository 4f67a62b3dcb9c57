/*
 * Holds a node's position and size for the layout, with the object it stands for. setLocation and
 * setSize are package-private, so only code in this package moves or resizes a node.
 */
package ch.abacus.ulc.client.graph.layouts.vtree;

/**
 * A rectangle to be placed by a layout, standing for the object it was made for.
 */
public class SimpleNode {

	private final Object mRealObject;
	private double mX;
	private double mY;
	private double mWidth;
	private double mHeight;

	public SimpleNode(Object realObject, double x, double y, double width, double height) {
		mRealObject = realObject;
		mX = x;
		mY = y;
		mWidth = width;
		mHeight = height;
	}

	public Object getRealObject() {
		return mRealObject;
	}

	public double getX() {
		return mX;
	}

	public double getY() {
		return mY;
	}

	public double getWidth() {
		return mWidth;
	}

	public double getHeight() {
		return mHeight;
	}

	void setLocation(double x, double y) {
		mX = x;
		mY = y;
	}

	void setSize(double width, double height) {
		mWidth = width;
		mHeight = height;
	}
}
