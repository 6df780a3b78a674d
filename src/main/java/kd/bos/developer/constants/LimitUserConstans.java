/*
 * Holds the starting quota value (0) and the default maximum quota (1,000,000) for limited users.
 */
package kd.bos.developer.constants;

public class LimitUserConstans{
    /**
     * 默认值： 0
     */
    public static final Integer InitialLimit  = 0;

    /**
     * 默认最大额度为 100 0000
     */
    public static final Integer MaxLimitCounts = 1000000;
}
