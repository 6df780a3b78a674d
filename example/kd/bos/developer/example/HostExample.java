/*
 * Runs the whole community-developer flow once, in order, and prints each result. It sets this
 * thread's request context and registers two community users. It then plays the community login by
 * storing a session that carries developer_uid under a code in the cloudDeveloper app cache, so
 * that pollingLogin and qaPolling can reach the user through that code and the developerToken
 * header. Last, it saves two bos_comm_user rows and drives the list form as an administrator:
 * recharge through the dialog, then consume, then delete.
 */
package kd.bos.developer.example;

import java.util.Collections;

import kd.bos.cloudcommunity.api.CommunityUser;
import kd.bos.context.RequestContextCreator;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.developer.openapi.CloudDeveloperService;
import kd.bos.developer.service.CommunityuserService;
import kd.bos.developer.service.Impl.CommunityuserFlowImpl;
import kd.bos.entity.cache.AppCache;
import kd.bos.form.FormView;
import kd.bos.form.control.Control;
import kd.bos.list.BillList;
import kd.bos.openapi.service.context.ServiceApiContext;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.session.SessionDAO;
import kd.bos.session.SessionDAOFactory;
import kd.bos.session.SessionInfo;

/**
 * Plays the host's part: the tenant and request context, the community login, the API gateway's calls, and an
 * administrator working the community-user list form. Prints each result.
 */
public class HostExample {

    public static void main(String[] args) {
        // Set before any service call, so every later step runs with tenant-1 and user 10001 as
        // this thread's context.
        SessionInfo hostSession = new SessionInfo();
        hostSession.setTenantId("tenant-1");
        hostSession.setUserId("10001");
        RequestContextCreator.createForOnlySesssion("host-session", hostSession, "web");

        CommunityuserService communityuserService = CommunityuserService.create();
        // Registering uid 1001 is what lets the login and the questions below succeed; the tests
        // expect code 300 for an unregistered uid.
        System.out.println("save uid 1001: " + communityuserService.save(communityUser(1001L, "alice")));
        System.out.println("save uid 1002: " + communityuserService.save(communityUser(1002L, "bob")));

        // The community login: a session holding developer_uid, put under a developer code in the app cache.
        SessionDAO session = SessionDAOFactory.getSessionDAO("developer-session-1");
        session.setAttribute("tenantId", "tenant-1");
        session.setAttribute("userId", "10001");
        session.setAttribute("developer_uid", "1001");
        AppCache.get("cloudDeveloper").put("DEV-CODE-1", session.getSessionId());

        CloudDeveloperService api = new CloudDeveloperService();
        System.out.println("pollingLogin: " + api.pollingLogin("DEV-CODE-1"));
        // The first poll uses up the code, so the tests expect this second poll to give error code
        // -1.
        System.out.println("pollingLogin again: " + api.pollingLogin("DEV-CODE-1"));

        // qaPolling finds the developer through this header's session id; without the header the
        // tests expect code 100.
        ServiceApiContext.getRequest().setRequestHeaders(Collections.singletonMap("developerToken", session.getSessionId()));
        System.out.println("qaPolling: " + api.qaPolling("How do I create a bill?", "", "req-1", 1, "developer", "chat-1", 1));
        System.out.println("qaPolling: " + api.qaPolling("And how do I save it?", "", "req-2", 1, "developer", "chat-1", 1));
        // Ledgers start at 1000000 per saved user, and each answer's length is taken off, as in
        // the test where hello and then abc leave 1000000 - 8.
        System.out.println("remaining credit of uid 1001: " + new CommunityuserFlowImpl().findUserRemainCount(1001L));

        // Two rows saved as the platform's new-record form would, then the list form.
        DynamicObject first = listRow(2001L, 5000);
        DynamicObject second = listRow(2002L, 0);
        SaveServiceHelper.save(new DynamicObject[] {first, second});

        FormView list = FormView.open("bos_comm_user");
        BillList billList = list.getControl("billlistap");
        // Rows are selected by the primary keys they carry after the save, and the toolbar actions
        // below act on this selection.
        billList.selectRows(first.getPkValue(), second.getPkValue());
        list.itemClick("selecttrchargebtn");
        FormView dialog = list.getChildView();
        dialog.getModel().setValue("rechargetype", "2");
        // rechargetype 2 appends to the balance, as the list test shows with size 2 taking 5000 to
        // 205000; the printed title below puts size 1 at 100000.
        dialog.getModel().setValue("combofield", "1");
        dialog.<Control>getControl("btnok").click();
        printBalances("after append recharge of 100000", billList);

        // In the list tests consume charges only the first selected row, moving 1000 from
        // available to used, so second keeps its balance.
        list.itemClick("consume");
        printBalances("after consume", billList);

        // Delete also removes the recharge and consume records of the selected uids; the list is
        // refreshed before its rows are counted.
        list.itemClick("deletebtn");
        billList.refreshData();
        System.out.println("rows left after delete: " + billList.getRows().length);
        // Notifications pile up on the list form in click order, each one prefixed with success:
        // or error:.
        System.out.println("notifications: " + list.getNotifications());
    }

    private static CommunityUser communityUser(Long uid, String nickName) {
        CommunityUser communityUser = new CommunityUser();
        communityUser.setUid(uid);
        communityUser.setNickName(nickName);
        communityUser.setGender(1);
        return communityUser;
    }

    private static DynamicObject listRow(Long uid, int availablecredit) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject("bos_comm_user");
        row.set("uid", uid);
        row.set("availablecredit", availablecredit);
        row.set("usedcredit", 0);
        return row;
    }

    private static void printBalances(String title, BillList billList) {
        for (DynamicObject row : billList.getRows()) {
            System.out.println(title + ": uid " + row.get("uid") + " available " + row.get("availablecredit")
                    + ", used " + row.get("usedcredit"));
        }
    }
}
