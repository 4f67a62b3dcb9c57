/*
 * Holds a command number and a list of parameters, and converts them to and from a string in which
 * every element, the number included, is followed by CODED_INNERBLOCK_TAG. toString writes each
 * parameter's toString, and the String constructor splits them back, so parameters read from a
 * string are always Strings. For example, command 7 with parameters "a" and 5 becomes 7, a and 5,
 * each followed by the tag.
 */
package ch.abacus.ulc.shared.pi;

import java.util.ArrayList;

// All commands defined here
// all commands are passed b/w client & server as formatted strings
// all commands are parsed by the sender & or receiver


public class PropertyTableClientServerCommand {
	
	
	
	 int command;
	 ArrayList<Object> parameters;
	
	
	/**
	 * Command definitions for the Provider/Property table
	 */
	
	public  static final int UNDEFINED = 0;
	
	public  static final int ADD_EDIT_CLASS = 1;
	
	public  static final int REMOVE_CLASS = 2;
	
	public  static final int ADD_EDIT_CONSTANT_GROUP = 3;
	
	public  static final int REMOVE_CONSTANT_GROUP = 4;
	
	public  static final int ADD_EDIT_CONSTANT_PAIR = 5;
	
	public  static final int REMOVE_CONSTANT_PAIR = 6;
	
	public  static final int ADD_EDIT_FIELD = 7;
	
	public  static final int REMOVE_FIELD = 8;
	
	public  static final int EDIT_PROPERTY_GROUP = 9;
	
	public PropertyTableClientServerCommand(int command) {
	
		this.command = command;
		this.parameters = new ArrayList<Object>();
	}
	
	/**
	 * The text before the first tag must be a decimal integer, or NumberFormatException follows;
	 * with no tag at all, substring(0, -1) throws. Text after the last tag is dropped.
	 */
	public PropertyTableClientServerCommand(String sCommand) {
		int iMatch = sCommand.indexOf(MetadataTransportParsing.CODED_INNERBLOCK_TAG);
		this.command = new Integer(sCommand.substring(0, iMatch)).intValue();
		this.parameters = new ArrayList<Object>();
		int iLastMatch = iMatch + 1;
		int iStrlen = sCommand.length();
		iMatch = sCommand.indexOf(MetadataTransportParsing.CODED_INNERBLOCK_TAG, iLastMatch);
		while (iMatch != -1) {
			parameters.add(sCommand.substring(iLastMatch, iMatch));
			iLastMatch = iMatch + 1;
			if (iStrlen - iMatch < 1) break;
			iMatch = sCommand.indexOf(MetadataTransportParsing.CODED_INNERBLOCK_TAG,
										iLastMatch);
		}
	}
	
	
	public void addParameter(Object obj) {
		parameters.add(obj);
	}
	
	public String toString() {
		
		StringBuffer buffer = new StringBuffer("");
		
		buffer.append(String.valueOf(command));
		buffer.append(MetadataTransportParsing.CODED_INNERBLOCK_TAG);
		
		for(Object obj:parameters) {
			
			// A null parameter throws here, and a parameter whose text contains the tag splits
			// into two when parsed.
			buffer.append(obj.toString());
			buffer.append(MetadataTransportParsing.CODED_INNERBLOCK_TAG);
			
		}
		
		return buffer.toString();
	}
	
	public int getCommand() {
		return command;
	}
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
