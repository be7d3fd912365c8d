/*
 * Stand-in for the samples server that SamplesActivity reads (its contentUrl cannot be reached
 * here). It serves a folder over HTTPS: the list path answers the XML that ItemListParser reads,
 * one "f" per file with its name, description, size in bytes and URL on the same host, and each
 * file is served with its length. The app reaches it through a proxy setting (https.proxyHost and
 * https.proxyPort pointing at this server, which answers CONNECT), so the URL in the code stays as
 * it is. Its certificate, made by keytool for the server's host name, is in a PKCS12 store that a
 * client takes as its trust store (trustStore(), password "samples").
 *
 * Run: java -cp target/classes samples.SamplesServer FOLDER PORT
 */
package samples;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SamplesServer {
    static final String listPath = "/android/contenu.php";
    static final String filePath = "/android/files/";
    static final String host = "samples.viewer-host.example";
    static final String password = "samples";
    private final HttpsServer server;
    private final ServerSocket proxy;
    private final File folder;
    private final File trustStore;

    public SamplesServer(File folder, int port) throws IOException {
        this.folder = folder;
        trustStore = File.createTempFile("samples", ".p12");
        trustStore.delete();
        trustStore.deleteOnExit();
        run(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", trustStore.getPath(),
                "-storetype", "PKCS12", "-storepass", password, "-alias", "samples", "-keyalg", "EC",
                "-validity", "1", "-dname", "CN=" + host, "-ext", "SAN=dns:" + host);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context(true)));
        server.createContext("/", this::handle);
        server.start();
        proxy = new ServerSocket(port, 0, java.net.InetAddress.getByName("127.0.0.1"));
        thread(() -> {
            while (!proxy.isClosed()) {
                Socket client = proxy.accept();
                thread(() -> tunnel(client));
            }
        });
    }

    public int port() {
        return proxy.getLocalPort();
    }

    /** The store that holds the server's certificate, for a client's trust store. */
    public File trustStore() {
        return trustStore;
    }

    /** Sockets for a client that trusts this server's certificate. */
    public SSLSocketFactory clientSocketFactory() throws IOException {
        return context(false).getSocketFactory();
    }

    public void stop() {
        server.stop(0);
        try {
            proxy.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private SSLContext context(boolean serverSide) throws IOException {
        try (InputStream in = new FileInputStream(trustStore)) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, password.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            if (serverSide) {
                KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keys.init(store, password.toCharArray());
                context.init(keys.getKeyManagers(), null, null);
            } else {
                TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trust.init(store);
                context.init(null, trust.getTrustManagers(), null);
            }
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static void run(String... command) throws IOException {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            process.getInputStream().readAllBytes();
            if (process.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    private interface Job {
        void run() throws IOException;
    }

    private static void thread(Job job) {
        Thread thread = new Thread(() -> {
            try {
                job.run();
            } catch (IOException e) {
                // the connection or the server closed
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /** Answers a CONNECT request, then copies bytes both ways between the client and the HTTPS server. */
    private void tunnel(Socket client) throws IOException {
        InputStream in = client.getInputStream();
        StringBuilder head = new StringBuilder();
        while (!head.toString().endsWith("\r\n\r\n")) {
            int c = in.read();
            if (c < 0) {
                client.close();
                return;
            }
            head.append((char) c);
        }
        if (!head.toString().startsWith("CONNECT ")) {
            client.close();
            return;
        }
        Socket target = new Socket("127.0.0.1", server.getAddress().getPort());
        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        thread(() -> copy(target.getInputStream(), client.getOutputStream(), client));
        copy(in, target.getOutputStream(), target);
    }

    private static void copy(InputStream in, OutputStream out, Socket to) throws IOException {
        try {
            in.transferTo(out);
        } finally {
            to.close();
        }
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
                    .append("</s><u>https://").append(escape(host)).append(filePath).append(escape(name)).append("</u></f>\n");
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
        System.out.println("Serving " + args[0] + " on port " + server.port() + ", trust store " + server.trustStore());
    }
}
