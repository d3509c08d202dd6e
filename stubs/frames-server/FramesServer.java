// Stand-in for the online frames server, which cannot be had here. It serves /frames.json, a
// JSON array of {"image": URL} for each .png in stubs/frames-server/frames, and those files.
// Run from the project's root: java stubs/frames-server/FramesServer.java PORT
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class FramesServer {
	static final File FOLDER = new File("stubs/frames-server/frames");

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/frames.json", exchange -> {
			String[] names = FOLDER.list((folder, name) -> name.endsWith(".png"));
			Arrays.sort(names);
			String host = exchange.getRequestHeaders().getFirst("Host");
			StringBuilder feed = new StringBuilder("[");
			for (String name : names) {
				feed.append(feed.length() > 1 ? "," : "")
						.append("{\"image\":\"http://").append(host).append("/frames/").append(name).append("\"}");
			}
			send(exchange, "application/json", feed.append("]").toString().getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/frames/", exchange -> {
			File file = new File(FOLDER, new File(exchange.getRequestURI().getPath()).getName());
			if (file.isFile()) {
				send(exchange, "image/png", Files.readAllBytes(file.toPath()));
			} else {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
			}
		});
		server.start();
		System.out.println("Frames feed at http://localhost:" + port + "/frames.json");
	}

	static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
