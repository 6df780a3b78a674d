/*
 * Resets or tops up the credit of a list of community users and writes one recharge record per
 * user. recharge picks its mode by matching rechargeType against the RechargeType codes: COVER
 * sets usedcredit to zero and availablecredit to the chosen amount, while APPEND adds the amount
 * to availablecredit and leaves usedcredit alone. rechargeSize is a code that RechargeSize turns
 * into the amount. The amount is held in the instance field num, which each loop pass sets before
 * the user row and the record use it. A rechargeType matching neither code changes nothing, yet
 * the call still returns true.
 */
package kd.bos.developer.service.Impl;

import com.alibaba.fastjson.JSONArray;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.developer.service.CommunityRechargeService;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class CommunityRechargeImpl extends AbstractFormPlugin implements CommunityRechargeService {
    private static final String COMMUNITYRECHARGELIST = "bos_comm_recharge_record";
    private static final String COMMUNITY_USER = "bos_comm_user";
    /**
     * Holds the amount resolved from rechargeSize; it lives on the instance, so calls on the same
     * object share it.
     */
    private Integer num;

    @Override
    public boolean recharge(Object PKList, String rechargeType, String rechargeSize) {

        // PKList must be a java.util.List of user primary keys; an empty list returns false before
        // any lookup.
        JSONArray idlist = new JSONArray((List) PKList);
        if (idlist.size() == 0)
            return false;
        if (rechargeType.equals(RechargeType.COVER.getCode())) {
            for (Object userpk : idlist) {
                // Example: code "2" resolves num to 200000 for every user in the list.
                if (rechargeSize.equals(RechargeSize.SIZE.getCode())) {
                    num = RechargeSize.SIZE.getDesc();
                } else if (rechargeSize.equals(RechargeSize.SIZE2.getCode())) {
                    num = RechargeSize.SIZE2.getDesc();
                } else if (rechargeSize.equals(RechargeSize.SIZE3.getCode())) {
                    num = RechargeSize.SIZE3.getDesc();
                } else if (rechargeSize.equals(RechargeSize.SIZE4.getCode())) {
                    num = RechargeSize.SIZE4.getDesc();
                }
                DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(userpk, COMMUNITY_USER);
                // Cover mode discards prior usage: a user with used 30000 and available 70000,
                // recharged with code "1", ends at used 0 and available 100000.
                dynamicObject.set("usedcredit", 0);
                dynamicObject.set("availablecredit", this.num);
                SaveServiceHelper.update(dynamicObject);
                //充值完成后，自动写入充值记录
                DynamicObject rechargerecord = BusinessDataServiceHelper.newDynamicObject(COMMUNITYRECHARGELIST);
                rechargerecord.set("rechargesize", this.num);
                rechargerecord.set("uid", dynamicObject.get("uid"));
                // cuser stores the primary key that was passed in, while uid is copied from the
                // loaded user row.
                rechargerecord.set("cuser", userpk);
                //递减类型，目前先默认为app；
                rechargerecord.set("rechargetype", 1);
                //充值状态，本次只需要默认为成功即可；
                rechargerecord.set("rechargestatus", 1);
                //额度种类，App，产品手机端，可以配置优先级，本次默认为社区额度；
                rechargerecord.set("credittype", 1);
                rechargerecord.set("status", "C");
                rechargerecord.set("enable", 1);
                rechargerecord.set("createdtime", new Date());
                SaveServiceHelper.save(new DynamicObject[]{rechargerecord});
            }
        } else if (rechargeType.equals(RechargeType.APPEND.getCode())) {
            for (Object userpk : idlist) {
                DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(userpk, COMMUNITY_USER);
                if (rechargeSize.equals(RechargeSize.SIZE.getCode())) {
                    num = RechargeSize.SIZE.getDesc();
                } else if (rechargeSize.equals(RechargeSize.SIZE2.getCode())) {
                    num = RechargeSize.SIZE2.getDesc();
                } else if (rechargeSize.equals(RechargeSize.SIZE3.getCode())) {
                    num = RechargeSize.SIZE3.getDesc();
                } else if (rechargeSize.equals(RechargeSize.SIZE4.getCode())) {
                    num = RechargeSize.SIZE4.getDesc();
                }
                Integer availablecredit = (Integer) dynamicObject.get("availablecredit");
                // Append mode keeps usedcredit as it is; for example, available 20000 recharged
                // with code "3" becomes 520000.
                dynamicObject.set("availablecredit", (num + availablecredit));
                SaveServiceHelper.update(dynamicObject);
                //充值完成后，自动写入充值记录
                DynamicObject rechargerecord = BusinessDataServiceHelper.newDynamicObject(COMMUNITYRECHARGELIST);
                // The record logs the amount added, not the resulting balance.
                rechargerecord.set("rechargesize", this.num);
                rechargerecord.set("uid", dynamicObject.get("uid"));
                rechargerecord.set("cuser", userpk);
                //递减类型，目前先默认为app；
                rechargerecord.set("rechargetype", 1);
                //充值状态，本次只需要默认为成功即可；
                rechargerecord.set("rechargestatus", 1);
                //额度种类，App，产品手机端，可以配置优先级，本次默认为社区额度；
                rechargerecord.set("credittype", 1);
                rechargerecord.set("status", "C");
                rechargerecord.set("enable", 1);
                rechargerecord.set("createdtime", new Date());
                SaveServiceHelper.save(new DynamicObject[]{rechargerecord});
            }

        }
        return true;
    }


    /**
     * Maps the rechargeType argument: code "1" selects cover and code "2" selects append; recharge
     * only calls getCode.
     */
    enum RechargeType {
        COVER("1", "COVER"),
        APPEND("2", "APPEND");
        private String code;
        private String desc;

        RechargeType(String code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public String getCode() {
            return this.code;
        }

        public String getDesc() {
            return this.desc;
        }
    }

    /**
     * Maps the rechargeSize codes "1" to "4" to credit amounts of 100000, 200000, 500000 and
     * 1000000.
     */
    enum RechargeSize {
        SIZE("1", 100000),
        SIZE2("2", 200000),
        SIZE3("3", 500000),
        SIZE4("4", 1000000);
        private String code;
        private Integer rechargesize;

        RechargeSize(String code, Integer rechargesize) {
            this.code = code;
            this.rechargesize = rechargesize;
        }

        public String getCode() {
            return this.code;
        }

        /**
         * Despite its name, this returns the credit amount as an Integer, which recharge writes
         * into availablecredit and into the record.
         */
        public Integer getDesc() {
            return this.rechargesize;
        }
    }

}
