package me.ellalia.dbcopy;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBException;

/**
 * The test servers, found through the settings DBCOPY_PG_HOST, _PORT, _USER, _PASSWORD and the same
 * for DBCOPY_MYSQL_, defaulting to the throw-away servers that build-and-test.sh starts here.
 */
enum TestDatabases {
	PG("DBCOPY_PG_", "55432", "postgres", "", "jdbc:postgresql://%s:%s/%s", "postgres"),
	MYSQL("DBCOPY_MYSQL_", "53306", "dbcopy", "dbcopy", "jdbc:mysql://%s:%s/%s?nullDatabaseMeansCurrent=true", "");

	private final String urlFormat;
	private final String host;
	private final String port;
	final String user;
	final String password;
	private final String adminDatabase;

	TestDatabases(String prefix, String port, String user, String password, String urlFormat, String adminDatabase) {
		this.urlFormat = urlFormat;
		this.host = setting(prefix + "HOST", "127.0.0.1");
		this.port = setting(prefix + "PORT", port);
		this.user = setting(prefix + "USER", user);
		this.password = setting(prefix + "PASSWORD", password);
		this.adminDatabase = adminDatabase;
	}

	private static String setting(String name, String otherwise) {
		final String value = System.getenv(name);
		return value == null ? otherwise : value;
	}

	String url(String database) {
		return String.format(urlFormat, host, port, database);
	}

	/** A source or target element for a configuration file. */
	String jdbc(String element, String database) {
		return "<" + element + " jdbcUrl=\"" + url(database) + "\" username=\"" + user + "\" password=\"" + password
				+ "\"/>";
	}

	/** Drops and creates the database, then runs the statements in it. */
	void create(String database, String... statements) throws SQLException {
		execute(adminDatabase, "DROP DATABASE IF EXISTS " + database, "CREATE DATABASE " + database);
		execute(database, statements);
	}

	void execute(String database, String... statements) throws SQLException {
		try (Connection con = DriverManager.getConnection(url(database), user, password);
				Statement stmt = con.createStatement()) {
			for (String sql : statements) {
				stmt.execute(sql);
			}
		}
	}

	/** Each row of the query as its values joined by commas. */
	List<String> rows(String database, String query) throws SQLException {
		try (Connection con = DriverManager.getConnection(url(database), user, password)) {
			return rows(con, query);
		}
	}

	static List<String> rows(Connection con, String query) throws SQLException {
		final List<String> rows = new ArrayList<String>();
		try (Statement stmt = con.createStatement(); ResultSet rs = stmt.executeQuery(query)) {
			while (rs.next()) {
				final StringBuilder row = new StringBuilder();
				for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++) {
					row.append(c > 1 ? "," : "").append(rs.getString(c));
				}
				rows.add(row.toString());
			}
		}
		return rows;
	}

	/** Writes a configuration file around the source, target and the rest, and starts Main on it. */
	static void copy(String source, String target, String rest) throws IOException, JAXBException, SQLException {
		Main.main(new String[] { config(source + target + rest).getPath() });
	}

	static File config(String content) throws IOException {
		final File file = File.createTempFile("dbcopy", ".xml");
		file.deleteOnExit();
		Files.writeString(file.toPath(), "<dbcopy xmlns=\"http://dbcopy.example/dbcopy/1.0\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">" + content + "</dbcopy>");
		return file;
	}
}
