/*
 * Picks and caches a Database implementation for a JDBC connection from its product name and
 * version. getInstance keys a static map by name and version and creates an instance only on the
 * first request for a key, so later callers share it. determineClass finds the class by reflection
 * in the dbimpl subpackage, trying the most version-specific name first.
 */
package me.ellalia.dbcopy;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DatabaseFactory {
	private final static Logger logger = LoggerFactory.getLogger(DatabaseFactory.class);
	private final static String classNameSuffix = "Database";
	/**
	 * Keyed by productName_productVersion with the version's dots kept, unlike the class names
	 * tried.
	 */
	private final static Map<String, Database> dbcsMap = new HashMap<String, Database>(2);

	/**
	 * @param dbmd
	 * @return a shared instance
	 * @throws SQLException
	 */
	public static Database getInstance(final DatabaseMetaData dbmd) throws SQLException {
		if (logger.isTraceEnabled()) {
			logger.trace("getInstance()");
		}

		final String id = dbmd.getDatabaseProductName() + '_' + dbmd.getDatabaseProductVersion();
		if (logger.isTraceEnabled()) {
			logger.trace("getInstance(): " + id);
		}

		// On a miss the class needs a public no-argument constructor; either reflective failure
		// becomes a RuntimeException and nothing is cached.
		if (!dbcsMap.containsKey(id)) {
			final Class<Database> clazz = determineClass(dbmd);

			try {
				final Database dbcs = clazz.newInstance();
				dbcsMap.put(id, dbcs);

				return dbcs;
			} catch (IllegalAccessException iae) {
				throw new RuntimeException("Invalid class definition: '" + clazz
						+ "' must have a public default constructor");
			} catch (InstantiationException ie) {
				throw new RuntimeException("Invalid class implementation: '" + clazz
						+ "' public default constructor must not throw an exception: " + ie.getMessage(), ie);
			}
		}

		return dbcsMap.get(id);
	}

	@SuppressWarnings("unchecked")
	private static Class<Database> determineClass(final DatabaseMetaData dbmd) throws SQLException {
		if (logger.isTraceEnabled()) {
			logger.trace("determineClass()");
		}

		final String productName = dbmd.getDatabaseProductName();
		final String productVersion = dbmd.getDatabaseProductVersion();

		if (logger.isDebugEnabled()) {
			logger.debug("determineClass(): product: " + productName + " " + productVersion);
		}

		logger.debug(Database.class.getPackage().getName() + ".dbimpl");
		final String dbImplPackage = Database.class.getPackage().getName() + ".dbimpl";

		// Try the most specific product/version class first, then drop trailing '_' parts
		String classNamePrefix = productName + "_" + productVersion.replace('.', '_');

		// Example: product P with version 1.2 tries dbimpl.P_1_2Database, then P_1Database, then
		// PDatabase; with no '_' left the prefix becomes empty, the loop ends and
		// IllegalArgumentException is thrown. A '_' inside the product name is stripped the same
		// way.
		while (classNamePrefix.length() > 0) {
			final String className = dbImplPackage + '.' + classNamePrefix + classNameSuffix;
			try {
				final Class<Database> clazz = (Class<Database>) Class.forName(className);
				if (logger.isDebugEnabled()) {
					logger.debug("determineClass(): database constraint switch class: " + className);
				}

				return clazz;
			} catch (ClassNotFoundException cnfe) {
				if (logger.isDebugEnabled()) {
					logger.debug("determineClass(): database constraint switch class missing: " + className
							+ "; trying another ...");
				}

				final int last_ = classNamePrefix.lastIndexOf('_');
				classNamePrefix = last_ < 0 ? "" : classNamePrefix.substring(0, last_);
			}
		}

		throw new IllegalArgumentException("The '" + productName + "' database product is not supported; support is required in a new '" + dbImplPackage + '.'
				+ productName + classNameSuffix + "' class");
	}
}
