/*
 * Stand-in for the observatory's project repository (archive) server, which this program talks to
 * through ProjectRepositoryHttp: a small HTTP server that keeps project files by entity id in a
 * directory on this machine and hands out archive entity ids.
 *   GET/PUT /projects/{id}    the last stored project file
 *   GET/PUT /submitted/{id}   the last submitted project file
 *   POST /uids?count=n        n new archive ids, one per line
 * Start: java alma.obsprep.repositorystub.ProjectRepositoryServer PORT [DIRECTORY]
 */
package alma.obsprep.repositorystub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.StringJoiner;

public class ProjectRepositoryServer {

    private static final String[] AREAS = { "projects", "submitted" };

    private final Path directory;
    private final HttpServer server;

    public ProjectRepositoryServer(int port, Path directory) throws IOException {
        this.directory = directory;
        for (String area : AREAS) {
            Files.createDirectories(directory.resolve(area));
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        for (String area : AREAS) {
            server.createContext("/" + area + "/", ex -> handle(ex, () -> files(ex, area)));
        }
        server.createContext("/uids", ex -> handle(ex, () -> uids(ex)));
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The port the server listens on (useful when started on port 0). */
    public int getPort() {
        return server.getAddress().getPort();
    }

    private interface Work {
        void run() throws IOException;
    }

    private static void handle(HttpExchange ex, Work work) {
        try {
            work.run();
        } catch (IOException | RuntimeException e) {
            try {
                reply(ex, 500, String.valueOf(e.getMessage()));
            } catch (IOException ignored) {
                // the client has gone
            }
        } finally {
            ex.close();
        }
    }

    private void files(HttpExchange ex, String area) throws IOException {
        String id = URLDecoder.decode(ex.getRequestURI().getRawPath().substring(area.length() + 2), StandardCharsets.UTF_8);
        if (id.isEmpty()) {
            reply(ex, 400, "No entity id");
            return;
        }
        Path file = directory.resolve(area).resolve(URLEncoder.encode(id, StandardCharsets.UTF_8) + ".xml");
        switch (ex.getRequestMethod()) {
        case "GET":
            byte[] content;
            try {
                content = Files.readAllBytes(file);
            } catch (NoSuchFileException e) {
                reply(ex, 404, "No project " + id);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", "application/xml");
            ex.sendResponseHeaders(200, content.length);
            ex.getResponseBody().write(content);
            break;
        case "PUT":
            // written aside first, so a broken upload never replaces a stored project
            Path part = Files.createTempFile(file.getParent(), "upload", ".part");
            Files.copy(ex.getRequestBody(), part, StandardCopyOption.REPLACE_EXISTING);
            Files.move(part, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            reply(ex, 200, id);
            break;
        default:
            reply(ex, 405, "Only GET and PUT");
        }
    }

    private synchronized void uids(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            reply(ex, 405, "Only POST");
            return;
        }
        String query = ex.getRequestURI().getQuery();
        int count = query != null && query.startsWith("count=") ? Integer.parseInt(query.substring(6)) : 1;
        Path counterFile = directory.resolve("uid-counter");
        long next = Files.exists(counterFile) ? Long.parseLong(Files.readString(counterFile).trim()) : 1;
        StringJoiner ids = new StringJoiner("\n");
        for (int i = 0; i < count; i++, next++) {
            ids.add(String.format("uid://A001/X%x/X%x", next >> 16, next & 0xffff));
        }
        Files.writeString(counterFile, Long.toString(next));
        reply(ex, 200, ids.toString());
    }

    private static void reply(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: ProjectRepositoryServer PORT [DIRECTORY]");
            System.exit(2);
        }
        Path dir = args.length > 1 ? Path.of(args[1]) : Files.createTempDirectory("project-repository");
        ProjectRepositoryServer s = new ProjectRepositoryServer(Integer.parseInt(args[0]), dir);
        s.start();
        System.out.println("Project repository on http://localhost:" + s.getPort() + "/ storing in " + dir.toAbsolutePath());
    }
}
