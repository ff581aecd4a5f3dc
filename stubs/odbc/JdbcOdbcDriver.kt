/* Stand-in, for the tests only: the JDBC-ODBC bridge, on H2 (see StandInDriver). */
package sun.jdbc.odbc

class JdbcOdbcDriver : stubs.StandInDriver("jdbc:odbc:", "odbc", null) {
	companion object {
		init {
			register(JdbcOdbcDriver())
		}
	}
}
