package me.ellalia.dbcopy;

import static me.ellalia.dbcopy.TestDatabases.MYSQL;
import static me.ellalia.dbcopy.TestDatabases.copy;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Copies into MySQL targets (the MariaDB test server, reached with MySQL's driver) through Main.
 */
class MySQLCopyTest {
	static final String PARENT = "CREATE TABLE parent (id INT PRIMARY KEY, name VARCHAR(20)) ENGINE=InnoDB";
	static final String CHILD = "CREATE TABLE child (id INT PRIMARY KEY, parent_id INT,"
			+ " FOREIGN KEY (parent_id) REFERENCES parent (id)) ENGINE=InnoDB";

	@Test
	void copiesEveryTableOverStaleRows() throws Exception {
		MYSQL.create("src", PARENT, CHILD, "INSERT INTO parent VALUES (1, 'a'), (2, 'b')",
				"INSERT INTO child VALUES (10, 1), (11, 2)");
		MYSQL.create("trgt", PARENT, CHILD, "INSERT INTO parent VALUES (3, 'stale')",
				"INSERT INTO child VALUES (12, 3)");

		copy(MYSQL.jdbc("source", "src"), MYSQL.jdbc("target", "trgt"), "<defaults targetCatalog=\"trgt\"/><tables/>");

		assertEquals(List.of("1,a", "2,b"), MYSQL.rows("trgt", "SELECT * FROM parent ORDER BY id"));
		assertEquals(List.of("10,1", "11,2"), MYSQL.rows("trgt", "SELECT * FROM child ORDER BY id"));
	}
}
