package org.dralavio.db.jdbc

import java.sql.Connection
import java.sql.ResultSet
import java.sql.ResultSetMetaData
import java.sql.SQLException

import javax.swing.table.TableModel

import kotlin.reflect.KClass

/**
 * Interface used to interact with a database.
 */
interface DatabaseDriver {
	/**
	 * Returns the URL of the JDBC connection.
	 *
	 * @param host
	 * Host name
	 * @param schema
	 *            Path to local files or database
	 * @param username
	 *            Username for the connection.
	 * @param password
	 *            Password for the connection.
	 * @return URL of the connection.
	 */
	fun getURL(host: String?, schema: String?, username: String?, password: String?): String

	/**
	 * Returns the database specific query SQL.
	 *
	 * @param query
	 * Standard SQL query.
	 * @return Database specific SQL.
	 */
	fun getQuery(query: String): String

	/**
	 * Returns the name of the databases.
	 *
	 * @param host
	 * Host of the database.
	 * @param username
	 * Username for the connection.
	 * @param password
	 * Password for the connection.
	 * @return A collection of database names.
	 */
	@Throws(SQLException::class)
	fun getDatabases(host: String?, username: String?, password: String?): Iterable<String>

	/**
	 * Returns the name of the tables of a database.
	 *
	 * @param url
	 * URL of the connection.
	 * @param database
	 * Database name.
	 * @param username
	 * Username to connect.
	 * @param password
	 * Password to connect.
	 * @return A collection of table names.
	 */
	@Throws(SQLException::class)
	fun getTables(url: String?, database: String?, username: String?,
			password: String?): Iterable<String>?

	/**
	 * Returns the type of a column.
	 *
	 * @param metaData
	 * Column metadata.
	 * @param column
	 * Column index, starting in 1.
	 * @return Column type.
	 */
	@Throws(SQLException::class)
	fun getColumnType(metaData: ResultSetMetaData, column: Int): KClass<*>?

	/**
	 * Returns the value of a column.
	 *
	 * @param rs
	 * Result set.
	 * @param columnType
	 * Type of the column value.
	 * @param column
	 * Column index, starting in 1.
	 * @return Column value.
	 */
	@Throws(SQLException::class)
	fun getColumnValue(rs: ResultSet, columnType: KClass<*>?, column: Int): Any?

	/**
	 * Create the table definition of a table model.
	 *
	 * @param table
	 * Table name.
	 * @param tableModel
	 * Table model.
	 * @param md
	 * Table model metadata.
	 * @param primary
	 * Primary keys of the table.
	 * @return Definition of the create table SQL.
	 */
	@Throws(SQLException::class)
	fun createTable(table: String?, tableModel: TableModel, md: ResultSetMetaData,
			primary: ResultSet?): String

	/**
	 * Create the table definition of a table model.
	 *
	 * @param table
	 * Table name.
	 * @param tableModel
	 * Table model.
	 * @param primary
	 * Primary keys of the table.
	 * @return Definition of the create table SQL.
	 */
	@Throws(SQLException::class)
	fun createTable(table: String?, tableModel: TableModel, vararg primary: String): String

	/**
	 * Drop a table if it exists
	 *
	 * @param connection
	 * Database connection.
	 * @param table
	 * Table name.
	 */
	@Throws(SQLException::class)
	fun dropTable(connection: Connection, table: String)

	/**
	 * Returns the connection of a JDBC Driver and the URL.
	 *
	 * @param url
	 * URL of the connection.
	 * @param username
	 * Username to connect.
	 * @param password
	 * Password to connect.
	 * @return Database conection.
	 */
	@Throws(SQLException::class)
	fun getConnection(url: String?, username: String?, password: String?): Connection?

	/**
	 * Callback to generate a database specific parse date SQL.
	 *
	 * @param date
	 * String date.
	 * @return SQL that parses a date string.
	 */
	fun generateParseDate(date: String): String

	/**
	 * Callback to generate a database specific is null SQL.
	 *
	 * @param value
	 * Column to check for null values.
	 * @return SQL that checks for null values.
	 */
	fun generateIsNull(value: String): String

	/**
	 * Check if this driver connects to a database installed in a remote server or in local
	 * host.
	 *
	 * @return <code>true</code> if the driver connects to a remote database; <code>false</code>
	 * otherwise.
	 */
	fun isNetworkEnabled(): Boolean
}
