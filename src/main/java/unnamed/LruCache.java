/*
 * Wraps a LinkedHashMap in access order that drops its eldest entry after a put pushes the size
 * past the limit; get and put are synchronized, so threads can share one cache.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** A map that keeps at most a given number of entries and drops the one used longest ago first. */
final class LruCache<K, V> {
    private final Map<K, V> map;

    LruCache(int initialCapacity, int maxEntries) {
        // The third argument, true, makes each get move the entry to the end, so the eldest entry
        // is the least recently used; with a limit of 2, a third key evicts it.
        map = new LinkedHashMap<>(initialCapacity, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > maxEntries;
            }
        };
    }

    synchronized V get(K key) {
        return map.get(key);
    }

    synchronized void put(K key, V value) {
        map.put(key, value);
    }
}
