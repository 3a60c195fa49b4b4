// Stand-in for the code.husky MySQL helper: one JDBC connection through MySQL Connector/J.
package code.husky.mysql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.bukkit.plugin.Plugin;

public class MySQL {

	private final String url;
	private final String user;
	private final String password;
	private Connection connection;

	public MySQL(Plugin plugin, String hostname, String port, String database, String user, String password) {
		this.url = "jdbc:mysql://" + hostname + ":" + port + "/" + database;
		this.user = user;
		this.password = password;
	}

	public Connection openConnection() throws SQLException {
		connection = DriverManager.getConnection(url, user, password);
		return connection;
	}

	public boolean checkConnection() throws SQLException {
		return connection != null && !connection.isClosed();
	}

	public Connection getConnection() {
		return connection;
	}

	public void closeConnection() throws SQLException {
		if (connection != null) {
			connection.close();
		}
	}
}
