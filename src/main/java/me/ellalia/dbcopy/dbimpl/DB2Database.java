/*
 * Switches DB2 foreign-key enforcement per table and remembers each table's state in a
 * synchronized map. The set-based enable and disable methods walk every table the connection's
 * metadata lists, skip those not in the given set, and pass the rest to toggleConstraints. That
 * method reads the table's imported keys, issues one ALTER TABLE ... ALTER FOREIGN KEY ...
 * ENFORCED or NOT ENFORCED statement per row, then records the new state. Tables never switched
 * through this instance report their constraints as enabled.
 */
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
 * IBM DB2 Database.
 */
public class DB2Database extends AbstractDatabase {
    
    private final Logger logger = LoggerFactory.getLogger(DB2Database.class);
    
    /**
     * Maps a table to true while its foreign keys are set NOT ENFORCED by this instance; lookups
     * depend on TableMetadata's equals and hashCode.
     */
    private Map<TableMetadata, Boolean> disabled;
    
    public DB2Database() {
        disabled = new HashMap<TableMetadata, Boolean>(128);
    }
    
    public boolean isConstraintsDisabled() {
        // Constraint switches are off by default
        return false;
    }
    
    @Override
    public boolean isConstraintsDisabled(TableMetadata table) {
        // Locks the same map that toggleConstraints holds; Java monitors are reentrant, so the
        // nested call from there does not block.
        synchronized( this.disabled ) {
            if( this.disabled.containsKey(table) ) {
                return this.disabled.get(table).booleanValue();
            } else {
                return false;
            }
        }
    }
    
    @Override
    public void disableConstraintsIndefinitely(Connection dbcon,
            Set<TableMetadata> tables) throws SQLException {
        DatabaseMetaData dbmd = dbcon.getMetaData();
        // Null catalog and schema with the pattern % list every table the connection can see. When
        // tables is null, every listed table is switched.
        ResultSet dbrs = dbmd.getTables(null, null, "%", new String[] {
            "TABLE"
        });
        try {
            while( dbrs.next() ) {
                // Read row
                TableMetadata table = new TableMetadata(dbrs);
                // A null set switches every listed table; an empty set switches none.
                if( tables != null && !tables.contains(table) ) {
                    if( logger.isDebugEnabled() ) {
                        logger.debug("Not disabling table '" + table
                                + "' constraints");
                    }
                    continue;
                }
                
                if( logger.isInfoEnabled() ) {
                    logger.info("Disabling table '" + table + "' constraints");
                }
                
                toggleConstraints(dbcon, table, false);
            }
        } finally {
            dbrs.close();
        }
    }
    
    @Override
    public void enableConstraintsIndefinitely(Connection dbcon,
            Set<TableMetadata> tables) throws SQLException {
        DatabaseMetaData dbmd = dbcon.getMetaData();
        ResultSet dbrs = dbmd.getTables(null, null, "%", new String[] {
            "TABLE"
        });
        try {
            while( dbrs.next() ) {
                // Read row
                TableMetadata table = new TableMetadata(dbrs);
                // Same filter as when disabling: null means all tables.
                if( tables != null && !tables.contains(table) ) {
                    if( logger.isDebugEnabled() ) {
                        logger.debug("Not enabling table '" + table
                                + "' constraints");
                    }
                    continue;
                }
                
                if( logger.isInfoEnabled() ) {
                    logger.info("Enabling table '" + table + "' constraints");
                }
                
                toggleConstraints(dbcon, table, true);
            }
        } finally {
            dbrs.close();
        }
    }
    
    private void toggleConstraints(Connection dbcon, TableMetadata table,
            boolean enable) throws SQLException {
        // Holding the lock across the check, the ALTER statements and the put keeps two threads
        // from switching the same table at once. For example, enable=true on a table recorded as
        // disabled makes the test true == true, so it runs; enable=true on a table never disabled
        // gives true == false, and nothing happens.
        synchronized( this.disabled ) {
            // Toggles only a table that is not already in the requested state
            if( enable == isConstraintsDisabled(table) ) {
                // Identify constraint names for table
                Set<String> foreignKeyNames = new HashSet<String>(5);
                
                DatabaseMetaData dbmd = dbcon.getMetaData();
                // Each row is one column of a foreign key, so a composite key's name appears once
                // per column; the set keeps the logged count to distinct keys.
                ResultSet dbrs = dbmd.getImportedKeys(table.getCatalog(),
                        table.getSchema(), table.getName());
                try {
                    while( dbrs.next() ) {
                        String foreignKeyName = dbrs.getString("FK_NAME");
                        
                        if( logger.isDebugEnabled() ) {
                            logger.debug((enable ? "Enabling" : "Disabling")
                                    + " table constraint '" + table + "|"
                                    + foreignKeyName + "'");
                        }
                        toggleConstraint(dbcon, table, foreignKeyName, enable);
                        foreignKeyNames.add(foreignKeyName);
                    }
                } finally {
                    dbrs.close();
                }
                
                if( logger.isInfoEnabled() ) {
                    logger.info((enable ? "Enabling" : "Disabling") + " "
                            + foreignKeyNames.size()
                            + " table constraints on '" + table + "'");
                }
                
                // This is stored only after every statement succeeds; an earlier SQLException
                // leaves the recorded state unchanged, even if some keys were already altered.
                this.disabled.put(table, !enable);
            }
        }
    }
    
    private void toggleConstraint(Connection dbcon, TableMetadata table,
            String constraintName, boolean enable) throws SQLException {
        String toggleName = enable ? "ENFORCED" : "NOT ENFORCED";
        
        Statement dbstmt = dbcon.createStatement();
        try {
            // Names are joined unquoted, from getTableSqlSyntax and the FK_NAME column as the
            // driver returns it.
            String sql = "ALTER TABLE " + getTableSqlSyntax(table) //
                    + " ALTER FOREIGN KEY " + constraintName + " " + toggleName;
            
            if( logger.isTraceEnabled() ) {
                logger.trace("Executing SQL: " + sql);
            }
            
            dbstmt.execute(sql);
        } finally {
            dbstmt.close();
        }
    }
    
}
