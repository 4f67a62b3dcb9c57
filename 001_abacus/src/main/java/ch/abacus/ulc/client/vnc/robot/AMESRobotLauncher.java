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


private boolean doTest(String[] _arguments) {
  if (_arguments.length==0) {
    System.out.println("Usage: AMESRobotTest server|client");
    return false;
  }
  if (_arguments[0].toUpperCase().startsWith("S")) {
    server = new AMESRobotServer();
    try {
      server.start();
      return true;
    }
    catch (IOException e) {
      e.printStackTrace();
    }
  } else if (_arguments[0].toUpperCase().startsWith("C")) {
    client = new AMESRobotClient();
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
