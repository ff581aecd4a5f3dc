/*
 * Checks that SqlLoader.readSqlFile fills a resource's placeholders from a map and rejects a
 * missing file with IllegalArgumentException.
 */
package org.dralavio.db.jdbc

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class SqlLoaderTest {
	@Test
	fun fillsPlaceholders() {
		val params = mapOf("table" to "T", "id" to "7")
		assertEquals("SELECT * FROM T WHERE ID = 7 AND :id = :id",
				SqlLoader.readSqlFile(javaClass, "query.sql", params))
		// Going by the expected strings, the default call fills only $name placeholders and the
		// COLON call only :name ones.
		assertEquals("SELECT * FROM \$table WHERE ID = \$id AND 7 = 7",
				SqlLoader.readSqlFile(javaClass, "query.sql", params, SqlLoader.COLON))
	}

	@Test
	fun missingFileIsAnError() {
		assertThrows<IllegalArgumentException> { SqlLoader.readSqlFile(javaClass, "missing.sql", emptyMap()) }
	}
}
