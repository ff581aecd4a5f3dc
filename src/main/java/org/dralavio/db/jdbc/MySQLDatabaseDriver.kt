/*
 * Adapts the generic JDBC driver to MySQL and treats GEOMETRY and UNKNOWN columns as JTS Geometry
 * values. getColumnType(metaData, column) decides the Kotlin type of each result column, and
 * getColumnValue then reads and parses columns of that exact type with MyWKBReader. Other columns
 * go through the base logic. Connections try credentials plus driver properties first, then fall
 * back to the bare URL.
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

class MySQLDatabaseDriver : JDBCDatabaseDriver() {
    override val className: String
        get() = MySQLDatabaseDriver.className
    override val prefix: String
        get() = "mysql"


    @Throws(SQLException::class)
    override fun getColumnType(metaData: ResultSetMetaData, column: Int): KClass<*>? {
        // The type name must equal "GEOMETRY" or "UNKNOWN" exactly, in upper case, to become
        // Geometry. Any other name, such as "INT", is resolved by the base class.
        return if ("UNKNOWN" != metaData.getColumnTypeName(column) && "GEOMETRY" != metaData.getColumnTypeName(column)) {
            super.getColumnType(metaData, column)
        } else Geometry::class
    }

    override fun getColumnType(type: Class<*>, precision: Int): String? {
        // Subtypes of Geometry pass isAssignableFrom as well, so every JTS geometry class maps to
        // "geometry".
        return if (Geometry::class.java.isAssignableFrom(type))
            "geometry"
        else
            super.getColumnType(type, precision)
    }


    @Throws(SQLException::class)
    override fun getColumnValue(rs: ResultSet, columnType: KClass<*>?, column: Int): Any? {

        // Because this is KClass equality and not a subtype test, a column typed as any other
        // class skips the WKB parsing.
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
        // These properties are sent only when a username is present, since the fallback and the
        // no-username branch pass just the URL.
        info.setProperty("cacheResultSetMetaData", "true")
        info.setProperty("autoReconnect", "true")
        // If the credentialed connection fails, the bare URL is tried next. If both fail, the
        // first SQLException is rethrown and the second is discarded. A password without a
        // username is never sent.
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
        // This property applies only to database listing, and it is passed through the inherited
        // getConnection(url, info) overload rather than this class's override.
        info.setProperty("useInformationSchema", "true")
        val conn = getConnection(getURL(host, null, username, password), info)
        val databases = ArrayList<String>()
        // If no connection is returned, the method gives back an empty list and does not throw.
        conn?.use {
            val schemas = it.metaData.catalogs
            while (schemas.next())
                databases.add(schemas.getString(1))
        }

        return databases
    }

    override fun toString(): String {
        return "MySQL"
    }

    /**
     * Returns null for null input, for any value that is not a byte array, and for bytes that fail
     * to parse. A ParseException is printed, not propagated.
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
        private val className = "com.mysql.cj.jdbc.Driver"
        fun exist(): Boolean {
            return exist(className)
        }
    }
}
