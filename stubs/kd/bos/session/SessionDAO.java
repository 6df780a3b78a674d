// Stand-in for the platform's session store entry: one session's attributes, kept in memory.
package kd.bos.session;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionDAO {
    private final String sessionId;
    private final Map<String, Object> attributes = new ConcurrentHashMap<>();

    SessionDAO(String sessionId) { this.sessionId = sessionId; }

    public String getSessionId() { return sessionId; }

    public Object getAttribute(String key) { return attributes.get(key); }

    public void setAttribute(String key, Object value) { attributes.put(key, value); }

    public Map<String, String> getAttributesAsMap(String[] keys) {
        Map<String, String> map = new HashMap<>();
        for (String key : keys) {
            if (attributes.containsKey(key)) {
                map.put(key, String.valueOf(attributes.get(key)));
            }
        }
        return map;
    }
}
