/*
 * Stand-in for the samples server that SamplesActivity reads (its contentUrl cannot be reached
 * here). It serves a folder: the list path answers the XML that ItemListParser reads, one "f" per
 * file with its name, description, size in bytes and URL on the same host, and each file is served
 * with its length. The app reaches it through an HTTP proxy setting (http.proxyHost and
 * http.proxyPort pointing at this server), so the URL in the code stays as it is.
 *
 * Run: java -cp target/classes samples.SamplesServer FOLDER PORT
 */
package samples;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class SamplesServer {
    static final String listPath = "/android/contenu.php";
    static final String filePath = "/android/files/";
    private final HttpServer server;
    private final File folder;

    public SamplesServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals(listPath)) {
            send(exchange, list(exchange.getRequestHeaders().getFirst("Host")).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith(filePath) && new File(folder, path.substring(filePath.length())).isFile()) {
            send(exchange, Files.readAllBytes(new File(folder, path.substring(filePath.length())).toPath()));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    private String list(String host) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ivisit>\n");
        File[] files = folder.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            String name = files[i].getName();
            xml.append("<f><n>").append(escape(name)).append("</n><d>")
                    .append(escape(name.replaceAll("\\.[^.]*$", ""))).append("</d><s>").append(files[i].length())
                    .append("</s><u>http://").append(escape(host)).append(filePath).append(escape(name)).append("</u></f>\n");
        }
        return xml.append("</ivisit>\n").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        SamplesServer server = new SamplesServer(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Serving " + args[0] + " on port " + server.port());
    }
}
