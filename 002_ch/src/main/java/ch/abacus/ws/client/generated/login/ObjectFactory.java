package ch.abacus.ws.client.generated.login;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the ch.abacus.ws.client.generated.login package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and
 * classes representing the binding of schema type definitions, element declarations and model groups. Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
@SuppressWarnings("all")
public class ObjectFactory {

    private final static QName _LoginULCResponse_QNAME = new QName("http://ws.server.abacus.ch/", "loginULCResponse");
    private final static QName _LogoffULC_QNAME = new QName("http://ws.server.abacus.ch/", "logoffULC");
    private final static QName _LogoffULCResponse_QNAME = new QName("http://ws.server.abacus.ch/", "logoffULCResponse");
    private final static QName _LoginULC_QNAME = new QName("http://ws.server.abacus.ch/", "loginULC");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: ch.abacus.ws.client.generated.login
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link LoginULCResponse }
     * 
     */
    public LoginULCResponse createLoginULCResponse() {
        // The no-argument create methods only construct empty beans. They carry no element name,
        // so an instance marshalled alone needs one of the JAXBElement overloads below.
        return new LoginULCResponse();
    }

    /**
     * Create an instance of {@link LogoffULC }
     * 
     */
    public LogoffULC createLogoffULC() {
        return new LogoffULC();
    }

    /**
     * Create an instance of {@link LoginULC }
     * 
     */
    public LoginULC createLoginULC() {
        return new LoginULC();
    }

    /**
     * Create an instance of {@link LogoffULCResponse }
     * 
     */
    public LogoffULCResponse createLogoffULCResponse() {
        return new LogoffULCResponse();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link LoginULCResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://ws.server.abacus.ch/", name = "loginULCResponse")
    public JAXBElement<LoginULCResponse> createLoginULCResponse(LoginULCResponse value) {
        // A null scope declares a global element, so this wrapper can be marshalled or
        // unmarshalled as a document root. The value is wrapped as given, and null is passed
        // through unchecked.
        return new JAXBElement<LoginULCResponse>(_LoginULCResponse_QNAME, LoginULCResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link LogoffULC }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://ws.server.abacus.ch/", name = "logoffULC")
    public JAXBElement<LogoffULC> createLogoffULC(LogoffULC value) {
        return new JAXBElement<LogoffULC>(_LogoffULC_QNAME, LogoffULC.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link LogoffULCResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://ws.server.abacus.ch/", name = "logoffULCResponse")
    public JAXBElement<LogoffULCResponse> createLogoffULCResponse(LogoffULCResponse value) {
        return new JAXBElement<LogoffULCResponse>(_LogoffULCResponse_QNAME, LogoffULCResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link LoginULC }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://ws.server.abacus.ch/", name = "loginULC")
    public JAXBElement<LoginULC> createLoginULC(LoginULC value) {
        return new JAXBElement<LoginULC>(_LoginULC_QNAME, LoginULC.class, null, value);
    }

}
