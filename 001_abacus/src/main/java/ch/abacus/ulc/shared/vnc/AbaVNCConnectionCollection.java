/*
 * Holds a list of discovery-server monitor records and turns it into a byte array and back, so the
 * whole list can travel as one parameter. getTransportParam writes a decimal count string and then
 * the fields of each record, and the ObjectInputStream constructor reads them back in the same
 * order. The two must stay in step field for field. The other constructors start empty or wrap a
 * given list, and fillWithTestData appends random records.
 */
package ch.abacus.ulc.shared.vnc;

import ch.abacus.ulc.shared.vnc.util.DiscoveryServerMonitorRecord;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class AbaVNCConnectionCollection {
    ArrayList<DiscoveryServerMonitorRecord> connections = new ArrayList<DiscoveryServerMonitorRecord>();

    public AbaVNCConnectionCollection() {
    }

    /**
     * Expects a stream over bytes from getTransportParam. On IOException, such as a stream that
     * ends early, it stops quietly and keeps the records read so far. A count that isn't a decimal
     * number throws NumberFormatException, which is not caught here.
     */
    public AbaVNCConnectionCollection(ObjectInputStream objectInputStream) {
        connections = new ArrayList<DiscoveryServerMonitorRecord>();
        try {
            int connectionCount = Integer.valueOf(objectInputStream.readUTF()).intValue();
            for (int i = 0; i < connectionCount; i++) {
                // read() returns one byte, 0 to 255, matching the single byte that write() emits
                // for the role, so only roles in that range survive the round trip.
                int role = objectInputStream.read();
                String hostSessionKey = objectInputStream.readUTF();
                String viewerSessionKey = objectInputStream.readUTF();
                String hostHostName = objectInputStream.readUTF();
                String viewerHostName = objectInputStream.readUTF();
                int hostListeningPort = objectInputStream.readInt();
                int viewerListeningPort = objectInputStream.readInt();
                int hostStatus = objectInputStream.readInt();
                int viewerStatus = objectInputStream.readInt();
                long lastTouched = objectInputStream.readLong();
                DiscoveryServerMonitorRecord connection =
                        new DiscoveryServerMonitorRecord(role, hostSessionKey, viewerSessionKey, hostHostName, viewerHostName, hostListeningPort, viewerListeningPort,
                                hostStatus, viewerStatus, lastTouched);
                connections.add(connection);
            }
        } catch (IOException e) {
        }
    }

    /**
     * Stores the reference itself, so later changes through either the caller's list or this
     * collection show up in both.
     */
    public AbaVNCConnectionCollection(ArrayList<DiscoveryServerMonitorRecord> monitorRecords) {
        this.connections = monitorRecords;
    }

    /**
     * The count goes first as a string; for example, three records give writeUTF("3"). Returns
     * null if writing fails.
     */
    public byte[] getTransportParam() {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream(1024);
        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteStream);
            int connectionCount = connections.size();
            objectOutputStream.writeUTF(String.valueOf(connectionCount));
            for (DiscoveryServerMonitorRecord connection : connections) {
                objectOutputStream.write(connection.getRole());
                objectOutputStream.writeUTF(connection.getHostSessionKey());
                objectOutputStream.writeUTF(connection.getViewerSessionKey());
                objectOutputStream.writeUTF(connection.getHostHostName());
                objectOutputStream.writeUTF(connection.getViewerHostName());
                objectOutputStream.writeInt(connection.getHostListeningPort());
                objectOutputStream.writeInt(connection.getViewerListeningPort());
                objectOutputStream.writeInt(connection.getHostStatus());
                objectOutputStream.writeInt(connection.getViewerStatus());
                objectOutputStream.writeLong(connection.getTimeAccessed());
            }
            objectOutputStream.flush();
            byteStream.flush();
            byte[] retval = byteStream.toByteArray();
            objectOutputStream.close();
            byteStream.close();
            return retval;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Appends to any existing records rather than replacing them.
     */
    public void fillWithTestData(int count) {
        for (int i = 0; i < count; i++) {
            connections.add(DiscoveryServerMonitorRecord.randomData());
        }
    }

    public int getCount() {
        return connections.size();
    }

    public DiscoveryServerMonitorRecord get(int rowIndex) {
        return connections.get(rowIndex);
    }
}
