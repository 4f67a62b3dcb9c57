/*
 * Keeps an in-memory list of viewer connections, with the same add, find, remove and
 * byte-transport operations as the hosts collection. The five-field add refuses an entry equal in
 * ip, port, computer, user and status, while add(viewer) appends unchecked. Lookups by session id
 * split it into organization, computer and user names through ULCAbaVNCRegID and need exactly one
 * match. The byte format carries only ip, port, computer, user and status, so organization is not
 * part of it.
 */
package ch.abacus.ulc.shared.vnc;

import ch.abacus.ulc.shared.vnc.util.register.ULCAbaVNCRegID;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class AbaVNCViewersCollection {

	ArrayList<AbaVNCViewerConnection> connections = new ArrayList<AbaVNCViewerConnection>();

	public AbaVNCViewersCollection() {
	}

	public void add(AbaVNCViewerConnection viewer) {
		connections.add(viewer);
	}

	/**
	 * Matches on ip, port, computer and user, not status, so every viewer with that address and
	 * identity is removed.
	 */
	public void remove(AbaVNCViewerConnection viewer) {
		String ip = viewer.getIp();
		int port = viewer.getPort();
		String computerName = viewer.getComputerName();
		String userName = viewer.getUserName();
		// Matches are collected first because removing from connections during the for-each loop
		// would throw ConcurrentModificationException.
		ArrayList<AbaVNCViewerConnection> listToRemove = new ArrayList<AbaVNCViewerConnection> (0);
		
		for (AbaVNCViewerConnection test : this.connections) {
			if (test.getIp().equals(ip) &&
					test.getPort() == port &&
					test.getComputerName().equals(computerName) &&
					test.getUserName().equals(userName))
			listToRemove.add(test);
		}
		for (AbaVNCViewerConnection entry: listToRemove) {
			this.connections.remove(entry);
		}
	}

	/**
	 * Returns false without adding when findMatch finds an entry equal in all five fields.
	 */
	public boolean add(String ip, int port, String computerName, String userName, int status){

		AbaVNCViewerConnection newConnection = new AbaVNCViewerConnection(ip, port, computerName, userName, status);
		AbaVNCViewerConnection test = findMatch(ip, port, computerName, userName, status);
		if ( test == null) {
			this.connections.add(newConnection);
			return true;
		}
		return false;
	}
	/**
	 * Returns the first match in list order, or null. Stored ip, computer and user values must be
	 * non-null for equals to be called on them.
	 */
	public AbaVNCViewerConnection findMatch(String ip, int port, String computerName, String userName, int status) {
		for (AbaVNCViewerConnection test : connections) {
			if (test.getIp().equals(ip) &&
					test.getPort() == port &&
					test.getComputerName().equals(computerName) &&
					test.getUserName().equals(userName) &&
					test.getStatus() == status)
				return test;
		}
		return null;
	}
	/**
	 * Removes only the first match, by passing the found entry to ArrayList.remove, which drops
	 * the first element equal to it.
	 */
	public boolean remove(String ip, int port, String computerName, String userName, int status) {
		AbaVNCViewerConnection match = findMatch(ip, port, computerName, userName, status);
		if (match != null) {
			connections.remove(match);
			return true;
		}
		return false;
	}
	
	/**
	 * After a decimal count string, the bytes hold each viewer's ip, port, computer, user and
	 * status, and the ObjectInputStream constructor must read the same order. Returns null if
	 * writing fails.
	 */
	public byte[] getTransportParam() {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		try {
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteStream);
			int connectionCount = connections.size();
			objectOutputStream.writeUTF(String.valueOf(connectionCount));
			for (AbaVNCViewerConnection connection : connections) {
				objectOutputStream.writeUTF(connection.getIp());
				objectOutputStream.writeInt(connection.getPort());
				objectOutputStream.writeUTF(connection.getComputerName());
				objectOutputStream.writeUTF(connection.getUserName());
				objectOutputStream.writeInt(connection.getStatus());
			}
			objectOutputStream.flush();
			byteStream.flush();
			objectOutputStream.close();
			byteStream.close();
			// The closed ByteArrayOutputStream still holds its buffer, so toByteArray returns all
			// the bytes.
			byte[] retval = byteStream.toByteArray();
			// read the count back from the serialized data
			ByteArrayInputStream ios = new ByteArrayInputStream(retval);
			ios.reset();
			ObjectInputStream objectInputStream = new ObjectInputStream(ios);
			connectionCount = new Integer(objectInputStream.readUTF());
			return retval;
		} catch (IOException e) {
			return null;
		}
	}
	/**
	 * On IOException it stops and keeps the viewers read so far. A non-numeric count throws
	 * NumberFormatException, which is not caught.
	 */
	public AbaVNCViewersCollection(ObjectInputStream objectInputStream) {
		connections = new ArrayList<AbaVNCViewerConnection>();
		try {
			int connectionCount = new Integer(objectInputStream.readUTF());
			for (int i = 0; i < connectionCount; i++) {
				String ip = objectInputStream.readUTF();
				int port = objectInputStream.readInt();
				String computerName = objectInputStream.readUTF();
				String userName = objectInputStream.readUTF();
				int status = objectInputStream.readInt();
				AbaVNCViewerConnection connection = new AbaVNCViewerConnection(ip, port, computerName, userName, status);
				connections.add(connection);
			}
		} catch (IOException e) {
		}
	}

	public int getCount() {
		return connections.size();
	}

	public AbaVNCViewerConnection get(int row) {
		return connections.get(row);
	}
	public void fillWithTestData(int count) {
		for (int i = 0; i < count; ++i) {
			connections.add(AbaVNCViewerConnection.randomData());
		}
	}

	/**
	 * Returns null when no viewer, or more than one viewer, matches the three names taken from the
	 * session id.
	 */
	public AbaVNCViewerConnection findMatch(String sessionID) {
        String orgName = ULCAbaVNCRegID.getOrganizationNameFromSessionID(sessionID);
        String computerName = ULCAbaVNCRegID.getComputerNameFromSessionID(sessionID);
        String userName = ULCAbaVNCRegID.getUserNameFromSessionID(sessionID);
        return findMatch(orgName, computerName, userName);
	}

	/**
	 *
	 * @param organizationName - Organization Name
	 * @param computerName  - Computer Name
	 * @param userName - User Name
	 * @return the single matching viewer connection, null if none or more than one matched
	 */
	public AbaVNCViewerConnection findMatch(String organizationName, String computerName, String userName) {
		AbaVNCViewerConnection found = null;
		for (AbaVNCViewerConnection test : connections) {
			if (test.getOrganizationName().equals(organizationName) &&
					test.getComputerName().equals(computerName) &&
					test.getUserName().equals(userName)  ) {
				if (found != null) return null; // there were more than one selected
				found = test;
			}
		}
		return found;
	}

    /**
     * Returns the live list, so caller changes affect this collection.
     */
    public ArrayList<AbaVNCViewerConnection> getConnections() {
        return connections;
    }
}
