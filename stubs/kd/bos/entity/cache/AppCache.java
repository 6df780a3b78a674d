// Stand-in for the platform's application caches: one in-memory cache per name.
package kd.bos.entity.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppCache {
    private static final Map<String, IAppCache> CACHES = new ConcurrentHashMap<>();

    public static IAppCache get(String name) {
        return CACHES.computeIfAbsent(name, n -> new IAppCache() {
            private final Map<String, Object> values = new ConcurrentHashMap<>();

            public void put(String key, Object value) { values.put(key, value); }

            public <T> T get(String key, Class<T> type) { return type.cast(values.get(key)); }

            public void remove(String key) { values.remove(key); }
        });
    }
}
