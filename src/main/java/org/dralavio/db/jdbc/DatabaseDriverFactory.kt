/*
 * Builds, once when the object is first used, the list of JDBC drivers whose driver class is
 * available, and lets callers look them up by display name. The init block probes each driver type
 * in a fixed order and registers only those whose exist() check passes. The first registered entry
 * becomes default. get() and find() search the same list by each driver's toString() and differ
 * only in what they return when no name matches.
 */
package org.dralavio.db.jdbc

/**
 * Database Driver factory.
 */
object DatabaseDriverFactory {
	/** Collection of available database drivers. */
	private val values = mutableListOf<DatabaseDriver>()

	/**
	 * Assigned only in init: the first registered driver, or null when no driver class was found.
	 */
	val default: DatabaseDriver?
	fun getDatabaseDrivers(): Iterable<DatabaseDriver> {
		return values
	}

	/**
	 * Matches on the display name from toString(), for example "Derby". If no name matches, it
	 * returns default, so the result is null only when the list is empty.
	 */
	fun get(name: String): DatabaseDriver? {
		for (value in values) {
			if (value.toString() == name) {
				return value
			}
		}

		return default
	}

	/**
	 * Same search as get(), but an unknown name gives null instead of the default driver.
	 */
	fun find(name: String): DatabaseDriver? {
		for (value in values) {
			if (value.toString() == name) {
				return value
			}
		}

		return null
	}

	/**
	 * Registration order sets list order, and list order decides the default. If a probe throws
	 * NoClassDefFoundError, that driver is skipped silently. Any other Throwable is printed and
	 * that driver is also skipped, and probing goes on with the next one.
	 */
	init {
		// 1st MySQL.
		try {
			if (MySQLDatabaseDriver.exist()) {
				values.add(MySQLDatabaseDriver())
			}
		} catch (ignore: NoClassDefFoundError) {
		} catch (t: Throwable) {
			t.printStackTrace()
		}
		// 2nd Oracle.
		try {
			if (OracleDatabaseDriver.exist()) {
				values.add(OracleDatabaseDriver())
			}
		} catch (e: NoClassDefFoundError) {
		} catch (t: Throwable) {
			t.printStackTrace()
		}
		// 3rd SQLServer (Microsoft).
		try {
			if (SQLServerDatabaseDriver.exist()) {
				values.add(SQLServerDatabaseDriver())
			}
		} catch (e: NoClassDefFoundError) {
		} catch (t: Throwable) {
			t.printStackTrace()
		}
		// 4th jTDS SQLServer.
		try {
			if (JTDSSQLServerDatabaseDriver.exist()) {
				values.add(JTDSSQLServerDatabaseDriver())
			}
		} catch (e: NoClassDefFoundError) {
		} catch (t: Throwable) {
			t.printStackTrace()
		}
		// 5th PostgreSQL.
		try {
			if (PostgreSQLDatabaseDriver.exist()) {
				values.add(PostgreSQLDatabaseDriver())
			}
		} catch (e: NoClassDefFoundError) {
		} catch (t: Throwable) {
			t.printStackTrace()
		}
		// 6th DB2 IBM.
		try {
			if (DB2DatabaseDriver.exist()) {
				values.add(DB2DatabaseDriver())
			}
		} catch (e: NoClassDefFoundError) {
		} catch (t: Throwable) {
			t.printStackTrace()
		}
		// 7th SAP (MaxDB) SAP.
		try {
			if (MaxDBDatabaseDriver.exist()) {
				values.add(MaxDBDatabaseDriver())
			}
		} catch (e: NoClassDefFoundError) {
		} catch (t: Throwable) {
			t.printStackTrace()
		}
		// 8th PostGIS PostgreSQL.
		try {
			if (PostGISDatabaseDriver.exist()) {
				values.add(PostGISDatabaseDriver())
			}
		} catch (e: NoClassDefFoundError) {
		} catch (t: Throwable) {
			t.printStackTrace()
		}
		// 9th Derby (Apache).
		try {
			if (DerbyDatabaseDriver.exist()) {
				values.add(DerbyDatabaseDriver())
			}
		} catch (e: NoClassDefFoundError) {
		} catch (t: Throwable) {
			t.printStackTrace()
		}
		// 10th H2.
		try {
			if (H2DatabaseDriver.exist()) {
				values.add(H2DatabaseDriver())
			}
		} catch (e: NoClassDefFoundError) {
		} catch (t: Throwable) {
			t.printStackTrace()
		}
		// 11th HSQLDB.
		try {
			if (HSQLDBDatabaseDriver.exist()) {
				values.add(HSQLDBDatabaseDriver())
			}
		} catch (e: NoClassDefFoundError) {
		} catch (t: Throwable) {
			t.printStackTrace()
		}
		// 12th ODBC
		try {
			if (ODBCDatabaseDriver.exist()) {
				values.add(ODBCDatabaseDriver())
			}
		} catch (e: NoClassDefFoundError) {
		} catch (t: Throwable) {
			t.printStackTrace()
		}
		// 13th MariaDB
		try {
			if (MariaDBDatabaseDriver.exist()) {
				values.add(MariaDBDatabaseDriver())
			}
		} catch (e: NoClassDefFoundError) {
		} catch (t: Throwable) {
			t.printStackTrace()
		}

		// For example, when MySQL is absent and Oracle is present, Oracle sits at index 0 and
		// becomes default.
		if (values.size > 0) {
			// The first available driver is the default
			default = values[0]
		} else {
			default = null
		}
	}
}
