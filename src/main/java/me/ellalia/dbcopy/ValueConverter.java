/*
 * Decides whether a value of one JDBC type code can be moved to another, and performs that move
 * for a single value. Three sets group type codes into numeric, binary and text families.
 * isConversionPossible and isConversionLossless answer questions about type codes only, while
 * convertValue switches on the target type and picks a conversion by the Java class of the value.
 * One shared instance is built when the class loads, and the sets are filled only in the
 * constructor.
 */
package me.ellalia.dbcopy;

import java.math.BigInteger;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValueConverter {
    /**
     * Built eagerly at class load; the private constructor makes getInstance() the only way to
     * obtain it.
     */
    private static final ValueConverter INSTANCE = new ValueConverter();
    public static ValueConverter getInstance() {return INSTANCE;}

    private final Logger logger = LoggerFactory.getLogger(ValueConverter.class);

    /**
     * Filled once in the constructor and only read afterwards; membership drives the family checks
     * in isConversionPossible.
     */
    private final Set<Integer> numericTypes = new HashSet<Integer>(16);
    private final Set<Integer> binaryTypes = new HashSet<Integer>(8);
    private final Set<Integer> textTypes = new HashSet<Integer>(8);

    private ValueConverter() {
        // BIGINT
        this.numericTypes.add(Types.BIGINT);

        // INTEGER
        this.numericTypes.add(Types.INTEGER);

        // SMALLINT
        this.numericTypes.add(Types.SMALLINT);

        // TINYINT
        this.numericTypes.add(Types.TINYINT);

        // BOOLEAN/BIT
        this.numericTypes.add(Types.BOOLEAN);
        this.numericTypes.add(Types.BIT);

        // REAL
        this.numericTypes.add(Types.REAL);

        // DOUBLE
        this.numericTypes.add(Types.DOUBLE);

        // FLOAT
        this.numericTypes.add(Types.FLOAT);

        // DECIMAL
        this.numericTypes.add(Types.DECIMAL);

        // CHAR
        this.numericTypes.add(Types.CHAR);


        // BINARY
        this.binaryTypes.add(Types.BINARY);

        // BLOB
        this.binaryTypes.add(Types.BLOB);

        // LONGVARBINARY
        this.binaryTypes.add(Types.LONGVARBINARY);

        // VARBINARY
        this.binaryTypes.add(Types.VARBINARY);


        // CHAR
        this.textTypes.add(Types.CHAR);

        // CLOB
        this.textTypes.add(Types.CLOB);

        // LONGVARCHAR
        this.textTypes.add(Types.LONGVARCHAR);

        // VARCHAR
        this.textTypes.add(Types.VARCHAR);
    }

    /**
     * Returns true for every pair of codes. Identical types and same-family pairs return early,
     * and every other pair reaches the final return true, so pairs convertValue cannot handle are
     * left to its IllegalArgumentException.
     */
    public boolean isConversionPossible(int srcDataType, int trgtDataType) {
        if (logger.isTraceEnabled()) logger.trace("isConversionPossible(" + srcDataType + ", " + trgtDataType + ")");

        // the types are identical... conversion is simple
        if (srcDataType == trgtDataType) return true;

        // both are numeric... perhaps there is a conversion
        if (this.numericTypes.contains(srcDataType) && this.numericTypes.contains(trgtDataType)) return true;

        // both are binary... perhaps
        if (this.binaryTypes.contains(srcDataType) && this.binaryTypes.contains(trgtDataType)) return true;

        // both are text... perhaps
        if (this.textTypes.contains(srcDataType) && this.textTypes.contains(trgtDataType)) return true;

        // otherwise, assume there's a conversion... the converters can throw errors if needed
        return true;
    }

    /**
     * Answers by target type. A differing source is lossless only when it is listed under that
     * target, so INTEGER to BIGINT is lossless but BIGINT to INTEGER is not. Any target without a
     * case, such as FLOAT, CHAR or BINARY, returns false.
     */
    public boolean isConversionLossless(int srcDataType, int trgtDataType) {
        if (logger.isTraceEnabled()) logger.trace("isConversionLossless(" + srcDataType + ", " + trgtDataType + ")");

        // the types are identical... conversion cannot have lost data
        if (srcDataType == trgtDataType) return true;

        // otherwise, check the target datatype for lossless conversion
        switch (trgtDataType) {
            // BIT, TINYINT and BOOLEAN each accept the other two as lossless sources.
            case Types.BIT:
                if (srcDataType == Types.BOOLEAN) return true;
                if (srcDataType == Types.TINYINT) return true;
                return false;

            case Types.TINYINT:
                if (srcDataType == Types.BOOLEAN) return true;
                if (srcDataType == Types.BIT) return true;
                return false;

            case Types.BIGINT:
                if (srcDataType == Types.BOOLEAN || srcDataType == Types.BIT) return true;
                if (srcDataType == Types.TINYINT) return true;
                if (srcDataType == Types.SMALLINT) return true;
                if (srcDataType == Types.INTEGER) return true;
                return false;

            case Types.LONGVARBINARY:
                if (srcDataType == Types.BINARY) return true;
                if (srcDataType == Types.VARBINARY) return true;
                return false;

            case Types.VARBINARY:
                if (srcDataType == Types.BINARY) return true;
                return false;

            case Types.LONGVARCHAR:
                if (srcDataType == Types.CHAR) return true;
                if (srcDataType == Types.VARCHAR) return true;
                return false;

            // DECIMAL accepts the floating-point codes but no integer code, so INTEGER to DECIMAL
            // is reported as not lossless.
            case Types.DECIMAL:
                if (srcDataType == Types.FLOAT) return true;
                if (srcDataType == Types.DOUBLE) return true;
                if (srcDataType == Types.REAL) return true;
                return false;

            case Types.INTEGER:
                if (srcDataType == Types.BOOLEAN || srcDataType == Types.BIT) return true;
                if (srcDataType == Types.TINYINT) return true;
                if (srcDataType == Types.SMALLINT) return true;
                return false;

            case Types.SMALLINT:
                if (srcDataType == Types.BOOLEAN || srcDataType == Types.BIT) return true;
                if (srcDataType == Types.TINYINT) return true;
                return false;

            case Types.REAL:
                // Single precision cannot hold every double-precision (FLOAT, DOUBLE) or decimal value
                return false;

            case Types.DOUBLE:
                if (srcDataType == Types.FLOAT) return true;
                if (srcDataType == Types.REAL) return true;
                return false;

            case Types.VARCHAR:
                if (srcDataType == Types.CHAR) return true;
                return false;

            case Types.BOOLEAN:
                if (srcDataType == Types.BIT) return true;
                if (srcDataType == Types.TINYINT) return true;
                return false;

            case Types.BLOB:
                if (srcDataType == Types.BINARY) return true;
                if (srcDataType == Types.VARBINARY) return true;
                if (srcDataType == Types.LONGVARBINARY) return true;
                return false;

            case Types.CLOB:
                if (srcDataType == Types.CHAR) return true;
                if (srcDataType == Types.VARCHAR) return true;
                if (srcDataType == Types.LONGVARCHAR) return true;
                return false;
        }

        return false;
    }

    /**
     * Null values and identical types return the value unchanged. Otherwise the target type's case
     * picks a conversion by the value's Java class, and a class that case does not handle falls
     * through to the IllegalArgumentException at the end. Note that the value is the middle
     * argument.
     */
    public Object convertValue(int srcDataType, Object srcValue, int trgtDataType) throws SQLException {
        if (logger.isTraceEnabled()) logger.trace("convertValue(" + srcDataType + ", " + trgtDataType + ")");

        // if it's null, go ahead and shortcut...
        if (srcValue == null) return srcValue;

        // if the types are identical, then there's no conversion that needs to run, return it as is
        if (srcDataType == trgtDataType) return srcValue;

        // now, based on the target data type, convert the value to it before returning
        switch (trgtDataType) {
            case Types.BIT:
            case Types.BOOLEAN:
                // Any number above zero is true, so 5 gives true while 0 and -1 give false.
                // longValue drops the fraction first, so 0.5 gives false.
                if (srcValue instanceof Number) return ((Number)srcValue).longValue() > 0;
                if (srcValue instanceof Boolean) return srcValue;
                break;

            case Types.TINYINT:
                // byteValue keeps only the low 8 bits, so 300 becomes 44 (300 − 256) with no
                // warning.
                if (srcValue instanceof Number) return ((Number)srcValue).byteValue();
                if (srcValue instanceof Boolean) return (Boolean.TRUE.equals(srcValue))?(byte)1:(byte)0;
                break;

            case Types.BIGINT:
                // Converts through the number's text, so integral types convert exactly. A
                // fractional value such as 1.5 gives the text "1.5", which BigInteger rejects with
                // NumberFormatException.
                if (srcValue instanceof Number) return new BigInteger(srcValue.toString());
                if (srcValue instanceof Boolean) return (Boolean.TRUE.equals(srcValue)?BigInteger.ONE:BigInteger.ZERO);
                break;

            case Types.LONGVARBINARY:
            case Types.VARBINARY:
            case Types.BINARY:
                if (srcValue instanceof byte[]) return srcValue;
                // Blob positions start at 1. The length is capped at Integer.MAX_VALUE because
                // getBytes takes an int, so a larger blob is logged and read only up to that cap.
                if (srcValue instanceof Blob) {
                    Blob blob = (Blob)srcValue;
                    if (blob.length() > Integer.MAX_VALUE) logger.warn("Blob too large: " + blob.length());
                    return blob.getBytes(1L, (int)Math.min(Integer.MAX_VALUE, blob.length()));
                }
                break;

            case Types.LONGVARCHAR:
            case Types.CHAR:
            case Types.VARCHAR:
                if (srcValue instanceof String) return srcValue.toString();
                // Uses the same 1-based, int-capped read as the blob case, returning a String.
                if (srcValue instanceof Clob) {
                    Clob clob = (Clob)srcValue;
                    if (clob.length() > Integer.MAX_VALUE) logger.warn("Clob too large: " + clob.length());
                    return clob.getSubString(1L, (int)Math.min(Integer.MAX_VALUE, clob.length()));
                }
                break;

            case Types.DECIMAL:
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
                // DECIMAL shares this case with the floating-point codes and receives a Double, so
                // a BigDecimal source goes through doubleValue and keeps only double precision.
                if (srcValue instanceof Number) return ((Number)srcValue).doubleValue();
                if (srcValue instanceof Boolean) return (Boolean.TRUE.equals(srcValue))?(double)1:(double)0;
                break;

            case Types.INTEGER:
                // intValue and shortValue truncate the same way byteValue does; for example, 70000
                // bound as SMALLINT becomes 4464 (70000 − 65536).
                if (srcValue instanceof Number) return ((Number)srcValue).intValue();
                if (srcValue instanceof Boolean) return (Boolean.TRUE.equals(srcValue))?1:0;
                break;

            case Types.SMALLINT:
                if (srcValue instanceof Number) return ((Number)srcValue).shortValue();
                if (srcValue instanceof Boolean) return (Boolean.TRUE.equals(srcValue))?(short)1:(short)0;
                break;

            // LOB targets also take raw bytes or text, and both LOB objects and plain values are
            // returned as the same object rather than read out.
            case Types.BLOB:
                if (srcValue instanceof byte[]) return srcValue;
                if (srcValue instanceof Blob) return srcValue;
                break;

            case Types.CLOB:
                if (srcValue instanceof String) return srcValue.toString();
                if (srcValue instanceof Clob) return srcValue;
                break;

            default:
                break;
        }

        // if you made it this far, we couldn't figure out what to do, throw an exception and let the user fix it
        throw new IllegalArgumentException("Cannot convert " + srcDataType + " (" + srcValue.getClass() + ") to " + trgtDataType);
    }
}
