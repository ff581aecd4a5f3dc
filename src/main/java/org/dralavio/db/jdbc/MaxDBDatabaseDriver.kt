/*
 * Fits SAP MaxDB into the generic JDBC driver by giving its driver class name and the "sapdb" URL
 * prefix. All other behavior comes from JDBCDatabaseDriver.
 */
package org.dralavio.db.jdbc

class MaxDBDatabaseDriver : JDBCDatabaseDriver() {
    override val className: String
        get() = MaxDBDatabaseDriver.className
    override val prefix: String
        get() = "sapdb"

    override fun toString(): String {
        return "SAP MaxDB"
    }

    companion object {
        private val className = "com.sap.dbtech.jdbc.DriverSapDB"
        fun exist(): Boolean {
            return exist(className)
        }
    }
}
