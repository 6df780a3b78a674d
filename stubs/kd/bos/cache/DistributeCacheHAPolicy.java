// Stand-in for the platform's distributed-cache policy; the in-memory cache has no nodes to apply it to.
package kd.bos.cache;

public class DistributeCacheHAPolicy {
    public DistributeCacheHAPolicy(boolean keepAlive, boolean failover) {
    }
}
