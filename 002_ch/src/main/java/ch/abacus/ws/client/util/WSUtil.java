/*
 * Lets a published local web service and its clients agree on one preferences node. The server
 * side derives the name JAX-WS would give the implementor with getDefaultServiceName, and the
 * client side reads its generated service class's annotation with getAnnotationServiceName.
 * getNamespaceId then turns either QName into the same node-name string.
 */
package ch.abacus.ws.client.util;

import javax.jws.WebService;
import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebServiceClient;

/**
 * Service names shared by a local web service (published with {@link DynamicLocalEndpoint}) and
 * its clients: both derive the same preferences node name from the service's qualified name.
 */
public final class WSUtil {

	/** Preferences limits the length of a node name. */
	private static final int MAX_NODE_NAME_LENGTH = 80;

	private WSUtil() {
	}

	/**
	 * The name under which JAX-WS publishes an implementor: its {@code @WebService} service name
	 * and target namespace where given, else the class's simple name followed by "Service" in the
	 * namespace made of its package ("a.b.c" gives "http://c.b.a/").
	 */
	public static QName getDefaultServiceName(Class<?> implementorClass) {
		WebService ws = implementorClass.getAnnotation(WebService.class);
		// The annotation attributes default to empty strings, so an empty value counts as not
		// given and falls back to the derived name.
		String name = ws != null && ws.serviceName().length() > 0 ? ws.serviceName() : implementorClass.getSimpleName() + "Service";
		String namespace = ws != null && ws.targetNamespace().length() > 0 ? ws.targetNamespace() : packageNamespace(implementorClass);
		return new QName(namespace, name);
	}

	/**
	 * The service name a generated client service class declares in its {@code @WebServiceClient}.
	 */
	public static QName getAnnotationServiceName(Class<? extends Service> serviceClass) {
		WebServiceClient wsc = serviceClass.getAnnotation(WebServiceClient.class);
		if (wsc == null) {
			throw new IllegalArgumentException(serviceClass.getName() + " has no @WebServiceClient annotation");
		}
		return new QName(wsc.targetNamespace(), wsc.name());
	}

	/**
	 * A name for the service that serves as a preferences node name: the namespace without its
	 * scheme, then the local name, e.g. "service.cr.orde.abacus.ch.KassenServiceService"; characters
	 * other than letters, digits, '.', '-' and '_' become '_'.
	 */
	public static String getNamespaceId(QName serviceName) {
		String ns = serviceName.getNamespaceURI();
		// Drops everything up to and including the scheme separator. A namespace without one is
		// kept whole, and any colon in it later becomes an underscore.
		int scheme = ns.indexOf("://");
		if (scheme >= 0) {
			ns = ns.substring(scheme + 3);
		}
		// Strips every trailing slash, so a namespace ending in b.a/ joins as b.a followed by a
		// dot and the local name.
		while (ns.endsWith("/")) {
			ns = ns.substring(0, ns.length() - 1);
		}
		// An empty namespace gives the local name alone, without a leading dot.
		String id = (ns.length() > 0 ? ns + "." : "") + serviceName.getLocalPart();
		StringBuilder sb = new StringBuilder(id.length());
		for (char c : id.toCharArray()) {
			sb.append(Character.isLetterOrDigit(c) || c == '.' || c == '-' || c == '_' ? c : '_');
		}
		// Keeps the last 80 characters so the local name survives: an 85-character id loses its
		// first 5.
		return sb.length() > MAX_NODE_NAME_LENGTH ? sb.substring(sb.length() - MAX_NODE_NAME_LENGTH) : sb.toString();
	}

	private static String packageNamespace(Class<?> cls) {
		Package p = cls.getPackage();
		// A null package gives no parts, and an empty package name gives one empty part; both
		// leave just the scheme prefix followed by the slash.
		String[] parts = p == null ? new String[0] : p.getName().split("\\.");
		StringBuilder sb = new StringBuilder("http://");
		for (int i = parts.length - 1; i >= 0; i--) {
			sb.append(parts[i]);
			if (i > 0) {
				sb.append('.');
			}
		}
		return sb.append('/').toString();
	}
}
