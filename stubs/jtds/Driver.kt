/* Stand-in, for the tests only: jTDS's JDBC driver, on H2 (see StandInDriver). */
package net.sourceforge.jtds.jdbc

class Driver : stubs.StandInDriver("jdbc:jtds:sqlserver:", "jtds", "MSSQLServer") {
	companion object {
		init {
			register(Driver())
		}
	}
}
