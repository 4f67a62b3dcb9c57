/*
 * Exception raised by connector commands that carries the target URL and, for server-side
 * failures, a ResponseInfo instead of a cause. ServletConnector uses hasResponseInfo to tell
 * server errors from transport failures, and getRealException to unwrap the underlying cause or
 * fall back to this exception.
 */
package ch.abacus.ulc.servlet.client;

public class ServletConnectorException extends Exception
{
	private final ResponseInfo mResponseInfo;

	private final String mUrl;

	public ServletConnectorException(String message, String url, ResponseInfo ri)
	{
		super(message);
		mUrl = url;
		mResponseInfo = ri;
	}

	public ServletConnectorException(String message, String url, Throwable cause)
	{
		super(message, cause);
		mUrl = url;
		mResponseInfo = null;
	}

	public Throwable getRealException()
	{
		return getCause() != null ? getCause() : this;
	}

	public ResponseInfo getResponseInfo()
	{
		return mResponseInfo;
	}

	public boolean hasResponseInfo()
	{
		return mResponseInfo != null;
	}

	public String getUrl()
	{
		return mUrl;
	}

	@Override
	public String getMessage()
	{
		// The URL and the response info are each appended on their own line after the base
		// message, when present.
		StringBuilder sb = new StringBuilder();
		sb.append(super.getMessage());
		if (mUrl != null)
		{
			sb.append("\n").append(mUrl);
		}
		if (mResponseInfo != null)
		{
			sb.append("\n").append(mResponseInfo.toString());
		}
		return sb.toString();
	}
}
