package org.dralavio.db.jdbc

import java.sql.Connection
import java.sql.SQLException
import java.util.Locale

/**
 * PostgreSQL JDBC Driver.
 */
open class PostgreSQLDatabaseDriver : JDBCDatabaseDriver() {
	override val className: String get() = Companion.className

	override val prefix: String get() = "postgresql"

	@Throws(SQLException::class)
	override fun dropTable(connection: Connection, table: String) {
		// PostgreSQL folds unquoted names to lower case; Locale.ROOT keeps that independent of the
		// default locale.
		super.dropTable(connection, table.lowercase(Locale.ROOT))
	}

	override fun toString(): String {
		return "PostgreSQL"
	}

	companion object {
		private const val className = "org.postgresql.Driver"

		fun exist(): Boolean {
			return exist(className)
		}
	}
}
