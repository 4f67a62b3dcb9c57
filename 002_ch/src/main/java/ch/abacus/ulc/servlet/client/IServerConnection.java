/*
 * One server exchange: headers are set and init is called before execute sends the command's body
 * and returns the status.
 */
package ch.abacus.ulc.servlet.client;

import java.io.IOException;
import java.util.List;

public interface IServerConnection {

	int execute(AbstractConnectorCommand connectorCommand) throws ServletConnectorException, IOException;

	void init() throws IOException;
	void setRequestProperty(String key, String value);

	ResponseInfo getLastResponseInfo();
	String getHeader(String name);
	List<HeaderItem> getHeaderFields();

}
