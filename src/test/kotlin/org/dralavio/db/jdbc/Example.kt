/*
 * Creates PEOPLE from a Swing model whose classes and names createTable turns into column types,
 * with ID as the primary key. Both rows go in through one reused prepared statement, and the frame
 * is then printed column by column.
 */
package org.dralavio.db.jdbc

import javax.swing.table.DefaultTableModel
import org.dralavio.convert.AutoConverter

/**
 * Example: finds the drivers, creates and fills a table in an in-memory H2 database, and reads it
 * into a frame.
 */
fun main() {
	println("Drivers found: " + DatabaseDriverFactory.getDatabaseDrivers().joinToString())
	val driver = DatabaseDriverFactory.get("H2")!!
	val url = driver.getURL(null, "mem:example", null, null)
	driver.getConnection(url, null, null)!!.use { connection ->
		val model = object : DefaultTableModel(arrayOf("ID", "NAME", "CODE"), 0) {
			override fun getColumnClass(column: Int) = if (column == 0) Integer::class.java else String::class.java
		}
		connection.createStatement().execute(driver.createTable("PEOPLE", model, "ID"))
		connection.prepareStatement("INSERT INTO PEOPLE VALUES (?, ?, ?)").use { insert ->
			for ((id, name, code) in listOf(Triple(1, "Ada", "10"), Triple(2, "Alan", "20"))) {
				insert.setInt(1, id)
				insert.setString(2, name)
				insert.setString(3, code)
				insert.executeUpdate()
			}
		}
		println("Tables: " + driver.getTables(url, null, null, null))

		val rs = connection.createStatement().executeQuery(driver.getQuery("SELECT * FROM PEOPLE"))
		// ID is already Int and NAME fails every parser, so only CODE changes. "10" and "20" both
		// parse as Int, and the line printed is CODE (Int): [10, 20].
		val frame = ResultSetDataFrame(driver, rs, AutoConverter())
		for (column in 0 until frame.columnCount) {
			val name = frame.getColumnKey(column)
			val values = (0 until frame.rowCount).map { frame.getValueAt(it, name) }
			println("$name (${frame.getColumnClass(name).simpleName}): $values")
		}
	}
}
