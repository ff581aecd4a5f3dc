/*
 * Adapts the JDBC driver base to Oracle's thin driver. The URL is "jdbc:oracle:thin:" followed by
 * "@" and the host. Schemas reported by connection metadata stand in for databases. Table listing
 * keeps tables and views whose schema matches the requested database name.
 */
package org.dralavio.db.jdbc

import java.sql.DriverManager
import java.sql.SQLException

class OracleDatabaseDriver : JDBCDatabaseDriver() {

    override val className:String
        get() = OracleDatabaseDriver.className

    override fun getURL(host:String?, schema:String?, username:String?, password:String?):String {
        var url = "jdbc:" + this.prefix + ":"
        if (host != null) {
            url += "@" + host
        }
        return url
    }

    /**
     * Passes the query text through unchanged.
     */
    override fun getQuery(query:String):String {
        return query
    }

    override val prefix:String
        get() = "oracle:thin"

    @Throws(SQLException::class)
    override fun getDatabases(host:String?, username:String?, password:String?):Iterable<String> {
        val url = getURL(host, null, username, password)

        //データベースの取得
        val conn = DriverManager.getConnection(url, username, password)
        val databases = ArrayList<String>()
        // use closes the connection once the schema rows are read, even if reading throws.
        conn.use {
            val schemas = conn.metaData.getSchemas()

            while (schemas.next()) {
                // Column 1 of getSchemas is TABLE_SCHEM in JDBC metadata.
                val name = schemas.getString(1)
                databases.add(name)
            }
        }

        return databases
    }

    @Throws(SQLException::class)
    override fun getTables(url:String?, database:String?, username:String?, password:String?):Iterable<String>? {
        val conn = DriverManager.getConnection(url, username, password)

        val tables = ArrayList<String>()
        conn.use {
            val meta = conn.metaData
            // Null catalog, schema and name patterns fetch every visible table and view, so
            // filtering by schema happens in the loop below.
            val result = meta.getTables(null, null, null,
                    arrayOf<String>("TABLE", "VIEW"))
            while (result.next()) {
                val schema = result.getString("TABLE_SCHEM")
                // A null database keeps every row. Otherwise the match ignores case, so "hr" keeps
                // rows in schema "HR", and rows with a null schema are dropped.
                if (database == null || database.equals(schema, true)) {
                    tables.add(result.getString("TABLE_NAME"))
                }
            }
        }

        return tables
    }

    override fun toString():String {
        return "Oracle"
    }

    companion object {
        private const val className = "oracle.jdbc.driver.OracleDriver"

        fun exist():Boolean {
            return JDBCDatabaseDriver.exist(OracleDatabaseDriver.className)
        }
    }
}
