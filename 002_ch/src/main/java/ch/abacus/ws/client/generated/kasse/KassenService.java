/*
 * Declares the remote operations of a SOAP web service as a Java interface that JAX-WS turns into
 * a proxy, such as the one KassenServiceService.getKassenServicePort returns. On each call the
 * runtime copies the arguments into the class named in @RequestWrapper, marshals it with JAXB,
 * sends it under the @Action URI and takes the single result out of the class named in
 * @ResponseWrapper. Arguments travel as elements arg0, arg1 and so on in declared order, so a
 * parameter's position decides which element it fills. LdDisplayText, for example, carries arg0 as
 * an optional string followed by arg1 as an int.
 */
package ch.abacus.ws.client.generated.kasse;

import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.Action;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(name = "KassenService", targetNamespace = "http://service.cr.orde.abacus.ch/")
@XmlSeeAlso({
    // Adds ObjectFactory to the classes JAXB binds when the runtime builds its context for this
    // interface. JAXB reads an ObjectFactory's create methods to learn further types it must be
    // able to marshal and unmarshal, so dropping this entry can leave wrapper types unknown at run
    // time.
    ObjectFactory.class
})
public interface KassenService {


    /**
     * 
     * @param arg0
     * @param arg1
     * @param arg2
     * @param arg3
     * @param arg4
     * @param arg5
     * @return
     *     returns java.util.List<java.lang.String>
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "eftOpen", targetNamespace = "http://service.cr.orde.abacus.ch/", className = "ch.abacus.ws.client.generated.kasse.EftOpen")
    @ResponseWrapper(localName = "eftOpenResponse", targetNamespace = "http://service.cr.orde.abacus.ch/", className = "ch.abacus.ws.client.generated.kasse.EftOpenResponse")
    @Action(input = "http://service.cr.orde.abacus.ch/KassenService/eftOpenRequest", output = "http://service.cr.orde.abacus.ch/KassenService/eftOpenResponse")
    public List<String> eftOpen(
        @WebParam(name = "arg0", targetNamespace = "")
        short arg0,
        @WebParam(name = "arg1", targetNamespace = "")
        String arg1,
        @WebParam(name = "arg2", targetNamespace = "")
        short arg2,
        @WebParam(name = "arg3", targetNamespace = "")
        short arg3,
        @WebParam(name = "arg4", targetNamespace = "")
        short arg4,
        @WebParam(name = "arg5", targetNamespace = "")
        short arg5);

    /**
     * 
     * @param arg0
     * @param arg1
     * @param arg2
     * @param arg3
     * @return
     *     returns java.util.List<java.lang.String>
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "eftTrx", targetNamespace = "http://service.cr.orde.abacus.ch/", className = "ch.abacus.ws.client.generated.kasse.EftTrx")
    @ResponseWrapper(localName = "eftTrxResponse", targetNamespace = "http://service.cr.orde.abacus.ch/", className = "ch.abacus.ws.client.generated.kasse.EftTrxResponse")
    @Action(input = "http://service.cr.orde.abacus.ch/KassenService/eftTrxRequest", output = "http://service.cr.orde.abacus.ch/KassenService/eftTrxResponse")
    public List<String> eftTrx(
        @WebParam(name = "arg0", targetNamespace = "")
        long arg0,
        @WebParam(name = "arg1", targetNamespace = "")
        String arg1,
        @WebParam(name = "arg2", targetNamespace = "")
        String arg2,
        @WebParam(name = "arg3", targetNamespace = "")
        String arg3);

    /**
     * 
     * @param arg0
     * @param arg1
     * @param arg2
     * @param arg3
     * @param arg4
     * @return
     *     returns java.util.List<java.lang.String>
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "eftTrxManually", targetNamespace = "http://service.cr.orde.abacus.ch/", className = "ch.abacus.ws.client.generated.kasse.EftTrxManually")
    @ResponseWrapper(localName = "eftTrxManuallyResponse", targetNamespace = "http://service.cr.orde.abacus.ch/", className = "ch.abacus.ws.client.generated.kasse.EftTrxManuallyResponse")
    @Action(input = "http://service.cr.orde.abacus.ch/KassenService/eftTrxManuallyRequest", output = "http://service.cr.orde.abacus.ch/KassenService/eftTrxManuallyResponse")
    public List<String> eftTrxManually(
        @WebParam(name = "arg0", targetNamespace = "")
        long arg0,
        @WebParam(name = "arg1", targetNamespace = "")
        String arg1,
        @WebParam(name = "arg2", targetNamespace = "")
        String arg2,
        @WebParam(name = "arg3", targetNamespace = "")
        String arg3,
        @WebParam(name = "arg4", targetNamespace = "")
        String arg4);

    /**
     * 
     * @return
     *     returns java.util.List<java.lang.String>
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "eftRecoverTrx", targetNamespace = "http://service.cr.orde.abacus.ch/", className = "ch.abacus.ws.client.generated.kasse.EftRecoverTrx")
    @ResponseWrapper(localName = "eftRecoverTrxResponse", targetNamespace = "http://service.cr.orde.abacus.ch/", className = "ch.abacus.ws.client.generated.kasse.EftRecoverTrxResponse")
    @Action(input = "http://service.cr.orde.abacus.ch/KassenService/eftRecoverTrxRequest", output = "http://service.cr.orde.abacus.ch/KassenService/eftRecoverTrxResponse")
    public List<String> eftRecoverTrx();

    /**
     * 
     * @return
     *     returns boolean
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "eftIsRecoveryNeeded", targetNamespace = "http://service.cr.orde.abacus.ch/", className = "ch.abacus.ws.client.generated.kasse.EftIsRecoveryNeeded")
    @ResponseWrapper(localName = "eftIsRecoveryNeededResponse", targetNamespace = "http://service.cr.orde.abacus.ch/", className = "ch.abacus.ws.client.generated.kasse.EftIsRecoveryNeededResponse")
    @Action(input = "http://service.cr.orde.abacus.ch/KassenService/eftIsRecoveryNeededRequest", output = "http://service.cr.orde.abacus.ch/KassenService/eftIsRecoveryNeededResponse")
    public boolean eftIsRecoveryNeeded();

    /**
     * 
     * @return
     *     returns java.util.List<java.lang.String>
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "eftConsumeTickets", targetNamespace = "http://service.cr.orde.abacus.ch/", className = "ch.abacus.ws.client.generated.kasse.EftConsumeTickets")
    @ResponseWrapper(localName = "eftConsumeTicketsResponse", targetNamespace = "http://service.cr.orde.abacus.ch/", className = "ch.abacus.ws.client.generated.kasse.EftConsumeTicketsResponse")
    @Action(input = "http://service.cr.orde.abacus.ch/KassenService/eftConsumeTicketsRequest", output = "http://service.cr.orde.abacus.ch/KassenService/eftConsumeTicketsResponse")
    public List<String> eftConsumeTickets();

    /**
     * 
     * @return
     *     returns java.util.List<java.lang.String>
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "eftConsumeLogs", targetNamespace = "http://service.cr.orde.abacus.ch/", className = "ch.abacus.ws.client.generated.kasse.EftConsumeLogs")
    @ResponseWrapper(localName = "eftConsumeLogsResponse", targetNamespace = "http://service.cr.orde.abacus.ch/", className = "ch.abacus.ws.client.generated.kasse.EftConsumeLogsResponse")
    @Action(input = "http://service.cr.orde.abacus.ch/KassenService/eftConsumeLogsRequest", output = "http://service.cr.orde.abacus.ch/KassenService/eftConsumeLogsResponse")
    public List<String> eftConsumeLogs();

    /**
     * 
     * @param arg0
     * @return
     *     returns java.util.List<java.lang.String>
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "eftClose", targetNamespace = "http://service.cr.orde.abacus.ch/", className = "ch.abacus.ws.client.generated.kasse.EftClose")
    @ResponseWrapper(localName = "eftCloseResponse", targetNamespace = "http://service.cr.orde.abacus.ch/", className = "ch.abacus.ws.client.generated.kasse.EftCloseResponse")
    @Action(input = "http://service.cr.orde.abacus.ch/KassenService/eftCloseRequest", output = "http://service.cr.orde.abacus.ch/KassenService/eftCloseResponse")
    public List<String> eftClose(
        @WebParam(name = "arg0", targetNamespace = "")
        boolean arg0);

    /**
     * 
     * @return
     *     returns int
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getServiceVersion", targetNamespace = "http://service.cr.orde.abacus.ch/", className = "ch.abacus.ws.client.generated.kasse.GetServiceVersion")
    @ResponseWrapper(localName = "getServiceVersionResponse", targetNamespace = "http://service.cr.orde.abacus.ch/", className = "ch.abacus.ws.client.generated.kasse.GetServiceVersionResponse")
    @Action(input = "http://service.cr.orde.abacus.ch/KassenService/getServiceVersionRequest", output = "http://service.cr.orde.abacus.ch/KassenService/getServiceVersionResponse")
    public int getServiceVersion();

    /**
     * 
     * @param arg1
     * @param arg0
     * @return
     *     returns java.util.List<java.lang.String>
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "ldDisplayText", targetNamespace = "http://service.cr.orde.abacus.ch/", className = "ch.abacus.ws.client.generated.kasse.LdDisplayText")
    @ResponseWrapper(localName = "ldDisplayTextResponse", targetNamespace = "http://service.cr.orde.abacus.ch/", className = "ch.abacus.ws.client.generated.kasse.LdDisplayTextResponse")
    @Action(input = "http://service.cr.orde.abacus.ch/KassenService/ldDisplayTextRequest", output = "http://service.cr.orde.abacus.ch/KassenService/ldDisplayTextResponse")
    public List<String> ldDisplayText(
        @WebParam(name = "arg0", targetNamespace = "")
        String arg0,
        @WebParam(name = "arg1", targetNamespace = "")
        int arg1);

    /**
     * 
     * @return
     *     returns java.util.List<java.lang.String>
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "ldClearText", targetNamespace = "http://service.cr.orde.abacus.ch/", className = "ch.abacus.ws.client.generated.kasse.LdClearText")
    @ResponseWrapper(localName = "ldClearTextResponse", targetNamespace = "http://service.cr.orde.abacus.ch/", className = "ch.abacus.ws.client.generated.kasse.LdClearTextResponse")
    @Action(input = "http://service.cr.orde.abacus.ch/KassenService/ldClearTextRequest", output = "http://service.cr.orde.abacus.ch/KassenService/ldClearTextResponse")
    public List<String> ldClearText();

    /**
     * 
     * @return
     *     returns java.util.List<java.lang.String>
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "cdOpenDrawer", targetNamespace = "http://service.cr.orde.abacus.ch/", className = "ch.abacus.ws.client.generated.kasse.CdOpenDrawer")
    @ResponseWrapper(localName = "cdOpenDrawerResponse", targetNamespace = "http://service.cr.orde.abacus.ch/", className = "ch.abacus.ws.client.generated.kasse.CdOpenDrawerResponse")
    @Action(input = "http://service.cr.orde.abacus.ch/KassenService/cdOpenDrawerRequest", output = "http://service.cr.orde.abacus.ch/KassenService/cdOpenDrawerResponse")
    public List<String> cdOpenDrawer();

}
