/*
 * Declares the JAX-WS client contract for a login service: a proxy built from this interface sends
 * loginULC with three string arguments and returns the server's string reply, and sends logoffULC
 * with one string argument and no reply. Each call is wrapped in the request and response classes
 * named in its annotations, which JAXB marshals in the service namespace.
 */
package ch.abacus.ws.client.generated.login;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * ObjectFactory is listed so that JAXB also knows the wrapper element classes when it binds this
 * interface.
 */
@WebService(name = "Login", targetNamespace = "http://ws.server.abacus.ch/")
@SuppressWarnings("all")
@XmlSeeAlso({ ObjectFactory.class })
public interface Login {

    /**
     * 
     * @param arg1
     * @param arg2
     * @param arg0
     * @return returns java.lang.String
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "loginULC", targetNamespace = "http://ws.server.abacus.ch/", className = "ch.abacus.ws.client.generated.login.LoginULC")
    @ResponseWrapper(localName = "loginULCResponse", targetNamespace = "http://ws.server.abacus.ch/", className = "ch.abacus.ws.client.generated.login.LoginULCResponse")
    public String loginULC(@WebParam(name = "arg0", targetNamespace = "") String arg0, @WebParam(name = "arg1", targetNamespace = "") String arg1, @WebParam(name = "arg2", targetNamespace = "") String arg2);

    /**
     * 
     * @param arg0
     */
    @WebMethod
    @RequestWrapper(localName = "logoffULC", targetNamespace = "http://ws.server.abacus.ch/", className = "ch.abacus.ws.client.generated.login.LogoffULC")
    @ResponseWrapper(localName = "logoffULCResponse", targetNamespace = "http://ws.server.abacus.ch/", className = "ch.abacus.ws.client.generated.login.LogoffULCResponse")
    public void logoffULC(@WebParam(name = "arg0", targetNamespace = "") String arg0);

}
