/*
 * Keeps an in-memory list of host connections, with lookups at three levels of detail, removal,
 * and a byte format for passing the list on. The six-field add skips a host whose six fields all
 * equal an existing entry, while add(host) appends without checking. Session ids are split into
 * organization, computer and user names by ULCAbaVNCRegID and matched on those three.
 * getTransportParam and the ObjectInputStream constructor write and read the same field order.
 * Session id, socket and health are not carried, so rebuilt entries have no session id or socket
 * and start with UNINITIALIZED health.
 */
package ch.abacus.ulc.shared.vnc;

import ch.abacus.ulc.shared.vnc.util.register.ULCAbaVNCRegID;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class AbaVNCHostsCollection {
	ArrayList<AbaVNCHostConnection> connections = new ArrayList<AbaVNCHostConnection>();
	public AbaVNCHostsCollection(){
		
	}
	public AbaVNCHostsCollection(byte[] hosts){
		
	}
	public void add(AbaVNCHostConnection host){
		connections.add(host);
	}
	/**
	 * Matches on ip, port, computer and user only, so entries that differ just in organization or
	 * status are removed too. Stored entries need non-null ip, computer and user values, or the
	 * equals call throws.
	 */
	public void remove(AbaVNCHostConnection host){
		String ip = host.getIp();
		int port = host.getPort();
		String computerName = host.getComputerName();
		String userName = host.getUserName();
		// Matches are gathered first and removed afterwards, since removing from connections
		// inside the for-each loop would throw ConcurrentModificationException.
		ArrayList<AbaVNCHostConnection> listToRemove = new ArrayList<AbaVNCHostConnection>  (0);
		
		for (AbaVNCHostConnection test : this.connections) {
			if (test.getIp().equals(ip) &&
					test.getPort() == port &&
					test.getComputerName().equals(computerName) &&
					test.getUserName().equals(userName))
			listToRemove.add(test);
		}
		for (AbaVNCHostConnection entry: listToRemove) {
			this.connections.remove(entry);
		}
	}
	/**
	 * Returns false and adds nothing when findMatch finds an entry equal in all six fields.
	 */
	public boolean add(String ip, int port, String organizationName, String computerName, String userName, int status){

		AbaVNCHostConnection newConnection = new AbaVNCHostConnection(ip, port, organizationName, computerName, userName, status);
		AbaVNCHostConnection test = findMatch(ip, port, organizationName, computerName, userName, status);
		if ( test == null) {
			this.connections.add(newConnection);
			return true;
		}
		return false;
	}

	/**
	 * @return the matching host connection,
	 * null if not found or if there were too many matches
	 */
    public AbaVNCHostConnection findMatch(String sessionID) {
        String orgName = ULCAbaVNCRegID.getOrganizationNameFromSessionID(sessionID);
        String computerName = ULCAbaVNCRegID.getComputerNameFromSessionID(sessionID);
        String userName = ULCAbaVNCRegID.getUserNameFromSessionID(sessionID);
        return findMatch(orgName, computerName, userName);
    }

    /**
     * Returns the first entry equal in all six fields, or null. The comparisons call equals on the
     * stored values, so those must be non-null.
     */
    public AbaVNCHostConnection findMatch(String ip, int port, String organizationName, String computerName, String userName, int status) {
        for (AbaVNCHostConnection test : connections) {
	        if (test.getIp().equals(ip) &&
	            test.getPort() == port &&
	            test.getOrganizationName().equals(organizationName) &&
	            test.getComputerName().equals(computerName) &&
	            test.getUserName().equals(userName) &&
	            test.getStatus() == status) {
                return test;
            }
        }
        return null;
    }

    /**
     *
     * @param organizationName - Organization Name
     * @param computerName  - Computer Name
     * @param userName - User Name
     * @return the single matching host connection, null if none or more than one matched
     */
	public AbaVNCHostConnection findMatch(String organizationName, String computerName, String userName) {
		AbaVNCHostConnection found = null;
		for (AbaVNCHostConnection test : connections) {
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
	 * @return true if found and removed okay
	 */
	public boolean remove(String ip, int port, String organizationName, String computerName, String userName, int status) {
		// Removes only the first exact match, even if duplicates were added via add(host). Because
		// equality is by identity, list removal drops this very instance.
		AbaVNCHostConnection match = findMatch(ip, port, organizationName, computerName, userName, status);
		if (match != null) {
			connections.remove(match);
			return true;
		}
		return false;
	}
	
	/**
	 * After a decimal count string, the bytes hold each host's ip, port, organization, computer,
	 * user and status in that order; for example, two hosts start with writeUTF("2"). Returns null
	 * if writing fails.
	 */
	public byte[] getTransportParam() {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		try {
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteStream);
			int connectionCount = connections.size();
			objectOutputStream.writeUTF(String.valueOf(connectionCount));
			for (AbaVNCHostConnection connection : connections) {
				objectOutputStream.writeUTF(connection.getIp());
				objectOutputStream.writeInt(connection.getPort());
				objectOutputStream.writeUTF(connection.getOrganizationName());
				objectOutputStream.writeUTF(connection.getComputerName());
				objectOutputStream.writeUTF(connection.getUserName());
				objectOutputStream.writeInt(connection.getStatus());
			}
			objectOutputStream.flush();
			byteStream.flush();
			objectOutputStream.close();
			byteStream.close();
			// ByteArrayOutputStream keeps its buffer after close, so toByteArray still returns
			// everything written.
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
	 * Reads the layout written by getTransportParam. On IOException it stops and keeps the hosts
	 * read so far. A non-numeric count throws NumberFormatException out of the constructor.
	 */
	public AbaVNCHostsCollection(ObjectInputStream objectInputStream) {
		connections = new ArrayList<AbaVNCHostConnection>();
		try {
			int connectionCount = new Integer(objectInputStream.readUTF());
			for (int i = 0; i < connectionCount; i++) {
				String ip = objectInputStream.readUTF();
				int port = objectInputStream.readInt();
				String organizationName = objectInputStream.readUTF();
				String computerName = objectInputStream.readUTF();
				String userName = objectInputStream.readUTF();
				int status = objectInputStream.readInt();
				AbaVNCHostConnection connection = new AbaVNCHostConnection(ip, port, organizationName, computerName, userName,status);
				connections.add(connection);
			}
		} catch (IOException e) {
		}
	}

	public int getCount() {
		return connections.size();
	}

	/**
	 * Throws IndexOutOfBoundsException for a row outside 0 to getCount() - 1.
	 */
	public AbaVNCHostConnection get(int row) {
		return connections.get(row);
	}
	public void fillWithTestData(int count) {
		for (int i = 0; i < count; ++i) {
			connections.add(AbaVNCHostConnection.randomData());
		}
	}

	/**
	 * Returns the live list, so changes made by the caller change this collection.
	 */
	public ArrayList<AbaVNCHostConnection> getConnections() {
		return connections;
	}
	
}
