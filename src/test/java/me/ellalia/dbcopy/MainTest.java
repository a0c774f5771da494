/*
 * Checks that each way Main can fail at start surfaces as a specific exception: no argument, a
 * path to no file, and a configuration that breaks its schema.
 */
package me.ellalia.dbcopy;

import static me.ellalia.dbcopy.TestDatabases.PG;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.xml.bind.JAXBException;

import org.junit.jupiter.api.Test;

class MainTest {
	@Test
	void startErrorsEndInTheProgramsOwnExceptions() throws Exception {
		assertEquals("A configuration file is required as the only parameter",
				assertThrows(IllegalArgumentException.class, () -> Main.main(new String[0])).getMessage());
		// The relative path names no existing file.
		assertEquals("The only argument must be a reference to a local file", assertThrows(
				IllegalArgumentException.class, () -> Main.main(new String[] { "no/such/dbcopy.xml" })).getMessage());

		// The exactObjectType include leaves out sourceTable, and the JAXBException from reading
		// the file must name that attribute.
		final File broken = TestDatabases.config(PG.jdbc("source", "src") + PG.jdbc("target", "trgt")
				+ "<tables><include xsi:type=\"exactObjectType\"/></tables>");
		final JAXBException je = assertThrows(JAXBException.class,
				() -> Main.main(new String[] { broken.getPath() }));
		assertTrue(je.toString().contains("'sourceTable'"), je.toString());
	}
}
