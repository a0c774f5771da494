/*
 * Turns MySQL foreign-key checks off and on for the whole session with SET FOREIGN_KEY_CHECKS,
 * tracking the state in one flag guarded by this instance's lock. Table names drop the schema, and
 * sequence resets do nothing.
 */
package me.ellalia.dbcopy.dbimpl;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import me.ellalia.dbcopy.SequenceMetadata;
import me.ellalia.dbcopy.TableMetadata;

/**
 * MySQL Database Vendor.
 * 
 */
public class MySQLDatabase extends AbstractDatabase {
    
    /**
     * There is one flag per instance, not per connection: once it is set, a disable call with any
     * connection is skipped.
     */
    private boolean disabled;
    
    public MySQLDatabase() {
        disabled = false;
    }
    
    /**
     * Constraints are only reported as disabled once they have been disabled
     * for the session through this class.
     */
    public boolean isConstraintsDisabled() {
        synchronized( this ) {
            return disabled;
        }
    }
    
    @Override
    public String getTableSqlSyntax(TableMetadata table) {
        final String tablename;
        
        // For example, catalog shop and name orders give shop.orders; a schema value is ignored
        // either way.
        if( table.getCatalog() == null ) {
            // Schema is not part of MySQL table names here
            tablename = table.getName();
        } else {
            tablename = table.getCatalog() + "." + table.getName();
        }
        
        return tablename;
    }
    
    @Override
    public void disableConstraintsDuringSession(Connection dbcon)
            throws SQLException {
        synchronized( this ) {
            if( !disabled ) {
                Statement dbstmt = dbcon.createStatement();
                try {
                    dbstmt.execute("SET FOREIGN_KEY_CHECKS=0");
                    // The flag is set only after execute returns, so a failed statement leaves it
                    // unchanged and the next call retries.
                    disabled = true;
                } finally {
                    dbstmt.close();
                }
            }
        }
    }
    
    @Override
    public void enableConstraintsDuringSession(Connection dbcon)
            throws SQLException {
        synchronized( this ) {
            if( disabled ) {
                Statement dbstmt = dbcon.createStatement();
                try {
                    dbstmt.execute("SET FOREIGN_KEY_CHECKS=1");
                    disabled = false;
                } finally {
                    dbstmt.close();
                }
            }
        }
    }
    
    /**
     * Overrides the base method, which throws UnsupportedOperationException, so callers can
     * proceed normally.
     */
    @Override
    public void resetSequencesAndCounters(Connection dbcon,
            SequenceMetadata sequence) {
        // MySQL auto_increment counters are not reset
    }
    
}
