package org.dralavio.dataframe

/**
 * Listener told of the changes of a data frame.
 */
fun interface DataFrameListener {
	/**
	 * Called after a data frame changed.
	 *
	 * @param frame
	 * The frame that changed.
	 * @param event
	 * What changed.
	 */
	fun dataFrameChanged(frame: AbstractDataFrame<*, *, *>, event: DataFrameEvent)
}
