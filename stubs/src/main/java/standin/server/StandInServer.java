// Stand-in for the ULC server side, written from what the project's client sends and expects (see README).
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.ulcjava.base.client.streamcoder.ClientCoderRegistryProviderFactory;
import com.ulcjava.base.shared.CarrierStreamProviderFactory;
import com.ulcjava.base.shared.CoderRegistry;
import com.ulcjava.base.shared.DataStreamProviderFactory;
import com.ulcjava.base.shared.ICarrierStreamProvider;
import com.ulcjava.base.shared.IDataStreamProvider;
import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.IObjectOutputStream;
import com.ulcjava.base.shared.IStreamCoder;
import com.ulcjava.base.shared.internal.Anything;
import com.ulcjava.base.shared.internal.Oid;
import com.ulcjava.base.shared.internal.Request;
import com.ulcjava.base.shared.internal.StandardCoders;
import com.ulcjava.base.shared.internal.UlcObjectInputStream;
import com.ulcjava.base.shared.internal.UlcObjectOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Plays the server for the client: listens on localhost, speaks what the client's servlet
 * connector sends (create session 1, send requests 3, keep alive 5, remove session 2, each an HTTP
 * POST whose body goes through the carrier and data stream providers and the object stream), answers
 * the requests of each round trip from a {@link Scenario} and logs every request the client sends,
 * one a line ("#oid name [args]"; each command as "* createSession id", "* sendRequests id count",
 * "* keepAlive id", "* removeSession id"; files up- and downloaded under /files/ as "* upload name size" and
 * "* download name"; an x-abacus-oauth-code header as "* oauthCode code"; a resent command is answered as the command with its
 * checksum was and logged as "* resent checksum resentCount").
 *
 * <pre>
 * java standin.server.StandInServer [--port N] [--scenario FILE] [--log FILE] [--files FOLDER]
 * </pre>
 * The value classes and coders of the program are reached by name when they are on the class path.
 */
public final class StandInServer {

    public static final String DATA_STREAM_PROVIDER = "ch.abacus.ulc.shared.provider.StringCoderDataStreamProvider";
    public static final String CARRIER_STREAM_PROVIDER = "ch.abacus.ulc.shared.provider.AbaCarrierStreamProvider";
    /** The server's peer of the client's files (ch.abacus.ulc.client.io.ClientFileContainer). */
    private static final String CLIENT_FILE = "ch.abacus.ulc.server.io.ClientFile";
    public static final String CODER_REGISTRY_PROVIDER = "ch.abacus.ulc.client.serialization.AbaClientCoderRegistryProvider";

    private static final ICarrierStreamProvider PLAIN_CARRIER = CarrierStreamProviderFactory.createCarrierStreamProvider(null);
    private static final IDataStreamProvider PLAIN_DATA = DataStreamProviderFactory.createDataStreamProvider(null);

    private final Scenario fScenario;
    private final PrintStream fLogStream;
    private final List<String> fLog = new ArrayList<>();
    private final IDataStreamProvider fDataStreamProvider;
    private final ICarrierStreamProvider fCarrierStreamProvider;
    private final CoderRegistry fRegistry;
    private HttpServer fServer;
    /** The folder of the files served under /files/ (a temporary one unless set). */
    private Path fFiles;
    /** The answers of the last commands by their checksum (the commands of several connectors interleave). */
    private final Map<String, byte[]> fAnswers = new LinkedHashMap<String, byte[]>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, byte[]> eldest) {
            return size() > 100;
        }
    };

    /** The number of proxies created so far, by session (the sequence numbers of the oid mappings). */
    private final Map<String, AtomicInteger> fCreations = new LinkedHashMap<>();

    public StandInServer(Scenario scenario, PrintStream logStream) {
        fScenario = scenario;
        fLogStream = logStream;
        fDataStreamProvider = DataStreamProviderFactory.createDataStreamProvider(available(DATA_STREAM_PROVIDER));
        fCarrierStreamProvider = CarrierStreamProviderFactory.createCarrierStreamProvider(available(CARRIER_STREAM_PROVIDER));
        fRegistry = serverRegistry(ClientCoderRegistryProviderFactory.createCoderRegistryProvider(available(CODER_REGISTRY_PROVIDER))
                .getCoderRegistry());
    }

    private static String available(String className) {
        try {
            Class.forName(className, false, StandInServer.class.getClassLoader());
            return className;
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    /**
     * The client's coders, turned round: the server writes a value under the name the client
     * registered its coder with, and reads what the client writes under the coder's peer name.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static CoderRegistry serverRegistry(CoderRegistry client) {
        CoderRegistry server = new CoderRegistry();
        StandardCoders.registerAll(server);
        for (Map.Entry<String, IStreamCoder> e : client.getCoders().entrySet()) {
            final String name = e.getKey();
            final IStreamCoder coder = e.getValue();
            IStreamCoder turned = new IStreamCoder() {
                @Override
                public String getPeerClassName() {
                    return name;
                }

                @Override
                public void writeObject(IObjectOutputStream out, Object data) throws IOException {
                    coder.writeObject(out, data);
                }

                @Override
                public Object readObject(IObjectInputStream in) throws IOException {
                    return coder.readObject(in);
                }
            };
            server.registerCoder(name, turned);
            if (server.getCoder(coder.getPeerClassName()) == null) {
                server.registerCoder(coder.getPeerClassName(), turned);
            }
        }
        server.registerCoder(CLIENT_FILE, new IStreamCoder() {
            @Override
            public String getPeerClassName() {
                return CLIENT_FILE;
            }

            @Override
            public void writeObject(IObjectOutputStream out, Object data) throws IOException {
                throw new IOException("a client file is sent as raw(\"ch.abacus.ulc.client.io.ClientFileContainer\", id)");
            }

            @Override
            public Object readObject(IObjectInputStream in) throws IOException {
                // what the client writes of a client file: id, exists, directory, length, last
                // modified, created, writable, hidden; it stands here as the client's container
                String id = in.readUTF();
                in.readBoolean();
                boolean directory = in.readBoolean();
                for (int i = 0; i < 3; i++) {
                    in.readLong();
                }
                in.readBoolean();
                in.readBoolean();
                try {
                    Object vid = Values.load("ch.abacus.java.io.VirtualFileId").getMethod("parseSafe", String.class).invoke(null, id);
                    if (directory) {
                        // a folder stands as the client's folder container (it may come in an array of them)
                        java.lang.reflect.Method folder = Values.load("ch.abacus.ulc.client.io.ClientFolderContainer")
                                .getDeclaredMethod("createFolderFromId", vid.getClass());
                        folder.setAccessible(true);
                        return folder.invoke(null, vid);
                    }
                    return Values.load("ch.abacus.ulc.client.io.ClientFileContainer").getMethod("createFromId", vid.getClass()).invoke(null, vid);
                } catch (ReflectiveOperationException | IllegalArgumentException e) {
                    return id;
                }
            }
        });
        return server;
    }

    /**
     * Starts listening on localhost (port 0: any free port).
     */
    public synchronized StandInServer start(int port) throws IOException {
        if (fFiles == null) {
            fFiles = Files.createTempDirectory("stand-in-files");
        }
        fServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        fServer.createContext("/", this::handle);
        fServer.createContext("/files/", this::file);
        fServer.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "stand-in server");
            t.setDaemon(true);
            return t;
        }));
        fServer.start();
        return this;
    }

    /**
     * The folder whose files are served under /files/name (GET) and take what is posted there (POST, with
     * append=true added to what is there); an upload is answered "OK".
     */
    public StandInServer files(Path folder) {
        fFiles = folder;
        return this;
    }

    public Path getFiles() {
        return fFiles;
    }

    private void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        Path file = fFiles.resolve(name);
        String query = exchange.getRequestURI().getQuery();
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                byte[] body = exchange.getRequestBody().readAllBytes();
                Files.createDirectories(file.getParent());
                if (query != null && query.contains("append=true")) {
                    Files.write(file, body, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                } else {
                    Files.write(file, body);
                }
                log("* upload " + name + " " + body.length);
                send(exchange, HttpURLConnection.HTTP_OK, "OK\n".getBytes(StandardCharsets.UTF_8));
            } else if (Files.isRegularFile(file)) {
                log("* download " + name);
                String type = Files.probeContentType(file);
                exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
                send(exchange, HttpURLConnection.HTTP_OK, Files.readAllBytes(file));
            } else {
                log("* download " + name + " missing");
                send(exchange, HttpURLConnection.HTTP_NOT_FOUND, ("no file " + name).getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            log("! " + e);
            send(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    public int getPort() {
        return fServer.getAddress().getPort();
    }

    public synchronized void stop() {
        if (fServer != null) {
            fServer.stop(0);
            fServer = null;
        }
    }

    /**
     * The log lines so far.
     */
    public List<String> getLog() {
        synchronized (fLog) {
            return new ArrayList<>(fLog);
        }
    }

    private void log(String line) {
        synchronized (fLog) {
            fLog.add(line);
        }
        if (fLogStream != null) {
            fLogStream.println(line);
            fLogStream.flush();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, HttpURLConnection.HTTP_BAD_METHOD, "only POST".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            String oauthCode = exchange.getRequestHeaders().getFirst("x-abacus-oauth-code");
            if (oauthCode != null) {
                log("* oauthCode " + oauthCode);
            }
            // a resent command (with a resent count) gets the answer the command with its checksum
            // got; a first send is always answered anew (the first command of every connector has
            // the same checksum)
            String checksum = exchange.getRequestHeaders().getFirst("x-abacus-client-request-checksum");
            String resentCount = exchange.getRequestHeaders().getFirst("x-abacus-client-request-resent-count");
            byte[] answer = resentCount != null && checksum != null ? fAnswers.get(checksum) : null;
            if (answer != null) {
                log("* resent " + checksum + " " + resentCount);
            } else {
                answer = answer(body);
                if (checksum != null) {
                    fAnswers.put(checksum, answer);
                }
            }
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            send(exchange, HttpURLConnection.HTTP_OK, answer);
        } catch (IOException | RuntimeException e) {
            log("! " + e);
            e.printStackTrace();
            send(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Answers in the client's encoding: a compressed body (zlib header) comes from the program's
     * connector (its carrier and data stream providers), a plain one from a connector without
     * providers.
     */
    private byte[] answer(byte[] body) throws IOException {
        boolean compressed = body.length > 1 && (body[0] & 0x0f) == 8 && ((body[0] & 0xff) * 256 + (body[1] & 0xff)) % 31 == 0;
        ICarrierStreamProvider carrier = compressed ? fCarrierStreamProvider : PLAIN_CARRIER;
        IDataStreamProvider data = compressed ? fDataStreamProvider : PLAIN_DATA;
        InputStream carrierIn = carrier.getCarrierInputStream(new ByteArrayInputStream(body));
        IObjectInputStream in = new UlcObjectInputStream(data.getDataInputStream(carrierIn), fRegistry);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        OutputStream carrierOut = carrier.getCarrierOutputStream(bytes);
        IObjectOutputStream out = new UlcObjectOutputStream(data.getDataOutputStream(carrierOut), fRegistry);
        int command = in.readInt();
        out.writeObject(null); // no session id parameter for the URL
        switch (command) {
            case 1: {
                String sessionId = UUID.randomUUID().toString();
                log("* createSession " + sessionId);
                out.writeObject(sessionId);
                break;
            }
            case 2:
                log("* removeSession " + in.readObject());
                break;
            case 5:
                log("* keepAlive " + in.readObject());
                break;
            case 3: {
                Object sessionId = in.readObject();
                in.readObject(); // unique id of the command
                Request[] requests = Request.readRequests(in);
                log("* sendRequests " + sessionId + " " + requests.length);
                for (Request r : requests) {
                    log("#" + r.getOid() + " " + r.getName() + " " + Values.format(Anything.toArgs(r.getArgs())));
                }
                List<Request> answer = fScenario.answer(sessionId, requests);
                Request.writeRequests(answer.toArray(new Request[0]), out);
                writeOidMappings(sessionId, answer, out);
                break;
            }
            default:
                throw new IOException("unknown command " + command);
        }
        in.close();
        out.close();
        return bytes.toByteArray();
    }

    /**
     * The oid mappings that follow the requests (what load-test recording and replay match oids by): each proxy the
     * answer creates, described as the session's n-th creation (parent oid 1, the session), no baggage.
     */
    private void writeOidMappings(Object sessionId, List<Request> answer, IObjectOutputStream out) throws IOException {
        List<Integer> created = new ArrayList<>();
        for (Request r : answer) {
            if (r.getOid() == 1 && "descriptions".equals(r.getName())) {
                for (Object oid : ((Map<?, ?>) r.getArgs().toObject()).keySet()) {
                    created.add(((Oid) oid).getId());
                }
            }
        }
        out.writeBoolean(!created.isEmpty());
        if (!created.isEmpty()) {
            AtomicInteger sequence;
            synchronized (fCreations) {
                sequence = fCreations.computeIfAbsent(String.valueOf(sessionId), k -> new AtomicInteger());
            }
            for (int oid : created) {
                out.writeInt(oid);
                out.writeLong(1L);
                out.writeInt(sequence.incrementAndGet());
                out.writeBoolean(false);
            }
            out.writeInt(-1);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = 8080;
        String scenarioFile = null;
        PrintStream log = System.out;
        Path files = null;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--port":
                    port = Integer.parseInt(args[++i]);
                    break;
                case "--scenario":
                    scenarioFile = args[++i];
                    break;
                case "--log":
                    log = new PrintStream(new FileOutputStream(args[++i], true), true, "UTF-8");
                    break;
                case "--files":
                    files = Paths.get(args[++i]);
                    break;
                default:
                    throw new IllegalArgumentException("usage: StandInServer [--port N] [--scenario FILE] [--log FILE] [--files FOLDER]");
            }
        }
        Scenario scenario;
        if (scenarioFile != null) {
            scenario = Scenario.read(Paths.get(scenarioFile));
        } else {
            try (InputStream in = StandInServer.class.getResourceAsStream("default-scenario.txt")) {
                if (in == null) {
                    throw new IOException("no default scenario");
                }
                scenario = Scenario.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        StandInServer server = new StandInServer(scenario, log).files(files).start(port);
        System.err.println("stand-in server on http://localhost:" + server.getPort() + "/");
    }
}
