/*
 * Adapts the generic JDBC driver to MariaDB, mapping GEOMETRY and UNKNOWN columns to the JTS
 * Geometry type. The type chosen by getColumnType(metaData, column) steers getColumnValue: only
 * columns typed as Geometry have their raw value read and parsed with MyWKBReader. The reverse
 * mapping turns any Geometry class into the SQL type "geometry". Connections send credentials and
 * extra properties, and fall back to a URL-only connection if that fails.
 */
package org.dralavio.db.jdbc

import java.sql.Connection
import java.sql.DriverManager
import java.sql.ResultSet
import java.sql.ResultSetMetaData
import java.sql.SQLException
import java.util.ArrayList
import java.util.Properties
import kotlin.reflect.KClass
import org.locationtech.jts.geom.Geometry
import org.locationtech.jts.io.ParseException

class MariaDBDatabaseDriver : JDBCDatabaseDriver() {
    override val className: String
        get() = Companion.className
    override val prefix: String
        get() = "mariadb"


    @Throws(SQLException::class)
    override fun getColumnType(metaData: ResultSetMetaData, column: Int): KClass<*>? {
        // The type-name match is exact and case-sensitive. "GEOMETRY" or "UNKNOWN" gives
        // Geometry::class, while "VARCHAR" is handed to the base mapping.
        return if ("UNKNOWN" != metaData.getColumnTypeName(column) && "GEOMETRY" != metaData.getColumnTypeName(column)) {
            super.getColumnType(metaData, column)
        } else Geometry::class
    }

    override fun getColumnType(type: Class<*>, precision: Int): String? {
        // isAssignableFrom also matches subclasses, so a Point or Polygon class maps to "geometry"
        // too.
        return if (Geometry::class.java.isAssignableFrom(type))
            "geometry"
        else
            super.getColumnType(type, precision)
    }


    @Throws(SQLException::class)
    override fun getColumnValue(rs: ResultSet, columnType: KClass<*>?, column: Int): Any? {

        // This is an equality check on the KClass, so only the exact Geometry::class that
        // getColumnType returns takes the WKB path.
        if (columnType == Geometry::class) {
            // Geometry columns arrive as WKB bytes
            val obj = rs.getObject(column)
            return convert2JTS(obj)
        }
        return super.getColumnValue(rs, columnType, column)
    }

    @Throws(SQLException::class)
    override fun getConnection(url: String?,  username: String?, password: String?): Connection? {
        var connection: Connection? = null
        val info = Properties()
        if (username != null)
        info.put("user", username)
        if (password != null)
        info.put("password", password)
        // These two properties go only with the credentialed attempt, since the other branches
        // connect with the bare URL.
        info.setProperty("cacheResultSetMetaData", "true")
        info.setProperty("autoReconnect", "true")
        // If the attempt with properties fails, the code retries with the URL alone. If the retry
        // also fails, it rethrows the first error, so the caller sees the credentialed failure and
        // not the retry's. A password given without a username is dropped.
        if (username != null) {
            try {
                connection = DriverManager.getConnection(url, info)
            } catch (e: SQLException) {
                try {
                    connection = DriverManager.getConnection(url)
                } catch (ex: SQLException) {
                    throw e
                }

            }
        } else {
            connection = DriverManager.getConnection(url)
        }

        return connection
    }


    @Throws(SQLException::class)
    public override fun getDatabases(host: String?, username: String?, password: String?): Iterable<String> {
        val info = Properties()
        if (username != null)
        info.put("user", username)
        if (password != null)
        info.put("password", password)
        // useInformationSchema is added only for listing databases, and it goes through the
        // inherited getConnection(url, info) overload.
        info.setProperty("useInformationSchema", "true")
        val conn = getConnection(getURL(host, null, username, password), info)
        val databases = ArrayList<String>()
        // A null connection yields an empty list rather than an exception.
        conn?.use {
        val schemas = it.metaData.catalogs
        while (schemas.next())
            databases.add(schemas.getString(1))
        }

        return databases
    }

    override fun toString(): String {
        return "MariaDB"
    }

    /**
     * Returns null for null input, for any value that is not a ByteArray (such as a String), and
     * for bytes that fail to parse, after printing the stack trace.
     */
    fun convert2JTS(obj: Any?): Geometry? {
        if (obj == null)
            return null
        if (obj is ByteArray) {
            try {
                val reader = MyWKBReader()
                return reader.read(obj)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

        }
        return null
    }

    companion object {
        private val className = "org.mariadb.jdbc.Driver"
        fun exist(): Boolean {
            return exist(className)
        }
    }
}
