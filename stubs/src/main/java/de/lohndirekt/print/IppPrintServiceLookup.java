// Stand-in for the IPP library jipsi (de.lohndirekt.print), written from the project's callers
// (AbaAirprintJobController: new IppPrintServiceLookup(), getPrintServices(), and the system
// properties it sets for the server uri, user name and password).
package de.lohndirekt.print;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.PrintService;

/**
 * Looks up the printers of the IPP server named by the system property
 * "de.lohndirekt.print.IppPrintService.uri". A CUPS server lists its printers (CUPS-Get-Printers); a
 * server that does not know that operation is taken as one printer itself.
 */
public class IppPrintServiceLookup {
	public static final String URI_KEY = "de.lohndirekt.print.IppPrintService.uri";
	public static final String USERNAME_KEY = "de.lohndirekt.print.IppPrintService.username";
	public static final String PASSWORD_KEY = "de.lohndirekt.print.IppPrintService.password";

	private static final Logger LOG = Logger.getLogger(IppPrintServiceLookup.class.getName());

	private final URI uri;
	private final String user;
	private final String password;

	public IppPrintServiceLookup() {
		this.uri = URI.create(System.getProperty(URI_KEY, "http://localhost:631"));
		this.user = System.getProperty(USERNAME_KEY, "");
		this.password = System.getProperty(PASSWORD_KEY, "");
	}

	/**
	 * The printers of the server; none when it cannot be reached.
	 */
	public PrintService[] getPrintServices() {
		List<PrintService> services = new ArrayList<>();
		try {
			IppRequest request = new IppRequest(IppRequest.CUPS_GET_PRINTERS);
			request.addOperationAttribute("requested-attributes", IppRequest.KEYWORD, "printer-name", "printer-uri-supported");
			IppRequest.Response response = request.send(uri, user, password);
			if (response.isSuccessful()) {
				for (Map<String, List<Object>> printer : response.getGroups(IppRequest.TAG_PRINTER)) {
					List<Object> uris = printer.get("printer-uri-supported");
					List<Object> names = printer.get("printer-name");
					if (uris != null && !uris.isEmpty()) {
						URI printerUri = onServer(URI.create((String) uris.get(0)));
						String name = names != null && !names.isEmpty() ? (String) names.get(0) : printerUri.getPath();
						services.add(new IppPrintService(printerUri, name, user, password));
					}
				}
			} else {
				IppPrintService printer = new IppPrintService(uri, null, user, password);
				if (printer.getPrinterAttributes() != null) {
					services.add(printer);
				}
			}
		} catch (IOException | RuntimeException e) {
			LOG.log(Level.WARNING, "No IPP print services at " + uri + ": " + e);
		}
		return services.toArray(new PrintService[0]);
	}

	/**
	 * A printer uri as the server reports it may name the server by another host name (e.g. its
	 * own); the printer is reached on the host and port this lookup talks to.
	 */
	private URI onServer(URI printerUri) {
		String path = printerUri.getRawPath() == null ? "" : printerUri.getRawPath();
		return URI.create(uri.getScheme() + "://" + uri.getRawAuthority() + path);
	}
}
