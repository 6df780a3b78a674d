/*
 * Stores, updates, deletes and looks up community users, gates consumption on their remaining
 * credit, and hands finished consumption to the flow service. save inserts a user row and a limit
 * row with the full allowance, but only when the uid is new; update replaces the user row.
 * isUserLimitFull caches a per-flowid verdict computed from the limit row's remainamount. When
 * told the consumption has ended, consume records it through CommunityuserFlowImpl and drops the
 * cache entry keyed by requestId. Because both methods share the cache, a verdict is cleared only
 * when a requestId equals an earlier flowid.
 */
package kd.bos.developer.service.Impl;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeCacheHAPolicy;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.cloudcommunity.api.CommunityUser;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.developer.constants.LimitUserConstans;
import kd.bos.developer.pojo.CommunityUserLimit;
import kd.bos.developer.service.CommunityuserFlow;
import kd.bos.developer.service.CommunityuserService;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.id.ID;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class CommunityuserServiceImpl extends AbstractFormPlugin implements CommunityuserService {

    Log logger = LogFactory.getLog(CommunityuserServiceImpl.class);


    // 流水的实现
    private CommunityuserFlow communityuserFlow = new CommunityuserFlowImpl();

    /**
     * Distributed cache region named after this class, shared by isUserLimitFull and consume.
     */
    private DistributeSessionlessCache cache = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache(
            "CommunityuserServiceImpl", new DistributeCacheHAPolicy(true, true));

    private static final String KEY_COMMUNITY_USER = "community_user";

    // 用户账户额度
    private static final String KEY_COMMUNITY_USER_Limit = "community_user_limit";

    // 流水
    private static final String KEY_COMMUNITY_USER_Flow = "community_user_flow";

    /**
     * Passed as the expiry argument to cache.put for each cached verdict.
     */
    private static final int CACHE_REQUESTID = 300;

    public boolean save(CommunityUser communityUser) {
        logger.info("开始保存社区用户");
        if (communityUser == null) {
            return false;
        } else {
            logger.info("判断是否已经保存过uid");

            QFilter[] qFilters = new QFilter("uid", "=", communityUser.getUid()).toArray();
            // Duplicate guard: any existing row with this uid makes save return false without
            // writing anything.
            DynamicObject[] uids = BusinessDataServiceHelper.load(KEY_COMMUNITY_USER, "uid", qFilters);
            if (uids.length > 0) {
                return false;
            } else {
                DynamicObject userObject = BusinessDataServiceHelper.newDynamicObject(KEY_COMMUNITY_USER);
                DynamicObject LimitObject = BusinessDataServiceHelper.newDynamicObject(KEY_COMMUNITY_USER_Limit);
                CommunityUserLimit communityUserLimit = new CommunityUserLimit();
                communityUserLimit.setLid(ID.genLongId());
                communityUserLimit.setUid(communityUser.getUid());
                fillLimitObject(communityUser, userObject, LimitObject);
                fillUserObject(userObject, communityUser);
                SaveServiceHelper.save(new DynamicObject[] { userObject });
                logger.info("保存社区用户入库成功"+ userObject.toString());
                SaveServiceHelper.save(new DynamicObject[] { LimitObject });
                logger.info("保存社区用户额度入库成功"+ LimitObject.toString());
                return true;
            }
        }
    }

    /**
     * Fills only the limit object; fillUserObject fills the user object.
     */
    private void fillLimitObject(CommunityUser communityUser, DynamicObject userObject, DynamicObject LimitObject) {
        // A new limit starts full, with total, current and remaining all set to MaxLimitCounts,
        // which isUserLimitFull later compares against InitialLimit.
        LimitObject.set("status", "C");
        LimitObject.set("enable", "1");
        LimitObject.set("creator", RequestContext.get().getCurrUserId());
        LimitObject.set("uid", communityUser.getUid());
        LimitObject.set("totalamount",LimitUserConstans.MaxLimitCounts);
        LimitObject.set("currentamount", LimitUserConstans.MaxLimitCounts);
        LimitObject.set("remainamount", LimitUserConstans.MaxLimitCounts);

    }

    @Override
    public boolean update(CommunityUser communityUser) {
        // 如果查不到这个用户，返回false
        if (communityUser == null) {
            return false;
        } else {
            QFilter[] qFilters = new QFilter("uid", "=", communityUser.getUid()).toArray();
            DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(KEY_COMMUNITY_USER, qFilters);
            if (dynamicObject != null) {
                // The stored row is replaced rather than edited, so fields that fillUserObject does not
                // set are not carried over. The limit row is left as is.
                DeleteServiceHelper.delete(KEY_COMMUNITY_USER, qFilters);// 数据库中保存在该用户，将该数据删除，新插入一条数据
                // Only the uid links the new row to the limit and flow rows, which this method
                // leaves untouched.
                DynamicObject userObject = BusinessDataServiceHelper.newDynamicObject(KEY_COMMUNITY_USER);
                userObject.set("status", "C");
                userObject.set("creator", RequestContext.get().getCurrUserId());
                fillUserObject(userObject, communityUser);
                SaveServiceHelper.save(new DynamicObject[] { userObject });
                return true;
            }
            return false;
        }
    }

    /**
     * Copies the profile fields from CommunityUser and sets status, enable and creator; save and
     * update both use it, so they write the same set of fields.
     */
    private void fillUserObject(DynamicObject userObject, CommunityUser communityUser) {
        userObject.set("status", "C");
        userObject.set("enable", "1");
        userObject.set("creator", RequestContext.get().getCurrUserId());
        userObject.set("uid", communityUser.getUid());
        userObject.set("address", communityUser.getAddress());
        userObject.set("avatar", communityUser.getAvatar());
        userObject.set("phone", communityUser.getPhone());
        userObject.set("email", communityUser.getEmail());
        userObject.set("gender", communityUser.getGender());
        userObject.set("birthday", communityUser.getBirthday());
        userObject.set("nickname", communityUser.getNickName());
    }

    @Override
    public boolean delete(Long uid) {
        QFilter q1 = new QFilter("uid", "=", uid);
        QFilter[] filter = new QFilter[] { q1 };
        // Deletes only community_user rows, keeping the limit and flow rows for the uid; the
        // method returns true when at least one row was removed.
        int delete = DeleteServiceHelper.delete(KEY_COMMUNITY_USER, filter);
        if (delete != 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isUserRegistered(Long uid) {
        logger.info("判断用户uid是否已经注册过："+uid);
        QFilter[] qFilters = new QFilter("uid", "=", uid).toArray();
        // A missing row answers false; the match is on uid alone.
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(KEY_COMMUNITY_USER, qFilters);
        if (dynamicObject != null) {
            //该用户在社区有记录，所以一定在平台注册过；
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void consume(Long uid, String requestId, int consumelength, Integer clientType, boolean end) {
        // 如果消费完成了就插入流水中并且将缓存删除
        if (end) {
            // consumelength is the amount recorded; when end is false, nothing is recorded and the
            // cache is left alone.
            communityuserFlow.consume(uid, consumelength, clientType);
            cache.remove(requestId);

        }
    }

    @Override
    public boolean isUserLimitFull(Long uid, String flowid) {
        // A cached verdict for flowid takes precedence, so remainamount is read at most once per
        // flowid until the entry expires or consume removes it.
        if (!cache.contains(flowid)) {
            // 找出这个用户的额度信息，
            QFilter[] qFilters = new QFilter("uid", "=", uid).toArray();
            DynamicObject LimitObject = BusinessDataServiceHelper.loadSingle(KEY_COMMUNITY_USER_Limit ,qFilters);
            if(LimitObject != null) {
                // 取出剩余的额度，和最低的额度比较，
                boolean flag = LimitObject.getInt("remainamount") >= LimitUserConstans.InitialLimit;
                cache.put(flowid, String.valueOf(flag), CACHE_REQUESTID);
                return flag;
            }
        }
        // Reached on a cache hit or when the uid has no limit row; with no row and no cached
        // entry, cache.get finds nothing and the method returns false.
        return "true".equals(cache.get(flowid));
    }

    @Override
    public CommunityUser find(Long uid) {
        // 查询用户信息，返回的是一个实体类
        logger.info("根据uid查找用户信息并返回实体类："+uid);
        QFilter[] qFilters = new QFilter("uid", "=", uid).toArray();
        // An unmatched uid answers null: the uid is not registered.
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(KEY_COMMUNITY_USER, qFilters);
        if (dynamicObject == null) {
            return null;
        }
        CommunityUser communityUser = getCommunityUser(dynamicObject);
        logger.info("根据uid查找用户信息并返回实体类结果为："+communityUser.toString());
        return communityUser;
    }

    /**
     * Maps the stored row back to a CommunityUser without carrying over status, enable or creator;
     * gender must be stored as an Integer and uid as a Long, or the casts throw
     * ClassCastException.
     */
    private CommunityUser getCommunityUser(DynamicObject dynamicObject) {
        CommunityUser communityUser = new CommunityUser();
        communityUser.setAddress((String) dynamicObject.get("address"));
        communityUser.setUid((Long) dynamicObject.get("uid"));
        communityUser.setAvatar((String) dynamicObject.get("avatar"));
        communityUser.setEmail((String) dynamicObject.get("email"));
        communityUser.setNickName((String) dynamicObject.get("nickname"));
        communityUser.setBirthday((String) dynamicObject.get("birthday"));
        communityUser.setGender((Integer) dynamicObject.get("gender"));
        communityUser.setPhone((String) dynamicObject.get("phone"));
        return communityUser;
    }

}
