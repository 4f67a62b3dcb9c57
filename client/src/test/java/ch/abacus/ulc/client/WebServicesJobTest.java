/*
 * Publishes two JAX-WS endpoints in this VM, a register-device service and a login service.
 * Scenarios then have client components 30 and 31 call them through UIAClientWebService; the tests
 * wait for the dispatched results in the server's log. url() finds a free port by opening and
 * closing a ServerSocket, and Endpoint.publish then binds to it. LoginImpl counts its calls so
 * that the tests can check how often polling reached it. The endpoints are stopped in finally.
 */
package ch.abacus.ulc.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import ch.abacus.ws.client.generated.kasse.KassenService;
import ch.abacus.ws.client.generated.login.Login;

/** Local device web services called through UIAClientWebService. */
@Timeout(50)
class WebServicesJobTest {

    /**
     * Answers every KassenService operation with fixed lists; getServiceVersion's 7 is the value
     * the first test expects in "objectJobDispatch [1, 7]".
     */
    @WebService(serviceName = "KassenServiceService", portName = "KassenServicePort",
            targetNamespace = "http://service.cr.orde.abacus.ch/",
            endpointInterface = "ch.abacus.ws.client.generated.kasse.KassenService")
    public static class Kasse implements KassenService {
        public List<String> eftOpen(short a0, String a1, short a2, short a3, short a4, short a5) { return Arrays.asList("OK"); }
        public List<String> eftTrx(long amount, String a1, String a2, String a3) { return Arrays.asList("OK"); }
        public List<String> eftTrxManually(long a0, String a1, String a2, String a3, String a4) { return Arrays.asList("OK"); }
        public List<String> eftRecoverTrx() { return Arrays.asList(); }
        public boolean eftIsRecoveryNeeded() { return false; }
        public List<String> eftConsumeTickets() { return Arrays.asList(); }
        public List<String> eftConsumeLogs() { return Arrays.asList(); }
        public List<String> eftClose(boolean b) { return Arrays.asList("CLOSED"); }
        public int getServiceVersion() { return 7; }
        public List<String> ldDisplayText(String text, int line) { return Arrays.asList("SHOWN", text); }
        public List<String> ldClearText() { return Arrays.asList(); }
        public List<String> cdOpenDrawer() { return Arrays.asList("OPEN"); }
    }

    @WebService(serviceName = "LoginService", portName = "LoginPort", targetNamespace = "http://ws.server.abacus.ch/",
            endpointInterface = "ch.abacus.ws.client.generated.login.Login")
    public static class LoginImpl implements Login {
        /**
         * cashier counts calls made for the user "cashier", other counts calls made for every
         * other user.
         */
        final AtomicInteger cashier = new AtomicInteger();
        final AtomicInteger other = new AtomicInteger();

        public String loginULC(String user, String a1, String a2) {
            if (!"cashier".equals(user)) {
                other.incrementAndGet();
                return "WAIT";
            }
            // For "cashier" the counter goes 1 and 2, both below 3, giving "WAIT" twice, and the
            // third call gives "OK:cashier". Other users always get "WAIT".
            return cashier.incrementAndGet() < 3 ? "WAIT" : "OK:" + user;
        }

        public void logoffULC(String a0) {
        }
    }

    private static String url(String name) throws Exception {
        // Port 0 gives a free port; the socket is closed when the try ends, so the port is open
        // for Endpoint.publish.
        try (ServerSocket s = new ServerSocket(0)) {
            return "http://127.0.0.1:" + s.getLocalPort() + "/" + name;
        }
    }

    @Test
    void invokeAndPollTheLocalServices() throws Exception {
        String kasseUrl = url("kasse");
        String loginUrl = url("login");
        LoginImpl login = new LoginImpl();
        Endpoint kasse = Endpoint.publish(kasseUrl, new Kasse());
        Endpoint loginEp = Endpoint.publish(loginUrl, login);
        // Job 1 asks for the version, and job 4 names an operation the service lacks, which must
        // end in exceptionOccurred. Job 5 polls the cashier login every 100 ms while the result is
        // "WAIT". Job 6 polls for another user and is cancelled at once.
        String sc = "on startApplication\n"
                + "create 30 ch.abacus.ulc.client.ws.UIAClientWebService [\"ch.abacus.ws.client.generated.kasse.KassenServiceService\", "
                + "\"ch.abacus.ws.client.generated.kasse.KassenService\", \"" + kasseUrl + "\"]\n"
                + "create 31 ch.abacus.ulc.client.ws.UIAClientWebService [\"ch.abacus.ws.client.generated.login.LoginService\", "
                + "\"ch.abacus.ws.client.generated.login.Login\", \"" + loginUrl + "\"]\n"
                + "  init setClientPollInterval 100\n"
                + "call 30 invokeClientService \"getServiceVersion\" 1 []\n"
                + "call 30 invokeClientService \"noSuchMethod\" 4 []\n"
                + "call 31 pollClientService \"loginULC\" 5 [\"cashier\", \"pw\", \"x\"] true String[\"WAIT\"]\n"
                + "call 31 pollClientService \"loginULC\" 6 [\"other\", \"pw\", \"x\"] false String[\"NEVER\"]\n"
                + "call 31 cancelPoll 6\n"
                + "on handleEvent 10 \"window\"\nstop\n";
        try (FormsSession s = new FormsSession(sc)) {
            s.awaitLog("#30 objectJobDispatch [1, 7]");
            s.awaitLog("#30 exceptionOccurred [4");
            s.awaitLog("#31 stringJobDispatch [5, \"OK:cashier\"]");
            // Three calls: two "WAIT" answers, then the "OK:cashier" that ended the poll.
            assertEquals(3, login.cashier.get());
            // Zero means cancelPoll 6 took effect before any call of job 6 reached the service.
            assertEquals(0, login.other.get());
        } finally {
            kasse.stop();
            loginEp.stop();
        }
    }

    @Test
    void notConditionsPollGoesOnWhileTheResultIsAnyListedValue() throws Exception {
        String loginUrl = url("login");
        LoginImpl login = new LoginImpl();
        Endpoint loginEp = Endpoint.publish(loginUrl, login);
        String sc = "on startApplication\n"
                + "create 31 ch.abacus.ulc.client.ws.UIAClientWebService [\"ch.abacus.ws.client.generated.login.LoginService\", "
                + "\"ch.abacus.ws.client.generated.login.Login\", \"" + loginUrl + "\"]\n"
                + "call 31 pollClientService \"loginULC\" 5 [\"cashier\", \"pw\", \"x\"] true String[\"WAIT\", \"QUEUED\"]\n";
        try (FormsSession s = new FormsSession(sc)) {
            s.awaitLog("#31 stringJobDispatch [5, \"OK:cashier\"]");
            assertEquals(3, login.cashier.get());
        } finally {
            loginEp.stop();
        }
    }
}
