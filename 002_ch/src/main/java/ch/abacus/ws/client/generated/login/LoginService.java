/*
 * Builds JAX-WS proxies for the login interface. The static block fixes a default WSDL address on
 * the loopback interface, and the no-argument constructor uses it. The two-argument constructor
 * takes any WSDL location and service name. Each getLoginPort call asks the base Service for a
 * proxy bound to the LoginPort port.
 */
package ch.abacus.ws.client.generated.login;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "LoginService", targetNamespace = "http://ws.server.abacus.ch/", wsdlLocation = "http://127.0.0.1:12345/login?wsdl")
@SuppressWarnings("all")
public class LoginService extends Service {
    private static final URL LOGINSERVICE_WSDL_LOCATION;
    private static final Logger logger = Logger.getLogger(ch.abacus.ws.client.generated.login.LoginService.class.getName());

    static {
        URL url = null;
        try {
            URL baseUrl = ch.abacus.ws.client.generated.login.LoginService.class.getResource(".");
            // The spec is an absolute URL, so baseUrl does not change the result; it always
            // resolves to the fixed loopback address.
            url = new URL(baseUrl, "http://127.0.0.1:12345/login?wsdl");
        } catch (MalformedURLException e) {
            logger.warning("Failed to create URL for the wsdl Location: 'http://127.0.0.1:12345/login?wsdl', retrying as a local file");
            logger.warning(e.getMessage());
        }
        // If the URL could not be built, url stays null and that null becomes the default
        // location.
        LOGINSERVICE_WSDL_LOCATION = url;
    }

    /**
     * Needed when the service is not reachable at the fixed port written in the annotation.
     */
    public LoginService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public LoginService() {
        super(LOGINSERVICE_WSDL_LOCATION, new QName("http://ws.server.abacus.ch/", "LoginService"));
    }

    /**
     * 
     * @return returns Login
     */
    @WebEndpoint(name = "LoginPort")
    public Login getLoginPort() {
        return super.getPort(new QName("http://ws.server.abacus.ch/", "LoginPort"), Login.class);
    }

    /**
     * 
     * @param features A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy. Supported features not in the <code>features</code> parameter will have their default values.
     * @return returns Login
     */
    @WebEndpoint(name = "LoginPort")
    public Login getLoginPort(WebServiceFeature... features) {
        return super.getPort(new QName("http://ws.server.abacus.ch/", "LoginPort"), Login.class, features);
    }

}
