package me.ellalia.dbcopy;

import static me.ellalia.dbcopy.TestDatabases.PG;
import static me.ellalia.dbcopy.TestDatabases.copy;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Copies from one PostgreSQL database into another through Main.
 */
class PostgreSQLCopyTest {
	static final String PARENT_CHILD = "CREATE TABLE parent (id INT PRIMARY KEY, name VARCHAR(20));"
			+ "CREATE TABLE child (id INT PRIMARY KEY, parent_id INT REFERENCES parent (id))";

	@Test
	void copiesEveryTableOverStaleRows() throws Exception {
		PG.create("src", PARENT_CHILD, "INSERT INTO parent VALUES (1, 'a'), (2, 'b')",
				"INSERT INTO child VALUES (10, 1), (11, 2)");
		PG.create("trgt", PARENT_CHILD, "INSERT INTO parent VALUES (3, 'stale')", "INSERT INTO child VALUES (12, 3)");

		copy(PG.jdbc("source", "src"), PG.jdbc("target", "trgt"), "<defaults targetCatalog=\"trgt\"/><tables/>");

		assertEquals(List.of("1,a", "2,b"), PG.rows("trgt", "SELECT * FROM parent ORDER BY id"));
		assertEquals(List.of("10,1", "11,2"), PG.rows("trgt", "SELECT * FROM child ORDER BY id"));
	}
}
