/*
 * Checks the shared ValueConverter. convertValue takes a source JDBC type code, a value and a
 * target type code. isConversionLossless tells whether a pair of types keeps every value.
 */
package me.ellalia.dbcopy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Types;

import org.junit.jupiter.api.Test;

class ValueConverterTest {
	private final ValueConverter converter = ValueConverter.getInstance();

	@Test
	void passesNullsAndIdenticalTypesThrough() throws Exception {
		// A null value stays null even between different types.
		assertNull(converter.convertValue(Types.INTEGER, null, Types.BIGINT));
		final Object value = "12";
		// Equal types hand back the very object that was given.
		assertSame(value, converter.convertValue(Types.CHAR, value, Types.CHAR));
	}

	@Test
	void convertsIntoEachTargetFamily() throws Exception {
		assertEquals(true, converter.convertValue(Types.INTEGER, 2, Types.BIT));
		// 2 gives true but -1 gives false, so a negative number is not read as true.
		assertEquals(false, converter.convertValue(Types.INTEGER, -1, Types.BOOLEAN));
		assertEquals((byte) 1, converter.convertValue(Types.BOOLEAN, true, Types.TINYINT));
		// An INTEGER widened to BIGINT comes back as a BigInteger, not a Long.
		assertEquals(BigInteger.valueOf(7), converter.convertValue(Types.INTEGER, 7, Types.BIGINT));
		assertEquals(1.5d, converter.convertValue(Types.NUMERIC, new BigDecimal("1.5"), Types.DOUBLE));
		// 3.9 becomes 3, so the fraction is dropped rather than rounded.
		assertEquals(3, converter.convertValue(Types.DECIMAL, 3.9d, Types.INTEGER));
		// 70000 does not fit a short and wraps around: 70000 minus 65536 is 4464.
		assertEquals((short) 4464, converter.convertValue(Types.INTEGER, 70000, Types.SMALLINT));
		final byte[] bytes = { 1, 2 };
		// A byte array passes between BLOB and the binary types as the same array.
		assertSame(bytes, converter.convertValue(Types.BLOB, bytes, Types.VARBINARY));
		assertSame(bytes, converter.convertValue(Types.BINARY, bytes, Types.BLOB));
		assertEquals("abc", converter.convertValue(Types.CHAR, "abc", Types.CLOB));

		// Real Blob and Clob objects need a live connection, and they are read into a byte array
		// and a String while it is open.
		try (Connection h2 = DriverManager.getConnection("jdbc:h2:mem:")) {
			final Blob blob = h2.createBlob();
			blob.setBytes(1, bytes);
			assertArrayEquals(bytes, (byte[]) converter.convertValue(Types.BLOB, blob, Types.BINARY));
			final Clob clob = h2.createClob();
			clob.setString(1, "text");
			assertEquals("text", converter.convertValue(Types.CLOB, clob, Types.VARCHAR));
		}
	}

	@Test
	void refusesAPairItCannotConvert() {
		// "12" could be read as a number, yet converting CHAR to INTEGER is refused.
		final IllegalArgumentException iae = assertThrows(IllegalArgumentException.class,
				() -> converter.convertValue(Types.CHAR, "12", Types.INTEGER));
		assertTrue(iae.getMessage().startsWith("Cannot convert " + Types.CHAR), iae.getMessage());
	}

	@Test
	void widensLosslesslyButNotTheOtherWay() {
		assertTrue(converter.isConversionLossless(Types.INTEGER, Types.BIGINT));
		// Narrowing counts as lossy, and so does any move into REAL, including from DECIMAL.
		assertFalse(converter.isConversionLossless(Types.BIGINT, Types.INTEGER));
		assertFalse(converter.isConversionLossless(Types.DOUBLE, Types.REAL));
		assertFalse(converter.isConversionLossless(Types.DECIMAL, Types.REAL));
	}
}
