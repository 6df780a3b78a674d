/*
 * Deprecated contract for consuming an amount of a user's quota by client type and for reading the
 * user's remaining count.
 */
package kd.bos.developer.service;

/**
 * Title:社区用户及流量信息接口服务类
 */
@Deprecated
@SuppressWarnings("DeprecatedIsStillUsed")
public interface CommunityuserFlow {
    public boolean consume(Long userId, Integer amount, Integer clientType); //消费服务
    public Integer findUserRemainCount(Long userId);

}
