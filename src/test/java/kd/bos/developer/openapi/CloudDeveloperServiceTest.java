/*
 * Tests the two open API calls. pollingLogin trades a login code for the session user once, and
 * qaPolling answers a question and charges the answer's length to the caller's ledger. Each test
 * starts from a request context for tenant tenant. The login helper plays the community login by
 * storing a session with developer_uid under a code in the cloudDeveloper app cache. Fresh uids
 * from ID.genLongId, also used in codes and request ids, keep each test's users, codes and ledgers
 * apart.
 */
package kd.bos.developer.openapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import kd.bos.cloudcommunity.api.CommunityUser;
import kd.bos.context.RequestContextCreator;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.developer.pojo.CommunitySessionUser;
import kd.bos.developer.service.CommunityuserService;
import kd.bos.developer.service.Impl.CommunityuserFlowImpl;
import kd.bos.entity.cache.AppCache;
import kd.bos.gptas.qa.model.LLMAPIMsg;
import kd.bos.id.ID;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.openapi.service.context.ServiceApiContext;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.session.SessionDAO;
import kd.bos.session.SessionDAOFactory;
import kd.bos.session.SessionInfo;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CloudDeveloperServiceTest {
    private final CloudDeveloperService api = new CloudDeveloperService();

    @BeforeEach
    void requestContext() {
        // Each test needs this thread's request context set before any service call; a tenant id
        // is all it carries here.
        SessionInfo host = new SessionInfo();
        host.setTenantId("tenant");
        RequestContextCreator.createForOnlySesssion("host", host, "web");
    }

    /** Logs the uid in as the community login does, under the code "code" + uid; answers the session id. */
    private static String login(long uid, boolean registered) {
        // With registered false the session names a uid that has no user, which both calls answer
        // with code 300.
        if (registered) {
            CommunityUser user = new CommunityUser();
            user.setUid(uid);
            CommunityuserService.create().save(user);
        }
        SessionDAO session = SessionDAOFactory.getSessionDAO("session" + uid);
        session.setAttribute("developer_uid", String.valueOf(uid));
        // The code maps to the session id, and that same id is what a caller sends as
        // developerToken.
        AppCache.get("cloudDeveloper").put("code" + uid, session.getSessionId());
        return session.getSessionId();
    }

    private CustomApiResult<LLMAPIMsg> ask(String developerToken, String question, String requestId) {
        // A null token sends no headers at all, which qaPolling answers with code 100.
        ServiceApiContext.getRequest().setRequestHeaders(developerToken == null ? Collections.<String, String>emptyMap()
                : Collections.singletonMap("developerToken", developerToken));
        return api.qaPolling(question, "", requestId, 1, "developer", "chat", 1);
    }

    @Test
    void pollingLoginAnswersTheSessionUserOnce() {
        long uid = ID.genLongId();
        String sessionId = login(uid, true);

        CustomApiResult<CommunitySessionUser> result = api.pollingLogin("code" + uid);

        assertTrue(result.getStatus());
        assertEquals(sessionId, result.getData().getSessionId());
        assertEquals(uid, result.getData().getCommunityUser().getUid());
        // The first poll used up the code, so polling again gives -1, the same code as for a code
        // never stored.
        assertEquals("-1", api.pollingLogin("code" + uid).getErrorCode());
    }

    @Test
    void pollingLoginErrors() {
        assertEquals("-1", api.pollingLogin("unknown").getErrorCode());
        // This code's session has no developer_uid attribute, which gives 200.
        AppCache.get("cloudDeveloper").put("code-without-uid", "session-without-uid");
        assertEquals("200", api.pollingLogin("code-without-uid").getErrorCode());
        long unregistered = ID.genLongId();
        login(unregistered, false);
        assertEquals("300", api.pollingLogin("code" + unregistered).getErrorCode());
    }

    @Test
    void qaPollingChargesTheAnswerLengthToTheLedger() {
        long uid = ID.genLongId();
        String token = login(uid, true);

        // The answer echoes hello, and its 5 characters are charged: 1000000 - 5 = 999995.
        assertEquals("hello", ask(token, "hello", "first" + uid).getData().getData().getLlmValue());
        assertEquals(1000000 - 5, new CommunityuserFlowImpl().findUserRemainCount(uid));
        ask(token, "abc", "second" + uid);

        // abc costs 3 more, leaving 999992. Both charges land as 2 entry rows of the uid's single
        // community_user_flow bill.
        assertEquals(1000000 - 8, new CommunityuserFlowImpl().findUserRemainCount(uid));
        DynamicObject bill = BusinessDataServiceHelper.loadSingle("community_user_flow", new QFilter("uid", "=", uid).toArray());
        assertEquals(2, bill.getDynamicObjectCollection("entryentity").getRowCount());
    }

    @Test
    void qaPollingErrors() {
        assertEquals("100", ask(null, "q", "r").getErrorCode());
        assertEquals("200", ask("session-without-uid", "q", "r").getErrorCode());
        long unregistered = ID.genLongId();
        assertEquals("300", ask(login(unregistered, false), "q", "r").getErrorCode());
        long uid = ID.genLongId();
        String token = login(uid, true);
        // A blank question is refused with 100, the same code as a missing token.
        assertEquals("100", ask(token, " ", "blank" + uid).getErrorCode());
        // Spending 1000001 of the 1000000 start leaves the ledger at -1, after which a question
        // gets 400.
        CommunityuserService.create().consume(uid, "spent" + uid, 1000001, 1, true);
        assertEquals("400", ask(token, "q", "after" + uid).getErrorCode());
    }
}
