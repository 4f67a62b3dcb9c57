/*
 * Starts either a robot server or a robot client from the command line, chosen by the first
 * argument, and keeps the created instance in a field.
 */
package ch.abacus.ulc.client.vnc.robot;

import java.io.IOException;

public class AMESRobotLauncher {
  
  // Test scenario variables
  private AMESRobotServer server;
  private AMESRobotClient client;

public static void main(String[] _args) {
    System.out.println("AMES Robot starting.");
    AMESRobotLauncher robotTest = new AMESRobotLauncher();
    robotTest.doTest(_args);
}


/**
 * A first argument starting with S in any case takes port, organization, computer, user and test
 * class at positions 1 to 5; one starting with C takes server host, port, organization, computer,
 * user and role at 1 to 6. Returns false for no arguments, an unknown mode or a caught failure.
 */
private boolean doTest(String[] _arguments) {
  if (_arguments.length==0) {
    System.out.println("Usage: AMESRobotTest server port organization computer user testClass"
        + " | client serverHost serverPort organization computer user role");
    return false;
  }
  if (_arguments[0].toUpperCase().startsWith("S")) {
    // the robot server runs the test named by its class, with the identity of its machine
    try {
      server = new AMESRobotServer(Integer.valueOf(_arguments[1]), _arguments[2], _arguments[3], _arguments[4], _arguments[5]);
      server.start();
      return true;
    }
    catch (IOException | AMESRobotException e) {
      e.printStackTrace();
    }
  } else if (_arguments[0].toUpperCase().startsWith("C")) {
    // a robot client plays its role (a name starting with D, H or V) with the identity of its machine
    client = new AMESRobotClient(_arguments[3], _arguments[4], _arguments[5], _arguments[6]);
    try {
      client.start(_arguments[1], Integer.valueOf(_arguments[2]));
      return true;
    }
    catch (IOException e) {
      e.printStackTrace();
    }
  }
  return false;
}

}
