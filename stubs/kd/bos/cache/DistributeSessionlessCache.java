// Stand-in for the platform's distributed cache: one in-memory region whose values expire after their lifetime.
package kd.bos.cache;

import java.util.HashMap;
import java.util.Map;

public class DistributeSessionlessCache {
    private final Map<String, Object[]> values = new HashMap<>();

    public synchronized boolean contains(String key) {
        Object[] entry = values.get(key);
        if (entry != null && System.currentTimeMillis() >= (Long) entry[1]) {
            values.remove(key);
            return false;
        }
        return entry != null;
    }

    public synchronized void put(String key, Object value, int seconds) {
        values.put(key, new Object[] {value, System.currentTimeMillis() + seconds * 1000L});
    }

    public synchronized Object get(String key) {
        return contains(key) ? values.get(key)[0] : null;
    }

    public synchronized void remove(String key) {
        values.remove(key);
    }
}
