/* Stand-in, for the tests only: Oracle's JDBC driver, on H2 (see StandInDriver). */
package oracle.jdbc.driver

class OracleDriver : stubs.StandInDriver("jdbc:oracle:thin:", "oracle", "Oracle") {
	companion object {
		init {
			register(OracleDriver())
		}
	}
}
