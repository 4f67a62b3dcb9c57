/*
 * Serves one connected robot peer on its own thread by reading messages from the socket in a loop
 * and acting on each message id. A HELLO stores the peer's session id, records its role name as a
 * test variable and registers its streams with the server. Once the server reports that all peers
 * are registered, the test builds and runs its commands. GOODBYE replies, closes the socket and
 * unregisters the peer, and when no peers remain the test is marked as no longer running.
 */
package ch.abacus.ulc.client.vnc.robot;

import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingInputStream;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingOutputStream;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgDispatcher;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgDispatcherException;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgGeneric;
import ch.abacus.ulc.shared.vnc.util.messaging.protocols.robot.ULCAbaRobotMessageProtocol;
import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgType;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

public class AMESRobotServerThread extends Thread {

	Socket processSocket;
	private AMESRobotServer amesRobotServer;
	private AMESRobotTest test;


	public AMESRobotServerThread(AMESRobotTest test,AMESRobotServer amesRobotServer,Socket processSocket){
		this.processSocket = processSocket;
		this.amesRobotServer = amesRobotServer;
		this.test = test;
	}

	/**
	 * Logs the protocol name of each received message id through the server's controller, so the
	 * log shows every message in arrival order.
	 */
	void doMessageLoopLog(int msgNumber) {
		String msg = "Received " + ULCAbaRobotMessageProtocol.getMessageName(msgNumber) + " in Robot Server";
		amesRobotServer.controller.outputToLog(msg);
	}

	

	public String getSessionId(){
		return amesRobotServer.getSessionId();
	}
	@Override
	public void run() {
		try{
			// Small protocol replies such as goodbye go out at once instead of waiting to be
			// batched.
			processSocket.setTcpNoDelay(true);

			BufferedInputStream is = new BufferedInputStream(processSocket.getInputStream());
			BufferedOutputStream os = new BufferedOutputStream(processSocket.getOutputStream());
			
			// Stays empty until a HELLO arrives. The finally block checks its length to tell
			// whether this peer was ever registered.
			String sessionId = "";
			ULCAbaMessagingOutputStream messagingOutputStream = new ULCAbaMessagingOutputStream(os,"Server Output " + this.hashCode(),
					processSocket.getPort());

			ULCAbaMessagingInputStream messagingInputStream = new ULCAbaMessagingInputStream(is,"Server Input " + this.hashCode());
					
			amesRobotServer.controller.outputToLog("Robot Server Client Attendant Thread Started");

			// Only a GOODBYE clears this flag. When an exception leaves the loop, the flag is
			// still true, and the finally block then does the cleanup.
			boolean socketOpen = true;
			try {
				while (socketOpen) {
					ULCAbaVNCMsgGeneric message = null;
					
					message = ULCAbaVNCMsgDispatcher.receiveMessage(messagingInputStream);
					
					// A null message is skipped and the loop reads again.
					if (message != null) {

						int action = 0;

						if (message != null) {
							action = message.getMessageId();
						}
						doMessageLoopLog(action);
						switch(action)
						{
						// peer says hello and registers itself
						case ULCAbaRobotMessageProtocol.HELLO:
						{
							amesRobotServer.controller.outputToLog("Someone says hello to robot server");
							// Parameter 0 holds the session id and parameter 1 holds the role
							// name. The role name becomes a test variable whose value is the id,
							// so a peer with role "HostName" and id "h1" makes getHostName return
							// "h1".
							ULCAbaVNCMsgType idParam = message.getParameter(0);
							String id = idParam.getStringParameter(0);
							sessionId = id;

							ULCAbaVNCMsgType roleParam = message.getParameter(1);
							String roleName = roleParam.getStringParameter(0);
							test.setVariable(roleName,id);

							amesRobotServer.registerPeer(id,roleName,messagingInputStream,messagingOutputStream);
							// This check runs after every HELLO, so the commands start on the
							// hello that completes the set of peers.
							if(amesRobotServer.areAllPeersRegistered(test)){
								test.addCommands();
								test.executeCommands();
							}

						}
						break;

						// answer with goodbye, keep the connection open
						case ULCAbaRobotMessageProtocol.REQUEST_GOODBYE:
						{
							// Unlike GOODBYE, this case leaves the socket open and the peer
							// registered.
							ULCAbaVNCMsgGeneric msgGoodbye = ULCAbaRobotMessageProtocol.createRobotMessageGoodbye();
							ULCAbaVNCMsgDispatcher.dispatchMessage(msgGoodbye, messagingOutputStream);
						}
						break;

						// answer with goodbye, then close and unregister the peer
						case ULCAbaRobotMessageProtocol.GOODBYE:
						{
							ULCAbaVNCMsgGeneric msgGoodbye = ULCAbaRobotMessageProtocol.createRobotMessageGoodbye();
							ULCAbaVNCMsgDispatcher.dispatchMessage(msgGoodbye, messagingOutputStream);
							// Clearing socketOpen here stops the finally block from closing the
							// socket and unregistering the peer a second time.
							processSocket.close();
							socketOpen = false;
							amesRobotServer.unregisterPeer(sessionId,messagingInputStream,messagingOutputStream);
							if(amesRobotServer.getPeerCount() == 0) {
								test.setTestRunning(false);
							}
						}
						break;

						default:
							// Unknown ids are only logged, and the loop keeps reading.
							amesRobotServer.controller.outputToLog("Unexpected message: " + message.getMessageId());
							break;
					}

					}

				}

			}
			catch(IOException e){
				// A read or dispatch failure ends this thread. The peer is then unregistered
				// below.
				e.printStackTrace();
			}
			catch(ULCAbaVNCMsgDispatcherException d){
				d.printStackTrace();
			}
			finally {
				if (socketOpen) {
					socketOpen = false;
					processSocket.close();
					// A peer that never said hello was never registered.
					if (sessionId.length() > 0) {
						amesRobotServer.unregisterPeer(sessionId,messagingInputStream,messagingOutputStream);
						if(amesRobotServer.getPeerCount() == 0) {
							test.setTestRunning(false);
						}
					}
				}
			}


		} 
		catch (InterruptedException e) {
			e.printStackTrace();
		}
		catch(SocketException s){
			s.printStackTrace();
		}

		catch(IOException e){
			e.printStackTrace();
		}
	}


}
