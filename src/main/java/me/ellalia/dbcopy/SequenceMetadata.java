/*
 * Holds one configured sequence's catalog, schema, name, table and column, copied from the XML
 * binding once; every field is final.
 */
package me.ellalia.dbcopy;

import me.ellalia.dbcopy._1.SequenceType;

public class SequenceMetadata {
	private final String catalog;
	private final String schema;
	private final String name;
	private final String table;
	private final String column;
	private final String index;

	public SequenceMetadata(SequenceType sequence) {
		catalog = sequence.getCatalog();
		schema = sequence.getSchema();
		name = sequence.getSequence();
		table = sequence.getTable();
		column = sequence.getColumn();

		// Joins the lower-cased non-null parts with '|': catalog null, schema App and name Seq_A
		// give app|seq_a.
		final StringBuilder index = new StringBuilder();
		if (catalog != null) {
			index.append(catalog.toLowerCase()).append('|');
		}
		if (schema != null) {
			index.append(schema.toLowerCase()).append('|');
		}
		if (name != null) {
			index.append(name.toLowerCase());
		}
		this.index = index.toString();
	}

	public String getCatalog() {
		return catalog;
	}

	public String getSchema() {
		return schema;
	}

	public String getName() {
		return name;
	}
	
	public String getTable() {
		return table;
	}
	
	public String getColumn() {
		return column;
	}
	
	/**
	 * Equality and hash use only the name, case ignored, so same-named sequences in different
	 * schemas or catalogs count as equal.
	 */
	@Override
	public int hashCode() {
		return name.toLowerCase().hashCode();
	}

	/**
	 * Null parts print as null, e.g. null|App|Seq_A.
	 */
	@Override
	public String toString() {
		return catalog + '|' + schema + '|' + name;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof SequenceMetadata)) {
			return false;
		}

		final SequenceMetadata sequence = (SequenceMetadata) obj;
		return name.equalsIgnoreCase(sequence.name);
	}
}
