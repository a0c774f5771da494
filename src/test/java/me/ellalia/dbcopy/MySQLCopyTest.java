/*
 * Runs Main over generated configuration files for MySQL to MySQL, PostgreSQL to MySQL and MySQL
 * to PostgreSQL copies, then reads the target tables back as comma-joined rows. Each test drops
 * and recreates the databases it uses, so no test depends on another's data.
 */
package me.ellalia.dbcopy;

import static me.ellalia.dbcopy.TestDatabases.MYSQL;
import static me.ellalia.dbcopy.TestDatabases.PG;
import static me.ellalia.dbcopy.TestDatabases.copy;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.SQLException;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Copies into and out of MySQL (the MariaDB test server, reached with MySQL's driver) through Main.
 */
class MySQLCopyTest {
	/**
	 * InnoDB enforces the child's foreign key and gives the table transactions.
	 */
	static final String PARENT = "CREATE TABLE parent (id INT PRIMARY KEY, name VARCHAR(20)) ENGINE=InnoDB";
	static final String CHILD = "CREATE TABLE child (id INT PRIMARY KEY, parent_id INT,"
			+ " FOREIGN KEY (parent_id) REFERENCES parent (id)) ENGINE=InnoDB";

	@Test
	void copiesEveryTableOverStaleRows() throws Exception {
		MYSQL.create("src", PARENT, CHILD, "INSERT INTO parent VALUES (1, 'a'), (2, 'b')",
				"INSERT INTO child VALUES (10, 1), (11, 2)");
		// The target's child row 12 points at parent 3, which the source lacks, so the stale rows
		// must be cleared in a way the key allows.
		MYSQL.create("trgt", PARENT, CHILD, "INSERT INTO parent VALUES (3, 'stale')",
				"INSERT INTO child VALUES (12, 3)");

		// The two databases differ in name, so targetCatalog has to name trgt.
		copy(MYSQL.jdbc("source", "src"), MYSQL.jdbc("target", "trgt"), "<defaults targetCatalog=\"trgt\"/><tables/>");

		assertEquals(List.of("1,a", "2,b"), MYSQL.rows("trgt", "SELECT * FROM parent ORDER BY id"));
		assertEquals(List.of("10,1", "11,2"), MYSQL.rows("trgt", "SELECT * FROM child ORDER BY id"));
	}

	/** Both databases are named shop, so the target catalog derived from the source fits. */
	@Test
	void copiesFromPostgreSQLWithoutDefaults() throws Exception {
		PG.create("shop", PostgreSQLCopyTest.PARENT_CHILD, "INSERT INTO parent VALUES (1, 'a')",
				"INSERT INTO child VALUES (10, 1)");
		// The stale parent row 3 must be gone after the copy, leaving only the source's row 1.
		MYSQL.create("shop", PARENT, CHILD, "INSERT INTO parent VALUES (3, 'stale')");

		copy(PG.jdbc("source", "shop"), MYSQL.jdbc("target", "shop"), "<tables/>");

		assertEquals(List.of("1,a"), MYSQL.rows("shop", "SELECT * FROM parent"));
		assertEquals(List.of("10,1"), MYSQL.rows("shop", "SELECT * FROM child"));
	}

	@Test
	void copiesIntoPostgreSQLConvertingIntToBigint() throws Exception {
		// 2147483647 is the largest int, so the BIGINT target column must take the widest int
		// value unchanged.
		MYSQL.create("shop", "CREATE TABLE orders (order_no INT, amount INT)",
				"INSERT INTO orders VALUES (1, 2147483647), (2, -5)");
		PG.create("shop", "CREATE TABLE orders (order_no INT, amount BIGINT)");

		copy(MYSQL.jdbc("source", "shop"), PG.jdbc("target", "shop"), "<tables/>");

		assertEquals(List.of("1,2147483647", "2,-5"), PG.rows("shop", "SELECT * FROM orders ORDER BY order_no"));
	}

	/**
	 * The fourth row breaks the target's check, so the copy fails and what stays is what was
	 * committed before it.
	 */
	@Test
	void commitsEveryRecordsPerTransactionRows() throws Exception {
		MYSQL.create("src", "CREATE TABLE n (id INT)", "INSERT INTO n VALUES (1), (2), (3), (4), (5)");
		MYSQL.create("trgt", "CREATE TABLE n (id INT, CHECK (id <> 4)) ENGINE=InnoDB");
		final String source = MYSQL.jdbc("source", "src");
		final String target = MYSQL.jdbc("target", "trgt");
		final String defaults = "<defaults targetCatalog=\"trgt\" recordsPerTransaction=\"2\"/>";

		// With recordsPerTransaction 2 the rows go in batches (1,2), (3,4) and (5). The first
		// batch commits and the second fails at 4, so only 1 and 2 remain.
		assertThrows(SQLException.class, () -> copy(source, target, defaults + "<tables/>"));
		assertEquals(List.of("1", "2"), MYSQL.rows("trgt", "SELECT id FROM n ORDER BY id"));

		// The include's recordsPerTransaction of 3 overrides the default of 2. This run replaces
		// the earlier 1 and 2, commits (1,2,3) and fails in (4,5), which leaves 1, 2 and 3.
		assertThrows(SQLException.class, () -> copy(source, target, defaults
				+ "<tables><include xsi:type=\"exactObjectType\" sourceTable=\"n\" recordsPerTransaction=\"3\"/></tables>"));
		assertEquals(List.of("1", "2", "3"), MYSQL.rows("trgt", "SELECT id FROM n ORDER BY id"));
	}
}
