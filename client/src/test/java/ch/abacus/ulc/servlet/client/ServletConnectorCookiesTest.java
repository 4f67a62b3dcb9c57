/*
 * Checks that ServletConnector stores a cookie from a Set-Cookie response header, sends it back as
 * the Cookie request property, and stops sending it once a later header expires it.
 */
package ch.abacus.ulc.servlet.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The connector keeps the cookies of the server's responses for its next requests. */
class ServletConnectorCookiesTest {

	static IServerConnection setCookie(String value) {
		// The proxy answers every method with one Set-Cookie header holding the given value.
		return (IServerConnection) Proxy.newProxyInstance(IServerConnection.class.getClassLoader(),
				new Class<?>[] {IServerConnection.class}, (p, m, a) -> List.of(new HeaderItem("Set-Cookie", value)));
	}

	@Test
	void cookieExpiredByDateIsNoLongerSent() throws Exception {
		ServletConnector connector = new ServletConnector(new URL("http://127.0.0.1/abacus/ulc"), 0, null, null, null);
		connector.handleConnection(setCookie("SID=4711; Path=/"));
		assertEquals("SID=4711", connector.getRequestProperties().get("Cookie"));
		// An Expires date in the past must remove the stored cookie.
		connector.handleConnection(setCookie("SID=; Expires=Thu, 01 Jan 1970 00:00:00 GMT; Path=/"));
		assertNull(connector.getRequestProperties().get("Cookie"));
	}
}
