package me.ellalia.dbcopy;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Set;

/**
 * Database vendor-specific logic for enforcing constraints over different scopes of time.
 */
public interface DatabaseConstraintSwitch extends Database {
	/**
	 * @return true if constraint checking is certain to be disabled during the execution of this
	 *         program
	 */
	public boolean isConstraintsDisabled();

	/**
	 * @param table
	 * @return true if constraint checking is certain to be disabled during the execution of this
	 *         program
	 */
	public boolean isConstraintsDisabled(final TableMetadata table);

	/**
	 * Disable constraint checking during a transaction.
	 * 
	 * @param con
	 * @throws SQLException
	 * @throws UnsupportedOperationException
	 *             if disabling constraints is not supported
	 */
	public void disableConstraintsDuringTransaction(final Connection con) throws SQLException;

	/**
	 * Enable constraint checking before returning a transaction.
	 * 
	 * @param con
	 * @throws SQLException
	 * @throws UnsupportedOperationException
	 *             if enabling constraints is not supported
	 */
	public void enableConstraintsDuringTransaction(final Connection con) throws SQLException;

	/**
	 * Disable constraint checking during a session prior to a transaction.
	 * 
	 * @param con
	 * @throws SQLException
	 * @throws UnsupportedOperationException
	 *             if disabling constraints is not supported
	 */
	public void disableConstraintsDuringSession(final Connection con) throws SQLException;

	/**
	 * Enable constraint checking before ending a session after a transaction.
	 * 
	 * @param con
	 * @throws SQLException
	 * @throws UnsupportedOperationException
	 *             if enabling constraints is not supported
	 */
	public void enableConstraintsDuringSession(final Connection con) throws SQLException;

	/**
	 * Disable constraint checking indefinitely for all tables.
	 * 
	 * @param con
	 * @throws SQLException
	 * @throws UnsupportedOperationException
	 *             if disabling constraints is not supported
	 */
	public void disableConstraintsIndefinitely(final Connection con) throws SQLException;

	/**
	 * Enable constraint checking indefinitely for all tables.
	 * 
	 * @param con
	 * @throws SQLException
	 * @throws UnsupportedOperationException
	 *             if enabling constraints is not supported
	 */
	public void enableConstraintsIndefinitely(final Connection con) throws SQLException;

	/**
	 * Disable constraint checking indefinitely for each of the tables.
	 * 
	 * @param con
	 * @param tables
	 * @throws SQLException
	 * @throws UnsupportedOperationException
	 *             if disabling constraints on a per-table basis is not supported
	 */
	public void disableConstraintsIndefinitely(final Connection con, final Set<TableMetadata> tables)
			throws SQLException;

	/**
	 * Enable constraint checking for each of the tables.
	 * 
	 * @param con
	 * @param tables
	 * @throws SQLException
	 * @throws UnsupportedOperationException
	 *             if enabling constraints on a per-table basis is not supported
	 */
	public void enableConstraintsIndefinitely(final Connection con, final Set<TableMetadata> tables)
			throws SQLException;
	
	/**
	 * Reset the sequences back to the original values.
	 * 
	 * @param con
	 * @param sequence
	 * @throws SQLException
	 */
	public void resetSequencesAndCounters(final Connection con, final SequenceMetadata sequence) throws SQLException;
}
