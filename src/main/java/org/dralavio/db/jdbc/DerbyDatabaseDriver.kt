/*
 * Derby embedded driver that builds a URL which creates the database on first use, and upper-cases
 * table names before dropping a table.
 */
package org.dralavio.db.jdbc

import java.sql.Connection
import java.sql.SQLException
import java.util.Locale

/**
 * Apache Derby JDBC Driver.
 */
class DerbyDatabaseDriver : JDBCDatabaseDriver() {
	companion object {
		private const val className = "org.apache.derby.jdbc.EmbeddedDriver"

		fun exist(): Boolean {
			return exist(className)
		}
	}

	override fun getURL(host: String?, schema: String?, username: String?,
	                    password: String?): String {
		// host, username and password are ignored. A schema "data/db" gives
		// "jdbc:derby:data/db;create=true", and a null schema gives "jdbc:derby:".
		var url = "jdbc:$prefix:"
		if (schema != null) {
			url += schema
			url += ";create=true"
		}
		return url
	}

	@Throws(SQLException::class)
	override fun dropTable(connection: Connection, table: String) {
		// Locale.ROOT keeps case mapping independent of the default locale.
		val upperTable = table.uppercase(Locale.ROOT)
		super.dropTable(connection, upperTable)
	}

	override val className: String get() = Companion.className

	override val prefix: String get() = "derby"

	override fun toString(): String {
		return "Derby"
	}
}
