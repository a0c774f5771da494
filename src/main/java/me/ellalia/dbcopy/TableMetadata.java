/*
 * Holds a table's catalog, schema and name, taken either from a metadata result row or given
 * directly, and gives tables an identity for sets and maps. Equality and hashing use only the
 * name, ignoring case, so same-named tables in different schemas count as equal.
 */
package me.ellalia.dbcopy;

import java.sql.ResultSet;
import java.sql.SQLException;

public class TableMetadata {
    private final String catalog;
    private final String schema;
    private final String name;

    private final String index;

    public TableMetadata(ResultSet dbmdrs) throws SQLException {
        this(dbmdrs.getString("TABLE_CAT"), dbmdrs.getString("TABLE_SCHEM"), dbmdrs.getString("TABLE_NAME"));
    }
    public TableMetadata(String catalog, String schema, String name) {
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
        StringBuilder index = new StringBuilder();
        if (this.catalog != null) index.append(this.catalog.toLowerCase()).append('|');
        if (this.schema != null) index.append(this.schema.toLowerCase()).append('|');
        if (this.name != null) index.append(this.name.toLowerCase());
        this.index = index.toString();
    }

    public String getCatalog() {return this.catalog;}
    public String getSchema() {return this.schema;}
    public String getName() {return this.name;}

    /**
     * Hashes the lowercased name to stay consistent with equals. "Orders" in one schema and
     * "ORDERS" in another hash and compare alike, so a HashSet keeps only one of them.
     */
    public int hashCode() {
        return this.name.toLowerCase().hashCode();
    }

    /**
     * Null parts print as "null", for example "null|dbo|orders".
     */
    public String toString() {
        return this.catalog + "|" + this.schema + "|" + this.name;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof TableMetadata)) return false;
        TableMetadata table = (TableMetadata)obj;
        // just use the names (case-insensitive)
        return this.name.equalsIgnoreCase(table.name);
    }
}
