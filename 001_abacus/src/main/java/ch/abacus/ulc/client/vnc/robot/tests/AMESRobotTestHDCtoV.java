package ch.abacus.ulc.client.vnc.robot.tests;

import ch.abacus.ulc.client.vnc.robot.AMESRobotTest;

/**
 * Both overrides below are empty, so this test adds no script entries and executes nothing itself.
 */
public class AMESRobotTestHDCtoV extends AMESRobotTest {

  /*
   * (non Javadoc)
   * @see ch.abacus.ulc.client.vnc.robot.AMESRobotTest#addCommands()
   */
  public void addCommands()
  {
  }
  
  /*
   * (non Javadoc)
   * @see ch.abacus.ulc.client.vnc.robot.AMESRobotTest#executeCommands()
   */
  public void executeCommands()
  {
  }

}
