/*
 * Builds client proxies for KassenService. A static initializer parses one fixed WSDL address, and
 * the constructors without a URL load the service description from it, while the others take a
 * caller's URL and optionally another service name. getKassenServicePort then asks the JAX-WS
 * Service base class for a proxy bound to the KassenServicePort port, optionally configured with
 * WebServiceFeatures.
 */
package ch.abacus.ws.client.generated.kasse;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "KassenServiceService", targetNamespace = "http://service.cr.orde.abacus.ch/", wsdlLocation = "http://127.0.0.1:12345/kasse?wsdl")
public class KassenServiceService
    extends Service
{

    /**
     * The static block sets exactly one of these two to a non-null value: the parsed URL on
     * success, or the wrapped parse error on failure.
     */
    private final static URL KASSENSERVICESERVICE_WSDL_LOCATION;
    private final static WebServiceException KASSENSERVICESERVICE_EXCEPTION;
    private final static QName KASSENSERVICESERVICE_QNAME = new QName("http://service.cr.orde.abacus.ch/", "KassenServiceService");

    static {
        URL url = null;
        WebServiceException e = null;
        try {
            url = new URL("http://127.0.0.1:12345/kasse?wsdl");
        } catch (MalformedURLException ex) {
            // The error is kept rather than thrown so that class loading still succeeds. It
            // surfaces only when a constructor without a URL argument calls __getWsdlLocation.
            e = new WebServiceException(ex);
        }
        KASSENSERVICESERVICE_WSDL_LOCATION = url;
        KASSENSERVICESERVICE_EXCEPTION = e;
    }

    public KassenServiceService() {
        super(__getWsdlLocation(), KASSENSERVICESERVICE_QNAME);
    }

    public KassenServiceService(WebServiceFeature... features) {
        super(__getWsdlLocation(), KASSENSERVICESERVICE_QNAME, features);
    }

    /**
     * Lets the caller supply another WSDL location, and __getWsdlLocation is not consulted on this
     * path.
     */
    public KassenServiceService(URL wsdlLocation) {
        super(wsdlLocation, KASSENSERVICESERVICE_QNAME);
    }

    public KassenServiceService(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, KASSENSERVICESERVICE_QNAME, features);
    }

    public KassenServiceService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public KassenServiceService(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns KassenService
     */
    @WebEndpoint(name = "KassenServicePort")
    public KassenService getKassenServicePort() {
        return super.getPort(new QName("http://service.cr.orde.abacus.ch/", "KassenServicePort"), KassenService.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns KassenService
     */
    @WebEndpoint(name = "KassenServicePort")
    public KassenService getKassenServicePort(WebServiceFeature... features) {
        return super.getPort(new QName("http://service.cr.orde.abacus.ch/", "KassenServicePort"), KassenService.class, features);
    }

    private static URL __getWsdlLocation() {
        if (KASSENSERVICESERVICE_EXCEPTION!= null) {
            throw KASSENSERVICESERVICE_EXCEPTION;
        }
        return KASSENSERVICESERVICE_WSDL_LOCATION;
    }

}
