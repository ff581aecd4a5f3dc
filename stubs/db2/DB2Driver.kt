/* Stand-in, for the tests only: IBM DB2's JDBC driver, on H2 (see StandInDriver). */
package com.ibm.db2.jcc

class DB2Driver : stubs.StandInDriver("jdbc:db2:", "db2", "DB2") {
	companion object {
		init {
			register(DB2Driver())
		}
	}
}
