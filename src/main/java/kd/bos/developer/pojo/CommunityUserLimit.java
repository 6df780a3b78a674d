/*
 * Holds one community user's quota: the quota's own id, the user's id, a total amount and a
 * currently available amount. Both amounts start at LimitUserConstans.MaxLimitCounts, so a new
 * object reports a full quota until the amounts are set.
 */
package kd.bos.developer.pojo;

import kd.bos.developer.constants.LimitUserConstans;

/**
 * 社区用户额度的信息
 */
public class CommunityUserLimit {
    private Long lid; // 用户额度标识
    private Long uid; // 社区用户标识
    private Integer totalamount=LimitUserConstans.MaxLimitCounts; // 用户总额度
    private Integer currentamount=LimitUserConstans.MaxLimitCounts; // 用户当前可用额度
    private Integer remainamount; // 用户剩余额度

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }
    public Long getLid() {
        return lid;
    }

    public void setLid(Long lid) {
        this.lid = lid;
    }

    public Integer getTotalamount() {
        return totalamount;
    }

    public void setTotalamount(Integer totalamount) {
        this.totalamount = totalamount;
    }

    public Integer getCurrentamount() {
        return currentamount;
    }

    public void setCurrentamount(Integer currentamount) {
        this.currentamount = currentamount;
    }

    /**
     * The remaining quota is not stored separately. It is whatever currentamount holds, and
     * toString also prints that value as remainamount.
     */
    public Integer getRemainamount() {
        return getCurrentamount();
    }
    @Override
    public String toString() {
        return "CommunityUserLimit{" +
                "lid=" + lid +
                ", userid='" + uid + '\'' +
                ", totalamount=" + totalamount +
                ", currentamount=" + currentamount +
                ", remainamount=" + getCurrentamount() +
                '}';
    }
}
