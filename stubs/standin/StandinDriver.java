/*
 * Stand-in for an Oracle or a DB2 server, neither of which can be had here. A JDBC driver for the
 * URL jdbc:standin:<product>:<H2 URL rest> (for example jdbc:standin:Oracle:mem:target) that opens
 * the connection with H2 and reports <product> as the database product name, so that dbcopy picks
 * its vendor class. The vendors' foreign-key switch statements are carried out with H2's
 * database-wide referential-integrity switch; everything else goes to H2 unchanged.
 */
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandinDriver implements Driver {
	private static final String PREFIX = "jdbc:standin:";
	/** Oracle's ALTER TABLE t DISABLE|ENABLE CONSTRAINT c and DB2's ALTER TABLE t ALTER FOREIGN KEY c [NOT] ENFORCED */
	private static final Pattern FOREIGN_KEY_SWITCH = Pattern.compile(
			"ALTER TABLE \\S+ (?:(DISABLE|ENABLE) CONSTRAINT \\S+|ALTER FOREIGN KEY \\S+ (NOT )?ENFORCED)",
			Pattern.CASE_INSENSITIVE);

	static {
		try {
			DriverManager.registerDriver(new StandinDriver());
		} catch (SQLException se) {
			throw new ExceptionInInitializerError(se);
		}
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		final String rest = url.substring(PREFIX.length());
		final int colon = rest.indexOf(':');
		final String product = rest.substring(0, colon);
		final Connection con = new org.h2.Driver().connect("jdbc:h2:" + rest.substring(colon + 1), info);
		return wrap(Connection.class, con, product);
	}

	/**
	 * Hands every call on to the H2 object; answers the product name, rewrites the foreign-key
	 * switches, and wraps the metadata and statements it gives out.
	 */
	private static <T> T wrap(Class<T> type, Object target, String product) {
		return type.cast(Proxy.newProxyInstance(StandinDriver.class.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> {
					if (method.getName().equals("getDatabaseProductName")) {
						return product;
					}
					if (method.getName().equals("execute") && args.length == 1) {
						final Matcher matcher = FOREIGN_KEY_SWITCH.matcher(args[0].toString().trim());
						if (matcher.matches()) {
							final boolean off = "DISABLE".equalsIgnoreCase(matcher.group(1)) || matcher.group(2) != null;
							args = new Object[] { "SET REFERENTIAL_INTEGRITY " + !off };
						}
					}
					final Object result;
					try {
						result = method.invoke(target, args);
					} catch (InvocationTargetException ite) {
						throw ite.getCause();
					}
					if (method.getReturnType() == DatabaseMetaData.class || method.getReturnType() == Statement.class) {
						return wrap(method.getReturnType(), result, product);
					}
					return result;
				}));
	}

	@Override
	public boolean acceptsURL(String url) {
		return url.startsWith(PREFIX);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
