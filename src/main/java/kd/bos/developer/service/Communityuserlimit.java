package kd.bos.developer.service;

/**
 * Title:社区用户及限额信息接口服务类
 */
@Deprecated
@SuppressWarnings("DeprecatedIsStillUsed")
public interface Communityuserlimit {
}
