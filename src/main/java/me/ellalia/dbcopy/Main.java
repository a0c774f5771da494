/*
 * Command-line entry point that checks for exactly one argument naming an existing file, then
 * builds a DatabaseCopier from it and runs the copy in the calling thread.
 */
package me.ellalia.dbcopy;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

import javax.xml.bind.JAXBException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Main {
	private static final Logger logger = LoggerFactory.getLogger(Main.class);

	public static void main(String[] args) throws JAXBException, IOException, SQLException {
		final File configFile = validate(args);

		// An SQLException from call() ends the process with an error after a failed copy.
		new DatabaseCopier(configFile).call();
	}

	/**
	 * Throws IllegalArgumentException before any parsing when the argument count is not one or the
	 * path does not exist; a directory passes the existence check.
	 */
	private static File validate(String[] args) {
		if (args.length != 1) {
			throw new IllegalArgumentException("A configuration file is required as the only parameter");
		}

		final File configFile = new File(args[0]);
		if (!configFile.exists()) {
			throw new IllegalArgumentException("The only argument must be a reference to a local file");
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Found " + configFile.length() + " byte configurtion file: " + configFile.getAbsolutePath());
		}

		return configFile;
	}
}
