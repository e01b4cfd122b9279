// Stand-in for the crash-report server that ACRA sends to, which can't be had here. On 127.0.0.1, at
// the port and path of the metoon.reports setting, it takes each report PUT to <path>/<report id>,
// keeps its JSON body as the file <report id>.json in a folder, and answers 201. No database, no viewer.
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public class ReportServer {

	private final HttpServer mServer;

	private ReportServer(HttpServer server) {
		mServer = server;
	}

	/** Keeps the reports that reach it in the folder given. */
	public static ReportServer start(final File folder) throws IOException {
		URI uri = URI.create(System.getProperty("metoon.reports",
				"http://127.0.0.1:8766/acra-reports/_design/acra-storage/_update/report"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
		server.createContext(uri.getPath() + "/", exchange -> {
			if ("PUT".equals(exchange.getRequestMethod())) {
				String id = exchange.getRequestURI().getPath().substring(uri.getPath().length() + 1);
				// written whole under another name, then moved in
				Path part = Files.write(new File(folder, id + ".part").toPath(), exchange.getRequestBody().readAllBytes());
				Files.move(part, new File(folder, id + ".json").toPath(), StandardCopyOption.ATOMIC_MOVE);
				exchange.sendResponseHeaders(201, -1);
			} else {
				exchange.sendResponseHeaders(405, -1);
			}
			exchange.close();
		});
		server.start();
		return new ReportServer(server);
	}

	public void stop() {
		mServer.stop(0);
	}
}
