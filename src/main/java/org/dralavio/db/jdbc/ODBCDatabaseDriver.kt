/*
 * Adapts the JDBC driver base to an ODBC bridge, where a connection URL is "jdbc:odbc:" followed
 * by a data source name and no host. Connecting and listing tables are delegated to the base
 * class, but only while DriverManager's process-wide log writer is swapped for one that discards
 * output; the previous writer is restored in a finally block. Data source names come from running
 * the Windows "reg query" command on the per-user ODBC.INI key and then the machine-wide one, and
 * reading subkey names from its output.
 */
package org.dralavio.db.jdbc

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.PrintWriter
import java.sql.Connection
import java.sql.DriverManager
import java.sql.SQLException
import java.util.Properties

class ODBCDatabaseDriver : JDBCDatabaseDriver() {
    /**
     * Ignores every byte written, so driver logging sent through DriverManager during the wrapped
     * calls produces no output.
     */
    private val nullWriter:PrintWriter = PrintWriter(object: OutputStream() {
        override fun write(b:Int) {
        }
    })

    override val prefix:String
        get() = "odbc"

    override val className:String
        get() = ODBCDatabaseDriver.className

    override fun toString():String {
        return "ODBC"
    }

    override fun getURL(host:String?, schema:String?, username:String?, password:String?):String {
        // Only the schema is used. For example, schema "Sales" gives "jdbc:odbc:Sales", and a null
        // schema gives "jdbc:odbc:".
        var url = "jdbc:" + this.prefix + ":"
        if (schema != null) {
            url += schema
        }
        return url
    }

    @Throws(SQLException::class)
    override fun getConnection(url:String?, username:String?, password:String?):Connection? {
        // The writer saved here may be null; it is put back in finally, so it is restored even
        // when connecting throws.
        val writer = DriverManager.getLogWriter()
        DriverManager.setLogWriter(nullWriter)
        try {
            return super.getConnection(url, username, password)
        } finally {
            DriverManager.setLogWriter(writer)
        }

    }

    @Throws(SQLException::class)
    override fun getConnection(url:String?, info:Properties?):Connection? {
        val writer = DriverManager.getLogWriter()
        DriverManager.setLogWriter(nullWriter)
        try {
            return super.getConnection(url, info)
        } finally {
            DriverManager.setLogWriter(writer)
        }
    }

    @Throws(SQLException::class)
    override fun getDatabases(host:String?, username:String?, password:String?):Iterable<String> {
        val dsnList = ArrayList<String>()

        // Collect DSNs registered for the current user, then machine-wide ones
        dsnList.addAll(getDatabases("HKEY_CURRENT_USER\\SOFTWARE\\ODBC\\ODBC.INI"))
        dsnList.addAll(getDatabases("HKEY_LOCAL_MACHINE\\SOFTWARE\\ODBC\\ODBC.INI"))

        return dsnList
    }

    /**
     * Lists the last path segment of each output line that names a subkey of registryKey. For
     * example, "HKEY_CURRENT_USER\SOFTWARE\ODBC\ODBC.INI\MyDsn" yields "MyDsn".
     */
    private fun getDatabases(registryKey:String):List<String> {
        val command = arrayOf("reg", "query", registryKey)
        val dsnList = ArrayList<String>()
        try {
            val process = Runtime.getRuntime().exec(command)
            val reader = BufferedReader(InputStreamReader(process.inputStream))
            var line:String? = ""
            while (reader.readLine().also { line = it } != null) {
                // Lines naming other keys are skipped, as are value lines that do not contain the
                // key path followed by a backslash.
                if (line!!.indexOf(registryKey + "\\") != -1) {
                    val dsnName = line!!.substring(line!!.lastIndexOf("\\") + 1)
                    // Skips the "ODBC Data Sources" subkey, which is not itself a data source.
                    if ("ODBC Data Sources" != dsnName) {
                        dsnList.add(dsnName)
                    }
                }
            }
            reader.close()
            process.waitFor()
        } catch (e:IOException) {
            e.printStackTrace()
        }

        return dsnList
    }

    @Throws(SQLException::class)
    override fun getTables(url:String?, database:String?, username:String?, password:String?):Iterable<String>? {
        val writer = DriverManager.getLogWriter()
        DriverManager.setLogWriter(nullWriter)
        try {
            return super.getTables(url, database, username, password)
        } finally {
            DriverManager.setLogWriter(writer)
        }
    }

    /**
     * getURL never uses the host, so this driver reports that it does not connect over a network.
     */
    override fun isNetworkEnabled():Boolean {
        return false
    }

    companion object {
        private const val className = "sun.jdbc.odbc.JdbcOdbcDriver"

        fun exist():Boolean {
            return JDBCDatabaseDriver.exist(ODBCDatabaseDriver.className)
        }
    }
}
