/*
 * Records a community user's consumption in a flow bill and copies the new remaining count into
 * the user's limit row. consume looks up the flow header by uid. If one exists, it takes the
 * remaincount of the last entry row, subtracts the consumed amount and appends a new row.
 * Otherwise it creates the header with a first row counted down from
 * LimitUserConstans.MaxLimitCounts. In both paths the limit row's remainamount is updated before
 * the flow bill is saved, and the call returns true; findUserRemainCount reads remainamount back
 * from that same limit row.
 */
package kd.bos.developer.service.Impl;

import java.util.Date;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.developer.constants.LimitUserConstans;
import kd.bos.developer.service.CommunityuserFlow;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

@Deprecated
public class CommunityuserFlowImpl extends AbstractFormPlugin implements CommunityuserFlow {

    Log logger = LogFactory.getLog(CommunityuserFlowImpl.class);

    private static final String KEY_COMMUNITY_USER = "community_user";
    private static final String KEY_COMMUNITY_USER_Flow = "community_user_flow";
    private static final String KEY_COMMUNITY_USER_Flow_ROW = "entryentity";
    private static final String KEY_COMMUNITY_USER_Limit = "community_user_limit";


    @Override
    // 流水的数据中是 1. 用户 2.  记录流水 3. 账户额度数据
    public boolean consume(Long uid, Integer consumeCount, Integer clientType) {
        // 需要判断这个用户流水中是否有记录，如果有记录就取出流水记录信息，如果没有就插入一盘流水，在这个流水中新增一个记录，并且修改总流水中
        QFilter[] qFilters = new QFilter("uid", "=", uid).toArray();
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(KEY_COMMUNITY_USER_Flow, "uid,usecount,remaincount,clienttype,datetime,auditor,creator", qFilters);
        if (dynamicObject != null) {
            DynamicObjectCollection dynamicObjectCollection = dynamicObject.getDynamicObjectCollection(KEY_COMMUNITY_USER_Flow_ROW);
            // 如果集合不为空就将最后一条的剩余数量找出来计算
            int rowCount = dynamicObjectCollection.getRowCount();
            // Expects at least one entry row, and headers created by the else branch always start
            // with one; the last row carries the running balance, so rows must stay in insertion
            // order.
            DynamicObject lastRow = dynamicObjectCollection.get(rowCount - 1);
            Integer oldremaincount = (Integer) lastRow.get("remaincount");
            // Example: a last remaincount of 500 and a consumeCount of 120 give 380. The value is
            // not clamped, so consuming more than remains yields a negative count.
            Integer newremaincount = oldremaincount - consumeCount;
            // 查询用户额度数据，修改数据

            DynamicObject LimitObject = BusinessDataServiceHelper.loadSingle(KEY_COMMUNITY_USER_Limit ,qFilters);
            // When the user has no limit row, only the flow bill is updated.
            if(LimitObject != null) {
                LimitObject.set("remainamount", newremaincount);
                SaveServiceHelper.update(LimitObject);
            }// 为了保持插入的字段获取信息的一致性，直接在队列的尾部插入新的信息
            DynamicObject newdynamicObject = dynamicObjectCollection.addNew();
            newdynamicObject.set("usecount", consumeCount);
            newdynamicObject.set("remaincount", newremaincount);
            newdynamicObject.set("clienttype", clientType);
            newdynamicObject.set("datetime", new Date());
            // Saving the header through saveOperate also stores the entry row just added to its
            // collection.
            OperationResult saveResult =SaveServiceHelper.saveOperate(KEY_COMMUNITY_USER_Flow, new DynamicObject[]{dynamicObject}, OperateOption.create());
            saveResult.getSuccessPkIds();
        }else {//第一次插入流水记录
            DynamicObject flowObject = BusinessDataServiceHelper.newDynamicObject(KEY_COMMUNITY_USER_Flow);
            flowObject.set("uid", uid);
            flowObject.set("billstatus", "C");
            flowObject.set("creator", RequestContext.get().getCurrUserId());
            flowObject.set("auditor", RequestContext.get().getCurrUserId());
            flowObject.set("createdate", new Date());
            // maxlimitcounts records the starting allowance that the first row counts down from.
            flowObject.set("maxlimitcounts", LimitUserConstans.MaxLimitCounts);


            DynamicObjectCollection dynamicObjectCollection = flowObject.getDynamicObjectCollection(KEY_COMMUNITY_USER_Flow_ROW);
            DynamicObject newdynamicObject = dynamicObjectCollection.addNew();
            newdynamicObject.set("clienttype", clientType);
            newdynamicObject.set("datetime", new Date());
            newdynamicObject.set("usecount", consumeCount);
            // The first balance is the full allowance minus this consumption, the same value
            // written to the limit row below.
            newdynamicObject.set("remaincount", LimitUserConstans.MaxLimitCounts - consumeCount);
            DynamicObject LimitObject = BusinessDataServiceHelper.loadSingle(KEY_COMMUNITY_USER_Limit ,qFilters);
            if(LimitObject != null) {
                LimitObject.set("remainamount", LimitUserConstans.MaxLimitCounts - consumeCount);
                SaveServiceHelper.update(LimitObject);
            }
            OperationResult saveResult =SaveServiceHelper.saveOperate(KEY_COMMUNITY_USER_Flow, new DynamicObject[]{flowObject}, OperateOption.create());
            List<Object> successPkIds = saveResult.getSuccessPkIds();
            logger.info("保存社区用户流水入库成功" + successPkIds.toString());
        }

        return true;
    }

    @Override
    public Integer findUserRemainCount(Long uid) {
        QFilter[] qFilters = new QFilter("uid", "=", uid).toArray();
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(KEY_COMMUNITY_USER_Limit, "uid,remainamount", qFilters);
        // A uid without a limit row has no remaining credit to report.
        if (dynamicObject == null) {
            return null;
        }
        // Reads remainamount, which consume overwrites with each new flow balance.
        return dynamicObject.getInt("remainamount");
    }

}
