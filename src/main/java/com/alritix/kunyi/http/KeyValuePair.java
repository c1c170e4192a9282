package com.alritix.kunyi.http;

/**
 * An immutable pair, e.g. the response code and body that HTTPConnector.transfer returns.
 */
public class KeyValuePair<K, V> {
	/**
	 * The fields are final, but a mutable value can still change inside.
	 */
	private final K key;
	private final V value;

	public KeyValuePair(K key, V value) {
		this.key = key;
		this.value = value;
	}

	public K getKey() {
		return key;
	}

	public V getValue() {
		return value;
	}
}
