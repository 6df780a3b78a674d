// Stand-in for the platform's open API context: the current API request, whose headers the gateway (the host) sets.
package kd.bos.openapi.service.context;

import java.util.HashMap;
import java.util.Map;

public class ServiceApiContext {
    private static final ThreadLocal<ServiceApiContext> REQUEST = ThreadLocal.withInitial(ServiceApiContext::new);
    private Map<String, String> requestHeaders = new HashMap<>();

    public static ServiceApiContext getRequest() { return REQUEST.get(); }

    public Map<String, String> getRequestHeaders() { return requestHeaders; }

    public void setRequestHeaders(Map<String, String> requestHeaders) { this.requestHeaders = requestHeaders; }
}
