// Stand-in for the maker's update server (http://203.0.113.10:8087/download/app/...), which no registry
// serves: a small HTTP server on this machine that serves the files of a data folder under /download/app/,
// that is the version file cwatchinfo.txt (a JSON object with "apk_ver") and the APK the app downloads.
// The app reaches it through UpdateManager.downloadBaseUrl (set it to getBaseUrl()).
package com.valderex.stubs.update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * HTTP server that answers GET /download/app/NAME with the bytes of the file NAME in its data
 * folder (with its Content-Length), and 404 when there is no such file.
 */
public class UpdateServer {
	/** The path under which the app asks for its update files. */
	public static final String DOWNLOAD_PATH = "/download/app/";

	private final File dataFolder;
	private HttpServer server = null;

	/**
	 * A server for the files in dataFolder (for the shipped data: stubs/update).
	 */
	public UpdateServer(File dataFolder) {
		this.dataFolder = dataFolder;
	}

	/**
	 * Starts listening on 127.0.0.1 at the given port (0 picks a free port).
	 */
	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(DOWNLOAD_PATH, new FileHandler());
		server.start();
	}

	/**
	 * The port the server listens on.
	 */
	public int getPort() {
		return server.getAddress().getPort();
	}

	/**
	 * The URL of the download folder on this server, the value for UpdateManager.downloadBaseUrl.
	 */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort() + DOWNLOAD_PATH;
	}

	/**
	 * Stops the server at once.
	 */
	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/**
	 * Serves one file of the data folder by its name.
	 */
	private class FileHandler implements HttpHandler {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			try {
				String name = exchange.getRequestURI().getPath().substring(DOWNLOAD_PATH.length());
				File file = new File(dataFolder, name);
				if (!"GET".equals(exchange.getRequestMethod())) {
					exchange.sendResponseHeaders(405, -1);
				} else if (name.contains("/") || name.contains("..") || !file.isFile()) {
					exchange.sendResponseHeaders(404, -1);
				} else {
					byte[] body = Files.readAllBytes(file.toPath());
					exchange.getResponseHeaders().set("Content-Type", name.endsWith("cwatchinfo.txt")
							? "text/plain" : "application/vnd.android.package-archive");
					exchange.sendResponseHeaders(200, body.length);
					OutputStream out = exchange.getResponseBody();
					out.write(body);
					out.close();
				}
			} finally {
				exchange.close();
			}
		}
	}
}
