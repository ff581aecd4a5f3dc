/*
 * Checks JDBCTypes.getType. BIT is Boolean at precision 1 but Int when wider, FLOAT(53) is Double,
 * and an unknown code gives Any.
 */
package org.dralavio.db.jdbc

import java.sql.Types
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class JDBCTypesTest {
	@Test
	fun mapsTypeCodesToClasses() {
		assertEquals(Boolean::class, JDBCTypes.getType(Types.BIT, 1))
		assertEquals(Int::class, JDBCTypes.getType(Types.BIT, 8))
		assertEquals(Double::class, JDBCTypes.getType(Types.FLOAT, 53))
		assertEquals(Any::class, JDBCTypes.getType(-12345, 0))
	}
}
