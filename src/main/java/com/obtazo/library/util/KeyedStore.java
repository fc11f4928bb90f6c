package com.obtazo.library.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * A thread-safe map that keeps insertion order.
 */
public final class KeyedStore<K, V> {

	private final LinkedHashMap<K, V> map = new LinkedHashMap<>();

	public synchronized V get(K key) {
		return map.get(key);
	}

	public synchronized V put(K key, V value) {
		return map.put(key, value);
	}

	public synchronized V remove(K key) {
		return map.remove(key);
	}

	/** A copy, so callers may iterate while others change the store. */
	public synchronized Collection<V> values() {
		return new ArrayList<>(map.values());
	}

	public synchronized void clear() {
		map.clear();
	}

	public synchronized int size() {
		return map.size();
	}
}
