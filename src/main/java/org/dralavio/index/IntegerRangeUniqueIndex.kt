package org.dralavio.index

/**
 * Index of the integers from first to last, each at its distance from first; (0, -1) is empty.
 */
class IntegerRangeUniqueIndex(private val first: Int, last: Int) : UniqueIndex<Int> {
	override val size: Int = maxOf(last - first + 1, 0)

	override fun getAddress(key: Int): Int {
		if (key - first !in 0 until size) {
			throw NoSuchElementException("Unknown key: $key")
		}
		return key - first
	}

	override fun getKey(address: Int): Int {
		if (address !in 0 until size) {
			throw IndexOutOfBoundsException("Address $address out of 0 until $size")
		}
		return first + address
	}
}
