/*
 * Runs the H2, HSQLDB and Derby drivers against in-memory databases. Each test opens its own
 * database name, so no test sees another's tables. Each one closes its connection with use once
 * its checks are done.
 */
package org.dralavio.db.jdbc

import java.sql.Connection
import javax.swing.table.DefaultTableModel
import kotlin.reflect.KClass
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.params.ParameterizedTest
import org.junit.jupiter.params.provider.CsvSource
import org.junit.jupiter.params.provider.ValueSource
import org.locationtech.jts.geom.Coordinate
import org.locationtech.jts.geom.GeometryFactory
import org.locationtech.jts.io.WKBWriter

/**
 * H2, HSQLDB and Derby, embedded in memory.
 */
class EmbeddedDatabaseTest {
	/** A model whose columns have the given classes. */
	private fun model(vararg columns: Pair<String, KClass<*>>) =
			object : DefaultTableModel(columns.map { it.first }.toTypedArray(), 0) {
				// javaObjectType gives the boxed class, such as java.lang.Integer for Int::class,
				// which is the class a Swing model reports for a column.
				override fun getColumnClass(column: Int) = columns[column].second.javaObjectType
			}

	/** A new in-memory database of the driver, with a table T(ID, NAME) of two rows. */
	private fun open(name: String, database: String): Pair<DatabaseDriver, Connection> {
		val driver = DatabaseDriverFactory.find(name)!!
		// Derby names an in-memory database with memory:, while H2 and HSQLDB use mem:.
		val schema = if (name == "Derby") "memory:$database" else "mem:$database"
		val connection = driver.getConnection(driver.getURL(null, schema, null, null), null, null)!!
		connection.createStatement().use {
			it.execute("CREATE TABLE T (ID INTEGER PRIMARY KEY, NAME VARCHAR(20))")
			it.execute("INSERT INTO T VALUES (1, 'one'), (2, NULL)")
		}
		return driver to connection
	}

	@ParameterizedTest
	@CsvSource("H2, jdbc:h2:mem:tables", "HSQLDB, jdbc:hsqldb:mem:tables", "Derby, jdbc:derby:memory:tables;create=true")
	fun urlAndTables(name: String, url: String) {
		val (driver, connection) = open(name, "tables")
		connection.use {
			// The host "ignored" must not reach the URL. Splitting
			// "jdbc:derby:memory:tables;create=true" at ':' and ';' puts memory at [2], so the
			// schema passed is memory:tables. For H2 it is mem:tables.
			assertEquals(url, driver.getURL("ignored", url.split(':', ';')[2] + ":tables", null, null))
			// A null catalog asks for the tables of every catalog, and T must be the only one
			// returned.
			assertEquals(listOf("T"), driver.getTables(url, null, null, null))
		}
	}

	@ParameterizedTest
	@ValueSource(strings = ["H2", "HSQLDB", "Derby"])
	fun createTableRuns(name: String) {
		val (driver, connection) = open(name, "create")
		connection.use {
			val model = model("ID" to Int::class, "NAME" to String::class)
			val statement = connection.createStatement()
			// C1 is built from the model with ID as its primary key. C2 is built from T's result
			// metadata and primary key rows, so its names and precisions come from the database.
			statement.execute(driver.createTable("C1", model, "ID"))
			val md = statement.executeQuery("SELECT * FROM T").metaData
			statement.execute(driver.createTable("C2", model, md, connection.metaData.getPrimaryKeys(null, null, "T")))
			for (table in listOf("C1", "C2")) {
				// Both copies must end up with a primary key, whichever createTable built them.
				connection.metaData.getPrimaryKeys(null, null, table).use { assertTrue(it.next(), table) }
			}
		}
	}

	@ParameterizedTest
	@ValueSource(strings = ["H2", "HSQLDB", "Derby"])
	fun dropTableFoldsTheName(name: String) {
		val (driver, connection) = open(name, "drop")
		connection.use {
			// A missing table is found absent and skipped without error. These engines store
			// unquoted names in upper case, so t must be matched to T for the drop to happen.
			driver.dropTable(connection, "missing")
			driver.dropTable(connection, "t")
			connection.metaData.getTables(null, null, "T", null).use { assertFalse(it.next()) }
		}
	}

	@ParameterizedTest
	@ValueSource(strings = ["H2", "HSQLDB", "Derby"])
	fun dialectRuns(name: String) {
		val (driver, connection) = open(name, "dialect")
		connection.use {
			// Only row 2 has a NULL NAME, so exactly one row with ID 2 is expected, and the cast
			// literal must read back as that date.
			val sql = driver.getQuery("SELECT ID, ${driver.generateParseDate("'2024-05-06'")} FROM T WHERE ${driver.generateIsNull("NAME")}")
			connection.createStatement().executeQuery(sql).use {
				assertTrue(it.next())
				assertEquals(2, it.getInt(1))
				assertEquals(java.sql.Date.valueOf("2024-05-06"), it.getDate(2))
				assertFalse(it.next())
			}
		}
	}

	@ParameterizedTest
	@ValueSource(strings = ["H2", "HSQLDB"])
	fun varbinaryReadsAsGeometry(name: String) {
		val (driver, connection) = open(name, "geometry")
		connection.use {
			val point = GeometryFactory().createPoint(Coordinate(1.0, 2.0))
			// Plain WKB bytes, with no SRID in front, are stored in a VARBINARY column and must
			// come back from the frame as an equal JTS geometry.
			connection.createStatement().execute("CREATE TABLE G (SHAPE VARBINARY(100))")
			connection.prepareStatement("INSERT INTO G VALUES (?)").use {
				it.setBytes(1, WKBWriter().write(point))
				it.executeUpdate()
			}
			val frame = ResultSetDataFrame(driver, connection.createStatement().executeQuery("SELECT SHAPE FROM G"), null)
			assertEquals(point, frame.getValueAt(0, "SHAPE"))
		}
	}

	@Test
	fun h2QuotesReservedNames() {
		val (driver, connection) = open("H2", "reserved")
		connection.use {
			val statement = connection.createStatement()
			// GROUP is a reserved word, so the column is created quoted. R2, built from its
			// metadata, must still get GROUP as its primary key.
			statement.execute("CREATE TABLE R (\"GROUP\" INTEGER PRIMARY KEY)")
			val md = statement.executeQuery("SELECT * FROM R").metaData
			statement.execute(driver.createTable("R2", model("GROUP" to Int::class), md, connection.metaData.getPrimaryKeys(null, null, "R")))
			connection.metaData.getPrimaryKeys(null, null, "R2").use { assertEquals("GROUP", if (it.next()) it.getString("COLUMN_NAME") else null) }
		}
	}
}
