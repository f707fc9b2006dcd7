package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the profile site, which can't be reached here: a small HTTP server on this machine.
 * For each picture NAME.png in its folder, /NAME is the profile page, whose first script holds
 * the JSON with the picture's URL, and /pic/NAME.png is the picture. Other names get 404. The app
 * reaches it as a proxy, through the JVM's http.proxyHost and http.proxyPort.
 */
public class ProfileSite {

    public static HttpServer start(File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            boolean picture = path.startsWith("/pic/");
            File file = new File(folder, picture ? name : name + ".png");
            if (name.isEmpty() || !file.isFile()) {
                reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (picture) {
                reply(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
            } else {
                String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/pic/" + file.getName();
                String json = "{\"entry_data\":{\"ProfilePage\":[{\"graphql\":{\"user\":{\"username\":\"" + name
                        + "\",\"profile_pic_url_hd\":\"" + url + "\"}}}]}}";
                String page = "<html><head><title>" + name + "</title></head><body>"
                        + "<script type=\"text/javascript\">window._sharedData = " + json + ";</script></body></html>";
                reply(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
