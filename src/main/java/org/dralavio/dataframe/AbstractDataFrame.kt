package org.dralavio.dataframe

import java.util.concurrent.CopyOnWriteArrayList

import org.dralavio.index.UniqueIndex

import kotlin.reflect.KClass

/**
 * Table of values of class V, with rows keyed by R and columns keyed by C.
 *
 * Listeners are kept for every frame, not per frame, since a frame can change while it is built,
 * before a caller could add one to it.
 */
abstract class AbstractDataFrame<R, C, V> {
	companion object {
		private val listeners = CopyOnWriteArrayList<DataFrameListener>()

		/**
		 * Adds a listener told of every change of every frame.
		 *
		 * @param listener
		 * Listener to add.
		 */
		fun addDataFrameListener(listener: DataFrameListener) {
			listeners.add(listener)
		}
	}

	/** Keys of the rows. */
	abstract val rowIndex: UniqueIndex<R>

	/** Keys of the columns. */
	abstract val columnIndex: UniqueIndex<C>

	/** Number of rows. */
	val rowCount: Int
		get() = rowIndex.size

	/** Number of columns. */
	val columnCount: Int
		get() = columnIndex.size

	/**
	 * Returns the class of a row.
	 *
	 * @param row
	 * Row key.
	 * @return Class of the row.
	 */
	abstract fun getRowClass(row: R): KClass<*>

	/**
	 * Returns the class of the values of a column.
	 *
	 * @param columnName
	 * Column key.
	 * @return Class of the column values.
	 */
	abstract fun getColumnClass(columnName: C): KClass<*>

	/**
	 * Returns a value.
	 *
	 * @param row
	 * Row key.
	 * @param column
	 * Column key.
	 * @return The value, null for none.
	 */
	abstract fun getValueAt(row: R, column: C): V

	/**
	 * Returns the key of a column.
	 *
	 * @param address
	 * Column address, starting in 0.
	 * @return Column key.
	 */
	fun getColumnKey(address: Int): C {
		return columnIndex.getKey(address)
	}

	/**
	 * Tells every listener of a change.
	 *
	 * @param event
	 * What changed.
	 */
	protected fun notifyDataFrameChanged(event: DataFrameEvent) {
		listeners.forEach { it.dataFrameChanged(this, event) }
	}
}
