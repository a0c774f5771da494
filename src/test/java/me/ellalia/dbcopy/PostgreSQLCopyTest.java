/*
 * Runs Main, and once DatabaseCopier directly, from PostgreSQL database src into trgt. The tests
 * check how tables are chosen, where rows land, whether stale rows are truncated, how columns are
 * matched and how sequences are reset. Most of them set up through createTables, so a target
 * reading 1 was copied and one reading 0 was left alone.
 */
package me.ellalia.dbcopy;

import static me.ellalia.dbcopy.TestDatabases.PG;
import static me.ellalia.dbcopy.TestDatabases.copy;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import me.ellalia.dbcopy._1.CriteriaObjectType;
import me.ellalia.dbcopy._1.DbcopyType;
import me.ellalia.dbcopy._1.JdbcType;
import me.ellalia.dbcopy._1.ObjectType;
import me.ellalia.dbcopy._1.ObjectsType;

import org.junit.jupiter.api.Test;

/**
 * Copies from one PostgreSQL database into another through Main.
 */
class PostgreSQLCopyTest {
	/**
	 * Holds two statements in one string, run by a single execute. MySQLCopyTest and
	 * StandinCopyTest also use it for their PostgreSQL source.
	 */
	static final String PARENT_CHILD = "CREATE TABLE parent (id INT PRIMARY KEY, name VARCHAR(20));"
			+ "CREATE TABLE child (id INT PRIMARY KEY, parent_id INT REFERENCES parent (id))";
	static final String SOURCE = PG.jdbc("source", "src");
	static final String TARGET = PG.jdbc("target", "trgt");
	static final String DEFAULTS = "<defaults targetCatalog=\"trgt\"/>";

	@Test
	void copiesEveryTableOverStaleRows() throws Exception {
		PG.create("src", PARENT_CHILD, "INSERT INTO parent VALUES (1, 'a'), (2, 'b')",
				"INSERT INTO child VALUES (10, 1), (11, 2)");
		PG.create("trgt", PARENT_CHILD, "INSERT INTO parent VALUES (3, 'stale')", "INSERT INTO child VALUES (12, 3)");

		copy(SOURCE, TARGET, DEFAULTS + "<tables/>");

		assertEquals(List.of("1,a", "2,b"), PG.rows("trgt", "SELECT * FROM parent ORDER BY id"));
		assertEquals(List.of("10,1", "11,2"), PG.rows("trgt", "SELECT * FROM child ORDER BY id"));
	}

	@Test
	void exactIncludeCopiesIntoTheNamedOrTheDerivedTable() throws Exception {
		createTables("a1", "a2", "renamed");

		// a1 goes into renamed and a2 into the table of its own name. The target's own a1 keeps
		// its 0, so a named targetTable sends nothing to the source's namesake.
		copy(SOURCE, TARGET, DEFAULTS + "<tables>"
				+ "<include xsi:type=\"exactObjectType\" sourceTable=\"a1\" targetTable=\"renamed\"/>"
				+ "<include xsi:type=\"exactObjectType\" sourceTable=\"a2\"/></tables>");

		assertEquals(List.of("1"), ids("renamed"));
		assertEquals(List.of("0"), ids("a1"));
		assertEquals(List.of("1"), ids("a2"));
	}

	@Test
	void criteriaIncludeCopiesTheMatchingTables() throws Exception {
		createTables("a1", "a2", "b1");

		// a% is a LIKE pattern: it takes a1 and a2, while b1 keeps its stale 0.
		copy(SOURCE, TARGET, DEFAULTS + "<tables>"
				+ "<include xsi:type=\"criteriaObjectType\" sourceTableCriteria=\"a%\"/></tables>");

		assertEquals(List.of("1"), ids("a1"));
		assertEquals(List.of("1"), ids("a2"));
		assertEquals(List.of("0"), ids("b1"));
	}

	@Test
	void excludeKeepsATableOutOfAMatchingInclude() throws Exception {
		createTables("a1", "a2");

		// The exclude wins over the matching include: a2 fits a% but stays at 0.
		copy(SOURCE, TARGET, DEFAULTS + "<tables><include xsi:type=\"criteriaObjectType\" sourceTableCriteria=\"a%\"/>"
				+ "<exclude sourceTable=\"a2\"/></tables>");

		assertEquals(List.of("1"), ids("a1"));
		assertEquals(List.of("0"), ids("a2"));
	}

	@Test
	void truncateFalseKeepsTheTargetsRows() throws Exception {
		createTables("a1");

		// With truncate false, the source's 1 is added beside the target's 0.
		copy(SOURCE, TARGET, DEFAULTS
				+ "<tables><include xsi:type=\"exactObjectType\" sourceTable=\"a1\" truncate=\"false\"/></tables>");

		assertEquals(List.of("0", "1"), ids("a1"));
	}

	@Test
	void defaultsNameTheTargetCatalogAndSchema() throws Exception {
		createTables("a1");
		PG.execute("trgt", "CREATE SCHEMA archive", "CREATE TABLE archive.a1 (id INT)");

		// Only the target has the schema archive. PostgreSQL table names carry the schema but not
		// the catalog, so targetSchema decides between archive.a1 and public.a1.
		copy(SOURCE, TARGET, "<defaults targetCatalog=\"trgt\" targetSchema=\"archive\"/><tables/>");

		assertEquals(List.of("1"), ids("archive.a1"));
		assertEquals(List.of("0"), ids("public.a1"));
	}

	@Test
	void matchesColumnsByNameAndFillsTargetOnlyOnesWithNull() throws Exception {
		// The target reorders the columns, lacks dropped and adds added. The row a,null,1 shows
		// that values are placed by name, the source-only column is ignored and the target-only
		// column gets null.
		PG.create("src", "CREATE TABLE t (id INT, name VARCHAR(20), dropped INT)", "INSERT INTO t VALUES (1, 'a', 9)");
		PG.create("trgt", "CREATE TABLE t (name VARCHAR(20), added INT, id INT)");

		copy(SOURCE, TARGET, DEFAULTS + "<tables/>");

		assertEquals(List.of("a,null,1"), PG.rows("trgt", "SELECT * FROM t"));
	}

	@Test
	void setsEachSequencePastItsColumnsLargestCopiedValue() throws Exception {
		final String tables = "CREATE TABLE orders (order_no SERIAL PRIMARY KEY, item VARCHAR(20));"
				+ "CREATE TABLE returns (return_no SERIAL PRIMARY KEY)";
		PG.create("src", tables, "INSERT INTO orders VALUES (7, 'a'), (41, 'b')");
		PG.create("trgt", tables, "SELECT setval('orders_order_no_seq', 100)", "SELECT setval('returns_return_no_seq', 100)");

		copy(SOURCE, TARGET, DEFAULTS + "<tables/><sequences>"
				+ "<sequence schema=\"public\" sequence=\"orders_order_no_seq\" table=\"orders\" column=\"order_no\"/>"
				+ "<sequence schema=\"public\" sequence=\"returns_return_no_seq\" table=\"returns\" column=\"return_no\"/>"
				+ "</sequences>");

		// orders gives 42, one past the largest copied 41, and the empty returns table gives 1.
		// Both sequences fell from 100, so they are set outright, not only raised.
		assertEquals(List.of("42,1"),
				PG.rows("trgt", "SELECT nextval('orders_order_no_seq'), nextval('returns_return_no_seq')"));
	}

	@Test
	void copiesAConfigurationBuiltInCode() throws Exception {
		createTables("a1", "b1");
		final DbcopyType dbcopy = new DbcopyType();
		dbcopy.setSource(jdbc("src"));
		dbcopy.setTarget(jdbc("trgt"));
		dbcopy.setDefaults(new ObjectType());
		dbcopy.getDefaults().setTargetCatalog("trgt");
		dbcopy.setTables(new ObjectsType());
		final CriteriaObjectType include = new CriteriaObjectType();
		include.setSourceTableCriteria("a%");
		dbcopy.getTables().getInclude().add(include);

		// Builds in code the objects the XML would produce and skips Main and the file. jdbc
		// leaves driverClassName null.
		new DatabaseCopier(dbcopy).call();

		assertEquals(List.of("1"), ids("a1"));
		assertEquals(List.of("0"), ids("b1"));
	}

	private static JdbcType jdbc(String database) {
		final JdbcType jdbc = new JdbcType();
		jdbc.setJdbcUrl(PG.url(database));
		jdbc.setUsername(PG.user);
		jdbc.setPassword(PG.password);
		return jdbc;
	}

	/** Each table holds the id 1 in the source and a stale 0 in the target. */
	private static void createTables(String... tables) throws SQLException {
		// All the statements for one database go into a single create, because each create drops
		// and recreates that database.
		final List<String> source = new ArrayList<String>();
		final List<String> target = new ArrayList<String>();
		for (String table : tables) {
			source.add("CREATE TABLE " + table + " (id INT)");
			source.add("INSERT INTO " + table + " VALUES (1)");
			target.add("CREATE TABLE " + table + " (id INT)");
			target.add("INSERT INTO " + table + " VALUES (0)");
		}
		PG.create("src", source.toArray(new String[0]));
		PG.create("trgt", target.toArray(new String[0]));
	}

	/**
	 * The table name is pasted into the query, so a schema-qualified name such as archive.a1
	 * works.
	 */
	private static List<String> ids(String table) throws SQLException {
		return PG.rows("trgt", "SELECT id FROM " + table + " ORDER BY id");
	}
}
