package org.dralavio.index

/**
 * Index of unique keys, each at an address from 0 to size - 1.
 */
interface UniqueIndex<K> {
	/** Number of keys. */
	val size: Int

	/**
	 * Returns the address of a key.
	 *
	 * @param key
	 * Key to look up.
	 * @return Address of the key.
	 * @throws NoSuchElementException if the key is not in the index.
	 */
	fun getAddress(key: K): Int

	/**
	 * Returns the key at an address.
	 *
	 * @param address
	 * Address, starting in 0.
	 * @return Key at that address.
	 */
	fun getKey(address: Int): K
}
