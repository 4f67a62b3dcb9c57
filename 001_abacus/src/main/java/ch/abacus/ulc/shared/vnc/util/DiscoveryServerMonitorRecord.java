/*
 * Carries one row of discovery-server monitoring data: a role, then the session key, host name,
 * listening port and status for both the host and the viewer side, plus an access time. A record
 * is built either through the full constructor or with random values from randomData, then read
 * and changed one field at a time. Statuses are stored as plain ints, not as
 * AbaVNCConnectionStatus values.
 */
package ch.abacus.ulc.shared.vnc.util;

import ch.abacus.ulc.shared.vnc.AbaVNCConnectionStatus;
import ch.abacus.ulc.shared.vnc.AbaVNCHostConnection;

import java.util.Random;

public class DiscoveryServerMonitorRecord {

    public static final int ROLE = 0;
    public static final int SESSION_KEY = 1;
    public static final int HOST_NAME = 2;
    public static final int PORT = 3;
    public static final int TIME_ACCESSED = 4;

    /**
     * Created once when the class loads and shared by every randomData call.
     */
    static Random randomGenerator = new Random();

    /**
     * Package-private, so code in the same package can read and write these fields without the
     * accessors.
     */
    int role;
    String hostSessionKey;
    String viewerSessionKey;
    String hostHostName;
    String viewerHostName;
    int hostListeningPort;
    int viewerListeningPort;
    int hostStatus;
    int viewerStatus;
    /**
     * Set only by the constructor or setter; nothing in this class stamps the current time.
     */
    long timeAccessed;

    public long getTimeAccessed() {
        return timeAccessed;
    }

    public void setTimeAccessed(long timeAccessed) {
        this.timeAccessed = timeAccessed;
    }

    /**
     * Stores every argument as given, without range checks, so any role, port or status value is
     * accepted.
     */
    public DiscoveryServerMonitorRecord(int role, String hostSessionKey, String viewerSessionKey, String hostHostName,
                                        String viewerHostName, int hostListeningPort, int viewerListeningPort,
                                        int hostStatus, int viewerStatus, long timeAccessed) {
        this.role = role;
        this.hostSessionKey = hostSessionKey;
        this.viewerSessionKey = viewerSessionKey;
        this.hostHostName = hostHostName;
        this.viewerHostName = viewerHostName;
        this.hostListeningPort = hostListeningPort;
        this.viewerListeningPort = viewerListeningPort;
        this.hostStatus = hostStatus;
        this.viewerStatus = viewerStatus;
        this.timeAccessed = timeAccessed;
    }

    /**
     * Fills a record with random values: role is 0, 1 or 2, and timeAccessed is any long,
     * including negative values, so it need not be a plausible time. Session keys, addresses and
     * ports come from AbaVNCHostConnection helpers.
     */
    public static DiscoveryServerMonitorRecord randomData() {
        int role = randomGenerator.nextInt(3);

        String hostSessionKey = AbaVNCHostConnection.getRandomSessionKey();
        String viewerSessionKey = AbaVNCHostConnection.getRandomSessionKey();
        String hostHostName = AbaVNCHostConnection.getRandomIPAddress();
        String viewerHostName = AbaVNCHostConnection.getRandomIPAddress();
        int hostListeningPort = AbaVNCHostConnection.getRandomPort();
        int viewerListeningPort = AbaVNCHostConnection.getRandomPort();

        // The bound is the number of enum constants, so each status is a valid index into
        // AbaVNCConnectionStatus.values(); with five constants, for example, the range is 0 to 4.
        int hostStatus = randomGenerator.nextInt(AbaVNCConnectionStatus.values().length);
        int viewerStatus = randomGenerator.nextInt(AbaVNCConnectionStatus.values().length);

        long timeAccessed = randomGenerator.nextLong();

        return new DiscoveryServerMonitorRecord(role, hostSessionKey, viewerSessionKey, hostHostName, viewerHostName,
                hostListeningPort, viewerListeningPort, hostStatus, viewerStatus, timeAccessed);

    }

    public int getHostStatus() {
        return hostStatus;
    }

    public void setHostStatus(int hostStatus) {
        this.hostStatus = hostStatus;
    }

    public int getViewerStatus() {
        return viewerStatus;
    }

    public void setViewerStatus(int viewerStatus) {
        this.viewerStatus = viewerStatus;
    }


    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getHostSessionKey() {
        return hostSessionKey;
    }

    public void setHostSessionKey(String hostSessionKey) {
        this.hostSessionKey = hostSessionKey;
    }

    public String getViewerSessionKey() {
        return viewerSessionKey;
    }

    public void setViewerSessionKey(String viewerSessionKey) {
        this.viewerSessionKey = viewerSessionKey;
    }

    public String getHostHostName() {
        return hostHostName;
    }

    public void setHostHostName(String hostHostName) {
        this.hostHostName = hostHostName;
    }

    public String getViewerHostName() {
        return viewerHostName;
    }

    public void setViewerHostName(String viewerHostName) {
        this.viewerHostName = viewerHostName;
    }

    public int getHostListeningPort() {
        return hostListeningPort;
    }

    public void setHostListeningPort(int hostListeningPort) {
        this.hostListeningPort = hostListeningPort;
    }

    public int getViewerListeningPort() {
        return viewerListeningPort;
    }

    public void setViewerListeningPort(int viewerListeningPort) {
        this.viewerListeningPort = viewerListeningPort;
    }
}
