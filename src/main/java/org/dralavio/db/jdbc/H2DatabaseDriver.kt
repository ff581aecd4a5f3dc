/*
 * H2 driver that reads every VARBINARY column as a JTS Geometry decoded from WKB bytes, and leaves
 * other columns to the parent class. It builds a file-path URL from the schema and upper-cases
 * table names before dropping. createTable emits a CREATE TABLE statement from a TableModel.
 * Column names come from the metadata, column types from the parent's mapping of model class and
 * precision, and primary keys from a key ResultSet.
 */
package org.dralavio.db.jdbc

import java.sql.Connection
import java.sql.ResultSet
import java.sql.ResultSetMetaData
import java.sql.SQLException
import java.util.Locale

import javax.swing.table.TableModel

import kotlin.reflect.KClass

import org.locationtech.jts.geom.Geometry
import org.locationtech.jts.io.WKBReader

/**
 * H2 Driver.
 */
class H2DatabaseDriver : JDBCDatabaseDriver() {
	@Throws(SQLException::class)
	override fun getColumnType(metaData: ResultSetMetaData, column: Int): KClass<*>? {
		// Any VARBINARY column is typed as Geometry, whatever it holds. getColumnValue relies on
		// this type to choose WKB decoding.
		return if ("VARBINARY" == metaData.getColumnTypeName(column)) {
			Geometry::class
		} else super.getColumnType(metaData, column)

	}

	@Throws(SQLException::class)
	override fun getColumnValue(rs: ResultSet, columnType: KClass<*>?, column: Int): Any? {
		var value: Any?

		if (columnType == Geometry::class) {
			value = null
			// A SQL NULL gives null. If the bytes are not valid WKB, the error is printed and the
			// value stays null.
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
		// For example, schema "~/test" gives "jdbc:h2:~/test". The other arguments are ignored.
		var url = "jdbc:$prefix:"
		if (schema != null) {
			url += schema
		}
		return url
	}

	@Throws(SQLException::class)
	override fun createTable(table: String?, tableModel: TableModel, md: ResultSetMetaData,
	                         primary: ResultSet?): String {
		val create = StringBuffer()
		val createPK = StringBuffer()
		create.append("CREATE TABLE ").append(table).append(" ( ")
		val keys = ArrayList<String>()
		// Reads the key ResultSet to its end, so that ResultSet is consumed. A null ResultSet adds
		// no keys.
		while (primary != null && primary.next()) {
			keys.add(primary.getString("COLUMN_NAME"))
		}
		// The column count comes from the model, while names and precision come from md at
		// position i+1, so both must list the columns in the same order.
		val columns = tableModel.columnCount
		for (i in 0 until columns) {
			val position = i + 1
			if (position != 1) {
				create.append(',')
			}
			var columnName = md.getColumnName(position)
			// Reserved words are quoted
			if (columnName.equals("location", ignoreCase = true)
					|| columnName.equals("case", ignoreCase = true)
					|| columnName.equals("group", ignoreCase = true)
					|| columnName.equals("check", ignoreCase = true)
					|| columnName.equals("comment", ignoreCase = true)) {
				// Dots become underscores, and the five listed reserved words are also quoted. For
				// example, "a.b" gives a_b and "group" gives "group" in double quotes.
				columnName = "\"" + columnName.replace('.', '_') + "\""
			} else {
				columnName = columnName.replace('.', '_')
			}

			create.append(columnName)
			create.append(' ')
			// Key columns are named as in their definition, quoted where it is.
			if (keys.contains(md.getColumnName(position))) {
				if (createPK.isNotEmpty()) {
					createPK.append(',')
				}
				createPK.append(columnName)
			}
			val columnClass = tableModel.getColumnClass(i)
			val columnType = getColumnType(columnClass, md.getPrecision(position))
			create.append(columnType)
		}
		if (createPK.isNotEmpty()) {
			// With columns A and B and key A, the result is "CREATE TABLE t ( A <type>,B <type>,
			// PRIMARY KEY (A))".
			create.append(", PRIMARY KEY (").append(createPK).append(')')
		}
		create.append(")")

		return create.toString()
	}

	@Throws(SQLException::class)
	override fun dropTable(connection: Connection, table: String) {
		// Locale.ROOT keeps upper-casing the same on every default locale.
		val upperTable = table.uppercase(Locale.ROOT)
		super.dropTable(connection, upperTable)
	}

	override val className: String get() = Companion.className

	override val prefix: String get() = "h2"

	override fun toString(): String {
		return "H2"
	}

	companion object {
		private const val className = "org.h2.Driver"

		fun exist(): Boolean {
			return exist(className)
		}
	}
}
