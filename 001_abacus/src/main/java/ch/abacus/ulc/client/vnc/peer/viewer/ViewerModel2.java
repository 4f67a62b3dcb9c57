package ch.abacus.ulc.client.vnc.peer.viewer;

import ch.abacus.ulc.client.vnc.peer.PeerModel2;
import ch.abacus.ulc.client.vnc.shared.util.WorkerThread2;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgDispatcherException;

import java.io.IOException;

public abstract class ViewerModel2 extends PeerModel2<ViewerHandler2> {

    private ViewerOptions options;

    /**
     * createTalker runs during this constructor, before subclass fields are initialised, so
     * implementations must not depend on their own instance state.
     */
    public ViewerModel2(final ViewerOptions options, final String sessionPassword,
                        final AbaVNCViewer2 viewer2) {
        this.options = options;
        setHandler(new ViewerHandler2(options, sessionPassword, createTalker(),
            options.getPeerDataExchangePort(), viewer2));
    }

    protected abstract RFBViewerTalker createTalker();

    /**
     * Attempt to connect to a host via a discover server.
     * 
     * @param toOrganizationName
     *            The Organization name of the host
     * @param toComputerName
     *            The Computer name of the host
     * @param toUserName
     *            The User name of the host
     * @param fromOrganizaitonName
     *            The Organization name of the viewer
     * @param fromComputerName
     *            The Computer name of the viewer
     * @param fromUserName
     *            The User name of the viewer
     * @param sessionPassword
     *            The session password
     * @param hostIP
     *            The hosts IP address
     * @param hostPort
     *            The hosts IP port
     * 
     * @return Always true; the handler runs in a background thread
     */
    public boolean connectTo(final String toOrganizationName, final String toComputerName,
                             final String toUserName, final String fromOrganizaitonName,
                             final String fromComputerName, final String fromUserName,
                             final String sessionPassword, final String hostIP, final int hostPort,
                             final boolean bridgedOK, final boolean viewerDirectOK,
                             final boolean hostDirectOK, final boolean noDiscoveryServerUsed) throws IOException {
        // Every connection parameter is written into the handler's options (the object it was built
        // with, which setOptions does not replace) before the handler thread starts.
        final ViewerOptions options = handler().getOptions();
        options.setOrganizationName(fromOrganizaitonName);
        options.setComputerName(fromComputerName);
        options.setUserName(fromUserName);
        options.setHostOrganizationName(toOrganizationName);
        options.setHostComputerName(toComputerName);
        options.setHostUserName(toUserName);
        options.setSessionPassword(sessionPassword);
        options.setHostIPHostName(hostIP);
        options.setHostIPHostPort(hostPort);
        options.setBridgedOK(bridgedOK);
        options.setViewerDirectOK(viewerDirectOK);
        options.setHostDirectOK(hostDirectOK);
        options.setNoDiscoveryServerUsed(noDiscoveryServerUsed);
        // The handler runs on a background thread. connectTo returns true before any connection
        // attempt completes, so the result says nothing about success.
        final WorkerThread2 wt = new WorkerThread2("Handler") {
            @Override
            protected void run() throws Exception {
                ViewerModel2.this.handler().run();
            }
        };
        wt.start();
        fireUpdated();
        return true;
    }

    public void disconnect() throws IOException {
        if (null == handler()) {
            return;
        }
        handler().closeAll();
        // Once the handler is cleared, isConnecting and isConnected report false, and a repeated
        // disconnect returns early.
        setHandler(null);
    }

    /**
     * Also true once connected; this only means a handler exists.
     */
    public boolean isConnecting() {
        return null != handler();
    }

    @Override
    public boolean isConnected() {
        return (null != handler()) && handler().isConnected();
    }

    public boolean connectionLost() {
        return (null != handler()) && handler().connectionLost();
    }

    /**
     * Replaces only the model's reference. The handler built in the constructor is not given the
     * new object; connectTo writes the connection parameters into the handler's own options.
     */
    public void setOptions(final ViewerOptions options) {
        this.options = options;
    }

    /**
     * Any of the three exceptions is printed, not rethrown, and the method returns false.
     */
    public boolean login() {
        boolean result = false;
        try {
            result = handler().login();
        } catch (final IOException e) {
            e.printStackTrace();
        } catch (final InterruptedException e) {
            e.printStackTrace();
        } catch (final ULCAbaVNCMsgDispatcherException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Logout comes first. If it throws, disconnect is skipped and the handler stays set.
     */
    public void disconnectFromDiscoveryServer() {
        try {
            handler().logout();
            disconnect();
        } catch (final IOException e) {
            e.printStackTrace();
        } catch (final InterruptedException e) {
            e.printStackTrace();
        } catch (final ULCAbaVNCMsgDispatcherException e) {
            e.printStackTrace();
        }
    }

}
