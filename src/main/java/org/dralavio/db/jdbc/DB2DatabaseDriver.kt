package org.dralavio.db.jdbc

/**
 * IBM DB2 JDBC Driver.
 */
class DB2DatabaseDriver : JDBCDatabaseDriver() {
	companion object {
		/**
		 * Fully qualified driver class name, probed by exist() and returned by className.
		 */
		private const val className = "com.ibm.db2.jcc.DB2Driver"

		fun exist(): Boolean {
			return exist(className)
		}
	}

	override val className: String get() = Companion.className

	override val prefix: String get() = "db2"

	override fun toString(): String {
		return "IBM DB2"
	}
}
