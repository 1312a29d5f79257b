// Stand-in for the skin website: the app downloads skins by player name from it and uploads a
// player's skin to it. Not part of the app's build. Protocol (all the app uses):
//   GET /<name>.png   the file <folder>/<name>.png, or 404
//   POST /upload?model=slim|classic with HTTP Basic credentials of an account in the accounts file
//   (user=password lines) and a PNG body: stored as <folder>/<user>.png; other credentials get 401.
// Run: java SkinServer <folder> <port> <accountsFile> (listens on the loopback address).
import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

public class SkinServer {
    public static void main(String[] args) throws IOException {
        start(args);
    }

    /** Starts serving; the caller may stop() the returned server (tests do). */
    public static HttpServer start(String[] args) throws IOException {
        final File folder = new File(args[0]);
        final Properties accounts = new Properties();
        try (Reader r = new FileReader(args[2])) {
            accounts.load(r);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[1])), 0);
        server.createContext("/", x -> {
            // Only the last path segment, so no request reaches outside the folder
            File f = new File(folder, new File(x.getRequestURI().getPath()).getName());
            byte[] body = f.getName().endsWith(".png") && f.isFile() ? Files.readAllBytes(f.toPath()) : null;
            x.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) x.getResponseBody().write(body);
            x.close();
        });
        server.createContext("/upload", x -> {
            String user = x.getPrincipal().getUsername();
            Files.copy(x.getRequestBody(), new File(folder, user + ".png").toPath(), StandardCopyOption.REPLACE_EXISTING);
            System.out.println("Stored " + user + ".png, " + x.getRequestURI().getQuery());
            x.sendResponseHeaders(200, -1);
            x.close();
        }).setAuthenticator(new BasicAuthenticator("skins") {
            @Override
            public boolean checkCredentials(String user, String password) {
                return password.equals(accounts.getProperty(user));
            }
        });
        server.start();
        return server;
    }
}
