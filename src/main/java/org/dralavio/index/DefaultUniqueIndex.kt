package org.dralavio.index

/**
 * Index of the given keys, in their order.
 *
 * @throws IllegalArgumentException if a key is repeated.
 */
class DefaultUniqueIndex<K>(vararg keys: K) : UniqueIndex<K> {
	private val keys: List<K> = keys.toList()
	private val addresses = HashMap<K, Int>()

	init {
		this.keys.forEachIndexed { address, key ->
			require(addresses.put(key, address) == null) { "Repeated key: $key" }
		}
	}

	override val size: Int
		get() = keys.size

	override fun getAddress(key: K): Int {
		return addresses[key] ?: throw NoSuchElementException("Unknown key: $key")
	}

	override fun getKey(address: Int): K {
		return keys[address]
	}
}
