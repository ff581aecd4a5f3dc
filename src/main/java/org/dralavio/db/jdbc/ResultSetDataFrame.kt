/*
 * Builds an in-memory, read-only data frame from a JDBC ResultSet. The constructor reads the
 * metadata to choose one Kotlin class per column, then reads every row into an array of arrays,
 * and gives duplicate or missing column names unique headers. Column types come from the driver
 * when one is given, otherwise from JDBCTypes. An optional AutoConverter may then rewrite column
 * types and values in place. Lookups resolve a column name to its position through columnIndex and
 * read the stored row directly.
 */
package org.dralavio.db.jdbc

import java.math.BigDecimal
import java.sql.ResultSet
import java.sql.Timestamp
import java.util.Date
import kotlin.reflect.KClass
import org.dralavio.convert.AutoConverter
import org.dralavio.convert.TypeConverter
import org.dralavio.dataframe.AbstractDataFrame
import org.dralavio.dataframe.DataFrameEvent
import org.dralavio.index.DefaultUniqueIndex
import org.dralavio.index.IntegerRangeUniqueIndex
import org.dralavio.index.UniqueIndex

class ResultSetDataFrame(driver: DatabaseDriver?, rs: ResultSet, autoConverter: AutoConverter?) : AbstractDataFrame<Int, String, Any?>() {

    override val columnIndex: DefaultUniqueIndex<String>
    override val rowIndex: UniqueIndex<Int>
    /**
     * Row-major storage: objects[row][columnPosition], filled once in init and changed afterwards
     * only by autoConvert.
     */
    private val objects: Array<Array<Any?>>
    /**
     * Per-column classes, kept as a var array because autoConvert's Output.setType replaces
     * entries after loading.
     */
    private var classes: Array<KClass<*>?>

    constructor(rs: ResultSet) : this(null, rs, null)

    init {
        val meta = rs.metaData
        val columnCount = meta.columnCount

        // JDBC columns are 1-based, so column c is kept at array slot c - 1 throughout init.
        classes = arrayOfNulls<KClass<*>>(columnCount)
        val names = arrayOfNulls<String>(columnCount)

        for (c in 1..columnCount) {
            names[c - 1] = meta.getColumnName(c)

            // A driver overrides both type mapping and value reading; without one, the SQL type
            // code plus precision decides the class.
            if (driver != null) {
                classes[c - 1] = driver.getColumnType(meta, c)
            } else {
                val type = meta.getColumnType(c)
                val precision = meta.getPrecision(c)
                classes[c - 1] = JDBCTypes.getType(type, precision)
            }
        }

        val rows = mutableListOf<Array<Any?>>()
        while (rs.next()) {
            val row = arrayOfNulls<Any>(columnCount)

            for (column in 1..columnCount) {
                // The chain below picks the typed getter matching the class chosen above; a class
                // not listed falls back to getObject and logs a warning.
                val columnType = classes[column - 1]!!
                if (driver != null) {
                    row[column - 1] = driver.getColumnValue(rs, columnType, column)
                } else {
                    val value: Any?

                    if (columnType == String::class)
                        value = rs.getString(column)
                    else if (columnType == Byte::class)
                        value = rs.getByte(column)
                    else if (columnType == Short::class)
                        value = rs.getShort(column)
                    else if (columnType == Int::class)
                        value = rs.getInt(column)
                    else if (columnType == Long::class)
                        value = rs.getLong(column)
                    else if (columnType == Float::class)
                        value = rs.getFloat(column)
                    else if (columnType == Double::class)
                        value = rs.getDouble(column)
                    else if (columnType == BigDecimal::class)
                        value = rs.getBigDecimal(column)
                    else if (columnType == Boolean::class)
                        value = rs.getBoolean(column)
                    else if (columnType == Date::class)
                        value = rs.getDate(column)
                    else if (columnType == java.sql.Date::class)
                        value = rs.getDate(column)
                    else if (columnType == Timestamp::class)
                        // Timestamps are read with a UTC calendar, so stored values are not
                        // shifted by the JVM's local time zone.
                        value = rs.getTimestamp(column, JDBCDatabaseDriver.utcCalendar)
                    else {
                        value = rs.getObject(column)
                        System.err.println("ResultSetDataFrame: Unknown class " + columnType + " for value " + value + if (value != null) " (" + value::class.java + ")" else "")
                    }

                    // Primitive getters return 0 or false for SQL NULL, so wasNull turns them back
                    // into null; a NULL int column stores null, not 0.
                    row[column - 1] = if (rs.wasNull()) null else value
                }
            }

            rows.add(row)
        }

        this.objects = rows.toTypedArray()

        val headers = arrayOfNulls<String>(names.size)
        val unique = HashSet<String>()
        headers.forEachIndexed { index, _ ->
            if (names[index] != null) {
                var header = names[index]!!.intern()
                var c = 0
                // A repeated name gets the first unused "-0", "-1", ... appended, so a second "id"
                // column becomes "id-0" and a third "id-1".
                while (unique.contains(header))
                    header = "${names[index]}-${c++}"
                headers[index] = header.also { unique.add(header) }
            } else
                headers[index] = index.toString()
        }
        val columns = headers.requireNoNulls()
        columnIndex = DefaultUniqueIndex(*columns)
        // Row keys are the contiguous integers from 0 to the last row, matching positions in
        // objects.
        this.rowIndex = IntegerRangeUniqueIndex(0, objects.size - 1)

        // Runs last because getColumnClass and getValueAt need columnIndex, which is assigned just
        // above.
        autoConverter?.let { autoConvert(it) }
    }

    override fun getRowClass(row: Int): KClass<*> = Any::class

    override fun getColumnClass(columnName: String): KClass<*> {
        return classes[columnIndex.getAddress(columnName)]!!
    }

    override fun getValueAt(row: Int, column: String): Any? {
        return objects[row][columnIndex.getAddress(column)]
    }

    /**
     * Converts each column through adapters that read via getColumnClass and getValueAt and write
     * straight into classes and objects, then fires a single change event if any column was
     * converted.
     */
    private fun autoConvert(autoConverter: AutoConverter) {
        var fireEvent = false
        for (column in 0 until columnCount)
        {
            val input: TypeConverter.Input = object : TypeConverter.Input {
                override fun getType(): KClass<*>? {
                    return getColumnClass(getColumnKey(column))
                }

                override operator fun get(index: Int): Any? {
                    return getValueAt(index, getColumnKey(column))
                }

                override fun size(): Int {
                    return rowCount
                }
            }

            val output: TypeConverter.Output = object : TypeConverter.Output {
                override fun setType(type: KClass<*>) {
                    classes[column] = type
                }

                operator override fun set(index: Int, value: Any?) {
                    objects[index][column] = value
                }
            }

            // The non-short-circuit or still converts every column after the first one reports a
            // change.
            fireEvent = fireEvent or autoConverter.convert(input, output)
        }

        if (fireEvent)
            notifyDataFrameChanged(DataFrameEvent(null, null, true))
    }

}
