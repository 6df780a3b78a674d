/*
 * Deducts a fixed amount of credit from each listed community user and writes one consume record
 * per user. consume wraps the given list in a JSONArray and checks every user's availablecredit
 * first. Only then does it load each user again, move the amount from availablecredit to
 * usedcredit, and save. No state is kept between calls; each call reads and writes the stored user
 * rows directly.
 */
package kd.bos.developer.service.Impl;

import com.alibaba.fastjson.JSONArray;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.developer.service.CommunityConsumeService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class CommunityConsumeServiceImpl implements CommunityConsumeService {
    private static final String COMMUNITYCONSUME_KEY = "bos_comm_consume";
    private static final String COMMUNITY_USER = "bos_comm_user";

    Log logger = LogFactory.getLog(CommunityConsumeServiceImpl.class);


    @Override
    public boolean consume(Object PKList, Integer consumesize, Integer clientType) {
        // PKList must be a java.util.List of user primary keys, or the cast throws
        // ClassCastException; an empty list returns false with nothing saved.
        JSONArray idlist = new JSONArray((List) PKList);
        if (idlist.size() == 0) {
            return false;
        }
        // 先检查全部用户，任一用户额度不足时不扣任何用户
        for (Object obj : idlist) {
            // Example: with consumesize 50 and users holding 80 and 30, the second user fails this
            // check and the call returns false before the first user is charged.
            if ((Integer) BusinessDataServiceHelper.loadSingle(obj, COMMUNITY_USER).get("availablecredit") < consumesize) {
                return false;
            }
        }
        for (Object obj : idlist) {
            DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(obj, COMMUNITY_USER);
            Integer availablecredit = (Integer) dynamicObject.get("availablecredit");
            //如果额度小于消费额度，返回false
            if (availablecredit < consumesize) {
                return false;
            }
            Integer usedcredit = (Integer) dynamicObject.get("usedcredit");
            // Example: used 20 and available 80 with consumesize 50 become used 70 and available
            // 30; the two fields always move by the same amount.
            dynamicObject.set("usedcredit", usedcredit + consumesize);
            dynamicObject.set("availablecredit", availablecredit - consumesize);
            SaveServiceHelper.update(dynamicObject);
            //消费完成后，自动写入消费记录
            DynamicObject consumerecord = BusinessDataServiceHelper.newDynamicObject(COMMUNITYCONSUME_KEY);
            // uid and company come from the loaded user row, not from the primary key that was
            // passed in.
            consumerecord.set("uid", dynamicObject.get("uid"));
            consumerecord.set("consumesize", consumesize);
            consumerecord.set("company", dynamicObject.get("company"));
            //消费的类型，目前先默认为app；
            consumerecord.set("clientype", 1);
            //消费的状态，本次只需要默认为成功即可；
            consumerecord.set("execstatus", 1);
            consumerecord.set("status", "C");
            consumerecord.set("enable", 1);
            consumerecord.set("createdtime", new Date());
            SaveServiceHelper.save(new DynamicObject[]{consumerecord});
        }
        return true;

    }

}
