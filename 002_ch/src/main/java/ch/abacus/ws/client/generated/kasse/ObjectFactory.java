/*
 * Supplies JAXB with the bean objects and element wrappers for one web service namespace, where
 * each operation appears as a request element and a matching response element, such as eftTrx and
 * eftTrxResponse. The no-argument create methods hand out new bean instances for a JAXB
 * unmarshaller or a caller to fill in. The one-argument overloads wrap a bean in a JAXBElement
 * tagged with one of the shared QName constants, which is how a bean is written as a root element.
 * Each QName constant and the annotation on its wrapper method must carry the same namespace and
 * local name, or the element JAXB binds and the element it writes would differ.
 */
package ch.abacus.ws.client.generated.kasse;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * The registry annotation lets a JAXBContext built on this package find this factory and read
 * every element declaration below.
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Each constant names one global element in the service namespace. They are built once and
	 * reused by every wrapper call, so all JAXBElement instances for an element share one QName
	 * object. Local names are case-sensitive and must match the schema exactly, e.g.
	 * ldDisplayTextResponse, not LdDisplayTextResponse.
	 */
	private static final QName _LdDisplayTextResponse_QNAME = new QName("http://service.cr.orde.abacus.ch/", "ldDisplayTextResponse");
	private static final QName _EftTrxManuallyResponse_QNAME = new QName("http://service.cr.orde.abacus.ch/", "eftTrxManuallyResponse");
	private static final QName _EftConsumeLogsResponse_QNAME = new QName("http://service.cr.orde.abacus.ch/", "eftConsumeLogsResponse");
	/**
	 * Request and response elements are mixed in this list; the order has no effect on binding,
	 * since lookups go by namespace and local name only.
	 */
	private static final QName _CdOpenDrawer_QNAME = new QName("http://service.cr.orde.abacus.ch/", "cdOpenDrawer");
	private static final QName _EftTrxResponse_QNAME = new QName("http://service.cr.orde.abacus.ch/", "eftTrxResponse");
	private static final QName _EftIsRecoveryNeededResponse_QNAME = new QName("http://service.cr.orde.abacus.ch/", "eftIsRecoveryNeededResponse");
	private static final QName _EftClose_QNAME = new QName("http://service.cr.orde.abacus.ch/", "eftClose");
	private static final QName _EftTrx_QNAME = new QName("http://service.cr.orde.abacus.ch/", "eftTrx");
	private static final QName _EftRecoverTrxResponse_QNAME = new QName("http://service.cr.orde.abacus.ch/", "eftRecoverTrxResponse");
	private static final QName _LdClearTextResponse_QNAME = new QName("http://service.cr.orde.abacus.ch/", "ldClearTextResponse");
	private static final QName _EftOpen_QNAME = new QName("http://service.cr.orde.abacus.ch/", "eftOpen");
	private static final QName _EftConsumeLogs_QNAME = new QName("http://service.cr.orde.abacus.ch/", "eftConsumeLogs");
	private static final QName _EftConsumeTicketsResponse_QNAME = new QName("http://service.cr.orde.abacus.ch/", "eftConsumeTicketsResponse");
	private static final QName _EftTrxManually_QNAME = new QName("http://service.cr.orde.abacus.ch/", "eftTrxManually");
	private static final QName _LdDisplayText_QNAME = new QName("http://service.cr.orde.abacus.ch/", "ldDisplayText");
	private static final QName _LdClearText_QNAME = new QName("http://service.cr.orde.abacus.ch/", "ldClearText");
	private static final QName _EftRecoverTrx_QNAME = new QName("http://service.cr.orde.abacus.ch/", "eftRecoverTrx");
	private static final QName _CdOpenDrawerResponse_QNAME = new QName("http://service.cr.orde.abacus.ch/", "cdOpenDrawerResponse");
	private static final QName _EftCloseResponse_QNAME = new QName("http://service.cr.orde.abacus.ch/", "eftCloseResponse");
	private static final QName _EftIsRecoveryNeeded_QNAME = new QName("http://service.cr.orde.abacus.ch/", "eftIsRecoveryNeeded");
	private static final QName _EftOpenResponse_QNAME = new QName("http://service.cr.orde.abacus.ch/", "eftOpenResponse");
	/**
	 * getServiceVersion and its response follow the same pattern as the other operations and use
	 * the same namespace string.
	 */
	private static final QName _GetServiceVersion_QNAME = new QName("http://service.cr.orde.abacus.ch/", "getServiceVersion");
	private static final QName _EftConsumeTickets_QNAME = new QName("http://service.cr.orde.abacus.ch/", "eftConsumeTickets");
	private static final QName _GetServiceVersionResponse_QNAME = new QName("http://service.cr.orde.abacus.ch/", "getServiceVersionResponse");

	/**
	 * The class holds no instance state, so a single instance can be shared across calls, and JAXB
	 * can create it by reflection through this public no-argument constructor.
	 */
	public ObjectFactory() {
	}

	/**
	 * Returns a new instance on each call with whatever defaults its own class gives; the factory
	 * sets nothing on it.
	 */
	public LdDisplayText createLdDisplayText() {
		return new LdDisplayText();
	}

	public LdClearText createLdClearText() {
		return new LdClearText();
	}

	public EftRecoverTrx createEftRecoverTrx() {
		return new EftRecoverTrx();
	}

	/**
	 * Response types are created here as well, so JAXB can instantiate them while unmarshalling a
	 * reply.
	 */
	public CdOpenDrawerResponse createCdOpenDrawerResponse() {
		return new CdOpenDrawerResponse();
	}

	/**
	 * Same pattern for every type below: one new object per call, nothing shared between calls.
	 */
	public GetServiceVersion createGetServiceVersion() {
		return new GetServiceVersion();
	}

	public EftConsumeTickets createEftConsumeTickets() {
		return new EftConsumeTickets();
	}

	public GetServiceVersionResponse createGetServiceVersionResponse() {
		return new GetServiceVersionResponse();
	}

	public EftCloseResponse createEftCloseResponse() {
		return new EftCloseResponse();
	}

	public EftIsRecoveryNeeded createEftIsRecoveryNeeded() {
		return new EftIsRecoveryNeeded();
	}

	public EftOpenResponse createEftOpenResponse() {
		return new EftOpenResponse();
	}

	public EftTrxManuallyResponse createEftTrxManuallyResponse() {
		return new EftTrxManuallyResponse();
	}

	public LdDisplayTextResponse createLdDisplayTextResponse() {
		return new LdDisplayTextResponse();
	}

	public EftIsRecoveryNeededResponse createEftIsRecoveryNeededResponse() {
		return new EftIsRecoveryNeededResponse();
	}

	public CdOpenDrawer createCdOpenDrawer() {
		return new CdOpenDrawer();
	}

	public EftConsumeLogsResponse createEftConsumeLogsResponse() {
		return new EftConsumeLogsResponse();
	}

	public EftTrxResponse createEftTrxResponse() {
		return new EftTrxResponse();
	}

	/**
	 * eftTrx and eftTrxManually are distinct types with their own factory methods and elements;
	 * creating one never creates or links the other.
	 */
	public EftTrx createEftTrx() {
		return new EftTrx();
	}

	public EftRecoverTrxResponse createEftRecoverTrxResponse() {
		return new EftRecoverTrxResponse();
	}

	public EftClose createEftClose() {
		return new EftClose();
	}

	public EftConsumeLogs createEftConsumeLogs() {
		return new EftConsumeLogs();
	}

	public EftTrxManually createEftTrxManually() {
		return new EftTrxManually();
	}

	public EftConsumeTicketsResponse createEftConsumeTicketsResponse() {
		return new EftConsumeTicketsResponse();
	}

	public LdClearTextResponse createLdClearTextResponse() {
		return new LdClearTextResponse();
	}

	public EftOpen createEftOpen() {
		return new EftOpen();
	}

	/**
	 * Each annotated method maps an element name to its Java type. When unmarshalling, JAXB uses
	 * this to choose the class for a root element named ldDisplayTextResponse; when marshalling,
	 * the returned wrapper writes that element name. The null third argument is the scope, which
	 * JAXBElement treats as global rather than local to an enclosing type.
	 */
	@XmlElementDecl(namespace = "http://service.cr.orde.abacus.ch/", name = "ldDisplayTextResponse")
	public JAXBElement<LdDisplayTextResponse> createLdDisplayTextResponse(LdDisplayTextResponse value) {
		// The value is not checked here; a null value yields a wrapper whose value is null.
		return new JAXBElement<>(_LdDisplayTextResponse_QNAME, LdDisplayTextResponse.class, null, value);
	}

	@XmlElementDecl(namespace = "http://service.cr.orde.abacus.ch/", name = "eftTrxManuallyResponse")
	public JAXBElement<EftTrxManuallyResponse> createEftTrxManuallyResponse(EftTrxManuallyResponse value) {
		return new JAXBElement<>(_EftTrxManuallyResponse_QNAME, EftTrxManuallyResponse.class, null, value);
	}

	@XmlElementDecl(namespace = "http://service.cr.orde.abacus.ch/", name = "eftConsumeLogsResponse")
	public JAXBElement<EftConsumeLogsResponse> createEftConsumeLogsResponse(EftConsumeLogsResponse value) {
		return new JAXBElement<>(_EftConsumeLogsResponse_QNAME, EftConsumeLogsResponse.class, null, value);
	}

	/**
	 * Overloads the no-argument createCdOpenDrawer: that one makes the bean, this one names it as
	 * the cdOpenDrawer root element, so the two are used one after the other to send a request.
	 */
	@XmlElementDecl(namespace = "http://service.cr.orde.abacus.ch/", name = "cdOpenDrawer")
	public JAXBElement<CdOpenDrawer> createCdOpenDrawer(CdOpenDrawer value) {
		return new JAXBElement<>(_CdOpenDrawer_QNAME, CdOpenDrawer.class, null, value);
	}

	@XmlElementDecl(namespace = "http://service.cr.orde.abacus.ch/", name = "eftTrxResponse")
	public JAXBElement<EftTrxResponse> createEftTrxResponse(EftTrxResponse value) {
		return new JAXBElement<>(_EftTrxResponse_QNAME, EftTrxResponse.class, null, value);
	}

	@XmlElementDecl(namespace = "http://service.cr.orde.abacus.ch/", name = "eftIsRecoveryNeededResponse")
	public JAXBElement<EftIsRecoveryNeededResponse> createEftIsRecoveryNeededResponse(EftIsRecoveryNeededResponse value) {
		return new JAXBElement<>(_EftIsRecoveryNeededResponse_QNAME, EftIsRecoveryNeededResponse.class, null, value);
	}

	@XmlElementDecl(namespace = "http://service.cr.orde.abacus.ch/", name = "eftClose")
	public JAXBElement<EftClose> createEftClose(EftClose value) {
		return new JAXBElement<>(_EftClose_QNAME, EftClose.class, null, value);
	}

	/**
	 * The declared type passed here, EftTrx.class, is the type JAXB associates with the eftTrx
	 * element; it must agree with the generic parameter and the annotation for unmarshalling to
	 * return this class.
	 */
	@XmlElementDecl(namespace = "http://service.cr.orde.abacus.ch/", name = "eftTrx")
	public JAXBElement<EftTrx> createEftTrx(EftTrx value) {
		return new JAXBElement<>(_EftTrx_QNAME, EftTrx.class, null, value);
	}

	@XmlElementDecl(namespace = "http://service.cr.orde.abacus.ch/", name = "eftRecoverTrxResponse")
	public JAXBElement<EftRecoverTrxResponse> createEftRecoverTrxResponse(EftRecoverTrxResponse value) {
		return new JAXBElement<>(_EftRecoverTrxResponse_QNAME, EftRecoverTrxResponse.class, null, value);
	}

	@XmlElementDecl(namespace = "http://service.cr.orde.abacus.ch/", name = "ldClearTextResponse")
	public JAXBElement<LdClearTextResponse> createLdClearTextResponse(LdClearTextResponse value) {
		return new JAXBElement<>(_LdClearTextResponse_QNAME, LdClearTextResponse.class, null, value);
	}

	@XmlElementDecl(namespace = "http://service.cr.orde.abacus.ch/", name = "eftOpen")
	public JAXBElement<EftOpen> createEftOpen(EftOpen value) {
		return new JAXBElement<>(_EftOpen_QNAME, EftOpen.class, null, value);
	}

	@XmlElementDecl(namespace = "http://service.cr.orde.abacus.ch/", name = "eftConsumeLogs")
	public JAXBElement<EftConsumeLogs> createEftConsumeLogs(EftConsumeLogs value) {
		return new JAXBElement<>(_EftConsumeLogs_QNAME, EftConsumeLogs.class, null, value);
	}

	@XmlElementDecl(namespace = "http://service.cr.orde.abacus.ch/", name = "eftConsumeTicketsResponse")
	public JAXBElement<EftConsumeTicketsResponse> createEftConsumeTicketsResponse(EftConsumeTicketsResponse value) {
		return new JAXBElement<>(_EftConsumeTicketsResponse_QNAME, EftConsumeTicketsResponse.class, null, value);
	}

	/**
	 * Uses _EftTrxManually_QNAME, not _EftTrx_QNAME; swapping the constants between these two
	 * wrappers would write the wrong element name for each bean.
	 */
	@XmlElementDecl(namespace = "http://service.cr.orde.abacus.ch/", name = "eftTrxManually")
	public JAXBElement<EftTrxManually> createEftTrxManually(EftTrxManually value) {
		return new JAXBElement<>(_EftTrxManually_QNAME, EftTrxManually.class, null, value);
	}

	@XmlElementDecl(namespace = "http://service.cr.orde.abacus.ch/", name = "ldDisplayText")
	public JAXBElement<LdDisplayText> createLdDisplayText(LdDisplayText value) {
		return new JAXBElement<>(_LdDisplayText_QNAME, LdDisplayText.class, null, value);
	}

	@XmlElementDecl(namespace = "http://service.cr.orde.abacus.ch/", name = "ldClearText")
	public JAXBElement<LdClearText> createLdClearText(LdClearText value) {
		return new JAXBElement<>(_LdClearText_QNAME, LdClearText.class, null, value);
	}

	/**
	 * Recovery requests pair with the eftIsRecoveryNeeded wrappers below only by name; the factory
	 * itself imposes no order between them.
	 */
	@XmlElementDecl(namespace = "http://service.cr.orde.abacus.ch/", name = "eftRecoverTrx")
	public JAXBElement<EftRecoverTrx> createEftRecoverTrx(EftRecoverTrx value) {
		return new JAXBElement<>(_EftRecoverTrx_QNAME, EftRecoverTrx.class, null, value);
	}

	@XmlElementDecl(namespace = "http://service.cr.orde.abacus.ch/", name = "cdOpenDrawerResponse")
	public JAXBElement<CdOpenDrawerResponse> createCdOpenDrawerResponse(CdOpenDrawerResponse value) {
		return new JAXBElement<>(_CdOpenDrawerResponse_QNAME, CdOpenDrawerResponse.class, null, value);
	}

	@XmlElementDecl(namespace = "http://service.cr.orde.abacus.ch/", name = "eftCloseResponse")
	public JAXBElement<EftCloseResponse> createEftCloseResponse(EftCloseResponse value) {
		return new JAXBElement<>(_EftCloseResponse_QNAME, EftCloseResponse.class, null, value);
	}

	@XmlElementDecl(namespace = "http://service.cr.orde.abacus.ch/", name = "eftIsRecoveryNeeded")
	public JAXBElement<EftIsRecoveryNeeded> createEftIsRecoveryNeeded(EftIsRecoveryNeeded value) {
		return new JAXBElement<>(_EftIsRecoveryNeeded_QNAME, EftIsRecoveryNeeded.class, null, value);
	}

	@XmlElementDecl(namespace = "http://service.cr.orde.abacus.ch/", name = "eftOpenResponse")
	public JAXBElement<EftOpenResponse> createEftOpenResponse(EftOpenResponse value) {
		return new JAXBElement<>(_EftOpenResponse_QNAME, EftOpenResponse.class, null, value);
	}

	/**
	 * The same wrapping applies to getServiceVersion: the QName constant supplies the element name
	 * and the class literal the declared type.
	 */
	@XmlElementDecl(namespace = "http://service.cr.orde.abacus.ch/", name = "getServiceVersion")
	public JAXBElement<GetServiceVersion> createGetServiceVersion(GetServiceVersion value) {
		return new JAXBElement<>(_GetServiceVersion_QNAME, GetServiceVersion.class, null, value);
	}

	@XmlElementDecl(namespace = "http://service.cr.orde.abacus.ch/", name = "eftConsumeTickets")
	public JAXBElement<EftConsumeTickets> createEftConsumeTickets(EftConsumeTickets value) {
		return new JAXBElement<>(_EftConsumeTickets_QNAME, EftConsumeTickets.class, null, value);
	}

	/**
	 * To add an operation, a QName constant, a no-argument create method and an annotated wrapper
	 * like this one are needed, all using the same namespace string.
	 */
	@XmlElementDecl(namespace = "http://service.cr.orde.abacus.ch/", name = "getServiceVersionResponse")
	public JAXBElement<GetServiceVersionResponse> createGetServiceVersionResponse(GetServiceVersionResponse value) {
		return new JAXBElement<>(_GetServiceVersionResponse_QNAME, GetServiceVersionResponse.class, null, value);
	}
}
