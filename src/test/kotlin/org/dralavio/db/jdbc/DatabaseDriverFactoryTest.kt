/*
 * Checks the driver factory. Each driver on the test classpath is listed by its toString name, in
 * registration order. MySQL is the default. For an unknown name, get falls back to the default
 * while find gives null.
 */
package org.dralavio.db.jdbc

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test

class DatabaseDriverFactoryTest {
	@Test
	fun listsTheDriversOnTheClasspathInRegistrationOrder() {
		val names = DatabaseDriverFactory.getDatabaseDrivers().map { it.toString() }
		assertEquals(listOf("MySQL", "Oracle", "Microsoft SQL Server", "Microsoft SQL Server (jTDS)", "PostgreSQL",
				"IBM DB2", "SAP MaxDB", "PostGIS", "Derby", "H2", "HSQLDB", "ODBC", "MariaDB"), names)
		assertEquals("MySQL", DatabaseDriverFactory.default.toString())
		assertEquals("PostGIS", DatabaseDriverFactory.get("PostGIS").toString())
		assertSame(DatabaseDriverFactory.default, DatabaseDriverFactory.get("Unknown"))
		assertNull(DatabaseDriverFactory.find("Unknown"))
	}
}
