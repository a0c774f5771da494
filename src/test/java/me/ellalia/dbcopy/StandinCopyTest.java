/*
 * Copies a PostgreSQL parent and child pair through StandinDriver into an H2 memory database that
 * reports Oracle or DB2 as its product. The rows are read back over a direct H2 connection that
 * stays open for the whole test. A closing insert checks that the foreign key is enforced again.
 */
package me.ellalia.dbcopy;

import static me.ellalia.dbcopy.TestDatabases.PG;
import static me.ellalia.dbcopy.TestDatabases.copy;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Copies from PostgreSQL into Oracle and DB2 targets, run on the H2-backed stand-in driver in
 * stubs/, through Main.
 */
class StandinCopyTest {
	@ParameterizedTest
	@ValueSource(strings = { "Oracle", "DB2" })
	void copiesOverStaleRowsAndSwitchesTheForeignKeysBackOn(String product) throws Exception {
		PG.create("src", PostgreSQLCopyTest.PARENT_CHILD, "INSERT INTO parent VALUES (1, 'a'), (2, 'b')",
				"INSERT INTO child VALUES (10, 1), (11, 2)");
		// DB_CLOSE_DELAY=-1 keeps the named memory database alive after its last connection
		// closes. DROP ALL OBJECTS clears whatever an earlier run in this JVM left.
		final String database = "mem:" + product + ";DB_CLOSE_DELAY=-1";
		try (Connection h2 = DriverManager.getConnection("jdbc:h2:" + database);
				Statement stmt = h2.createStatement()) {
			stmt.execute("DROP ALL OBJECTS");
			stmt.execute("CREATE TABLE parent (id INT PRIMARY KEY, name VARCHAR(20))");
			stmt.execute("CREATE TABLE child (id INT PRIMARY KEY, parent_id INT,"
					+ " CONSTRAINT fk_child FOREIGN KEY (parent_id) REFERENCES parent (id))");
			stmt.execute("INSERT INTO parent VALUES (3, 'stale')");
			stmt.execute("INSERT INTO child VALUES (12, 3)");

			// For DB2, jdbc:standin:DB2:mem:DB2;DB_CLOSE_DELAY=-1 opens
			// jdbc:h2:mem:DB2;DB_CLOSE_DELAY=-1, which is the database the test reads.
			copy(PG.jdbc("source", "src"), "<target driverClassName=\"standin.StandinDriver\" jdbcUrl=\"jdbc:standin:"
					+ product + ":" + database + "\"/>", "<defaults targetCatalog=\"\" targetSchema=\"\"/><tables/>");

			assertEquals(List.of("1,a", "2,b"), TestDatabases.rows(h2, "SELECT * FROM parent ORDER BY id"));
			assertEquals(List.of("10,1", "11,2"), TestDatabases.rows(h2, "SELECT * FROM child ORDER BY id"));
			// StandinDriver turns the key-enable statement into SET REFERENTIAL_INTEGRITY true, so
			// this insert fails only if the copy switched the keys back on.
			assertThrows(SQLIntegrityConstraintViolationException.class,
					() -> stmt.execute("INSERT INTO child VALUES (13, 99)"));
		}
	}
}
