/*
 * Reads H2 result sets into frames and checks classes, values, nulls, repeated names and
 * conversion. Each test gets a new instance and so its own connection, closed afterwards. H2 drops
 * a named in-memory database when its last connection closes, so tables are created anew.
 */
package org.dralavio.db.jdbc

import java.math.BigDecimal
import java.sql.Connection
import java.sql.DriverManager
import java.sql.ResultSet
import java.sql.Timestamp
import java.time.Instant
import org.dralavio.convert.AutoConverter
import org.dralavio.dataframe.AbstractDataFrame
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.params.ParameterizedTest
import org.junit.jupiter.params.provider.ValueSource

class ResultSetDataFrameTest {
	private val connection: Connection = DriverManager.getConnection("jdbc:h2:mem:frame")

	private fun query(sql: String): ResultSet = connection.createStatement().executeQuery(sql)

	@AfterEach
	fun close() = connection.close()

	@ParameterizedTest
	@ValueSource(booleans = [true, false])
	fun readsTypedValuesAndNull(withDriver: Boolean) {
		connection.createStatement().execute("CREATE TABLE V (I INT, L BIGINT, D DOUBLE, B BOOLEAN, S VARCHAR(9), N DECIMAL(5,2), T TIMESTAMP)")
		connection.createStatement().execute("INSERT INTO V VALUES (1, 2, 3.5, TRUE, 'x', 4.25, '2024-05-06 07:08:09'), (NULL, NULL, NULL, NULL, NULL, NULL, NULL)")
		val driver = if (withDriver) DatabaseDriverFactory.find("H2") else null
		// Runs once with the H2 driver and once with none. Either way the frame must give the same
		// classes and values.
		val frame = ResultSetDataFrame(driver, query("SELECT * FROM V"), null)
		// A TIMESTAMP without time zone is read as UTC.
		val expected = listOf(1, 2L, 3.5, true, "x", BigDecimal("4.25"), Timestamp.from(Instant.parse("2024-05-06T07:08:09Z")))
		val columns = listOf("I", "L", "D", "B", "S", "N", "T")
		assertEquals(listOf(Int::class, Long::class, Double::class, Boolean::class, String::class, BigDecimal::class, Timestamp::class),
				columns.map { frame.getColumnClass(it) })
		assertEquals(expected, columns.map { frame.getValueAt(0, it) })
		// The second row is all NULL. A primitive getter yields 0 or false there, so each value
		// must still come back as null.
		columns.forEach { assertNull(frame.getValueAt(1, it), it) }
	}

	@Test
	fun numbersRepeatedColumnNames() {
		// All three columns are named ID. The first keeps the name and the others get -0 and -1,
		// so the third column's 3 sits under ID-1.
		val frame = ResultSetDataFrame(query("SELECT 1 AS ID, 2 AS ID, 3 AS ID"))
		assertEquals(listOf("ID", "ID-0", "ID-1"), (0 until frame.columnCount).map { frame.getColumnKey(it) })
		assertEquals(3, frame.getValueAt(0, "ID-1"))
	}

	@Test
	fun autoConverterTurnsWholeNumbersIntoInt() {
		val told = mutableListOf<AbstractDataFrame<*, *, *>>()
		// Listeners are shared by every frame and this one is never removed, so it also hears
		// other frames. The count is therefore filtered to this frame, which must notify exactly
		// once.
		AbstractDataFrame.addDataFrameListener { source, _ -> told.add(source) }
		val frame = ResultSetDataFrame(DatabaseDriverFactory.find("H2"),
				query("SELECT * FROM (VALUES ('1', 'one'), ('20', 'two')) AS V(N, W)"), AutoConverter())
		assertEquals(Int::class, frame.getColumnClass("N"))
		assertEquals(listOf(1, 20), listOf(frame.getValueAt(0, "N"), frame.getValueAt(1, "N")))
		assertEquals(String::class, frame.getColumnClass("W"))
		assertEquals("two", frame.getValueAt(1, "W"))
		assertEquals(1, told.count { it === frame })
	}
}
