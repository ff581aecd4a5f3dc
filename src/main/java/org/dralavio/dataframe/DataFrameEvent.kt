package org.dralavio.dataframe

/**
 * Change of a data frame.
 *
 * @param rows
 * Keys of the changed rows, null for all.
 * @param columns
 * Keys of the changed columns, null for all.
 * @param structureChanged
 * Whether the column classes changed too.
 */
class DataFrameEvent(val rows: Collection<*>?, val columns: Collection<*>?, val structureChanged: Boolean)
