package me.ellalia.dbcopy.dbimpl;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import me.ellalia.dbcopy.SequenceMetadata;
import me.ellalia.dbcopy.TableMetadata;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PostgreSQL database support layer.
 * 
 */
public class PostgreSQLDatabase extends AbstractDatabase {

	private final Logger logger = LoggerFactory.getLogger(PostgreSQLDatabase.class);
	/**
	 * One flag per object rather than per table, because the replication role switch applies to
	 * the whole session. Guarded by this object's monitor.
	 */
	private boolean disabled = false;
	
	public boolean isConstraintsDisabled() {
		final boolean disabled;
		
		synchronized (this) {
			disabled = this.disabled;
		}
		
		return disabled;
	}

	
	@Override
	public String getTableSqlSyntax(TableMetadata table) {
		// A null schema gives the bare name, e.g. "orders". Schema "public" gives "public.orders".
		// Neither part is quoted.
		if (table.getSchema() == null) {
			return table.getName();
		}
		else {
			return new StringBuilder(table.getSchema()).append(".").append(table.getName()).toString();
		}
	}
	
	
	/**
	 * Returns the qualified syntax {schema_name}.{table_name} for a given sequence.
	 * 
	 * @param sequence The sequence metadata
	 * @return The qualified SQL syntax for the sequence's table
	 */
	public String getTableSqlSyntax(SequenceMetadata sequence) {
		if (sequence.getSchema() == null) {
			return sequence.getTable();
		}
		else {
			return new StringBuilder(sequence.getSchema()).append(".").append(sequence.getTable()).toString();
		}
	}
	
	/**
	 * Returns the qualified syntax {schema_name}.{sequence_name} for a given sequence.
	 * 
	 * @param sequence The sequence metadata
	 * @return The qualified SQL syntax for the sequence
	 */
	public String getSequenceSqlSyntax(SequenceMetadata sequence) {
		if (sequence.getSchema() == null) {
			return sequence.getName();
		}
		else {
			return new StringBuilder(sequence.getSchema()).append(".").append(sequence.getName()).toString();
		}
	}


	/**
	 * Adds the CASCADE attribute onto the truncate statement.
	 */
	@Override
	public String getTruncateTableSqlSyntax(TableMetadata table) {
		// In PostgreSQL, CASCADE also empties every table that references this one through a
		// foreign key.
		return new StringBuilder(super.getTruncateTableSqlSyntax(table)).append(" CASCADE").toString();
	}

	
	@SuppressWarnings("resource")
	@Override
	public void disableConstraintsDuringSession(Connection dbcon) throws SQLException {
		synchronized (this) {
			if (!disabled) {
				Statement dbstmt = dbcon.createStatement();
				
				try {
					// we use the 'replica' mode so that we behave like a replication slave when obeying foreign key behaviour
					String sql = "SET session_replication_role = replica";
				
					if (logger.isTraceEnabled()) {
						logger.trace(new StringBuilder("Executing SQL: ").append(sql).toString());
					}
			
					dbstmt.execute(sql);
					
					// Set only after execute succeeds, so a failure leaves the flag false and the
					// next call tries again.
					disabled = true;
				}
				finally {
					dbstmt.close();
				}
			}
		}
	}


	@SuppressWarnings("resource")
	@Override
	public void enableConstraintsDuringSession(Connection dbcon) throws SQLException {
		synchronized (this) {
			// Resets only when this object switched the role. A role changed by other code on the
			// same session is left alone.
			if (disabled) {
				Statement dbstmt = dbcon.createStatement();
				
				try {
					String sql = "SET session_replication_role = DEFAULT";
				
					if (logger.isTraceEnabled()) {
						logger.trace(new StringBuilder("Executing SQL: ").append(sql).toString());
					}
			
					dbstmt.execute(sql);
					
					disabled = false;
				}
				finally {
					dbstmt.close();
				}
			}
		}
	}


	@SuppressWarnings("resource")
	@Override
	public void resetSequencesAndCounters(Connection dbcon, SequenceMetadata sequence) throws SQLException {
		// A null sequence is a no-op.
		if (sequence == null) {
			return;
		}
		
		StringBuilder sql = new StringBuilder("SELECT ");
		sql.append("setval('").append(getSequenceSqlSyntax(sequence)).append("', ");
		// For example, if the configured column of table s.t has a maximum of 41,
		// setval('s.t_id_seq', 42, FALSE) makes the next nextval return 42. An empty table gives 1.
		sql.append("COALESCE((SELECT MAX(").append(sequence.getColumn()).append(")+1 FROM ").append(getTableSqlSyntax(sequence)).append("), 1), FALSE)");

		Statement dbstmt = dbcon.createStatement();
		try {
			if (logger.isTraceEnabled()) {
				logger.trace(new StringBuilder("Executing SQL: ").append(sql).toString());
			}
	
			dbstmt.execute(sql.toString());
		}
		catch (SQLException se) {
			// make it a non-fatal error
			logger.error(se.getMessage(), se);
		}
		finally {
			dbstmt.close();
		}
	}

}
