/*
 * Copies table data from one JDBC database to another as set out by a dbcopy configuration, either
 * read from an XML file validated against the dbcopy-1.0.xsd schema on the classpath or passed in
 * already built. init() indexes the configured sequences by lower-case table name. call() opens
 * the source and then the target connection and turns the include and exclude entries into one
 * TableCopier per source table. It then relaxes constraint checking on the target, clears every
 * copier and runs each in turn. Finally it re-enables constraints and closes both connections,
 * target first.
 */
package me.ellalia.dbcopy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import me.ellalia.dbcopy._1.CriteriaObjectType;
import me.ellalia.dbcopy._1.DbcopyType;
import me.ellalia.dbcopy._1.ExactObjectType;
import me.ellalia.dbcopy._1.JdbcType;
import me.ellalia.dbcopy._1.ObjectType;
import me.ellalia.dbcopy._1.ObjectsType;
import me.ellalia.dbcopy._1.SequenceType;
import me.ellalia.dbcopy._1.SequencesType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * The database copier.
 */
public class DatabaseCopier implements Callable<Void> {
	private final Logger logger = LoggerFactory.getLogger(DatabaseCopier.class);
	/**
	 * Set once by either constructor and read by init(), call() and the copier generation.
	 */
	private final DbcopyType dbcopy;
	/**
	 * Maps lower-case table name to its configured sequence. Each copier's target table name is
	 * looked up here, so a table with no entry gets a null sequence; a later sequence entry for
	 * the same table, case ignored, replaces an earlier one.
	 */
	private Map<String, SequenceMetadata> tableSequenceMap;

	/**
	 * Parses and validates before init(), so a file that breaks the schema fails here with a
	 * JAXBException.
	 */
	public DatabaseCopier(File configFile) throws IOException, JAXBException {
		this.dbcopy = parse(configFile);
		if (logger.isDebugEnabled()) {
			logger.debug("Parsed the XML configuration file; conforms to the XSD");
		}
		init();
	}

	/**
	 * No schema validation happens on this path; the object is used as given.
	 */
	public DatabaseCopier(DbcopyType dbcopy) {
		this.dbcopy = dbcopy;
		if (logger.isDebugEnabled()) {
			logger.debug("Parsed the XML configuration file; conforms to the XSD");
		}
		init();
	}
	
	/**
	 * Rebuilds the map from scratch on every call; a configuration without a sequences element
	 * leaves it empty.
	 */
	public void init() {
		// Table to sequence
		tableSequenceMap = new HashMap<String, SequenceMetadata>();
		SequencesType sequences = dbcopy.getSequences();
		if (sequences != null) {
			for (SequenceType sequence : sequences.getSequence()) {
				tableSequenceMap.put(sequence.getTable().toLowerCase(), new SequenceMetadata(sequence));
			}
		}

		if (logger.isTraceEnabled()) {
			logger.trace("init(): table sequences: " + tableSequenceMap.toString());
		}
	}

	/**
	 * Nested finally blocks close the connections in reverse order of opening, so the source is
	 * closed even when connecting to the target or copying fails. Any SQLException is logged here
	 * and rethrown; the Void result is always null.
	 */
	@Override
	public Void call() throws SQLException {
		if (logger.isTraceEnabled()) {
			logger.trace("call()");
		}

		try {
			final Connection srcdbcon = connect(dbcopy.getSource());
			try {
				if (logger.isInfoEnabled()) {
					logger.info("Connected to the source database: " + dbcopy.getSource().getJdbcUrl());
				}

				final Connection trgtdbcon = connect(dbcopy.getTarget());
				try {
					if (logger.isInfoEnabled()) {
						logger.info("Connected to the target database: " + dbcopy.getTarget().getJdbcUrl());
					}

					copyTables(srcdbcon, trgtdbcon);

					if (logger.isInfoEnabled()) {
						logger.info("Copy finished successfully");
					}
				} finally {
					trgtdbcon.close();
					if (logger.isDebugEnabled()) {
						logger.debug("Disconnected from the target database");
					}
				}
			} finally {
				srcdbcon.close();
				if (logger.isDebugEnabled()) {
					logger.debug("Disconnected from the source database");
				}
			}
		} catch (SQLException se) {
			logger.error("The copy failed: " + se.getMessage(), se);
			throw se;
		}

		return null;
	}

	/**
	 * The unmarshaller carries the schema, so the file is validated while it is read and a
	 * non-conforming file surfaces as a JAXBException; a root value that is not a DbcopyType is
	 * rejected with IllegalArgumentException.
	 */
	private DbcopyType parse(File configFile) throws JAXBException, IOException {
		if (logger.isTraceEnabled()) {
			logger.trace("parse(" + configFile + ")");
		}

		final Schema schema = getSchema();

		final JAXBContext jaxb = JAXBContext.newInstance("me.ellalia.dbcopy._1");
		final Unmarshaller unmarshaller = jaxb.createUnmarshaller();
		unmarshaller.setSchema(schema);

		@SuppressWarnings("unchecked")
		final JAXBElement<DbcopyType> rootJaxb = (JAXBElement<DbcopyType>) unmarshaller.unmarshal(configFile);

		final Object rootObject = rootJaxb.getValue();
		if (!(rootObject instanceof DbcopyType)) {
			throw new IllegalArgumentException(
					"The only argument must reference an XML file conforming to a 'dbcopy-*.xsd' file");
		}

		return (DbcopyType) rootObject;
	}

	/**
	 * A missing resource or a malformed schema becomes an unchecked RuntimeException; the stream
	 * is closed once newSchema has run, whatever its outcome.
	 */
	private Schema getSchema() throws IOException {
		if (logger.isTraceEnabled()) {
			logger.trace("getSchema()");
		}

		SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
		final InputStream schemaStream = DatabaseCopier.class.getResourceAsStream("/dbcopy-1.0.xsd");
		if (schemaStream == null) {
			throw new RuntimeException("The 'dbcopy-1.0.xsd' schema file could not be found on the root of the classpath");
		}

		try {
			return schemaFactory.newSchema(new StreamSource(schemaStream));
		} catch (SAXException se) {
			throw new RuntimeException("The '/dbcopy-1.0.xsd' XSD is not properly formatted: " + se.getMessage(), se);
		} finally {
			schemaStream.close();
		}
	}

	/**
	 * A null driver class name skips loading, and a missing driver class only logs a warning;
	 * getConnection still runs and throws SQLException if no registered driver accepts the URL.
	 */
	private Connection connect(JdbcType jdbcConfig) throws SQLException {
		final String driverClassName = jdbcConfig.getDriverClassName();
		if (driverClassName != null) {
			try {
				Class.forName(driverClassName);
			} catch (ClassNotFoundException cnfe) {
				logger.warn("The database driver was not found: " + cnfe.getMessage());
			}
		}

		return DriverManager.getConnection(jdbcConfig.getJdbcUrl(), jdbcConfig.getUsername(),
				jdbcConfig.getPassword());
	}

	/**
	 * The target tables of all copiers are collected for per-table constraint switching. The
	 * Database found for the target must implement DatabaseConstraintSwitch, or the cast throws
	 * ClassCastException.
	 */
	private void copyTables(Connection srcdbcon, Connection trgtdbcon) throws SQLException {
		if (logger.isTraceEnabled()) {
			logger.trace("copyTables()");
		}

		final List<TableCopier> copiers = generateTableCopiers(dbcopy, srcdbcon, trgtdbcon);
		final Set<TableMetadata> tables = new HashSet<TableMetadata>(copiers.size());
		for (TableCopier copier : copiers) {
			tables.add(copier.getTargetTable());
		}
		final DatabaseConstraintSwitch dcs = (DatabaseConstraintSwitch) DatabaseFactory.getInstance(trgtdbcon
				.getMetaData());

		boolean disabledIndefinitely = false;
		boolean disabledDuringSession = false;
		// Relaxation goes from widest to narrowest scope: indefinitely for the collected tables,
		// else for the session. An UnsupportedOperationException moves on to the next scope, and
		// if both are unsupported the copy runs with neither switch applied here.
		try {
			try {
				dcs.disableConstraintsIndefinitely(trgtdbcon, tables);
				disabledIndefinitely = true;
			} catch (UnsupportedOperationException uoe) {
				if (logger.isInfoEnabled()) {
					logger.info("Unable to disable constraints indefinitely on target database; will try to disable constraints over the scope of the session later...");
				}

				try {
					dcs.disableConstraintsDuringSession(trgtdbcon);
					disabledDuringSession = true;
				} catch (UnsupportedOperationException uoe2) {
					if (logger.isInfoEnabled()) {
						logger.info("Unable to disable constraints during the session on target database; will try to disable constraints over the scope of each transaction later...");
					}
				}
			}

			copyTables(copiers);
		} catch (SQLException se) {
			logger.error(se.getMessage(), se);
			throw se;
		} finally {
			// Only the scope actually disabled is re-enabled, even when the copy failed; an
			// exception thrown while re-enabling replaces any exception from the copy.
			if (disabledDuringSession) {
				dcs.enableConstraintsDuringSession(trgtdbcon);
			}

			if (disabledIndefinitely) {
				dcs.enableConstraintsIndefinitely(trgtdbcon, tables);
			}
		}
	}

	/**
	 * Excludes are resolved first, then include entries in configuration order sharing one
	 * includedTableIds set, so a table matched by several entries takes the first entry's
	 * settings. Example: an exact ORDERS entry with truncate, listed before a % criteria entry,
	 * gives ORDERS truncate, and the criteria entry skips it.
	 */
	private List<TableCopier> generateTableCopiers(DbcopyType dbcopy, Connection srcdbcon, Connection trgtdbcon)
			throws SQLException {
		if (logger.isTraceEnabled()) {
			logger.trace("generateTableCopiers()");
		}

		final DatabaseMetaData dbmd = srcdbcon.getMetaData();
		final ObjectsType objects = dbcopy.getTables();
		// Without a defaults element the copiers take the same values as from an empty one.
		final ObjectType defaults = dbcopy.getDefaults() != null ? dbcopy.getDefaults() : new ObjectType();
		final List<TableCopier> copiers = new LinkedList<TableCopier>();

		final Set<TableMetadata> excludedTableIds = new HashSet<TableMetadata>(objects
				.getExclude().size());
		// Exclude names go through DatabaseMetaData.getTables, so schema and table act as patterns
		// and may match several tables; each match is recorded by its source TableMetadata, which
		// the include steps compare against.
		for (ExactObjectType eobject : objects.getExclude()) {
			final ResultSet dbrs = dbmd.getTables(eobject.getSourceCatalog(), eobject.getSourceSchema(),
					eobject.getSourceTable(), new String[] { "TABLE" });
			try {
				while (dbrs.next()) {
					final TableCopier copier = new TableCopier(dbrs, srcdbcon, trgtdbcon, defaults);
					excludedTableIds.add(copier.getSourceTable());

					final SequenceMetadata sequence = tableSequenceMap.get(copier.getTargetTable().getName()
							.toLowerCase());
					copier.setSequence(sequence);
				}
			} finally {
				dbrs.close();
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("generateTableCopiers(): explicitly excluding table IDs: "
					+ excludedTableIds);
		}

		// Interpret the include section
		//
		// Empty include, but you can still have defaults
		if (objects.getInclude().isEmpty()) {
			// With no include entries every table is included: a % table criteria is added to the
			// configuration's own include list, which changes the configuration object.
			final CriteriaObjectType cobject = new CriteriaObjectType();
			cobject.setSourceTableCriteria("%");
			objects.getInclude().add(cobject);
		}

		final Set<TableMetadata> includedTableIds = new HashSet<TableMetadata>();
		for (ObjectType object : objects.getInclude()) {
			if (object instanceof ExactObjectType) {
				final ExactObjectType eobject = (ExactObjectType) object;
				if (logger.isDebugEnabled()) {
					logger.debug("generateTableCopiers(): explicitly including table: " + eobject.getSourceTable());
				}

				copiers.addAll(generateTableCopiers(eobject, srcdbcon, trgtdbcon, defaults, includedTableIds,
						excludedTableIds));
			} else if (object instanceof CriteriaObjectType) {
				final CriteriaObjectType cobject = (CriteriaObjectType) object;
				if (logger.isDebugEnabled()) {
					logger.debug("generateTableCopiers(): criteria including tables: "
							+ cobject.getSourceTableCriteria());
				}

				copiers.addAll(generateTableCopiers(cobject, srcdbcon, trgtdbcon, defaults, includedTableIds,
						excludedTableIds));
			} else {
				throw new UnsupportedOperationException();
			}
		}

		return copiers;
	}

	/**
	 * Every copier's clear() runs before any copier's call(); a failure in one copier stops the
	 * loop, so later tables are not copied.
	 */
	private void copyTables(Collection<TableCopier> copiers) throws SQLException {
		for (TableCopier copier : copiers) {
			copier.clear();
		}

		for (TableCopier copier : copiers) {
			copier.call();
		}
	}

	// Precondition: excludedTableIds contains all objects the user wants to exclude and no others
	private List<TableCopier> generateTableCopiers(ExactObjectType eobject, Connection srcdbcon, Connection trgtdbcon,
			ObjectType defaults, Set<TableMetadata> includedTableIds, Set<TableMetadata> excludedTableIds)
			throws SQLException {
		// A failure while building or configuring one matched table is logged and only that table
		// is skipped; an SQLException from the metadata query itself or from advancing its rows
		// propagates.
		final List<TableCopier> copiers = new LinkedList<TableCopier>();

		final DatabaseMetaData srcdbmd = srcdbcon.getMetaData();

		// Due to the excluded tables, this may return less than one table
		final ResultSet srcdbmdrs = srcdbmd.getTables(eobject.getSourceCatalog(), eobject.getSourceSchema(),
				eobject.getSourceTable(), new String[] { "TABLE" });
		try {
			while (srcdbmdrs.next()) {
				try {
					final TableCopier copier = new TableCopier(srcdbmdrs, srcdbcon, trgtdbcon, defaults);
					if (logger.isDebugEnabled()) {
						logger.debug("generateTableCopiers(): explicitly including table: " + copier);
					}

					if (excludedTableIds.contains(copier.getSourceTable())) {
						if (logger.isDebugEnabled()) {
							logger.debug("generateTableCopiers(): table explicitly excluded: " + copier);
						}
						continue;
					}

					if (includedTableIds.contains(copier.getSourceTable())) {
						if (logger.isDebugEnabled()) {
							logger.debug("generateTableCopiers(): table already included: " + copier);
						}
						continue;
					}

					copier.setTruncate(eobject.isTruncate());
					// If the source name matches several tables, they all get this same target.
					// Without a targetTable the copier keeps the target it derived from the source
					// row and defaults.
					if (eobject.getTargetTable() != null) {
						copier.setTargetTable(new TableMetadata(eobject.getTargetCatalog(), eobject.getTargetSchema(),
								eobject.getTargetTable()));
					}
					// Keyed by the target name, not by the source table name.
					final SequenceMetadata sequence = tableSequenceMap.get(copier.getTargetTable().getName()
							.toLowerCase());
					if (eobject.getRecordsPerTransaction() != null) {
						copier.setRecordsPerTransaction(eobject.getRecordsPerTransaction());
					}
					copier.setSequence(sequence);
					copiers.add(copier);

					// Recorded only after the copier is fully set up, so a table whose setup threw
					// can still be taken by a later include entry.
					includedTableIds.add(copier.getSourceTable());
				} catch (SQLException se) {
					logger.error("A database issue occurred: " + se.getMessage(), se);
				} catch (Exception e) {
					logger.error("An unknown error occurred: " + e.getMessage(), e);
				}
			}
		} finally {
			srcdbmdrs.close();
		}

		return copiers;
	}

	/**
	 * Filters like the exact variant, but only the catalog is matched exactly while schema and
	 * table come from criteria patterns, and no target names are applied, so each copier keeps the
	 * target it derived.
	 */
	private List<TableCopier> generateTableCopiers(CriteriaObjectType cobject, Connection srcdbcon, Connection trgtdbcon,
			ObjectType defaults, Set<TableMetadata> includedTableIds, Set<TableMetadata> excludedTableIds)
			throws SQLException {
		final List<TableCopier> copiers = new LinkedList<TableCopier>();

		final DatabaseMetaData srcdbmd = srcdbcon.getMetaData();

		final ResultSet srcdbmdrs = srcdbmd.getTables(cobject.getSourceCatalog(), cobject.getSourceSchemaCriteria(),
				cobject.getSourceTableCriteria(), new String[] { "TABLE" });
		try {
			while (srcdbmdrs.next()) {
				try {
					final TableCopier copier = new TableCopier(srcdbmdrs, srcdbcon, trgtdbcon, defaults);
					if (logger.isDebugEnabled()) {
						logger.debug("generateTableCopiers(): including table ID by criteria: " + copier);
					}

					if (excludedTableIds.contains(copier.getSourceTable())) {
						if (logger.isDebugEnabled()) {
							logger.debug("generateTableCopiers(): table explicitly excluded: " + copier);
						}

						continue;
					}

					if (includedTableIds.contains(copier.getSourceTable())) {
						if (logger.isDebugEnabled()) {
							logger.debug("generateTableCopiers(): table already included: " + copier);
						}
						continue;
					}

					// Lower-cased to match the keys built in init().
					final SequenceMetadata sequence = tableSequenceMap.get(copier.getTargetTable().getName()
							.toLowerCase());

					copier.setTruncate(cobject.isTruncate());
					if (cobject.getRecordsPerTransaction() != null) {
						copier.setRecordsPerTransaction(cobject.getRecordsPerTransaction());
					}
					copier.setSequence(sequence);
					copiers.add(copier);

					includedTableIds.add(copier.getSourceTable());
				} catch (SQLException se) {
					logger.error("A database issue occurred: " + se.getMessage(), se);
				} catch (Exception e) {
					logger.error("An unknown error occurred: " + e.getMessage(), e);
				}
			}
		} finally {
			srcdbmdrs.close();
		}

		return copiers;
	}
}
