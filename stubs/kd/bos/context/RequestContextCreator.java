// Stand-in for the platform's request context creator: makes this thread's context from a session's info.
package kd.bos.context;

import kd.bos.session.SessionInfo;

public class RequestContextCreator {
    public static RequestContext createForOnlySesssion(String sessionId, SessionInfo sessionInfo, String client) {
        RequestContext context = new RequestContext(sessionInfo.getTenantId(), sessionInfo.getUserId());
        RequestContext.CURRENT.set(context);
        return context;
    }
}
