package org.dralavio.convert

import kotlin.reflect.KClass

/**
 * Converts a column of String values that all parse as one number type to the narrowest such
 * class: Int, then Long, then Double. Null values stay null; a column with no value is left as
 * it is.
 */
class AutoConverter : TypeConverter {
	/** The number classes tried, narrowest first, each with its parser. */
	private val parsers: List<Pair<KClass<*>, (String) -> Any?>> = listOf(
			Int::class to String::toIntOrNull,
			Long::class to String::toLongOrNull,
			Double::class to String::toDoubleOrNull)

	override fun convert(input: TypeConverter.Input, output: TypeConverter.Output): Boolean {
		if (input.getType() != String::class) {
			return false
		}
		val values = (0 until input.size()).map { input[it] as String? }
		if (values.all { it == null }) {
			return false
		}
		for ((type, parse) in parsers) {
			val parsed = values.map { it?.let(parse) }
			if (parsed.indices.all { values[it] == null || parsed[it] != null }) {
				output.setType(type)
				parsed.forEachIndexed { index, value -> output[index] = value }
				return true
			}
		}
		return false
	}
}
