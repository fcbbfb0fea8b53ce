/*
 * Called before each test that logs in, the synchronized start probes the port with a one-second
 * connect and runs the start script only when nothing answers, waiting for the script to exit and
 * registering one stop hook per launch.
 */
package com.valderex.customservice;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The chat's XMPP server for the tests that log in: starts it with stubs/xmpp/start.sh unless a server already
 * answers on 127.0.0.1:5222, stops what it started with stubs/xmpp/stop.sh when the test JVM exits, and lets the
 * JVM trust its certificate.
 */
public final class XmppTestServer {

	private XmppTestServer() {
	}

	public static synchronized void start() throws Exception {
		if (!accepts()) {
			run("stubs/xmpp/start.sh");
			Runtime.getRuntime().addShutdownHook(new Thread(() -> run("stubs/xmpp/stop.sh")));
		}
		// Set on every call, also when a running server was found, so the JVM's default trust
		// settings always point at this file.
		System.setProperty("javax.net.ssl.trustStore", new File("target/xmpp/truststore.jks").getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", "valderex");
	}

	private static boolean accepts() {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress("127.0.0.1", 5222), 1000);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static void run(String script) {
		try {
			new ProcessBuilder("bash", script).inheritIO().start().waitFor();
		} catch (Exception e) {
		}
	}
}
