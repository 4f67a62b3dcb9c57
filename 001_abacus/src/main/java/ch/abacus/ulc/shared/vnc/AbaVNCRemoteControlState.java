/*
 * Packs the remote-control engine's state into one int of bit flags. Each constant is a single
 * bit, except NOT_READY, which is zero. addState sets flags without clearing others, and each is
 * method tests one bit. Externalizable writes and reads just that int.
 */
package ch.abacus.ulc.shared.vnc;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class AbaVNCRemoteControlState implements Externalizable{
	public static final int NOT_READY = 0x00000000;
	public static final int READY = 0x00000001;
	public static final int DISCOVERY_SERVER_RUNNING = 0x00000002;
	public static final int DISCOVERY_SERVER_CONNECTED = 0x00000004;
	public static final int NO_DISCOVERY_SERVER_RUNNING = 0x00000008;
	public static final int HOST_CONNECTED = 0x00000010;
	public static final int VIEWER_CONNECTED = 0x00000020;
	public static final int RUNNING_WINDOWS = 0x00000040;
    public static final int TALKING = 0x00000080;
    public static final int BROKEN = 0x00000100; // remote control engine is broken
    public static final int DISCOVERY_SERVER_ALREADY_RUNNING = 0x00000200;
    /**
     * Flags combine with bitwise OR; for example, HOST_CONNECTED | RUNNING_WINDOWS is 0x50.
     */
    public int state = NOT_READY;

	/**
	 * Externalizable needs a public no-argument constructor to recreate the object before
	 * readExternal runs.
	 */
	public AbaVNCRemoteControlState() {
		super();
	}
	public AbaVNCRemoteControlState(int state) {
		super();
		this.state = state;
	}
	/**
	 * 
	 * @return int value with 1 bit set for each state variable.
	 */
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	/**
	 * ORs the given bits in; setState is needed to clear any.
	 */
	public void addState(int state) {
		this.state |= state;
	}
	public boolean isHostConnected() {
		return (state & HOST_CONNECTED) != 0;
	}
	public boolean isViewerConnected() {
		return (state & VIEWER_CONNECTED) != 0;
	}
	public boolean isWindowsRunning() {
		return (state & RUNNING_WINDOWS) != 0;
	}
	public boolean isServerRunning() {
		return (state & DISCOVERY_SERVER_RUNNING) != 0;
	}

	public boolean isInitialized() {
		return (state & READY) != 0;
	}
    public void setInitialized(boolean initialized){
        state |= READY;
    }

	public void writeExternal(ObjectOutput objectOutput) throws IOException {
		objectOutput.writeInt( state);
	}
	public void readExternal(ObjectInput objectInput) throws IOException, ClassNotFoundException {
		state = objectInput.readInt();
	}
	/**
	 * The checks run in order and stop at the first return: zero gives "Not Ready", and any READY
	 * bit gives "Ready". For example, 0x12 (server running and host connected) gives " Server is
	 * running Host Connected".
	 */
	public String toString(){
		String status = "";
		if (state == NOT_READY) return "Not Ready";
		if  ((state & READY ) != 0) return "Ready";
		if ((state & DISCOVERY_SERVER_RUNNING ) == 0) status += " Server not running";
		if (isServerRunning()) status += " Server is running";
		if (isHostConnected()) return status += " Host Connected";
		if (isViewerConnected()) return status += " Viewer Connected";
		if (isWindowsRunning()) return "WINDOWS Version. " + status;
		return status;
	}
}
