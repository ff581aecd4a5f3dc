/*
 * Adapts the generic JDBC driver to jTDS SQL Server connections: it lists databases from the
 * catalog metadata and tables as schema-qualified names. getDatabases builds a host-only URL with
 * getURL and connects through the inherited getConnection, while getTables connects with a URL the
 * caller supplies. Both close the connection through use before returning the collected list.
 */
package org.dralavio.db.jdbc

import java.sql.SQLException
import java.util.ArrayList

class JTDSSQLServerDatabaseDriver : JDBCDatabaseDriver() {
    override val className: String
        get() = JTDSSQLServerDatabaseDriver.className
    override val prefix: String
        get() = "jtds:sqlserver"

    @Throws(SQLException::class)
    public override fun getDatabases(host: String?, username: String?, password: String?): Iterable<String> {
        val conn = getConnection(getURL(host, null, username, password), username, password)
        val databases = ArrayList<String>()
        conn!!.use {
            // Under the JDBC contract, getCatalogs has a single column, TABLE_CAT, so column 1 is
            // the database name.
            val schemas = conn.metaData.catalogs
            while (schemas.next()) {
                databases.add(schemas.getString(1))
            }
        }
        return databases
    }

    @Throws(SQLException::class)
    override fun getTables(url: String?, database: String?,  username: String?, password: String?): Iterable<String>? {
        val conn = getConnection(url, username, password)
        val tables = ArrayList<String>()
        conn!!.use {
            val meta = conn.metaData
            val types = arrayOf("TABLE")
            // Null catalog and schema do not narrow the search, and "%" matches every name. The
            // type filter keeps only tables, so views are left out.
            val result = meta.getTables(null, null, "%", types)
            while (result.next()) {
                var tableName = result.getString("TABLE_NAME")
                val schemaName = result.getString("TABLE_SCHEM")
                // For schema "dbo" and table "Orders" the entry is "dbo.Orders". When no schema is
                // reported, the bare table name is kept.
                if (schemaName != null)
                    tableName = "$schemaName.$tableName"
                tables.add(tableName)
            }
        }
        return tables
    }

    override fun toString(): String {
        return "Microsoft SQL Server (jTDS)"
    }


    /**
     * The username and password are not put into the URL. With both host and schema null, the
     * result is just "jdbc:jtds:sqlserver:".
     */
    override fun getURL(host: String?, schema: String?, username: String?, password: String?): String {
        var url = "jdbc:" + prefix + ":"
        if (host != null) {
            url = "$url//$host"
        }
        if (schema != null) {
            url = "$url/$schema"
        }
        return url
    }

    companion object {
        private val className = "net.sourceforge.jtds.jdbc.Driver"
        fun exist(): Boolean {
            return exist(className)
        }
    }
}
