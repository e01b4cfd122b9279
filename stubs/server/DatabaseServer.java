// Stand-in for the app's database server, which can't be had here. It builds Nokhba-Alfekr.db
// from the sample SQL that ships with the app, zips it and serves the zip on 127.0.0.1 at
// /appdata/database.zip (GET to download, HEAD to check), on the port of the metoon.server setting.
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DatabaseServer {

	public static final String SQL = "src/main/db/Nokhba-Alfekr.sql";

	private final HttpServer mServer;

	private DatabaseServer(HttpServer server) {
		mServer = server;
	}

	/** Serves the zipped sample database on the port that the metoon.server setting names. */
	public static DatabaseServer start() throws IOException, SQLException {
		final byte[] zip = zip(build(File.createTempFile("metoon", ".db")));
		int port = URI.create(System.getProperty("metoon.server", "http://127.0.0.1:8765")).getPort();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/appdata/database.zip", exchange -> {
			boolean head = "HEAD".equals(exchange.getRequestMethod());
			exchange.sendResponseHeaders(200, head ? -1 : zip.length);
			try (OutputStream out = exchange.getResponseBody()) {
				if (!head) out.write(zip);
			}
		});
		server.start();
		return new DatabaseServer(server);
	}

	public void stop() {
		mServer.stop(0);
	}

	/** Runs the sample SQL, one statement a line, into a new database file. */
	public static File build(File db) throws IOException, SQLException {
		db.delete();
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db.getPath());
				Statement s = c.createStatement()) {
			for (String line : Files.readAllLines(Paths.get(SQL), StandardCharsets.UTF_8)) {
				if (!line.isEmpty() && !line.startsWith("--")) s.executeUpdate(line);
			}
		}
		return db;
	}

	private static byte[] zip(File db) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(bytes)) {
			out.putNextEntry(new ZipEntry("Nokhba-Alfekr.db"));
			Files.copy(db.toPath(), out);
		}
		return bytes.toByteArray();
	}
}
