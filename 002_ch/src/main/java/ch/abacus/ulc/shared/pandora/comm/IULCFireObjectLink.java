/*
 * Declares one operation for an object whose expand state can be toggled.
 */
package ch.abacus.ulc.shared.pandora.comm;

public interface IULCFireObjectLink
{

	public abstract void toggleExpandState();

}
