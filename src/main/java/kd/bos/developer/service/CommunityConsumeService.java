package kd.bos.developer.service;

/**
 * 社区用户的消费服务
 */
public interface CommunityConsumeService {
    /**
     * 用于实现社区用户消费接口的定义
     */
    public boolean consume(Object userId, Integer amount, Integer clientType);
}
