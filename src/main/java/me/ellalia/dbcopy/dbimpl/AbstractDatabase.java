/*
 * Supplies default behavior for a database vendor: dotted table names, a TRUNCATE statement, and
 * value conversion handed to the shared ValueConverter instance. Every constraint and sequence
 * operation here throws UnsupportedOperationException, so a vendor subclass overrides only the
 * switches its database supports, and callers get that exception for the rest. The per-table
 * constraint check falls back to the database-wide isConstraintsDisabled() that each vendor class
 * defines.
 */
package me.ellalia.dbcopy.dbimpl;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Set;

import me.ellalia.dbcopy.DatabaseConstraintSwitch;
import me.ellalia.dbcopy.SequenceMetadata;
import me.ellalia.dbcopy.TableMetadata;
import me.ellalia.dbcopy.ValueConverter;

/**
 * Base Simple Database Class.
 * @see {@link DatabaseConstraintSwitch}
 */
public abstract class AbstractDatabase implements DatabaseConstraintSwitch {
    
    /**
     * Joins only the non-null parts with dots and adds no quoting; for example, catalog null,
     * schema APP and name T give APP.T, and catalog and schema both null give just T.
     */
    public String getTableSqlSyntax(TableMetadata table) {
        final String tablename;
        
        if( table.getCatalog() == null && table.getSchema() == null ) {
            tablename = table.getName();
        } else if( table.getCatalog() == null ) {
            tablename = table.getSchema() + "." + table.getName();
        } else if( table.getSchema() == null ) {
            tablename = table.getCatalog() + "." + table.getName();
        } else {
            tablename = table.getCatalog() + "." + table.getSchema() + "." + table.getName();
        }
        
        return tablename;
    }
    
    public String getTruncateTableSqlSyntax(TableMetadata table) {
        // Builds on getTableSqlSyntax, so a subclass override of that method changes the truncate
        // target too.
        return "TRUNCATE TABLE " + getTableSqlSyntax(table);
    }
    
    public boolean isConversionPossible(int srcDataType, int trgtDataType) {
        return ValueConverter.getInstance()
                .isConversionPossible(srcDataType, trgtDataType);
    }
    
    public boolean isConversionLossless(int srcDataType, int trgtDataType) {
        return ValueConverter.getInstance()
                .isConversionLossless(srcDataType, trgtDataType);
    }
    
    /**
     * The arguments are passed on in a different order: source type, value, then target type.
     */
    public Object convertValue(int srcDataType, int trgtDataType, Object src)
            throws SQLException {
        return ValueConverter.getInstance()
                .convertValue(srcDataType, src, trgtDataType);
    }
    
    public boolean isConstraintsDisabled(TableMetadata table) {
        // Ignores the table and answers with the database-wide state; DB2Database overrides this
        // to track each table.
        return isConstraintsDisabled();
    }
    
    public void disableConstraintsDuringTransaction(Connection dbcon)
            throws SQLException {
        // This is the default for vendors without this switch; callers receive
        // UnsupportedOperationException, not SQLException.
        throw new UnsupportedOperationException();
    }
    
    public void enableConstraintsDuringTransaction(Connection dbcon)
            throws SQLException {
        throw new UnsupportedOperationException();
    }
    
    public void disableConstraintsDuringSession(Connection dbcon)
            throws SQLException {
        throw new UnsupportedOperationException();
    }
    
    public void enableConstraintsDuringSession(Connection dbcon)
            throws SQLException {
        throw new UnsupportedOperationException();
    }
    
    public void disableConstraintsIndefinitely(Connection dbcon)
            throws SQLException {
        throw new UnsupportedOperationException();
    }
    
    public void enableConstraintsIndefinitely(Connection dbcon)
            throws SQLException {
        throw new UnsupportedOperationException();
    }
    
    public void disableConstraintsIndefinitely(Connection dbcon,
            Set<TableMetadata> tables) throws SQLException {
        throw new UnsupportedOperationException();
    }
    
    public void enableConstraintsIndefinitely(Connection dbcon,
            Set<TableMetadata> tables) throws SQLException {
        throw new UnsupportedOperationException();
    }
    
    public void resetSequencesAndCounters(Connection dbcon,
            SequenceMetadata sequence) throws SQLException {
        // Also unsupported by default; MySQLDatabase overrides it as a no-op.
        throw new UnsupportedOperationException();
    }
    
}
