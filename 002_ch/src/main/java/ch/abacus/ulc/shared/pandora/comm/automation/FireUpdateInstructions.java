/*
 * Keeps an ordered list of update instructions. createNewInstruction builds an instruction,
 * appends it and returns it, so the caller fills in its parameters afterwards through the returned
 * object; add appends an existing one.
 */
package ch.abacus.ulc.shared.pandora.comm.automation;

import java.util.ArrayList;

public class FireUpdateInstructions
{
	ArrayList<FireUpdateInstruction> executionInstructions = new ArrayList<FireUpdateInstruction>(0);
	
	public FireUpdateInstruction createNewInstruction(FireUpdateCode code)
	{
		FireUpdateInstruction instruction = new FireUpdateInstruction(code);
		executionInstructions.add(instruction);
		
		return instruction;
	}
	
	public int getInstructionCount()
	{
		return executionInstructions.size();
	}
	
	public ArrayList<FireUpdateInstruction> getExecutionInstructions()
	{
		return executionInstructions;
	}
	
	public void add(FireUpdateInstruction instruction)
	{
		executionInstructions.add(instruction);
	}
}
