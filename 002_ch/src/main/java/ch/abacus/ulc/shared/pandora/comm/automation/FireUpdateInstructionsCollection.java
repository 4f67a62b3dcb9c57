/*
 * Holds an ordered list with one instructions object per client.
 */
package ch.abacus.ulc.shared.pandora.comm.automation;

import java.util.ArrayList;

/**
 * <p>This object contains all the update instructions for all FireSession clients.</p>
 */
public class FireUpdateInstructionsCollection
{
	private ArrayList<FireUpdateInstructions> fireUpdateInstructions = new ArrayList<FireUpdateInstructions>(0);
	
	public ArrayList<FireUpdateInstructions> getInstructions()
	{
		return fireUpdateInstructions;
	}
	
	/**
	 * Replaces the list instead of clearing it, so a list obtained earlier from getInstructions
	 * keeps its old entries and gets no later additions.
	 */
	public void resetClientInstructions()
	{
		fireUpdateInstructions = new ArrayList<FireUpdateInstructions>(0);
	}
	
	public void addClientInstructions(FireUpdateInstructions instructions)
	{
		fireUpdateInstructions.add(instructions);
	}
}
