/*
 * Turns an array of key-value pairs into a new HashMap, the form a plug-in's reply takes; the
 * class offers only this static helper and cannot be instantiated.
 */
package collections;

import tuples.KeyValuePair;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the Map that a plug-in replies with.
 */
public final class ResultMapper {
    private ResultMapper() {
    }

    /** One entry for each pair, keys as given; a later pair with the same key wins. */
    public static Map<String, Object> mapOf(KeyValuePair[] pairs) {
        Map<String, Object> map = new HashMap<>();
        // A null array throws NullPointerException here, and a null element throws at the put
        // below.
        for (KeyValuePair pair : pairs) {
            map.put(pair.key, pair.value);
        }
        return map;
    }
}
