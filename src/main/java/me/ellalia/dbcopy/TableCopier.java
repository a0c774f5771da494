/*
 * Copies every row of one source table into a target table of the same name over two JDBC
 * connections, as a Callable task. The constructor fixes both tables. call() first caches each
 * table's column names and types, then disables target constraints, runs copy(), and re-enables
 * them in a finally block. copy() reads SELECT * from the source, binds each row to a positional
 * INSERT built from the cached target columns, converts each value through the target's
 * DatabaseConstraintSwitch, and commits in batches before resetting sequences. clear() is a
 * separate step that truncates the target when truncate is set.
 */
package me.ellalia.dbcopy;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import me.ellalia.dbcopy._1.ObjectType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TableCopier implements Callable<Void> {
    private final Logger logger = LoggerFactory.getLogger(TableCopier.class);

    private final Connection srcdbcon;
    private final Connection trgtdbcon;
    private boolean truncate = true;
    /**
     * Rows per commit. copy() takes the running row count modulo this value, so zero would make
     * that modulo throw ArithmeticException.
     */
    private int recordsPerTransaction = 100;

    private TableMetadata sourceTable;
    private TableMetadata targetTable;
    /**
     * Filled by cacheColumnMetadata(): each lowercased column name maps to its normalized JDBC
     * type code, in the order the metadata returned them.
     */
    private Map<String, Integer> sourceColumnTypes;
    private Map<String, Integer> targetColumnTypes;

    /**
     * Passed unchanged to resetSequencesAndCounters after the copy, and stays null unless
     * setSequence is called.
     */
    private SequenceMetadata sequence;

    /**
     * The target keeps the source table name; catalog and schema come from the defaults when those
     * are set, else from the source table. The defaults' recordsPerTransaction replaces the built-in
     * 100 when it is set.
     */
    public TableCopier(ResultSet dbrs, Connection srcdbcon, Connection trgtdbcon, ObjectType defaults) throws SQLException {
        this.srcdbcon = srcdbcon;
        this.trgtdbcon = trgtdbcon;
        // Reads TABLE_CAT, TABLE_SCHEM and TABLE_NAME from the row dbrs is currently on, so the
        // caller must already have moved it onto a row.
        this.sourceTable = new TableMetadata(dbrs);

        // ifthen turns an empty string into null instead of falling back. ifthen(null, "sales")
        // returns "sales", while ifthen("", "sales") returns null, so an empty default means no
        // catalog or schema at all.
        String catalog = ifthen(defaults.getTargetCatalog(), this.sourceTable.getCatalog());
        String schema = ifthen(defaults.getTargetSchema(), this.sourceTable.getSchema());
        this.targetTable = new TableMetadata(catalog, schema, this.sourceTable.getName());
        if (defaults.getRecordsPerTransaction() != null) this.recordsPerTransaction = defaults.getRecordsPerTransaction();
    }

    public TableMetadata getSourceTable() {
        return this.sourceTable;
    }
    public TableMetadata getTargetTable() {
        return this.targetTable;
    }

    public String toString() {
        return this.sourceTable.toString();
    }

    public void setTruncate(boolean truncate) {
        this.truncate = truncate;
    }
    public void setRecordsPerTransaction(int recordsPerTransaction) {this.recordsPerTransaction = recordsPerTransaction;}
    public void setTargetTable(TableMetadata targetTable) {this.targetTable = targetTable;}
    public void setSequence(SequenceMetadata sequence) {this.sequence = sequence;}

    @Override
    public Void call() throws SQLException {
        if (logger.isTraceEnabled()) logger.trace("call()");

        // Must run before copy(), which reads both column maps and sizes the INSERT from the
        // target map.
        this.cacheColumnMetadata();

        // The cast expects the factory to return a DatabaseConstraintSwitch for the target's
        // metadata; any other Database implementation fails here with ClassCastException.
        DatabaseConstraintSwitch trgtdcs = (DatabaseConstraintSwitch)DatabaseFactory.getInstance(this.trgtdbcon.getMetaData());

        // disable the constraints on the table
        boolean disabledIndefinitely = false;
        // TableMetadata equality compares only names, ignoring case, so this set identifies the
        // table by name alone.
        Set<TableMetadata> trgtTablesToDisable = new HashSet<TableMetadata>(Arrays.asList(this.targetTable));
        // Constraints already reported as disabled are left alone and disabledIndefinitely stays
        // false, so the finally block re-enables only what this call turned off.
        if (!trgtdcs.isConstraintsDisabled(this.targetTable)) {
            try {
                trgtdcs.disableConstraintsIndefinitely(this.trgtdbcon, trgtTablesToDisable);
                disabledIndefinitely = true;
            } catch (UnsupportedOperationException uoe) {
                throw new UnsupportedOperationException("Unable to disable constraints at all on target database; not able to continue");
            }
        }

        try {
            // actually copy the table
            this.copy(trgtdcs);
        } finally {
            // Runs even when copy() throws, so constraints this call disabled are switched back on
            // after a failed copy too.
            if (disabledIndefinitely) {
                // re-enable the constraints on the table (since we disabled them)
                try {
                    trgtdcs.enableConstraintsIndefinitely(this.trgtdbcon, trgtTablesToDisable);
                } catch (UnsupportedOperationException uoe) {
                    logger.warn("Unable to enable constraints at all on target database; this should never happen");
                }
            }
        }

        return null;
    }

    public void clear() throws SQLException {
        if (this.truncate) {
            DatabaseConstraintSwitch trgtdcs = (DatabaseConstraintSwitch)DatabaseFactory.getInstance(this.trgtdbcon.getMetaData());
            this.truncateTable(trgtdcs, this.trgtdbcon, this.targetTable);
        }
    }

    private void cacheColumnMetadata() throws SQLException {
        if (logger.isDebugEnabled()) logger.debug(new StringBuilder("cacheColumnMetadata(): searching for source columns: ").append(this.getSourceTable()).toString());

        // get the column information so that we know what objects to read/write
        ResultSet srcdbmdrs = this.srcdbcon.getMetaData().getColumns(this.getSourceTable().getCatalog(), this.getSourceTable().getSchema(), this.getSourceTable().getName(), "%");
        // formulateColumnTypes lowercases column names, so source and target keys compare without
        // regard to case.
        try {
            this.sourceColumnTypes = this.formulateColumnTypes(srcdbmdrs);
            if (logger.isDebugEnabled()) logger.debug(new StringBuilder("cacheColumnMetadata(): source columns: ").append(this.sourceColumnTypes.keySet()).toString());
        } finally {
            srcdbmdrs.close();
        }

        if (logger.isDebugEnabled()) logger.debug(new StringBuilder("cacheColumnMetadata(): searching for target columns: ").append(this.targetTable).toString());

        // get the column information so that we know what columns we're populating on the target
        ResultSet trgtdbmdrs = this.trgtdbcon.getMetaData().getColumns(this.targetTable.getCatalog(), this.targetTable.getSchema(), this.targetTable.getName(), "%");
        try {
            this.targetColumnTypes = this.formulateColumnTypes(trgtdbmdrs);
            // getColumns matches the table name pattern as the database stores it, so an empty
            // result is retried with the name lowercased and then uppercased. Each earlier result
            // set is closed before it is replaced, and the finally closes whichever one is
            // current.
            if (this.targetColumnTypes.isEmpty()) {
                trgtdbmdrs.close();
                trgtdbmdrs = this.trgtdbcon.getMetaData().getColumns(this.targetTable.getCatalog(), this.targetTable.getSchema(), this.targetTable.getName().toLowerCase(), "%");
                this.targetColumnTypes = this.formulateColumnTypes(trgtdbmdrs);
                if (this.targetColumnTypes.isEmpty()) {
                    trgtdbmdrs.close();
                    trgtdbmdrs = this.trgtdbcon.getMetaData().getColumns(this.targetTable.getCatalog(), this.targetTable.getSchema(), this.targetTable.getName().toUpperCase(), "%");
                    this.targetColumnTypes = this.formulateColumnTypes(trgtdbmdrs);
                }
            }

            if (logger.isDebugEnabled()) logger.debug(new StringBuilder("cacheColumnMetadata(): target columns: ").append(this.targetColumnTypes.keySet()).toString());
        } finally {
            trgtdbmdrs.close();
        }

        // Both checks only warn and the copy goes on either way. Target columns missing from the
        // source are bound as NULL in copy(), and source columns missing from the target are never
        // read.
        if (!this.sourceColumnTypes.keySet().containsAll(this.targetColumnTypes.keySet())) {
            logger.warn(new StringBuilder("The ").append(this.getSourceTable()).append(" table has more columns in the target database; will use null values in copy").toString());
        }
        if (!this.targetColumnTypes.keySet().containsAll(this.sourceColumnTypes.keySet())) {
            logger.warn(new StringBuilder("The ").append(this.getSourceTable()).append(" table has more columns in the source database; will not copy those values").toString());
        }
    }

    private void copy(DatabaseConstraintSwitch trgtdcs) throws SQLException {
        if (logger.isInfoEnabled()) logger.info(new StringBuilder("Copying table: ").append(this.sourceTable).toString());

        // Closed in the outer finally; closing a JDBC statement also closes the source result set
        // it produced.
        Statement srcdbstmt = this.srcdbcon.createStatement();
        try {
            // get all of the data from the source table, named in the source database's own syntax
            final Database srcdb = DatabaseFactory.getInstance(this.srcdbcon.getMetaData());
            // Values are later fetched by column name, so the column order of the source table
            // does not matter.
            ResultSet srcdbrs = srcdbstmt.executeQuery(new StringBuilder("SELECT * FROM ").append(srcdb.getTableSqlSyntax(this.sourceTable)).toString());

            // construct the insert statement
            String insertSql = this.determineInsertStatement(trgtdcs, this.targetColumnTypes.size(), this.targetTable);
            if (logger.isDebugEnabled()) logger.debug(new StringBuilder("copy(): using INSERT statement on target: ").append(insertSql).toString());

            // disable constraints if we need to for our current transaction
            boolean disabledDuringTransaction = false;
            // This is a per-transaction disable, separate from the indefinite one in call(). It is
            // skipped when the table is already reported as disabled, and the flag limits the
            // re-enable in the finally to what was done here.
            if (!trgtdcs.isConstraintsDisabled(this.targetTable)) {
                try {
                    trgtdcs.disableConstraintsDuringTransaction(this.trgtdbcon);
                    disabledDuringTransaction = true;
                } catch (UnsupportedOperationException uoe) {
                    throw new UnsupportedOperationException("Unable to disable constraints for the current transaction on target database; not able to continue");
                }
            }

            try {
                // turn off autocommit so we can do commit batches
                this.trgtdbcon.setAutoCommit(false);

                // Counts inserted rows. It drives the batch commits and the count in the final log
                // line.
                long recordCount = 0;
                // Prepared once and reused for every row; all of its parameters are rebound on
                // each row before executeUpdate.
                PreparedStatement trgtdbps = this.trgtdbcon.prepareStatement(insertSql);
                try {
                    while (srcdbrs.next()) {
                        // JDBC parameter index, starting at 1. It advances once per target column
                        // in both branches, so it stays aligned with the placeholders.
                        int c = 1;
                        // Walks the target columns in the order getColumns returned them. The
                        // INSERT has no column list, so this order must match the target table's
                        // own column order.
                        for (String columnName : this.targetColumnTypes.keySet()) {
                            if (logger.isTraceEnabled()) logger.trace(new StringBuilder("copy(): column: ").append(columnName).toString());

                            // get the value from the source database (null if the source lacks the column)
                            Object sourceValue = this.sourceColumnTypes.containsKey(columnName) ? srcdbrs.getObject(columnName) : null;

                            // With no source column there is nothing to convert, so NULL is bound
                            // using the target's type code.
                            if (!this.sourceColumnTypes.containsKey(columnName)) {
                                logger.warn(new StringBuilder("The '").append(this.sourceTable.getName()).append("' table '").append(columnName).append("' column has an unknown type").toString());
                                // no source column to convert from, so insert a null
                                trgtdbps.setNull(c, this.targetColumnTypes.get(columnName));
                                c++;
                                continue;
                            } else if (this.targetColumnTypes.containsKey(columnName)) {
                                // These checks only log. The value is converted and bound whatever
                                // they return.
                                if (!trgtdcs.isConversionPossible(this.sourceColumnTypes.get(columnName), this.targetColumnTypes.get(columnName))) {
                                    logger.warn(new StringBuilder("The source/target have inconvertible column types: ").append(columnName).append(" [").append(this.sourceColumnTypes.get(columnName)).append("; ").append(this.targetColumnTypes.get(columnName)).append("]").toString());
                                } else if (!trgtdcs.isConversionLossless(this.sourceColumnTypes.get(columnName), this.targetColumnTypes.get(columnName)) && logger.isInfoEnabled()) {
                                    logger.info(new StringBuilder("The source/target have narrowing column types: ").append(columnName).append(" [").append(this.sourceColumnTypes.get(columnName)).append("; ").append(this.targetColumnTypes.get(columnName)).append("]").toString());
                                }
                            }

                            // convert it to the value that we need to insert into the target database
                            Object targetValue = trgtdcs.convertValue(this.sourceColumnTypes.get(columnName), this.targetColumnTypes.get(columnName), sourceValue);

                            // insert it into the target database
                            trgtdbps.setObject(c, targetValue, this.targetColumnTypes.get(columnName));

                            c++;
                        }

                        if (logger.isDebugEnabled()) logger.debug("copy(): inserting record");
                        if (logger.isTraceEnabled()) logger.trace(new StringBuilder("copy(): statement: ").append(trgtdbps.toString()).toString());
                        // Each row is sent as its own executeUpdate. Rows are grouped into commits
                        // but not batched at the JDBC level.
                        trgtdbps.executeUpdate();

                        // Commits after every recordsPerTransaction-th row. With 250 rows and the
                        // default 100, commits fire after rows 100 and 200, and the commit after
                        // the loop covers the last 50.
                        if (++recordCount % this.recordsPerTransaction == 0) {
                            if (logger.isInfoEnabled()) logger.info(new StringBuilder("copy(): committing ").append(this.recordsPerTransaction).append(" records").toString());
                            this.trgtdbcon.commit();
                        }
                    }
                } finally {
                    trgtdbps.close();
                }

                // The logged count is the remainder, so 200 rows at 100 per commit logs 0 while
                // still issuing the final commit.
                if (logger.isInfoEnabled()) logger.info(new StringBuilder("copy(): committing ").append(recordCount % this.recordsPerTransaction).append(" records").toString());
                this.trgtdbcon.commit();
                // Autocommit is restored only on this path, after the last commit.
                this.trgtdbcon.setAutoCommit(true);

                // Runs only after every copied row has been committed; a vendor without the switch
                // leaves its sequences alone.
                try {
                    trgtdcs.resetSequencesAndCounters(this.trgtdbcon, this.sequence);
                } catch (UnsupportedOperationException uoe) {
                    if (logger.isDebugEnabled()) logger.debug("copy(): resetting sequences is not supported on the target database");
                }
            } finally {
                // re-enable constraints if we disabled them
                if (disabledDuringTransaction) {
                    try {
                        trgtdcs.enableConstraintsDuringTransaction(this.trgtdbcon);
                    } catch (UnsupportedOperationException uoe) {
                        logger.warn("Unable to enable constraints for the current transaction on target database; this should never happen");
                    }
                }
            }
        } finally {
            srcdbstmt.close();
        }
    }

    /**
     * Builds a positional insert with one placeholder per target column. For example, columnCount
     * 3 gives INSERT INTO <table> VALUES (?,?,?). The delete strips the trailing comma, so at
     * least one column is expected.
     */
    private String determineInsertStatement(DatabaseConstraintSwitch dcs, int columnCount, TableMetadata targetTable) throws SQLException {
        StringBuilder insertSql = new StringBuilder("INSERT INTO ").append(dcs.getTableSqlSyntax(targetTable)).append(" VALUES (");
        for (int c = 0; c < columnCount; c++) {
            insertSql.append("?,");
        }
        insertSql.delete(insertSql.length() - 1, insertSql.length()).append(")");
        return insertSql.toString();
    }

    /**
     * Takes the vendor-specific truncate statement for the table from the switch and runs it as a
     * single update on the given connection.
     */
    private void truncateTable(DatabaseConstraintSwitch dcs, Connection trgtdbcon, TableMetadata targetTable) throws SQLException {
        if (logger.isTraceEnabled()) logger.trace(new StringBuilder("truncateTable(").append(targetTable).append(")").toString());
        String sql = dcs.getTruncateTableSqlSyntax(targetTable);
        if (logger.isDebugEnabled()) logger.debug(new StringBuilder("truncateTable(").append(targetTable).append("): ").append(sql).toString());

        PreparedStatement trgtps = trgtdbcon.prepareStatement(sql);
        try {
            trgtps.executeUpdate();
        } finally {
            trgtps.close();
        }
    }

    /**
     * Maps each metadata row's lowercased COLUMN_NAME to its normalized DATA_TYPE, keeping
     * insertion order. A repeated name keeps its first position but takes the last type.
     */
    private Map<String, Integer> formulateColumnTypes(ResultSet dbmdrs) throws SQLException {
        Map<String, Integer> columnTypes = new LinkedHashMap<String, Integer>(64);
        while (dbmdrs.next()) {
            columnTypes.put(dbmdrs.getString("COLUMN_NAME").toLowerCase(), this.normalizeDataType(dbmdrs.getInt("DATA_TYPE")));
        }
        return columnTypes;
    }

    /**
     * Collapses the variable and long character codes to CHAR and the variable and long binary
     * codes to BINARY. A VARCHAR source and a LONGVARCHAR target therefore both become CHAR and
     * count as identical types later. Every other code, NVARCHAR and NCHAR included, passes
     * through unchanged.
     */
    private int normalizeDataType(int dataType) {
        switch (dataType) {
            case Types.LONGNVARCHAR: // same handling
            case Types.LONGVARCHAR: // same handling
            case Types.VARCHAR: // treat the character types as CHAR
                return Types.CHAR;
            case Types.LONGVARBINARY: // same handling
            case Types.VARBINARY: // treat the variable binary types as BINARY
                return Types.BINARY;
            default:
                return dataType;
        }
    }

    /**
     * Returns the first non-null argument, or null when all are null. An empty string found first
     * returns null and ends the search instead of moving on to later arguments.
     */
    private String ifthen(String... strs) {
        for (String s : strs) {
            // if it exists then take it
            if (s != null) {
                // but if it's an empty string then make it null to get rid of ''
                if (s.length() == 0) return null;
                // otherwise return it as is
                return s;
            }
        }
        // nothing was found to be not-null
        return null;
    }
}
