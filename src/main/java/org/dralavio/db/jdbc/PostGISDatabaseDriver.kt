package org.dralavio.db.jdbc

import java.sql.ResultSet
import java.sql.ResultSetMetaData
import java.sql.SQLException

import kotlin.reflect.KClass

import org.locationtech.jts.geom.Geometry
import org.locationtech.jts.io.ParseException
import org.locationtech.jts.io.WKBReader

/**
 * PostgreSQL with the PostGIS extension: geometry columns are read and written as JTS geometries.
 */
class PostGISDatabaseDriver : PostgreSQLDatabaseDriver() {
	@Throws(SQLException::class)
	override fun getColumnType(metaData: ResultSetMetaData, column: Int): KClass<*>? {
		return if ("geometry" == metaData.getColumnTypeName(column)) {
			Geometry::class
		} else super.getColumnType(metaData, column)
	}

	override fun getColumnType(type: Class<*>, precision: Int): String? {
		return if (Geometry::class.java.isAssignableFrom(type))
			"geometry"
		else
			super.getColumnType(type, precision)
	}

	@Throws(SQLException::class)
	override fun getColumnValue(rs: ResultSet, columnType: KClass<*>?, column: Int): Any? {
		if (columnType == Geometry::class) {
			// pgjdbc gives a geometry as hex EWKB text, which carries the SRID. Null and
			// unparseable values become null; parse errors are printed, not thrown.
			val hex = rs.getString(column) ?: return null
			try {
				return WKBReader().read(WKBReader.hexToBytes(hex))
			} catch (e: ParseException) {
				e.printStackTrace()
				return null
			}
		}
		return super.getColumnValue(rs, columnType, column)
	}

	override fun toString(): String {
		return "PostGIS"
	}

	companion object {
		fun exist(): Boolean {
			return PostgreSQLDatabaseDriver.exist()
		}
	}
}
