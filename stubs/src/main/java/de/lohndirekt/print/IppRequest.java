// Stand-in for the IPP library jipsi (de.lohndirekt.print), written from the project's callers
// (AbaAirprintJobController, AbaAirprintService, AirprintDocumentJob). This class encodes one IPP/1.1
// request (RFC 8010), posts it over HTTP and decodes the answer.
package de.lohndirekt.print;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * One IPP request: operation attributes, job attributes and an optional document. Values are
 * Integer (integer, enum), Boolean, Date (dateTime), int[2] (rangeOfInteger) or String (text, name,
 * keyword, uri, charset, language, mime type).
 */
public class IppRequest {
	public static final int PRINT_JOB = 0x0002;
	public static final int CANCEL_JOB = 0x0008;
	public static final int GET_JOB_ATTRIBUTES = 0x0009;
	public static final int GET_PRINTER_ATTRIBUTES = 0x000B;
	public static final int CUPS_GET_PRINTERS = 0x4002;

	static final int TAG_OPERATION = 0x01;
	static final int TAG_JOB = 0x02;
	static final int TAG_END = 0x03;
	static final int TAG_PRINTER = 0x04;

	public static final int INTEGER = 0x21;
	public static final int BOOLEAN = 0x22;
	public static final int ENUM = 0x23;
	public static final int DATE_TIME = 0x31;
	public static final int RANGE = 0x33;
	public static final int TEXT = 0x41;
	public static final int NAME = 0x42;
	public static final int KEYWORD = 0x44;
	public static final int URI_TAG = 0x45;
	public static final int CHARSET = 0x47;
	public static final int LANGUAGE = 0x48;
	public static final int MIME = 0x49;

	private static int requestCounter = 1;

	private final int operation;
	private final List<Object[]> operationAttributes = new ArrayList<>();
	private final List<Object[]> jobAttributes = new ArrayList<>();
	private InputStream document;

	public IppRequest(int operation) {
		this.operation = operation;
		addOperationAttribute("attributes-charset", CHARSET, "utf-8");
		addOperationAttribute("attributes-natural-language", LANGUAGE, "en");
	}

	public void addOperationAttribute(String name, int tag, Object... values) {
		operationAttributes.add(new Object[] {name, tag, values});
	}

	public void addJobAttribute(String name, int tag, Object... values) {
		jobAttributes.add(new Object[] {name, tag, values});
	}

	public void setDocument(InputStream document) {
		this.document = document;
	}

	/**
	 * Posts the request to the http form of the given ipp/http uri, with basic authentication when a
	 * user name is given.
	 */
	public Response send(URI uri, String user, String password) throws IOException {
		String target = uri.toString().replaceFirst("^ipp://", "http://").replaceFirst("^ipps://", "https://");
		if (uri.getPort() < 0 && uri.getScheme().startsWith("ipp")) {
			// ipp without a port means the IPP port 631
			target = target.replaceFirst("^(https?://[^/:]+)", "$1:631");
		}
		HttpURLConnection conn = (HttpURLConnection) URI.create(target).toURL().openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/ipp");
		conn.setChunkedStreamingMode(8192);
		if (user != null && user.length() > 0) {
			String credentials = user + ":" + (password == null ? "" : password);
			conn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
		}
		try (OutputStream out = conn.getOutputStream()) {
			write(out);
		}
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			throw new IOException("IPP server " + target + " answered HTTP " + code + " " + conn.getResponseMessage());
		}
		try (InputStream in = conn.getInputStream()) {
			return Response.read(in);
		}
	}

	void write(OutputStream stream) throws IOException {
		DataOutputStream out = new DataOutputStream(stream);
		out.writeShort(0x0101);
		out.writeShort(operation);
		synchronized (IppRequest.class) {
			out.writeInt(requestCounter++);
		}
		writeGroup(out, TAG_OPERATION, operationAttributes);
		if (!jobAttributes.isEmpty()) {
			writeGroup(out, TAG_JOB, jobAttributes);
		}
		out.writeByte(TAG_END);
		if (document != null) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = document.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		}
		out.flush();
	}

	private static void writeGroup(DataOutputStream out, int groupTag, List<Object[]> attributes) throws IOException {
		out.writeByte(groupTag);
		for (Object[] attribute : attributes) {
			String name = (String) attribute[0];
			int tag = (Integer) attribute[1];
			Object[] values = (Object[]) attribute[2];
			for (int i = 0; i < values.length; i++) {
				out.writeByte(tag);
				byte[] nameBytes = i == 0 ? name.getBytes(StandardCharsets.US_ASCII) : new byte[0];
				out.writeShort(nameBytes.length);
				out.write(nameBytes);
				byte[] value = encode(tag, values[i]);
				out.writeShort(value.length);
				out.write(value);
			}
		}
	}

	private static byte[] encode(int tag, Object value) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		switch (tag) {
			case INTEGER:
			case ENUM:
				out.writeInt(((Number) value).intValue());
				break;
			case BOOLEAN:
				out.writeByte(Boolean.TRUE.equals(value) ? 1 : 0);
				break;
			case RANGE:
				out.writeInt(((int[]) value)[0]);
				out.writeInt(((int[]) value)[1]);
				break;
			default:
				out.write(String.valueOf(value).getBytes(StandardCharsets.UTF_8));
		}
		out.flush();
		return bytes.toByteArray();
	}

	/**
	 * A decoded IPP answer: its status code and its attribute groups in order, each group a map from
	 * attribute name to its values.
	 */
	public static class Response {
		private int status;
		private final List<Map<String, List<Object>>> groups = new ArrayList<>();
		private final List<Integer> groupTags = new ArrayList<>();

		public int getStatus() {
			return status;
		}

		/** Status codes below 0x0100 are the successful ones. */
		public boolean isSuccessful() {
			return status < 0x0100;
		}

		/** The groups of the given tag, e.g. one printer group per printer of CUPS-Get-Printers. */
		public List<Map<String, List<Object>>> getGroups(int groupTag) {
			List<Map<String, List<Object>>> result = new ArrayList<>();
			for (int i = 0; i < groups.size(); i++) {
				if (groupTags.get(i) == groupTag) {
					result.add(groups.get(i));
				}
			}
			return result;
		}

		public Object getFirst(int groupTag, String name) {
			for (Map<String, List<Object>> group : getGroups(groupTag)) {
				List<Object> values = group.get(name);
				if (values != null && !values.isEmpty()) {
					return values.get(0);
				}
			}
			return null;
		}

		static Response read(InputStream stream) throws IOException {
			DataInputStream in = new DataInputStream(stream);
			Response response = new Response();
			in.readShort();
			response.status = in.readUnsignedShort();
			in.readInt();
			Map<String, List<Object>> group = null;
			String lastName = null;
			while (true) {
				int tag;
				try {
					tag = in.readUnsignedByte();
				} catch (EOFException e) {
					break;
				}
				if (tag == TAG_END) {
					break;
				}
				if (tag < 0x10) {
					group = new LinkedHashMap<>();
					response.groups.add(group);
					response.groupTags.add(tag);
					continue;
				}
				byte[] name = new byte[in.readUnsignedShort()];
				in.readFully(name);
				byte[] value = new byte[in.readUnsignedShort()];
				in.readFully(value);
				if (name.length > 0) {
					lastName = new String(name, StandardCharsets.UTF_8);
				}
				if (group == null || lastName == null || tag == 0x34 || tag == 0x37 || tag == 0x4A) {
					// collections are not decoded; their members are skipped
					continue;
				}
				Object decoded = decode(tag, value);
				List<Object> values = group.computeIfAbsent(lastName, k -> new ArrayList<>());
				if (decoded != null) {
					values.add(decoded);
				}
			}
			return response;
		}

		private static Object decode(int tag, byte[] value) throws IOException {
			DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(value));
			switch (tag) {
				case INTEGER:
				case ENUM:
					return value.length == 4 ? in.readInt() : null;
				case BOOLEAN:
					return value.length == 1 && value[0] != 0;
				case RANGE:
					return value.length == 8 ? new int[] {in.readInt(), in.readInt()} : null;
				case DATE_TIME:
					return value.length == 11 ? decodeDate(value) : null;
				case 0x35:
				case 0x36: {
					// text/name with language: language length + language, text length + text
					int languageLength = in.readUnsignedShort();
					in.skipBytes(languageLength);
					byte[] text = new byte[in.readUnsignedShort()];
					in.readFully(text);
					return new String(text, StandardCharsets.UTF_8);
				}
				default:
					if (tag >= 0x10 && tag < 0x20) {
						return null; // out of band: unsupported, unknown, no-value
					}
					return new String(value, StandardCharsets.UTF_8);
			}
		}

		private static Date decodeDate(byte[] v) {
			int offsetMinutes = (v[9] & 0xff) * 60 + (v[10] & 0xff);
			if (v[8] == '-') {
				offsetMinutes = -offsetMinutes;
			}
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			calendar.clear();
			calendar.set(((v[0] & 0xff) << 8) | (v[1] & 0xff), (v[2] & 0xff) - 1, v[3] & 0xff, v[4] & 0xff, v[5] & 0xff, v[6] & 0xff);
			calendar.add(Calendar.MINUTE, -offsetMinutes);
			return calendar.getTime();
		}
	}
}
