/*
 * Connects to Microsoft SQL Server through the JDBC driver class held in the companion. It builds
 * connection URLs and uses connection metadata to list catalogs as databases and tables as
 * schema-qualified names.
 */
package org.dralavio.db.jdbc

import java.sql.SQLException

class SQLServerDatabaseDriver : JDBCDatabaseDriver() {

    override val className: String get() = Companion.className
    override val prefix: String get() = "sqlserver"

    @Throws(SQLException::class)
    override fun getDatabases(host: String?, username: String?, password: String?): Iterable<String> {
        // No database is set in the URL, so the server's catalogs are listed; use closes the
        // connection once they are read.
        val conn = getConnection(getURL(host, null, username, password), username, password)
        val databases = mutableListOf<String>()
        conn!!.use {
            val schemas = conn.metaData.catalogs
            while (schemas.next()) {
                databases.add(schemas.getString(1))
            }
        }
        return databases
    }

    @Throws(SQLException::class)
    override fun getTables(url: String?, database: String?, username: String?, password: String?): Iterable<String>? {
        val conn = getConnection(url, username, password)
        val tables = mutableListOf<String>()
        conn!!.use {
            val meta = conn.metaData
            // Only TABLE entries are requested across all catalogs and schemas, since the "%"
            // pattern matches any name.
            val result = meta.getTables(null, null, "%", arrayOf("TABLE"))
            while (result.next()) {
                var tableName = result.getString("TABLE_NAME")
                val schemaName = result.getString("TABLE_SCHEM")
                if (schemaName != null)
                    // Names are qualified with their schema when it is present, e.g. "dbo" and
                    // "orders" give "dbo.orders".
                    tableName = "$schemaName.$tableName"
                tables.add(tableName)
            }
        }
        return tables
    }

    override fun toString(): String {
        return "Microsoft SQL Server"
    }

    override fun getURL(host: String?, schema: String?, username: String?, password: String?): String {
        // jdbc:sqlserver://myserver.contoso.com\instance1:1433;databaseName=testDB
        var url = "jdbc:" + prefix + ":"
        if (host != null)
            url += "//" + host
        url += ";"
        if (schema != null)
            url += "databaseName=" + schema + ";"
        // A null or empty username switches to Windows integrated authentication instead of a SQL
        // login.
        if (username == null || username == "") {
            url += "integratedSecurity=true;"
        }
        return url
    }

    companion object {
        private const val className = "com.microsoft.sqlserver.jdbc.SQLServerDriver"

        /**
         * Reports whether the SQL Server driver class can be found.
         */
        fun exist(): Boolean {
            return JDBCDatabaseDriver.exist(className)
        }
    }
}
