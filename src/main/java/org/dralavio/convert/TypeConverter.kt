package org.dralavio.convert

import kotlin.reflect.KClass

/**
 * Converts the values of a column to another class.
 */
interface TypeConverter {
	/**
	 * Column to convert.
	 */
	interface Input {
		/** Returns the class of the values, null when unknown. */
		fun getType(): KClass<*>?

		/** Returns the value at an index, starting in 0. */
		operator fun get(index: Int): Any?

		/** Returns the number of values. */
		fun size(): Int
	}

	/**
	 * Where the converted column is written.
	 */
	interface Output {
		/** Sets the class of the converted values. */
		fun setType(type: KClass<*>)

		/** Sets the converted value at an index, starting in 0. */
		operator fun set(index: Int, value: Any?)
	}

	/**
	 * Converts a column.
	 *
	 * @param input
	 * Column to convert.
	 * @param output
	 * Where the converted class and values are written.
	 * @return <code>true</code> if the column was converted; <code>false</code> if it was left as
	 * it is.
	 */
	fun convert(input: Input, output: Output): Boolean
}
