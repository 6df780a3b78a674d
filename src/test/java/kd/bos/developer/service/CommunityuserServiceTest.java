/*
 * Checks the community-user service obtained from CommunityuserService.create(). The tests cover
 * registration with its duplicate and missing cases, the credit ledger that starts at 1000000 for
 * each new user, and the tenant setting that picks between the two implementations. A request
 * context for tenant tenant is set before each test.
 */
package kd.bos.developer.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import kd.bos.cloudcommunity.api.CommunityUser;
import kd.bos.context.RequestContextCreator;
import kd.bos.developer.service.Impl.CommunityuserFlowImpl;
import kd.bos.developer.service.Impl.CommunityuserServiceImpl;
import kd.bos.developer.service.Impl.DefaultCommunityuserServiceImpl;
import kd.bos.id.ID;
import kd.bos.session.SessionInfo;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CommunityuserServiceTest {

    @BeforeEach
    void requestContext() {
        SessionInfo host = new SessionInfo();
        host.setTenantId("tenant");
        RequestContextCreator.createForOnlySesssion("host", host, "web");
    }

    @Test
    void registrySavesUpdatesFindsAndDeletes() {
        CommunityuserService service = CommunityuserService.create();
        long uid = ID.genLongId();
        CommunityUser user = new CommunityUser();
        user.setUid(uid);
        user.setNickName("alice");

        assertTrue(service.save(user));
        // A second save of the same uid is refused.
        assertFalse(service.save(user));
        assertEquals(1000000, new CommunityuserFlowImpl().findUserRemainCount(uid));
        user.setNickName("alicia");
        assertTrue(service.update(user));
        assertEquals("alicia", service.find(uid).getNickName());
        assertTrue(service.isUserRegistered(uid));

        assertTrue(service.delete(uid));
        assertNull(service.find(uid));
        assertFalse(service.isUserRegistered(uid));
        // Deleting a uid that is gone answers false, as saving a duplicate does.
        assertFalse(service.delete(uid));
        // A uid never saved has no ledger, so its remaining count is null rather than 0.
        assertNull(new CommunityuserFlowImpl().findUserRemainCount(ID.genLongId()));
    }

    @Test
    void creditCheckFailsOnceTheLedgerFallsBelowZero() {
        CommunityuserService service = CommunityuserService.create();
        long uid = ID.genLongId();
        CommunityUser user = new CommunityUser();
        user.setUid(uid);
        service.save(user);

        // The check answers true while the ledger still holds credit.
        assertTrue(service.isUserLimitFull(uid, "flow" + uid));
        service.consume(uid, "flow" + uid, 999999, 1, true);
        assertEquals(1, new CommunityuserFlowImpl().findUserRemainCount(uid));
        // 999999 spent leaves 1; this flow consume of 2 takes the ledger to -1, where the check
        // turns false.
        new CommunityuserFlowImpl().consume(uid, 2, 1);

        assertEquals(-1, new CommunityuserFlowImpl().findUserRemainCount(uid));
        assertFalse(service.isUserLimitFull(uid, "flow" + uid));
    }

    @Test
    void tenantSettingFalseChoosesTheDefaultService() {
        assertTrue(CommunityuserService.create() instanceof CommunityuserServiceImpl);
        // Setting the property to false makes create() return DefaultCommunityuserServiceImpl;
        // clearing it in finally keeps later tests on CommunityuserServiceImpl.
        System.setProperty("cloud-developer_community_user_enable", "false");
        try {
            assertTrue(CommunityuserService.create() instanceof DefaultCommunityuserServiceImpl);
        } finally {
            System.clearProperty("cloud-developer_community_user_enable");
        }
    }
}
