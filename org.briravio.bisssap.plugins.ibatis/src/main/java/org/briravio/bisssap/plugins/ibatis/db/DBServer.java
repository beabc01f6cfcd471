package org.briravio.bisssap.plugins.ibatis.db;

import java.sql.SQLException;

import org.h2.tools.Server;

/**
 * The embedded H2 TCP server over the database folder; bound to 127.0.0.1.
 */
public class DBServer {

	private final String dbPath;
	private Server server;

	public DBServer(String dbPath) {
		this.dbPath = dbPath;
	}

	public void start() throws SQLException {
		// listen on the loopback interface only (read once, when H2 first loads its settings)
		System.setProperty("h2.bindAddress", "127.0.0.1");
		server = Server.createTcpServer(new String[]{"-tcpPort", DBConfiguration.DB_PORT.getPropertyValue(), "-baseDir", dbPath}).start();
	}

	public void stop() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}
}
