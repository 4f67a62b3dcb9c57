// Stand-in for the proof-reading program the RTF editor starts (client.rtf.LanguageToolUtil.forkJVM: `java -jar
// <proofreader.jar> <port file>`), written from the project's callers. The real checker is not to be had; this
// one is plain: it marks a few common misspellings (as spelling errors, with the correction) and a word written
// twice in a row (as a grammar hint), in any language.
package standin.proofreader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * A small HTTP server on a free loopback port:
 * <ul>
 * <li>{@code GET /ping}: 200;</li>
 * <li>{@code POST /check/?language=xx} (body: the text, UTF-8): {@code <matches>} with one
 * {@code <ruleMatch fromPos toPos ruleId dirBased ...>} (children {@code message}, {@code shortMessage},
 * {@code reps/rep}) per finding, elements without white space between them;</li>
 * <li>{@code /shutdown}: the program ends at once (without an answer).</li>
 * </ul>
 * The port is written to the file given as the first argument once the server listens (written to a
 * temporary file first and moved, so the reader never sees a half-written number). The program also ends
 * after two minutes without any request (the editor pings every 20 seconds while it runs), so it does not
 * outlive a client that ended without sending the shutdown.
 */
public final class ProofReader {

	/** Misspelling to correction (lower case); German and English. */
	private static final Map<String, String> MISSPELLINGS = new HashMap<>();
	static {
		String[][] pairs = {
			{"teh", "the"}, {"recieve", "receive"}, {"adress", "address"}, {"wich", "which"},
			{"seperate", "separate"}, {"occured", "occurred"}, {"untill", "until"}, {"definately", "definitely"},
			{"standart", "Standard"}, {"nähmlich", "nämlich"}, {"wiederspiegeln", "widerspiegeln"},
			{"addresse", "Adresse"}, {"vorraus", "voraus"}, {"agressiv", "aggressiv"}, {"rythmus", "Rhythmus"},
			{"tschüss", "tschüs"}, {"endgültich", "endgültig"}, {"vieleicht", "vielleicht"},
		};
		for (String[] pair : pairs) {
			MISSPELLINGS.put(pair[0], pair[1]);
		}
	}

	private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{M}]+");

	private static final long IDLE_MILLIS = 120_000L;
	private static volatile long lastRequest = System.currentTimeMillis();

	private ProofReader() {
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("usage: java -jar proofreader.jar <port file>");
			System.exit(2);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/ping", exchange -> {
			lastRequest = System.currentTimeMillis();
			answer(exchange, HttpURLConnection.HTTP_OK, "text/plain", "pong");
		});
		server.createContext("/shutdown", exchange -> Runtime.getRuntime().halt(0));
		server.createContext("/check", ProofReader::check);
		server.start();
		Thread idle = new Thread(() -> {
			while (true) {
				try {
					Thread.sleep(5000L);
				} catch (InterruptedException e) {
					return;
				}
				if (System.currentTimeMillis() - lastRequest > IDLE_MILLIS) {
					Runtime.getRuntime().halt(0);
				}
			}
		}, "proofreader-idle");
		idle.setDaemon(true);
		idle.start();
		int port = server.getAddress().getPort();
		Path target = Paths.get(args[0]).toAbsolutePath();
		Path temp = Files.createTempFile(target.getParent(), "proofreader", ".tmp");
		Files.write(temp, Integer.toString(port).getBytes(StandardCharsets.US_ASCII));
		Files.move(temp, target, StandardCopyOption.ATOMIC_MOVE);
		System.out.println("stand-in proof reader on port " + port);
	}

	private static void check(HttpExchange exchange) throws IOException {
		lastRequest = System.currentTimeMillis();
		String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
		String language = "";
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String part : query.split("&")) {
				if (part.startsWith("language=")) {
					language = URLDecoder.decode(part.substring(9), "UTF-8");
				}
			}
		}
		answer(exchange, HttpURLConnection.HTTP_OK, "text/xml; charset=UTF-8", check(text, language));
	}

	/** The findings in the text as the XML answer. */
	static String check(String text, String language) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><matches language=\"")
			.append(escape(language)).append("\">");
		Matcher m = WORD.matcher(text);
		String previous = null;
		int previousEnd = -1;
		while (m.find()) {
			String word = m.group();
			String lower = word.toLowerCase(Locale.ROOT);
			String correction = MISSPELLINGS.get(lower);
			if (correction != null) {
				if (Character.isUpperCase(word.charAt(0)) && Character.isLowerCase(correction.charAt(0))) {
					correction = Character.toUpperCase(correction.charAt(0)) + correction.substring(1);
				}
				match(xml, m.start(), m.end(), "STANDIN_SPELLING", true, "Possible spelling mistake found.",
					"Spelling mistake", correction);
			} else if (previous != null && previous.equalsIgnoreCase(word)
				&& text.substring(previousEnd, m.start()).trim().isEmpty()) {
				match(xml, m.start(), m.end(), "STANDIN_WORD_REPEAT", false, "Possible typo: the word is repeated.",
					"Word repeated", "");
			}
			previous = word;
			previousEnd = m.end();
		}
		return xml.append("</matches>").toString();
	}

	private static void match(StringBuilder xml, int from, int to, String rule, boolean spelling, String message,
		String shortMessage, String replacement) {
		xml.append("<ruleMatch fromPos=\"").append(from).append("\" toPos=\"").append(to).append("\" ruleId=\"")
			.append(rule).append("\" dirBased=\"").append(spelling).append("\" external=\"false\" falseFriends=\"false\">")
			.append("<message>").append(escape(message)).append("</message>")
			.append("<shortMessage>").append(escape(shortMessage)).append("</shortMessage>")
			.append("<reps><rep>").append(escape(replacement)).append("</rep></reps>")
			.append("</ruleMatch>");
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void answer(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
