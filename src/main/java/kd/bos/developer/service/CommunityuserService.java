/*
 * Defines community user operations on top of CloudCommunityService: update, delete, lookup,
 * registration and quota checks, and consumption. The static create factory chooses the
 * implementation per tenant, so callers that use it get the implementation configured for the
 * current tenant.
 */
package kd.bos.developer.service;

import kd.bos.cloudcommunity.api.CloudCommunityService;
import kd.bos.cloudcommunity.api.CommunityUser;
import kd.bos.context.RequestContext;
import kd.bos.developer.service.Impl.CommunityuserServiceImpl;
import kd.bos.developer.service.Impl.DefaultCommunityuserServiceImpl;
import kd.bos.session.SystemPropertyUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * Title:社区用户及限额信息的接口服务层
 */
public interface CommunityuserService extends CloudCommunityService {
    String PREFIX_CLOUD_DEVELOPER = "cloud-developer_";
    String MC_KEY_COMMUNITY_USER_ENABLE = "community_user_enable";

    /**
     * 用于快速创建 CommunityuserService 服务实例
     */
    static CommunityuserService create(){

        // Reads the tenant-scoped property "cloud-developer_community_user_enable" for the tenant
        // of the current RequestContext, so a request context must be present.
        final String communityuserEable= SystemPropertyUtils.getProptyByTenant(PREFIX_CLOUD_DEVELOPER+MC_KEY_COMMUNITY_USER_ENABLE, RequestContext.get().getTenantId());
        // Only the exact value "false" selects the default implementation. A blank or missing
        // value, or any other value such as "FALSE", yields CommunityuserServiceImpl.
        if (StringUtils.isNotBlank(communityuserEable)&&communityuserEable.equals("false")){
            return new DefaultCommunityuserServiceImpl();
        }
        return new CommunityuserServiceImpl();
    }

    /**
     * 更新社区用户信息
     * @param user
     */
    boolean update(CommunityUser user);

    /**
     * 删除社区用户信息
     */
    boolean delete(Long userId);

    boolean isUserLimitFull(Long uid,String formId);

    CommunityUser find(Long uid);
    boolean isUserRegistered(Long uid);

    void consume(Long uid, String recordId, int recordSize,Integer consumeType,boolean isPrivate);
}
