/*
 * Stand-in, for the tests only: the shared part of the JDBC drivers of Oracle, SQL Server, jTDS,
 * DB2, MaxDB and the JDBC-ODBC bridge, which can't run here. Each hands its connections to an
 * in-memory H2 database named after the vendor and the URL's host (or data source name), kept
 * open while the JVM runs.
 */
package stubs

import java.sql.Connection
import java.sql.Driver
import java.sql.DriverManager
import java.sql.DriverPropertyInfo
import java.sql.SQLFeatureNotSupportedException
import java.util.Properties
import java.util.logging.Logger

/**
 * Stand-in JDBC driver of a vendor.
 *
 * @param prefix
 * Start of the vendor's URLs, e.g. "jdbc:oracle:thin:".
 * @param vendor
 * Start of the name of the H2 databases.
 * @param mode
 * H2 compatibility mode, null for none.
 */
abstract class StandInDriver(private val prefix: String, private val vendor: String,
                             private val mode: String?) : Driver {
	companion object {
		/** Registers a stand-in with DriverManager, as a JDBC driver does when its class loads. */
		fun register(driver: StandInDriver) {
			DriverManager.registerDriver(driver)
		}
	}

	override fun acceptsURL(url: String?): Boolean {
		return url != null && url.startsWith(prefix)
	}

	override fun connect(url: String?, info: Properties?): Connection? {
		if (!acceptsURL(url)) {
			return null
		}
		// "//host:port/db", "//host;databaseName=db", "@host" and "DSN" all give the host or DSN.
		val host = url!!.substring(prefix.length).trimStart('/', '@').split('/', ';', ':', '?').first()
		val settings = if (mode != null) ";MODE=$mode" else ""
		return org.h2.Driver().connect("jdbc:h2:mem:${vendor}_$host;DB_CLOSE_DELAY=-1$settings", Properties())
	}

	override fun getPropertyInfo(url: String?, info: Properties?): Array<DriverPropertyInfo> = arrayOf()

	override fun getMajorVersion(): Int = 1

	override fun getMinorVersion(): Int = 0

	override fun jdbcCompliant(): Boolean = false

	override fun getParentLogger(): Logger = throw SQLFeatureNotSupportedException()
}
