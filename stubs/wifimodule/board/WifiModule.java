/* Stand-in for the controller board's Wi-Fi module (a device): an HTTP server on loopback that prints each command,
 * GET /<port><1|0><code>, and answers with a JSON array. */
package board;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class WifiModule {
    public final BlockingQueue<String> commands = new LinkedBlockingQueue<>();
    private final HttpServer server;

    public WifiModule(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String command = exchange.getRequestURI().getPath().substring(1);
            System.out.println(command);
            commands.add(command);
            byte[] answer = ("[\"" + command + "\"]").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new WifiModule(Integer.parseInt(args[0]));
    }
}
