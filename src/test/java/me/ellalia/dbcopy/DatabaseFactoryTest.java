/*
 * Checks how DatabaseFactory turns a connection's metadata into a vendor object: which class it
 * picks, that equal product and version share one object, and that an unknown product is refused.
 * The MySQL case runs over StandinDriver, which reports the product named in its URL. The other
 * cases reach the PostgreSQL test server or a plain H2 memory database.
 */
package me.ellalia.dbcopy;

import static me.ellalia.dbcopy.TestDatabases.PG;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import me.ellalia.dbcopy.dbimpl.MySQL_2Database;
import me.ellalia.dbcopy.dbimpl.PostgreSQLDatabase;

import org.junit.jupiter.api.Test;

import standin.StandinDriver;

class DatabaseFactoryTest {
	/**
	 * The stand-in reports MySQL at H2's version 2.3.232, for which the tests hold a MySQL_2Database;
	 * the PostgreSQL 15 server's version has no class of its own.
	 */
	@Test
	void picksTheMostSpecificVendorClassThenTheShorterNames() throws Exception {
		// connect is called directly on a new StandinDriver. The URL splits into the product MySQL
		// and the H2 URL jdbc:h2:mem:, an unnamed in-memory database.
		try (Connection mysql2 = new StandinDriver().connect("jdbc:standin:MySQL:mem:", new Properties());
				Connection pg = DriverManager.getConnection(PG.url("postgres"), PG.user, PG.password)) {
			assertEquals(MySQL_2Database.class, DatabaseFactory.getInstance(mysql2.getMetaData()).getClass());
			assertEquals(PostgreSQLDatabase.class, DatabaseFactory.getInstance(pg.getMetaData()).getClass());
		}
	}

	@Test
	void sharesOneInstancePerProductAndVersion() throws Exception {
		try (Connection one = DriverManager.getConnection(PG.url("postgres"), PG.user, PG.password);
				Connection two = DriverManager.getConnection(PG.url("postgres"), PG.user, PG.password)) {
			// Two separate connections to one server must yield the same object, so the factory's
			// result is shared rather than built for each connection.
			assertSame(DatabaseFactory.getInstance(one.getMetaData()), DatabaseFactory.getInstance(two.getMetaData()));
		}
	}

	@Test
	void refusesAnUnsupportedProductByName() throws Exception {
		try (Connection h2 = DriverManager.getConnection("jdbc:h2:mem:")) {
			final IllegalArgumentException iae = assertThrows(IllegalArgumentException.class,
					() -> DatabaseFactory.getInstance(h2.getMetaData()));
			// Plain H2 reports its own product name, H2, and the message must begin by naming it.
			assertTrue(iae.getMessage().startsWith("The 'H2' database product is not supported"), iae.getMessage());
		}
	}
}
