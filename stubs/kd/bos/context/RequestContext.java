// Stand-in for the platform's request context: the tenant and current user of this thread's request.
package kd.bos.context;

import org.apache.commons.lang3.StringUtils;

public class RequestContext {
    static final ThreadLocal<RequestContext> CURRENT = new ThreadLocal<>();
    private final String tenantId;
    private final String userId;

    RequestContext(String tenantId, String userId) {
        this.tenantId = tenantId;
        this.userId = userId;
    }

    public static RequestContext get() { return CURRENT.get(); }

    public String getTenantId() { return tenantId; }

    public long getCurrUserId() { return StringUtils.isBlank(userId) ? 0L : Long.parseLong(userId); }
}
