/* Stand-in, for the tests only: SAP MaxDB's JDBC driver, on H2 (see StandInDriver). */
package com.sap.dbtech.jdbc

class DriverSapDB : stubs.StandInDriver("jdbc:sapdb:", "sapdb", null) {
	companion object {
		init {
			register(DriverSapDB())
		}
	}
}
