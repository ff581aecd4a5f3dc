/*
 * Runs the drivers against live servers on db.host, each with a database test that root reaches
 * with an empty password. The MySQL and MariaDB drivers share one server, so table names carry the
 * driver name. Each table is dropped before and after use. myWKBReaderRejectsBadBytes needs no
 * server.
 */
package org.dralavio.db.jdbc

import java.sql.Connection
import java.sql.SQLException
import javax.swing.table.DefaultTableModel
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.params.ParameterizedTest
import org.junit.jupiter.params.provider.ValueSource
import org.locationtech.jts.geom.Coordinate
import org.locationtech.jts.geom.GeometryFactory
import org.locationtech.jts.geom.Point
import org.locationtech.jts.io.ParseException

/**
 * The machine's MariaDB (through the MySQL and MariaDB drivers) and PostgreSQL with PostGIS, on the
 * host of the setting db.host.
 */
class ServerDatabaseTest {
	private val host = System.getProperty("db.host", "localhost")

	private fun connect(name: String): Pair<DatabaseDriver, Connection> {
		val driver = DatabaseDriverFactory.find(name)!!
		return driver to driver.getConnection(driver.getURL(host, "test", "root", ""), "root", "")!!
	}

	/**
	 * The number of client connections of the server, waiting up to 5 s for it to fall to atMost
	 * (the server ends a closed one a little after the client).
	 */
	private fun connections(name: String, connection: Connection, atMost: Int = Int.MAX_VALUE): Int {
		// PostgreSQL counts only client backends, leaving out its background processes. The other
		// servers count every row of the process list.
		val sql = if (name == "PostgreSQL") "SELECT COUNT(*) FROM pg_stat_activity WHERE backend_type = 'client backend'"
				else "SELECT COUNT(*) FROM information_schema.PROCESSLIST"
		val count = { connection.createStatement().executeQuery(sql).use { it.next(); it.getInt(1) } }
		val deadline = System.currentTimeMillis() + 5000
		// Polls every 50 ms until the count is at most atMost or 5 s pass, then reads it once
		// more. With the default Int.MAX_VALUE the loop never runs and the current count comes
		// back at once.
		while (count() > atMost && System.currentTimeMillis() < deadline) {
			Thread.sleep(50)
		}
		return count()
	}

	@ParameterizedTest
	@ValueSource(strings = ["MySQL", "MariaDB", "PostgreSQL"])
	fun listsDatabasesAndTables(name: String) {
		val (driver, connection) = connect(name)
		val table = "listed_" + name.lowercase()
		connection.use {
			// Drops a table left by an earlier failed run. A missing table is skipped, since
			// dropTable checks the metadata first.
			driver.dropTable(connection, table)
			connection.createStatement().execute("CREATE TABLE $table (id INTEGER)")
			// getDatabases and getTables open connections of their own. The count must fall back
			// to this number after them, which shows they closed those connections.
			val open = connections(name, connection)
			assertTrue("test" in driver.getDatabases(host, "root", ""))
			assertTrue(table in driver.getTables(driver.getURL(host, "test", "root", ""), "test", "root", "")!!)
			assertTrue(connections(name, connection, open) <= open)
			driver.dropTable(connection, table)
		}
	}

	@ParameterizedTest
	@ValueSource(strings = ["MySQL", "MariaDB", "PostGIS"])
	fun geometryReadsAndCreateTableRuns(name: String) {
		val (driver, connection) = connect(name)
		val table = "shapes_" + name.lowercase()
		connection.use {
			driver.dropTable(connection, table)
			// id is Integer and shape is Point, so createTable must give the Point column the
			// driver's geometry type.
			val model = object : DefaultTableModel(arrayOf("id", "shape"), 0) {
				override fun getColumnClass(column: Int) = if (column == 0) Integer::class.java else Point::class.java
			}
			connection.createStatement().execute(driver.createTable(table, model, "id"))
			// The second parameter gives the SRID 4326, which the value read back must keep.
			connection.prepareStatement("INSERT INTO $table VALUES (1, ST_GeomFromText(?, ?))").use {
				it.setString(1, "POINT(1 2)")
				it.setInt(2, 4326)
				it.executeUpdate()
			}
			val frame = ResultSetDataFrame(driver, connection.createStatement().executeQuery("SELECT shape FROM $table"), null)
			// The value must be a JTS Point equal to (1, 2) that carries the SRID given at insert.
			val point = frame.getValueAt(0, "shape") as Point
			assertEquals(GeometryFactory().createPoint(Coordinate(1.0, 2.0)), point)
			assertEquals(4326, point.srid)
			driver.dropTable(connection, table)
		}
	}

	@Test
	fun myWKBReaderRejectsBadBytes() {
		// Two bytes can't hold the 4-byte SRID, so read throws before parsing. Six bytes leave
		// only two for the WKB, too short for its geometry type, so WKBReader's parse fails.
		assertThrows<ParseException> { MyWKBReader().read(byteArrayOf(0, 0)) }
		assertThrows<ParseException> { MyWKBReader().read(byteArrayOf(0, 0, 0, 0, 1, 1)) }
	}

	@Test
	fun mySQLRetriesWithoutTheCredentials() {
		val driver = DatabaseDriverFactory.find("MySQL")!!
		// The URL names root while the arguments give a wrong user. The connection must still be
		// made as root, which means the URL's own credentials are tried after the given ones fail.
		driver.getConnection("jdbc:mysql://$host/test?user=root", "nobody", "wrong")!!.use {
			it.createStatement().executeQuery("SELECT CURRENT_USER()").use { rs ->
				assertTrue(rs.next())
				assertTrue(rs.getString(1).startsWith("root@"))
			}
		}
		// The first error is the one of the given user; the bare URL's names ghost.
		val error = assertThrows<SQLException> { driver.getConnection("jdbc:mysql://$host/test?user=ghost", "nobody", "wrong") }
		// Walks the cause chain, since the message naming nobody may sit on a nested exception.
		assertTrue(generateSequence(error as Throwable) { it.cause }.any { "'nobody'" in it.message!! })
	}

	@Test
	fun postgreSQLDropTableFoldsTheName() {
		val (driver, connection) = connect("PostgreSQL")
		connection.use {
			// Unquoted, the name is stored as mixedcase. IF NOT EXISTS tolerates a table left by
			// an earlier run, and dropTable must lowercase MixedCase to find it.
			connection.createStatement().execute("CREATE TABLE IF NOT EXISTS MixedCase (id INTEGER)")
			driver.dropTable(connection, "MixedCase")
			connection.metaData.getTables(null, null, "mixedcase", null).use { assertFalse(it.next()) }
		}
	}
}
