/*
 * Tests the DatabaseDriverFactory drivers for Oracle, SQL Server, jTDS, DB2, MaxDB and ODBC
 * against the driver classes under stubs, which send each URL to an in-memory H2 database named
 * from vendor and host and kept for the JVM's life. Most tests build a URL with getURL, add tables
 * through execute, then check getDatabases and getTables. Session counts taken before and after
 * those calls show whether they close each connection they open.
 */
package org.dralavio.db.jdbc

import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.sql.DriverManager
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.params.ParameterizedTest
import org.junit.jupiter.params.provider.ValueSource

/**
 * Oracle, SQL Server, jTDS, DB2, MaxDB and ODBC, on the stand-ins in stubs/.
 */
class StandInDatabaseTest {
	/**
	 * The factory yields null for an unknown name, and !! fails the test at that point.
	 */
	private fun driver(name: String) = DatabaseDriverFactory.find(name)!!

	/** Runs SQL on the database at the driver's URL. */
	private fun execute(driver: DatabaseDriver, url: String, vararg sql: String) {
		driver.getConnection(url, "sa", "")!!.use { c -> sql.forEach { c.createStatement().execute(it) } }
	}

	/** The number of sessions open on the database at the driver's URL, this one's included. */
	private fun sessions(driver: DatabaseDriver, url: String): Int {
		// H2's SESSIONS view includes the counting connection itself, and both counts in a test
		// add that same one, so equal results mean no connection was left open.
		return driver.getConnection(url, "sa", "")!!.use { c ->
			c.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS").use { it.next(); it.getInt(1) }
		}
	}

	@Test
	fun urlsTakeEachVendorsForm() {
		assertEquals("jdbc:oracle:thin:@db", driver("Oracle").getURL("db", "x", "u", "p"))
		assertEquals("jdbc:sqlserver://db;databaseName=x;integratedSecurity=true;", driver("Microsoft SQL Server").getURL("db", "x", null, null))
		assertEquals("jdbc:sqlserver://db;databaseName=x;", driver("Microsoft SQL Server").getURL("db", "x", "u", "p"))
		assertEquals("jdbc:jtds:sqlserver://db/x", driver("Microsoft SQL Server (jTDS)").getURL("db", "x", "u", "p"))
		assertEquals("jdbc:db2://db/x", driver("IBM DB2").getURL("db", "x", "u", "p"))
		assertEquals("jdbc:sapdb://db/x", driver("SAP MaxDB").getURL("db", "x", "u", "p"))
		// ODBC ignores the host: the database argument is the data source name.
		assertEquals("jdbc:odbc:x", driver("ODBC").getURL("db", "x", "u", "p"))
	}

	@Test
	fun oracleListsSchemasAndTheTablesOfOne() {
		val oracle = driver("Oracle")
		val url = oracle.getURL("oraclehost", null, "sa", "")
		execute(oracle, url, "CREATE SCHEMA SALES", "CREATE TABLE SALES.ORDERS (ID INT)", "CREATE TABLE PUBLIC.OTHER (ID INT)")
		val open = sessions(oracle, url)
		assertTrue(listOf("PUBLIC", "SALES").all { it in oracle.getDatabases("oraclehost", "sa", "") })
		// Lower-case "sales" still picks SALES.ORDERS and leaves PUBLIC.OTHER out.
		assertEquals(listOf("ORDERS"), oracle.getTables(url, "sales", "sa", ""))
		assertEquals(open, sessions(oracle, url))
	}

	@ParameterizedTest
	@ValueSource(strings = ["Microsoft SQL Server", "Microsoft SQL Server (jTDS)"])
	fun sqlServerQualifiesTablesWithTheirSchema(name: String) {
		val driver = driver(name)
		val url = driver.getURL("mssqlhost", "shop", "sa", "")
		// The two SQL Server drivers open different H2 databases, sqlserver_mssqlhost and
		// jtds_mssqlhost, so each run creates its own tables.
		execute(driver, url, "CREATE SCHEMA DBO", "CREATE TABLE DBO.ORDERS (ID INT)")
		val open = sessions(driver, url)
		assertEquals(1, driver.getDatabases("mssqlhost", "sa", "").count())
		// With a null database, names come back as SCHEMA.TABLE.
		assertEquals(listOf("DBO.ORDERS"), driver.getTables(url, null, "sa", ""))
		assertEquals(open, sessions(driver, url))
	}

	@ParameterizedTest
	@ValueSource(strings = ["IBM DB2", "SAP MaxDB"])
	fun baseClassListsDatabasesAndTables(name: String) {
		val driver = driver(name)
		val url = driver.getURL("basehost", "shop", "sa", "")
		execute(driver, url, "CREATE TABLE ORDERS (ID INT)")
		// single() fails unless exactly one database is listed for the host.
		val database = driver.getDatabases("basehost", "sa", "").single()
		assertEquals(listOf("ORDERS"), driver.getTables(url, database, "sa", ""))
	}

	@Test
	fun odbcListsDataSourceNamesAndConnects() {
		// ODBCINI and ODBCSYSINI must be set for the run; the user file declares Shared and
		// UserOnly.
		File(System.getenv("ODBCINI")).apply { parentFile.mkdirs() }
				.writeText("[ODBC Data Sources]\nShared = x\nUserOnly = x\n\n[Shared]\nDriver = x\n\n[UserOnly]\nDriver = x\n")
		File(System.getenv("ODBCSYSINI"), "odbc.ini").writeText("[Shared]\nDriver = x\n[SystemOnly]\nDriver = x\n")
		val odbc = driver("ODBC")
		// User-file names come before system-file ones, and Shared appears twice, so duplicates
		// are not dropped.
		assertEquals(listOf("Shared", "UserOnly", "Shared", "SystemOnly"), odbc.getDatabases(null, null, null))

		// A known writer lets assertSame below show that connecting and listing leave
		// DriverManager's global log writer unchanged.
		val writer = PrintWriter(StringWriter())
		DriverManager.setLogWriter(writer)
		val url = odbc.getURL(null, "UserOnly", null, null)
		execute(odbc, url, "CREATE TABLE ORDERS (ID INT)")
		assertEquals(listOf("ORDERS"), odbc.getTables(url, null, null, null))
		assertSame(writer, DriverManager.getLogWriter())
		DriverManager.setLogWriter(null)
	}
}
