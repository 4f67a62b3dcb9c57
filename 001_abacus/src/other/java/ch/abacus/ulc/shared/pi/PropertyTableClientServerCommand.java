/*
 * Carries one property-table command between client and server as an integer code plus an ordered
 * parameter list. toString writes the decimal code followed by CODED_INNERBLOCK_TAG, then each
 * parameter's text followed by the same tag. The String constructor splits such text back, so
 * decoded parameters are always Strings, whatever type they had before encoding.
 */
package ch.abacus.ulc.shared.pi;

import java.util.ArrayList;

public class PropertyTableClientServerCommand {

	int command;
	ArrayList<Object> parameters;

	public final static int UNDEFINED                   	= 0;
	public final static int ADD_EDIT_CLASS              	= 1;
	public final static int REMOVE_CLASS                	= 2;
	public final static int ADD_EDIT_CONSTANT_GROUP     	= 3;
	public final static int REMOVE_CONSTANT_GROUP       	= 4;
	public final static int ADD_EDIT_CONSTANT_PAIR      	= 5;
	public final static int REMOVE_CONSTANT_PAIR        	= 6;
	public final static int ADD_EDIT_FIELD              	= 7;
	public final static int REMOVE_FIELD               		= 8;
	public final static int EDIT_PROPERTY_GROUP         	= 9;


	public PropertyTableClientServerCommand(int command) {
		this.command = command;
		this.parameters = new ArrayList<Object>();
	}

	public PropertyTableClientServerCommand(String sCommand) {
		// The text must contain the tag with an integer before it, else substring or Integer
		// parsing throws. Example, with T as the tag: 7TaTbT gives command 7 and parameters a and
		// b.
		int iMatch = sCommand.indexOf(MetadataTransportParsing.CODED_INNERBLOCK_TAG);
		command = new Integer(sCommand.substring(0, iMatch));
		parameters = new ArrayList<Object>();
		int iLastMatch = iMatch + 1;
		int iStrlen = sCommand.length();
		iMatch = sCommand.indexOf(MetadataTransportParsing.CODED_INNERBLOCK_TAG, iLastMatch);
		while (iMatch != -1) {
			parameters.add(sCommand.substring(iLastMatch, iMatch));
			iLastMatch = iMatch + 1;
	        if(iStrlen - iMatch < 1) {
	            break;
	        }
	        else {
	        	iMatch = sCommand.indexOf(MetadataTransportParsing.CODED_INNERBLOCK_TAG, iLastMatch);
	        }
		}
	}

	public void addParameter(Object obj) {
		this.parameters.add(obj);
	}

	/**
	 * Returns representation that is used to be transmitted between server and client
	 */
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer("");
		buffer.append(String.valueOf(command));
		buffer.append(MetadataTransportParsing.CODED_INNERBLOCK_TAG);
		for(Object obj : this.parameters) {
			// A null parameter throws here, and a parameter whose text contains the tag would
			// split into several on decode.
			buffer.append(obj.toString()).append(MetadataTransportParsing.CODED_INNERBLOCK_TAG);
		}
		return buffer.toString();
	}

	public int getCommand() {
		return command;
	}

	/**
	 * Returns the live list, so changes show in later toString calls.
	 */
	public ArrayList<Object> getParameters() {
		return parameters;
	}

	public void setCommand(int command) {
		this.command = command;
	}

	public void setParameters(ArrayList<Object> parameters) {
		this.parameters = parameters;
	}

}
