/* Stand-in, for the tests only: Microsoft SQL Server's JDBC driver, on H2 (see StandInDriver). */
package com.microsoft.sqlserver.jdbc

class SQLServerDriver : stubs.StandInDriver("jdbc:sqlserver:", "sqlserver", "MSSQLServer") {
	companion object {
		init {
			register(SQLServerDriver())
		}
	}
}
