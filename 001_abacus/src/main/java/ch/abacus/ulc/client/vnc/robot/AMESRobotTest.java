package ch.abacus.ulc.client.vnc.robot;

import ch.abacus.ulc.shared.vnc.AbaVNCConnectionCollection;
import ch.abacus.ulc.shared.vnc.AbaVNCHostsCollection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Abstract class that defines the interface and base implementation of robot tests.
 */
public abstract class AMESRobotTest {

    /**
     * The result of the test has not been determined yet.
     */
    public static final int UNINITIALIZED_RESULT = 0;

    /**
     * The test succeeded.
     */
    public static final int SUCCEEDS = 1;

    /**
     * The test failed.
     */
    public static final int FAILS = 2;

    /**
     * The test has not yet been told if it will be a viewer or a host.
     */
    public static final int UNINITIALIZED_ROLE = 0;

    /**
     * The test will act as host.
     */
    public static final int HOST_ROLE = 1;

    /**
     * The test will act as viewer.
     */
    public static final int VIEWER_ROLE = 2;

    /**
     * This test will provide discovery server functionality.
     */
    public static final int DISCOVERY_SERVER_ROLE = 4;

    /**
     * Prefix of the system properties that replace the values a test gives its variables.
     */
    public static final String VARIABLE_PROPERTY_PREFIX = "ch.abacus.ulc.client.vnc.robot.";

    /**
     * List that identifies the variables that the test requires to exist before the test can execute.
     */
    public ArrayList<String> requiredVariableNames = new ArrayList<String>();
    /**
     * List of the names of peer that must join the test before it is started.
     */
    public ArrayList<String> requiredPeerNames = new ArrayList<String>();

    /**
     * Map of the names to roles of peers that must join the test before it is started.
     */
    public HashMap<String, String> requiredPeers = new HashMap<String, String>();

    /**
     * The log object to print test specific entries to.
     */
    Logger testLogger = null;

    /**
     * The object that is driving this test.
     */
    AMESRobotServer server;

    /**
     * The script of commands to perform.
     */
    AMESRobotScript script = new AMESRobotScript();

    /**
     * The scratch pad that test should use to store variable data.  Script Commands should use this area to get their data as well
     */
    HashMap<String, Object> scratchPad = new HashMap<String, Object>(0);

    /**
     * The result of the test.
     */
    int result = UNINITIALIZED_RESULT;

    int viewerRoles;

    int discoveryServerRoles;

    int hostRoles;

    /**
     * Whether the test is currently running.
     */
    private boolean testRunning = false;
    /**
     * What role has the script assigned to the robot.
     */
    private int role = UNINITIALIZED_ROLE;

    private int state = 0;


    private boolean allowHostDirectConnect = false;
    private boolean allowViewerDirectConnect = false;
    private boolean allowBridgedConnect = false;

    private boolean acceptAllHosts = false;

    /**
     * These defaults of 1000 hold until the setters or setConnectionParameters change them.
     */
    private int hostTimeOut = 1000;
    private int viewerTimeOut = 1000;
    private int discoveryServerTimeOut = 1000;

    /**
     * testName must be a fully qualified class name with a public no-argument constructor.
     * Reflection failures are wrapped in AMESRobotException. A class that is not an AMESRobotTest
     * raises an unwrapped ClassCastException.
     */
    public static AMESRobotTest createTest(String testName)
            throws AMESRobotException {
        Class testClass = null;
        AMESRobotTest test = null;
        try {
            testClass = Class.forName(testName);
            test = (AMESRobotTest) testClass.newInstance();
            // Only this factory sets testLogger. An instance built any other way has a null
            // logger, so info and report throw NullPointerException.
            test.testLogger = Logger.getLogger(testName);
        } catch (ClassNotFoundException e1) {
            throw new AMESRobotException(e1);
        } catch (IllegalAccessException e2) {
            throw new AMESRobotException(e2);
        } catch (InstantiationException e3) {
            throw new AMESRobotException(e3);
        }

        return test;
    }


    public AMESRobotServer getServer() {
        return server;
    }

    public void setServer(AMESRobotServer server) {
        this.server = server;
    }

    public boolean isAllowHostDirectConnect() {
        return allowHostDirectConnect;
    }

    public void setAllowHostDirectConnect(boolean allowHostDirectConnect) {
        this.allowHostDirectConnect = allowHostDirectConnect;
    }

    public boolean isAllowViewerDirectConnect() {
        return allowViewerDirectConnect;
    }

    public void setAllowViewerDirectConnect(boolean allowViewerDirectConnect) {
        this.allowViewerDirectConnect = allowViewerDirectConnect;
    }

    public boolean isAllowBridgedConnect() {
        return allowBridgedConnect;
    }

    public void setAllowBridgedConnect(boolean allowBridgedConnect) {
        this.allowBridgedConnect = allowBridgedConnect;
    }

    public boolean isAcceptAllHosts() {
        return acceptAllHosts;
    }

    public void setAcceptAllHosts(boolean acceptAllHosts) {
        this.acceptAllHosts = acceptAllHosts;
    }

    public int getHostTimeOut() {
        return hostTimeOut;
    }

    public void setHostTimeOut(int hostTimeOut) {
        this.hostTimeOut = hostTimeOut;
    }

    public int getViewerTimeOut() {
        return viewerTimeOut;
    }

    public void setViewerTimeOut(int viewerTimeOut) {
        this.viewerTimeOut = viewerTimeOut;
    }

    public int getDiscoveryServerTimeOut() {
        return discoveryServerTimeOut;
    }

    public void setDiscoveryServerTimeOut(int discoveryServerTimeOut) {
        this.discoveryServerTimeOut = discoveryServerTimeOut;
    }


    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public HashMap<String, Object> getScratchPad() {
        return scratchPad;
    }


    public AMESRobotScript getScript() {
        return script;
    }

    public void setScript(AMESRobotScript script) {
        this.script = script;
    }

    public void addCommandToScript(AMESRobotScriptEntry entry) {
        script.addCommand(entry);
    }

    public void setTestResult(int result) {
        this.result = result;
    }


    public ArrayList<String> getRequiredPeers() {
        return requiredPeerNames;
    }

    /**
     * names holds name/role pairs. {"A","host","B","viewer"} maps A -> host and B -> viewer. A
     * repeated name keeps its first role. An odd length throws ArrayIndexOutOfBoundsException on
     * the last name.
     */
    public void setRequiredPeers(String[] names) {
        for (int i = 0; i < names.length; i = i + 2) {
            if (!requiredPeerNames.contains(names[i])) {
                requiredPeerNames.add(names[i]);
                requiredPeers.put(names[i], names[i + 1]);
            }
        }

    }

    /**
     * Keeps first-seen order and ignores duplicates.
     */
    public void setRequiredVariables(String[] names) {
        for (String name : names) {
            if (!requiredVariableNames.contains(name)) {
                requiredVariableNames.add(name);
            }
        }
    }

    /**
     * A variable counts as set only when it maps to a non-null value. An empty list always returns
     * true.
     */
    public boolean areRequiredVariablesSet() {
        for (String name : requiredVariableNames) {
            if (scratchPad.get(name) == null) {
                return false;
            }
        }
        return true;
    }

    abstract public void addCommands();

    /**
     * An entry with a null or empty target runs locally on the calling thread with a null
     * argument. Any other entry is sent to its target with the entry's delay. An IOException from
     * send stops the remaining entries.
     */
    public void executeCommands() throws IOException {
        for (AMESRobotScriptEntry entry : script.commandsToExecute) {
            AMESRobotCommand command = entry.getCommand();
            String target = entry.getTarget();
            if (target == null || target.equals("")) {
                command.doCommand(null);
            } else {
                int delay = entry.getDelay();
                server.send(target, command, delay);
            }

        }

    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * Replaces the scratch pad, which drops every variable stored before this call.
     */
    public void initTest(AMESRobotServer server) {
        scratchPad = new HashMap<String, Object>(0);
        this.server = server;
    }

    /**
     * Entries are numbered in HashMap iteration order, which is unspecified.
     */
    public void report() {

        int i = 0;
        for (Map.Entry<String, Object> entry : scratchPad.entrySet()) {

            testLogger.info("Report[" + i + "]: Key = " + entry.getKey() + ", Value = " + entry.getValue());
            i++;

        }
    }

    /**
     * These checks test for equality, so a combined value such as HOST_ROLE | VIEWER_ROLE (3)
     * matches none of them.
     */
    public boolean isRoleDiscoveryServer() {
        return (role == DISCOVERY_SERVER_ROLE);
    }

    public boolean isRoleHost() {
        return (role == HOST_ROLE);
    }


    public boolean isRoleViewer() {
        return (role == VIEWER_ROLE);
    }


    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void info(String information) {

        testLogger.info(information);

    }

    /**
     * Does nothing by default. Subclasses override it to react to the host list.
     */
    public void doHostListReport(AbaVNCHostsCollection hostsCollection) {
    }

    public void doSystemReview(AbaVNCConnectionCollection connectionCollection) {
    }

    public void setConnectionParameters(boolean allowHostDirectConnect, boolean allowViewerDirectConnect, boolean allowBridgedConnect, boolean acceptAllHosts, int hostTimeOut, int viewerTimeOut, int discoveryServerTimeOut) {

        this.allowHostDirectConnect = allowHostDirectConnect;
        this.allowViewerDirectConnect = allowViewerDirectConnect;
        this.allowBridgedConnect = allowBridgedConnect;
        this.acceptAllHosts = acceptAllHosts;
        this.hostTimeOut = hostTimeOut;
        this.viewerTimeOut = viewerTimeOut;
        this.discoveryServerTimeOut = discoveryServerTimeOut;

    }

    /**
     * Returns null when the variable is unset. A non-String value throws ClassCastException.
     */
    public String getDiscoveryServerName() {

        Object discoveryServerId = scratchPad.get("DiscoveryServerName");
        return (String) discoveryServerId;
    }

    public String getHostName() {

        Object hostId = scratchPad.get("HostName");
        return (String) hostId;
    }

    public String getViewerOneName() {

        Object viewerOneId = scratchPad.get("ViewerOneName");
        return (String) viewerOneId;
    }

    public String getViewerTwoName() {
        Object viewerTwoId = scratchPad.get("ViewerTwoName");
        return (String) viewerTwoId;
    }

    /**
     * args alternates keys and values. {"HostName","h1"} stores HostName -> h1. A later duplicate
     * key overwrites an earlier one. An odd length throws on the last key.
     */
    public void setVariables(String[] args) {

        for (int i = 0; i < args.length; i = i + 2) {
            String key = args[i];
            String value = args[i + 1];
            scratchPad.put(key, value);
        }
    }

    public int getHostRoles() {
        return hostRoles;
    }


    public void setHostRoles(int hostRoles) {
        this.hostRoles = hostRoles;
    }


    public int getViewerRoles() {
        return viewerRoles;
    }


    public void setViewerRoles(int viewerRoles) {
        this.viewerRoles = viewerRoles;
    }


    public int getDiscoveryServerRoles() {
        return discoveryServerRoles;
    }


    public void setDiscoveryServerRoles(int discoveryServerRoles) {
        this.discoveryServerRoles = discoveryServerRoles;
    }


    public boolean isTestRunning() {
        return testRunning;
    }


    public void setTestRunning(boolean flag) {
        this.testRunning = flag;
    }


    /**
     * values must be at least as long as names. Extra values are ignored. A system property
     * {@link #VARIABLE_PROPERTY_PREFIX} + name (e.g. "ch.abacus.ulc.client.vnc.robot.DiscoveryServerHost")
     * replaces the value given for that name, so a test can be pointed at the machines it runs on.
     */
    public void setVariables(String[] names, String[] values) {
        for (int i = 0; i < names.length; i++) {
            String key = names[i];
            String value = System.getProperty(VARIABLE_PROPERTY_PREFIX + key, values[i]);
            scratchPad.put(key, value);
        }
    }

    public void setVariable(String name, String value) {
        scratchPad.put(name, value);
    }

}
