package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Map helpers.
 */
public final class MapUtils {

    public interface Predicate<T> {
        boolean test(T t);
    }

    private MapUtils() {
    }

    /**
     * A new map with the entries of map that the predicate accepts; a null map gives an empty one.
     */
    public static <K, V> Map<K, V> filter(Map<K, V> map, Predicate<Map.Entry<K, V>> predicate) {
        Map<K, V> result = new HashMap<>();
        if (map != null) {
            for (Map.Entry<K, V> entry : map.entrySet()) {
                if (predicate.test(entry)) {
                    result.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return result;
    }
}
