package kd.bos.developer.service;

/**
 * 实现社区充值业务逻辑处理接口
 */
public interface CommunityRechargeService {
    /**
     * 用于实现用户充值接口定义
     */
    public boolean recharge(Object userIds,String rechargeType,String rechargeSize);
}
