/*
 * Sends a batch of ULC requests to the servlet as one command and keeps the decoded reply. The
 * request body is written in a fixed order: the connector's session id, a random UUID created once
 * per command, then the requests. The reply is read back in a matching order: the reply requests,
 * a boolean flag, and the OID mappings only when that flag is true. getResponse returns null until
 * the command has handled its response.
 */
package ch.abacus.ulc.servlet.client;

import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.client.uitest.Response;
import ch.abacus.ulc.shared.uitest.OidMapping;

import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.IObjectOutputStream;
import com.ulcjava.base.shared.internal.Request;

import java.io.IOException;
import java.util.UUID;

public class SendRequestsCommand extends AbstractConnectorCommand
{
	private final Request[] mRequests;

	private Response mResponse;

	private final String mUniqueIdentifier;

	public SendRequestsCommand(ServletConnector connector, Request[] requests)
	{
		super(connector);
		mRequests = requests;
		mUniqueIdentifier = createUniqueIdentifier();
	}

	@Override
	protected int getCommandId()
	{
		return ServletConstants.ULC_SEND_REQUESTS_COMMAND;
	}

	@Override
	protected void writeRequestContent(IObjectOutputStream out) throws IOException
	{
		out.writeObject(mConnector.getSessionId());
		out.writeObject(mUniqueIdentifier);
		Request.writeRequests(mRequests, out);
	}

	@Override
	protected void handleResponseContent(IObjectInputStream in) throws IOException
	{
		Request[] responses = Request.readRequests(in);
		boolean hasMappings = in.readBoolean();
		// A false flag leaves the mappings null, which is different from the empty array returned
		// when reading them fails.
		OidMapping[] mappings = hasMappings ? readOidMap(in) : null;
		mResponse = new Response(responses, mappings);
	}

	public Response getResponse()
	{
		return mResponse;
	}

	public String getUniqueIdentifier()
	{
		return mUniqueIdentifier;
	}

	private String createUniqueIdentifier()
	{
		return UUID.randomUUID().toString();
	}

	/**
	 * Any exception from the mapping reader is printed to standard error and turns into the shared
	 * empty array, so the Response still gets built with zero mappings.
	 */
	private OidMapping[] readOidMap(IObjectInputStream in)
	{
		try
		{
			return OidMapping.readMappingsFrom(in);
		}
		catch (Exception e)
		{
			System.err.println("[ERROR] OidMapping.readMappingsFrom encountered:\n" + e.getMessage());
			e.printStackTrace();
			return NONE;
		}
	}

	@Reviewed("CR-ATK-184")
	private static final OidMapping[] NONE = new OidMapping[0];
}
