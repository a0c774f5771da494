package me.ellalia.dbcopy;

import java.sql.SQLException;

/**
 * Database vendor-specific logic for working with tables and columns.
 */
public interface Database {
	/**
	 * Get a vendor-specific representation of a table name.
	 * 
	 * @param table
	 * @return
	 */
	public String getTableSqlSyntax(final TableMetadata table);

	/**
	 * @param sourceColumnType {@link Types}
	 * @param targetColumnType {@link Types}
	 * @return true if copying data from the source column to the target column is feasible
	 */
	public boolean isConversionPossible(final int sourceColumnType, final int targetColumnType);

	/**
	 * @param sourceColumnType {@link Types}
	 * @param targetColumnType {@link Types}
	 * @return true if copying data from the source column to the target column will not necessarily
	 *         lose any fidelity (e.g., <code>VARCHAR</code> to <code>TIMESTAMP</code> is not lossless)
	 */
	public boolean isConversionLossless(final int sourceColumnType, final int targetColumnType);

	/**
	 * Apply vendor-specific conversion to the value.
	 * 
	 * @param sourceColumnType {@link Types}
	 * @param targetColumnType {@link Types}
	 * @param sourceValue
	 * @return the original sourceValue if no conversion is necessary or the converted value
	 * @throws SQLException 
	 * @throws UnsupportedOperationException if this method is not supported
	 */
	public Object convertValue(int sourceColumnType, int targetColumnType, Object sourceValue) throws SQLException;
	
	/**
	 * Get a vendor-specific statement that removes every row of the table. Like getTableSqlSyntax
	 * it receives only table metadata, so the result can vary with the vendor and the table's
	 * names but not with a connection.
	 */
	public String getTruncateTableSqlSyntax(final TableMetadata table);

}
