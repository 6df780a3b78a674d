/*
 * Drives the bos_comm_user list form as a user would. Rows are saved directly and the list is
 * opened with some of them selected; toolbar clicks then run recharge, consume and delete. After
 * each action the tests reload rows and count records to check balances and notifications. Two
 * tests call the consume and recharge services directly with lists of primary keys. Going by the
 * asserts, rechargetype 2 appends and 1 replaces; size 2 adds 200000 and size 3 sets 500000; a
 * list consume moves 1000 on the first selected row only.
 */
package kd.bos.developer.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.developer.service.Impl.CommunityConsumeServiceImpl;
import kd.bos.developer.service.Impl.CommunityRechargeImpl;
import kd.bos.form.FormView;
import kd.bos.form.control.Control;
import kd.bos.id.ID;
import kd.bos.list.BillList;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

import org.junit.jupiter.api.Test;

class CommunityUserListTest {
    /**
     * Replaced by each openSelecting, so the notifications read from it start empty after every
     * open.
     */
    private FormView list;

    /** A bos_comm_user row saved as the new-record form would. */
    private static DynamicObject user(int availablecredit) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject("bos_comm_user");
        row.set("uid", ID.genLongId());
        row.set("availablecredit", availablecredit);
        row.set("usedcredit", 0);
        // Saved at once, because the primary key read after this is what selection and reload use.
        SaveServiceHelper.save(new DynamicObject[] {row});
        return row;
    }

    private static DynamicObject reload(DynamicObject row) {
        // Reads the stored row again, so the asserts see what the actions saved and not the test's
        // own object; null once the row is deleted.
        return BusinessDataServiceHelper.loadSingle(row.getPkValue(), "bos_comm_user");
    }

    private static int count(String entityName, DynamicObject user) {
        // Recharge and consume records are found through the user's uid, not through the row's
        // key.
        return BusinessDataServiceHelper.load(entityName, "uid", new QFilter("uid", "=", user.get("uid")).toArray()).length;
    }

    private void openSelecting(Object... primaryKeys) {
        list = FormView.open("bos_comm_user");
        list.<BillList>getControl("billlistap").selectRows(primaryKeys);
    }

    /**
     * Opens the dialog from the list toolbar, sets type and size on the dialog's model, then
     * clicks btnok or btncancel.
     */
    private void recharge(String rechargeType, String size, String button) {
        list.itemClick("selecttrchargebtn");
        FormView dialog = list.getChildView();
        dialog.getModel().setValue("rechargetype", rechargeType);
        dialog.getModel().setValue("combofield", size);
        dialog.<Control>getControl(button).click();
    }

    @Test
    void rechargeThroughTheDialogAppendsOrCovers() {
        DynamicObject first = user(5000);
        DynamicObject second = user(0);
        openSelecting(first.getPkValue(), second.getPkValue());

        // Append 200000: 5000 becomes 205000 and 0 becomes 200000.
        recharge("2", "2", "btnok");
        assertEquals(205000, reload(first).getInt("availablecredit"));
        assertEquals(200000, reload(second).getInt("availablecredit"));
        list.itemClick("consume");
        // The consume left first at 204000 available and 1000 used; covering with 500000 sets
        // available to 500000 and used back to 0.
        recharge("1", "3", "btnok");

        assertEquals(500000, reload(first).getInt("availablecredit"));
        assertEquals(0, reload(first).getInt("usedcredit"));
        // Each recharge leaves one bos_comm_recharge_record per selected user, so second has 2.
        assertEquals(2, count("bos_comm_recharge_record", second));
        assertEquals(Arrays.asList("success: 充值成功", "success: 消费成功", "success: 充值成功"), list.getNotifications());
    }

    @Test
    void consumeMovesCreditOfTheFirstSelectedUser() {
        DynamicObject first = user(5000);
        DynamicObject second = user(5000);
        openSelecting(first.getPkValue(), second.getPkValue());

        // Both rows are selected, but only the first one is charged.
        list.itemClick("consume");

        assertEquals(4000, reload(first).getInt("availablecredit"));
        assertEquals(1000, reload(first).getInt("usedcredit"));
        assertEquals(5000, reload(second).getInt("availablecredit"));
        assertEquals(1, count("bos_comm_consume", first));
    }

    @Test
    void deleteRemovesTheUsersWithTheirRecords() {
        DynamicObject first = user(5000);
        openSelecting(first.getPkValue());
        recharge("2", "1", "btnok");
        list.itemClick("consume");

        list.itemClick("deletebtn");

        // Delete takes the user's consume and recharge records too, found by uid.
        assertNull(reload(first));
        assertEquals(0, count("bos_comm_consume", first));
        assertEquals(0, count("bos_comm_recharge_record", first));
    }

    @Test
    void listRefusesEmptySelectionsBalancesBelowTheChargeAndCancel() {
        // With nothing selected all three actions refuse with an error, and recharge opens no
        // dialog.
        openSelecting();
        list.itemClick("selecttrchargebtn");
        list.itemClick("consume");
        list.itemClick("deletebtn");
        assertNull(list.getChildView());
        assertEquals(Arrays.asList("error: 请先选择数据", "error: 请先选择数据", "error: 请先选择删除数据"), list.getNotifications());

        DynamicObject shortOfCredit = user(500);
        openSelecting(shortOfCredit.getPkValue());
        // 500 is below the 1000 a list consume charges, so the consume is refused and nothing
        // moves.
        list.itemClick("consume");
        // Cancelling the dialog adds no notification and leaves the balance at 500.
        recharge("1", "4", "btncancel");
        assertEquals(Collections.singletonList("error: 余额不足，请先充值"), list.getNotifications());
        assertEquals(500, reload(shortOfCredit).getInt("availablecredit"));
    }

    @Test
    void consumeServiceChargesEachListedUser() {
        DynamicObject first = user(5000);
        DynamicObject second = user(300);

        // Each listed row pays 300. A balance equal to the amount is enough, so second ends at 0
        // and still gets a consume record.
        assertTrue(new CommunityConsumeServiceImpl().consume(Arrays.asList(first.getPkValue(), second.getPkValue()), 300, 1));

        assertEquals(4700, reload(first).getInt("availablecredit"));
        assertEquals(300, reload(first).getInt("usedcredit"));
        assertEquals(0, reload(second).getInt("availablecredit"));
        assertEquals(1, count("bos_comm_consume", second));
    }

    @Test
    void consumeAndRechargeServicesRefuseEmptyListsAndBalancesBelowTheAmount() {
        DynamicObject shortOfCredit = user(100);
        assertFalse(new CommunityConsumeServiceImpl().consume(Collections.emptyList(), 300, 1));
        assertFalse(new CommunityRechargeImpl().recharge(Collections.emptyList(), "1", "1"));
        // A row holding less than the amount makes the call false, and its balance stays
        // unchanged.
        assertFalse(new CommunityConsumeServiceImpl().consume(Collections.singletonList(shortOfCredit.getPkValue()), 300, 1));
        assertEquals(100, reload(shortOfCredit).getInt("availablecredit"));
    }
}
