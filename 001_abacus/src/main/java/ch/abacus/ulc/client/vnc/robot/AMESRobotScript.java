/*
 * Holds an ordered list of script entries; addCommand appends, and the list constructor keeps the
 * caller's list itself, so later additions show up in it.
 */
package ch.abacus.ulc.client.vnc.robot;

import java.util.ArrayList;

public class AMESRobotScript {
  
  ArrayList<AMESRobotScriptEntry> commandsToExecute = new ArrayList<AMESRobotScriptEntry>(0);
  
  public AMESRobotScript(ArrayList<AMESRobotScriptEntry> commandsToExecute) {
    this.commandsToExecute = commandsToExecute;
  }
  
  public AMESRobotScript() {
    
  }
  
  public void addCommand(AMESRobotScriptEntry entry) {
    commandsToExecute.add(entry);
  }

}
