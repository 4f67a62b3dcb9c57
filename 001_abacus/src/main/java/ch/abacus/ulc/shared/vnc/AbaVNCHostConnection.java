/*
 * Describes one host: its address, port, organization, computer and user names, a numeric status,
 * and optionally a session id and an open socket, plus a health value that starts at
 * UNINITIALIZED. The static helpers share one Random and build fake hosts for test data.
 * randomData combines them but sets no session id or socket. Equality is by identity, so list
 * removals in the collections match the exact instance.
 */
package ch.abacus.ulc.shared.vnc;

import ch.abacus.ulc.shared.vnc.util.register.ULCAbaVNCRegID;

import java.net.Socket;
import java.util.Random;

public class AbaVNCHostConnection {
    
    /**
     * Shared by every random helper below and created without a seed.
     */
    static Random randomGenerator = new Random();

    private String organizationName;
    private String userName;
    private String computerName;
    private int port;
    private String ip;
    private int status;
    private String sessionId;
    private Socket socket;
    /**
     * health tells how good this host connection is.
     */
    AbaVNCConnectionStatus health = AbaVNCConnectionStatus.UNINITIALIZED;

    public AbaVNCHostConnection() {
    }

    /**
     * Used when a live connection exists; session and hostSocket are stored as given.
     */
    public AbaVNCHostConnection(String ip, int port, String organizationName, String computerName, String userName, int status, String session, Socket hostSocket) {
        this.ip = ip;
        this.port = port;
        this.organizationName = organizationName;
        this.computerName = computerName;
        this.userName = userName;
        this.status = status;
        this.sessionId = session;
        this.socket = hostSocket;
    }

    /**
     * Leaves sessionId and socket null, as randomData and the hosts collection's stream
     * constructor do.
     */
    public AbaVNCHostConnection(String ip, int port, String organizationName, String computerName, String userName, int status) {
        this.ip = ip;
        this.port = port;
        this.organizationName = organizationName;
        this.computerName = computerName;
        this.userName = userName;
        this.status = status;
    }

    /**
     * Each name picker draws an index below its array length. The bound passed to nextInt is
     * written out as a number, so it must change whenever the array does.
     */
    public static String getRandomOrganizationName() {
        String[] names = {"Example Org", "Sample Works"};
        int i = randomGenerator.nextInt(2);
        return names[i];
    }

    public static String getRandomUserName() {
        String[] names = {"Anna", "Ben", "Carl", "Dora", "Emil", "Fay"};
        int i = randomGenerator.nextInt(6);
        return names[i];
    }
    public static String getRandomComputerName() {
        String[] names = {"Colossus", "HAL", "ZORAC", "Guardian", "Deep Thought"};
        int i = randomGenerator.nextInt(5);
        return names[i];
    }

    public static String getRandomSessionKey() {
        // Each part is drawn on its own, so the key may pair any organization, computer and user.
        return ULCAbaVNCRegID.getSessionID( getRandomOrganizationName(), getRandomComputerName(), getRandomUserName());
    }

    /**
     * Each number is nextInt(254) + 1, so it lies in 1 to 254. Three of them are joined with dots,
     * for example "17.203.5".
     */
    public static String getRandomIPAddress() {
        int firstOctet = randomGenerator.nextInt(254) + 1;
        int secondOctet = randomGenerator.nextInt(254) + 1;
        int thirdOctet = randomGenerator.nextInt(254) + 1;
        return firstOctet + "." + secondOctet + "." + thirdOctet;
    }

    /**
     * nextInt(65534) + 1 gives 1 to 65534.
     */
    public static int getRandomPort() {
        return randomGenerator.nextInt(65534) + 1;
    }

    /**
     * Gives 0 to 4.
     */
    public static int getRandomStatus() {
        return randomGenerator.nextInt(5);
    }

    public static AbaVNCHostConnection randomData() {
        return new AbaVNCHostConnection(
                getRandomIPAddress(),
                getRandomPort(),
                getRandomOrganizationName(),
                getRandomComputerName(),
                getRandomUserName(),
                getRandomStatus());
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public Socket getSocket() {
        return socket;
    }

    public void setSocket(Socket socket) {
        this.socket = socket;
    }

    public AbaVNCConnectionStatus getHealth() {
        return health;
    }

    public void setHealth(AbaVNCConnectionStatus health) {
        this.health = health;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getComputerName() {
        return computerName;
    }

    public void setComputerName(String computerName) {
        this.computerName = computerName;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Defers to Object.equals, so two hosts are equal only when they are the same instance.
     * ArrayList.remove in the collections therefore removes that exact object.
     */
    @Override
    public boolean equals(Object object) {
        return super.equals(object);
    }

    @Override
    public int hashCode() {
        return 1;
    }
}
