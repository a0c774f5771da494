/*
 * Checks how vendor classes build qualified table names and truncate statements. The shared form
 * is checked through OracleDatabase, while MySQL and PostgreSQL each keep only one qualifier.
 */
package me.ellalia.dbcopy.dbimpl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import me.ellalia.dbcopy.TableMetadata;

import org.junit.jupiter.api.Test;

/**
 * The table names and truncate statements the vendors send.
 */
class SqlSyntaxTest {
	@Test
	void abstractDatabaseJoinsTheNonNullParts() {
		// The OracleDatabase is held as an AbstractDatabase to check the shared form, which joins
		// the non-null parts with dots.
		final AbstractDatabase database = new OracleDatabase();
		assertEquals("t", database.getTableSqlSyntax(new TableMetadata(null, null, "t")));
		assertEquals("s.t", database.getTableSqlSyntax(new TableMetadata(null, "s", "t")));
		assertEquals("c.t", database.getTableSqlSyntax(new TableMetadata("c", null, "t")));
		assertEquals("c.s.t", database.getTableSqlSyntax(new TableMetadata("c", "s", "t")));
		assertEquals("TRUNCATE TABLE c.s.t", database.getTruncateTableSqlSyntax(new TableMetadata("c", "s", "t")));
	}

	@Test
	void mySQLNamesTheCatalogOnly() {
		// MySQL keeps the catalog and drops the schema, so s.t shrinks to t.
		final MySQLDatabase database = new MySQLDatabase();
		assertEquals("t", database.getTableSqlSyntax(new TableMetadata(null, "s", "t")));
		assertEquals("c.t", database.getTableSqlSyntax(new TableMetadata("c", "s", "t")));
	}

	@Test
	void postgreSQLNamesTheSchemaOnlyAndTruncatesWithCascade() {
		// PostgreSQL keeps the schema and drops the catalog, so c.t shrinks to t. CASCADE lets its
		// truncate empty a table that other tables reference.
		final PostgreSQLDatabase database = new PostgreSQLDatabase();
		assertEquals("t", database.getTableSqlSyntax(new TableMetadata("c", null, "t")));
		assertEquals("s.t", database.getTableSqlSyntax(new TableMetadata("c", "s", "t")));
		assertEquals("TRUNCATE TABLE s.t CASCADE", database.getTruncateTableSqlSyntax(new TableMetadata("c", "s", "t")));
	}
}
