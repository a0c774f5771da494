/*
 * Checks that TableMetadata equality rests on the table name alone, ignoring its case and ignoring
 * catalog and schema, even when they are null.
 */
package me.ellalia.dbcopy;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.Test;

class TableMetadataTest {
	@Test
	void matchesByNameAloneIgnoringCase() {
		// Set.of looks elements up by hashCode and then equals, so both of them must follow this
		// rule.
		final Set<TableMetadata> tables = Set.of(new TableMetadata("shop", "public", "Orders"));

		assertTrue(tables.contains(new TableMetadata(null, null, "ORDERS")));
		assertTrue(tables.contains(new TableMetadata("other", "archive", "orders")));
		assertFalse(tables.contains(new TableMetadata("shop", "public", "orders2")));
	}
}
