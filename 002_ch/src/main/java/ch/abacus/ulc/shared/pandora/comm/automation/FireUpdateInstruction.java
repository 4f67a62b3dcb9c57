/*
 * Pairs one update code with an ordered list of named, typed parameters. Parameters are appended
 * in call order, either built from name, type and value or added ready-made, and getParameters
 * returns the live list itself.
 */
package ch.abacus.ulc.shared.pandora.comm.automation;

import java.util.ArrayList;

public class FireUpdateInstruction
{
	FireUpdateCode code;
	ArrayList<FireUpdateParameter> parameters = new ArrayList<FireUpdateParameter>(0);
	
	public FireUpdateInstruction(FireUpdateCode code)
	{
		super();
		this.code = code;
	}
	
	public void addParam(String parameterName, FireUpdateParameterType type, Object values)
	{
		FireUpdateParameter parameter = new FireUpdateParameter(parameterName, type, values);
		parameters.add(parameter);
	}
	
	public ArrayList<FireUpdateParameter> getParameters()
	{
		return parameters;
	}
	
	public FireUpdateCode getCode()
	{
		return code;
	}
	
	public void addParam(FireUpdateParameter param)
	{
		parameters.add(param);
	}
}
