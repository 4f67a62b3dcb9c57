/*
 * Overrides addCommands and executeCommands from AMESRobotTest with empty bodies, adding no
 * entries.
 */
package ch.abacus.ulc.client.vnc.robot.tests;

import ch.abacus.ulc.client.vnc.robot.AMESRobotTest;

public class AMESRobotTestVFTtoH extends AMESRobotTest {
    
    public void addCommands() {
        
    }

    public void executeCommands() {
        
    }

}
