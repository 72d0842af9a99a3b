/* Stand-in for the recommended-apps server behind http://api.sleepapp.example/app/rec_apps, which can't be had
 * here. A small local HTTP server (JDK only): GET /app/rec_apps answers with the data file rec_apps.json of its
 * folder ({"code":0,"data":[...]}, read anew on each request), GET /icons/NAME with the image icons/NAME of its
 * folder. It listens on 127.0.0.1 and answers whatever the Host: the app's URLs stay as written, and a run points
 * the JVM at it as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT).
 * Start: java stubs/example/sleepapp/api/RecAppsServer.java [port] [folder]  (defaults 8080, stubs/recommend-server) */
package example.sleepapp.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class RecAppsServer {
	private final HttpServer server;
	private final File folder;

	/** Starts serving folder on 127.0.0.1:port (0: any free port). */
	public RecAppsServer(int port, File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	// Through a proxy the request line carries the absolute URI; its path is what counts.
	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		File file = null;
		String type = null;
		if ("/app/rec_apps".equals(path)) {
			file = new File(folder, "rec_apps.json");
			type = "application/json; charset=utf-8";
		} else if (path != null && path.startsWith("/icons/")) {
			file = new File(new File(folder, "icons"), new File(path).getName());
			type = "image/png";
		}
		byte[] body = file != null && file.isFile() ? Files.readAllBytes(file.toPath()) : null;
		System.out.println("rec_apps stand-in: " + exchange.getRequestURI() + (body == null ? " -> 404" : " -> 200"));
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File folder = new File(args.length > 1 ? args[1] : "stubs/recommend-server");
		RecAppsServer server = new RecAppsServer(port, folder);
		System.out.println("rec_apps stand-in on 127.0.0.1:" + server.port() + " serving " + folder);
	}
}
