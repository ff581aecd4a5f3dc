/*
 * HSQLDB driver that reads every VARBINARY column as a JTS Geometry decoded from WKB and defers
 * other columns to the parent class. It builds a URL from the schema alone and upper-cases table
 * names before dropping.
 */
package org.dralavio.db.jdbc

import java.sql.Connection
import java.sql.ResultSet
import java.sql.ResultSetMetaData
import java.sql.SQLException
import java.util.Locale

import kotlin.reflect.KClass

import org.locationtech.jts.geom.Geometry
import org.locationtech.jts.io.WKBReader

/**
 * HSQLDB database driver.
 */
class HSQLDBDatabaseDriver : JDBCDatabaseDriver() {
	@Throws(SQLException::class)
	override fun getColumnType(metaData: ResultSetMetaData, column: Int): KClass<*>? {
		// All VARBINARY columns map to Geometry, and getColumnValue relies on this to decode WKB.
		return if ("VARBINARY" == metaData.getColumnTypeName(column)) {
			Geometry::class
		} else super.getColumnType(metaData, column)

	}

	@Throws(SQLException::class)
	override fun getColumnValue(rs: ResultSet, columnType: KClass<*>?, column: Int): Any? {
		var value: Any?

		if (columnType == Geometry::class) {
			value = null
			// Null bytes give null. A WKB parse failure is printed and leaves null.
			try {
				val wkb = rs.getBytes(column)
				value = if (wkb != null) WKBReader().read(wkb) else null
			} catch (e: Exception) {
				e.printStackTrace()
			}
		} else {
			value = super.getColumnValue(rs, columnType, column)
		}
		return value
	}

	override fun getURL(host: String?, schema: String?, username: String?,
	                    password: String?): String {
		// For example, schema "file:data/db" gives "jdbc:hsqldb:file:data/db". host, username and
		// password are not used.
		var url = "jdbc:$prefix:"
		if (schema != null) {
			url += schema
		}
		return url
	}

	@Throws(SQLException::class)
	override fun dropTable(connection: Connection, table: String) {
		// Locale.ROOT keeps the upper-cased name independent of the default locale.
		val upperTable = table.uppercase(Locale.ROOT)
		super.dropTable(connection, upperTable)
	}

	override val className: String get() = Companion.className

	override val prefix: String get() = "hsqldb"

	override fun toString(): String {
		return "HSQLDB"
	}

	companion object {
		private const val className = "org.hsqldb.jdbc.JDBCDriver"

		fun exist(): Boolean {
			return exist(className)
		}
	}
}
