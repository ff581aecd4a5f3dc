package org.dralavio.db.jdbc

import java.math.BigDecimal
import java.sql.Connection
import java.sql.Date
import java.sql.DriverManager
import java.sql.ResultSet
import java.sql.ResultSetMetaData
import java.sql.SQLException
import java.sql.Time
import java.sql.Timestamp
import java.util.Calendar
import java.util.Properties
import java.util.TimeZone

import javax.swing.table.TableModel

import kotlin.reflect.KClass

/**
 * Base of the drivers: a database reached through a JDBC driver class and a URL prefix.
 */
abstract class JDBCDatabaseDriver : DatabaseDriver {
	companion object {
		/** Calendar used to read timestamps that carry no time zone. */
		val utcCalendar: Calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))

		/**
		 * Check if a JDBC driver class is on the classpath.
		 *
		 * @param className
		 * Fully qualified name of the JDBC driver class.
		 * @return <code>true</code> if the class loads; <code>false</code> otherwise.
		 */
		fun exist(className: String): Boolean {
			return try {
				Class.forName(className)
				true
			} catch (e: ClassNotFoundException) {
				false
			}
		}
	}

	/** Fully qualified name of the JDBC driver class. */
	abstract val className: String

	/** Prefix of the JDBC URL, after "jdbc:". */
	abstract val prefix: String

	/**
	 * A null host or schema is left empty, e.g. "jdbc:mysql://host/" when the schema is null.
	 */
	override fun getURL(host: String?, schema: String?, username: String?,
	                    password: String?): String {
		return "jdbc:$prefix://${host ?: ""}/${schema ?: ""}"
	}

	override fun getQuery(query: String): String {
		return query
	}

	@Throws(SQLException::class)
	override fun getDatabases(host: String?, username: String?, password: String?): Iterable<String> {
		val databases = ArrayList<String>()
		getConnection(getURL(host, null, username, password), username, password)!!.use { conn ->
			val catalogs = conn.metaData.catalogs
			while (catalogs.next()) {
				databases.add(catalogs.getString(1))
			}
		}
		return databases
	}

	/**
	 * The database name is given as the catalog; a null database lists the tables of every
	 * catalog.
	 */
	@Throws(SQLException::class)
	override fun getTables(url: String?, database: String?, username: String?,
	                       password: String?): Iterable<String>? {
		val tables = ArrayList<String>()
		getConnection(url, username, password)!!.use { conn ->
			val result = conn.metaData.getTables(database, null, "%", arrayOf("TABLE"))
			while (result.next()) {
				tables.add(result.getString("TABLE_NAME"))
			}
		}
		return tables
	}

	@Throws(SQLException::class)
	override fun getColumnType(metaData: ResultSetMetaData, column: Int): KClass<*>? {
		return JDBCTypes.getType(metaData.getColumnType(column), metaData.getPrecision(column))
	}

	/**
	 * Returns the SQL type of a column of a class.
	 *
	 * @param type
	 * Class of the column values.
	 * @param precision
	 * Column precision, the length of a VARCHAR.
	 * @return SQL type, or null when the class has none.
	 */
	open fun getColumnType(type: Class<*>, precision: Int): String? {
		return when (type.kotlin) {
			String::class -> "VARCHAR($precision)"
			Int::class -> "INTEGER"
			Long::class -> "BIGINT"
			Short::class, Byte::class -> "SMALLINT"
			Double::class -> "DOUBLE PRECISION"
			Float::class -> "REAL"
			BigDecimal::class -> "DECIMAL"
			Boolean::class -> "BOOLEAN"
			Date::class -> "DATE"
			Time::class -> "TIME"
			Timestamp::class, java.util.Date::class -> "TIMESTAMP"
			else -> null
		}
	}

	/**
	 * Primitive getters return 0 or false for SQL NULL, so wasNull turns those back into null.
	 */
	@Throws(SQLException::class)
	override fun getColumnValue(rs: ResultSet, columnType: KClass<*>?, column: Int): Any? {
		val value: Any? = when (columnType) {
			String::class -> rs.getString(column)
			Byte::class -> rs.getByte(column)
			Short::class -> rs.getShort(column)
			Int::class -> rs.getInt(column)
			Long::class -> rs.getLong(column)
			Float::class -> rs.getFloat(column)
			Double::class -> rs.getDouble(column)
			BigDecimal::class -> rs.getBigDecimal(column)
			Boolean::class -> rs.getBoolean(column)
			Date::class, java.util.Date::class -> rs.getDate(column)
			Timestamp::class -> rs.getTimestamp(column, utcCalendar)
			else -> rs.getObject(column)
		}
		return if (rs.wasNull()) null else value
	}

	/**
	 * Column names come from the metadata, with dots turned into underscores; the primary keys
	 * are the COLUMN_NAME of each row of primary.
	 */
	@Throws(SQLException::class)
	override fun createTable(table: String?, tableModel: TableModel, md: ResultSetMetaData,
	                         primary: ResultSet?): String {
		val keys = ArrayList<String>()
		while (primary != null && primary.next()) {
			keys.add(primary.getString("COLUMN_NAME"))
		}
		return createTable(table, tableModel, keys) { md.getColumnName(it + 1) to md.getPrecision(it + 1) }
	}

	/**
	 * Column names come from the table model; a String column is a VARCHAR(255).
	 */
	@Throws(SQLException::class)
	override fun createTable(table: String?, tableModel: TableModel, vararg primary: String): String {
		return createTable(table, tableModel, primary.asList()) { tableModel.getColumnName(it) to 255 }
	}

	/**
	 * Builds the create table SQL from the name and precision of each model column.
	 */
	private fun createTable(table: String?, tableModel: TableModel, primary: List<String>,
	                        column: (Int) -> Pair<String, Int>): String {
		val create = StringBuilder("CREATE TABLE ").append(table).append(" ( ")
		for (i in 0 until tableModel.columnCount) {
			if (i != 0) {
				create.append(',')
			}
			val (name, precision) = column(i)
			create.append(name.replace('.', '_')).append(' ')
			create.append(getColumnType(tableModel.getColumnClass(i), precision))
		}
		if (primary.isNotEmpty()) {
			create.append(", PRIMARY KEY (").append(primary.joinToString(",") { it.replace('.', '_') }).append(')')
		}
		return create.append(")").toString()
	}

	/**
	 * The name is looked up as it is given, so drivers of databases that fold names change its
	 * case first.
	 */
	@Throws(SQLException::class)
	override fun dropTable(connection: Connection, table: String) {
		val exists = connection.metaData.getTables(null, null, table, arrayOf("TABLE")).use { it.next() }
		if (exists) {
			connection.createStatement().use { it.executeUpdate("DROP TABLE $table") }
		}
	}

	@Throws(SQLException::class)
	override fun getConnection(url: String?, username: String?, password: String?): Connection? {
		return DriverManager.getConnection(url, username, password)
	}

	/**
	 * Returns the connection of a JDBC Driver and the URL.
	 *
	 * @param url
	 * URL of the connection.
	 * @param info
	 * Connection properties, such as user and password.
	 * @return Database connection.
	 */
	@Throws(SQLException::class)
	open fun getConnection(url: String?, info: Properties?): Connection? {
		return DriverManager.getConnection(url, info)
	}

	override fun generateParseDate(date: String): String {
		return "CAST($date AS DATE)"
	}

	override fun generateIsNull(value: String): String {
		return "$value IS NULL"
	}

	override fun isNetworkEnabled(): Boolean {
		return true
	}
}
