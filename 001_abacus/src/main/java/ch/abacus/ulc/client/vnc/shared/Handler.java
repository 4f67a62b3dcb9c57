package ch.abacus.ulc.client.vnc.shared;

import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingInputStream;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingOutputStream;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;

/**
 * The Class Handler.
 */
public abstract class Handler
{
	protected long lastForwardTouch = 0;

	public long getLastForwardTouch()
	{
		return lastForwardTouch;
	}

	public void setLastForwardTouch(long lastForwardTouch)
	{
		this.lastForwardTouch = lastForwardTouch;
	}

	/** The fallback ip address. */
	protected String fallbackIPAddress;

	AMESCloserSet closerSet = new AMESCloserSet();

	/**
	 * Instantiates a new handler.
	 */
	public Handler()
	{
	}

	/**
	 * Gets the fallback ip address.
	 *
	 * @return the fallback ip address
	 */
	public String getFallbackIPAddress()
	{
		return fallbackIPAddress;
	}

	/**
	 * Close all.
	 *
	 * @throws IOException
	 *           Signals that an I/O exception has occurred.
	 */
	public void closeAll() throws IOException
	{
		closerSet.closeAll();
	}

	/**
	 * Register close of.
	 *
	 * @param socket
	 *          the socket
	 * @return the socket
	 */
	public Socket registerCloseOf(Socket socket)
	{
		closerSet.registerCloseOf(socket);
		return socket;
	}

	/**
	 * Register close of.
	 *
	 * @param socket
	 *          the socket
	 * @return the server socket
	 */
	public ServerSocket registerCloseOf(ServerSocket socket)
	{
		closerSet.registerCloseOf(socket);
		return socket;
	}

	/**
	 * Copies the raw bytes from the input to the output until the input
	 * reports the end of the stream.
	 */
	protected void forward(ULCAbaMessagingInputStream is, ULCAbaMessagingOutputStream os) throws IOException
	{
		String logMessage = "Forwarding input [" + is.getName() + "] to output [" + os.getName() + "]";
		Logging.LOG.info(logMessage);

		byte[] buf = new byte[32768];
		while (true)
		{
			int bytesAvailable = is.available();
			try
			{
				if (bytesAvailable == 0)
				{
					Thread.sleep(100);
					// available() is 0 also at the end of the stream: a read of one byte waits for
					// the next data and returns -1 there.
					bytesAvailable = 1;
				}
				if (bytesAvailable > 0)
				{
					if (bytesAvailable >= 32768)
						bytesAvailable = 32768;

					int red = is.read(buf, 0, bytesAvailable);
					if (red > 0)
						os.write(buf, 0, red);

					os.flush();
					setLastForwardTouch(new Date().getTime());

					if (red < 0)
					{
						Logging.LOG.info("Stopped forwarding.");
						return;
					}

				}
			}
			catch (IOException e1)
			{
				throw e1;
			}
			catch (InterruptedException e)
			{
				System.out.println("Time out forwarding");
				Thread.currentThread().interrupt();
				return;
			}
		}
	}
	
}
