/*
 * Holds the shared protocol constants (default ports, charset name, buffer size and timeouts) and
 * converts between byte arrays and hex text.
 */
package ch.abacus.ulc.shared.vnc;

public class Protocol
{
	public static final int DEFAULT_PORT = 0x1267;
	public static final int DISPATCHER_DEFAULT_PORT = 0x1268;	
	public static final int WEBSERVER_DEFAULT_PORT = 0x1269;	

	public static final String UTF8 = "UTF-8";
	public static final int FIXED_BUFFER_SIZE = 32 * 1024;
	public static final int DEFAULT_VIEWER_TIMEOUT = 1000;
	public static final int DEFAULT_HOST_TIMEOUT = 1000;
	public static final int DEFAULT_DISPATCHER_TIMEOUT = 1000;
	public static final int DEFAULT_WEBSERVER_TIMEOUT = 3000;
	
	

	/**
	 * Writes each byte as two lowercase hex digits, high nibble first; masking with 0x0F drops the
	 * sign extension of negative bytes, so 0xA5 gives "a5".
	 */
	public static String binHex(byte[] bin)
	{
		char[] chars = new char[bin.length * 2];

		int len = bin.length;
		int j = 0;
		for (int i = 0; i < len; ++i)
		{
			byte b = bin[i];
			chars[j++] = Character.forDigit((b >> 4) & 0x0F, 16);
			chars[j++] = Character.forDigit(b & 0x0F, 16);
		}
		return String.valueOf(chars);
	}

	/**
	 * Reads pairs of hex digits into bytes and ignores a trailing odd digit; "a5" gives
	 * 10*16+5=165, which is stored as the byte -91.
	 */
	public static byte[] hexBin(String hex)
	{
		byte[] bin = new byte[hex.length() / 2];

		int len = bin.length;
		int j = 0;
		for (int i = 0; i < len; ++i)
		{
			int c1 = Character.digit(hex.charAt(j++), 16);
			int c2 = Character.digit(hex.charAt(j++), 16);
			bin[i] = (byte) ((c1 << 4) + c2);
		}
		return bin;
	}
	
	

	public static void register()
	{
	}

}
