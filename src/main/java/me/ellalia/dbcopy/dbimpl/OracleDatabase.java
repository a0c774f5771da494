package me.ellalia.dbcopy.dbimpl;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import me.ellalia.dbcopy.TableMetadata;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Oracle database support layer.
 * 
 */
public class OracleDatabase extends AbstractDatabase {

	private final Logger logger = LoggerFactory.getLogger(OracleDatabase.class);
	/**
	 * Per-table state: true once this object disabled a table's foreign keys and false once it
	 * enabled them. The map is also the lock that serialises toggling. 128 only presizes it.
	 */
	private Map<TableMetadata,Boolean> disabled = new HashMap<TableMetadata,Boolean>(128);
	
	/**
	 * Always returns false for Oracle databases as we can only disable foreign key constraints on a per table basis.
	 */
	public boolean isConstraintsDisabled() {
		return false;
	}

	
	/**
	 * Checks the constraint status for a specific table within this database, as this object
	 * last switched it.
	 */
	@Override
	public boolean isConstraintsDisabled(TableMetadata table) {
		synchronized (disabled) {
			if (disabled.containsKey(table)) {
				return disabled.get(table);
			}
		}
		
		return false;
	}


	@SuppressWarnings("resource")
	@Override
	public void disableConstraintsIndefinitely(Connection dbcon, Set<TableMetadata> tables) throws SQLException {
		DatabaseMetaData dbmd = dbcon.getMetaData();
		// Lists every table in every catalog and schema. The tables filter is applied
		// afterwards, matched by TableMetadata equality.
		ResultSet dbrs = dbmd.getTables(null, null, "%", new String[]{"TABLE"});
		
		try {
			while (dbrs.next()) {
				final TableMetadata table = new TableMetadata(dbrs);
				
				// A null set toggles every table. An empty set toggles none.
				if ((tables == null) || (tables.contains(table))) {
					if (logger.isInfoEnabled()) {
						logger.info(new StringBuilder("Disabling table '").append(table).append("' constraints").toString());
					}
					
					toggleConstraints(dbcon, table, false);
				}
				else {
					if (logger.isDebugEnabled()) {
						logger.debug(new StringBuilder("Not disabling table '").append(table).append("' constraints").toString());
					}
				}
			}
		}
		finally {
			// Closed in finally so the metadata cursor is released even if a toggle throws partway
			// through.
			dbrs.close();
		}
	}	

	
	@SuppressWarnings("resource")
	@Override
	public void enableConstraintsIndefinitely(Connection dbcon, Set<TableMetadata> tables) throws SQLException {
		DatabaseMetaData dbmd = dbcon.getMetaData();
		ResultSet dbrs = dbmd.getTables(null, null, "%", new String[]{"TABLE"});
		
		try {
			while (dbrs.next()) {
				final TableMetadata table = new TableMetadata(dbrs);
				
				if ((tables == null) || (tables.contains(table))) {
					if (logger.isInfoEnabled()) {
						logger.info(new StringBuilder("Enabling table '").append(table).append("' constraints").toString());
					}
					
					toggleConstraints(dbcon, table, true);
				}
				else {
					if (logger.isDebugEnabled()) {
						logger.debug(new StringBuilder("Not enabling table '").append(table).append("' constraints").toString());
					}
				}
			}
		}
		finally {
			dbrs.close();
		}
	}

	
	/**
	 * Enables or disables all foreign key constraints on a table.
	 *  
	 * @param dbcon The database connection
	 * @param table The table metadata
	 * @param enable Whether we're disabling or enabling constraints
	 * @throws SQLException Thrown when any SQL errors occur
	 */
	@SuppressWarnings("resource")
	private void toggleConstraints(final Connection dbcon, final TableMetadata table, final boolean enable) throws SQLException {
		synchronized (disabled) {
			// Skips the table when it is already in the requested state, so no ALTER statements
			// are issued for it.
			if (enable != isConstraintsDisabled(table)) {
				// nothing to do
				return;
			}

			// A set, so a composite key reported on one row per column counts once in the logged
			// total. toggleConstraint still runs once per row.
			final Set<String> foreignKeyNames = new HashSet<String>(5);
	
			/* read the table's imported keys to toggle their constraints */
			DatabaseMetaData dbmd = dbcon.getMetaData();
			// Imported keys are the foreign keys this table declares. Only constraints owned by
			// this table are altered, not those in other tables that reference it.
			ResultSet dbrs = dbmd.getImportedKeys(table.getCatalog(), table.getSchema(), table.getName());
	
			try {
				while (dbrs.next()) {
					String foreignKeyName = dbrs.getString("FK_NAME");
					
					if (logger.isDebugEnabled()) {
						logger.debug(new StringBuilder(enable ? "Enabling" : "Disabling").append(" table constraint '").append(table).append("|").append(foreignKeyName).append("'").toString());
					}
					
					toggleConstraint(dbcon, table, foreignKeyName, enable);
					
					foreignKeyNames.add(foreignKeyName);
				}
			}
			finally {
				dbrs.close();
			}
			
			if (logger.isInfoEnabled()) {
				logger.info(new StringBuilder(enable ? "Enabling" : "Disabling").append(" ").append(foreignKeyNames.size()).append(" table constraints on '").append(table).append("'").toString());
			}
			
			// Recorded only after every constraint statement succeeded. If one throws, the stored
			// state is left unchanged even though earlier constraints may already have been
			// toggled.
			disabled.put(table, !enable);
		}
	}
	
	
	/**
	 * Enables or disables a specific constraint on a table.
	 *  
	 * @param dbcon The database connection
	 * @param table The table metadata for the table that owns the constraint
	 * @param constraintName The constraint name to toggle
	 * @param enable Whether we're disabling or enabling constraints
	 * @throws SQLException Thrown when any SQL errors occur
	 */
	@SuppressWarnings("resource")
	private void toggleConstraint(final Connection dbcon, final TableMetadata table, final String constraintName, final boolean enable) throws SQLException {
		final String toggleName = (enable ? "ENABLE" : "DISABLE");
		Statement dbstmt = dbcon.createStatement();
		
		try {
			// For example, constraint FK_A with enable false builds "ALTER TABLE <qualified table>
			// DISABLE CONSTRAINT FK_A". The name is appended unquoted.
			String sql = new StringBuilder("ALTER TABLE ").append(getTableSqlSyntax(table)).append(" ").append(toggleName).append(" CONSTRAINT ").append(constraintName).toString();
		
			if (logger.isTraceEnabled()) {
				logger.trace(new StringBuilder("Executing SQL: ").append(sql).toString());
			}
	
			dbstmt.execute(sql);
		}
		finally {
			dbstmt.close();
		}
	}


}
