/*
 * Implements CommunityuserService without any storage: each boolean method returns true, consume
 * does nothing, and find builds a fixed user.
 */
package kd.bos.developer.service.Impl;

import kd.bos.cloudcommunity.api.CommunityUser;
import kd.bos.developer.service.CommunityuserService;

public class DefaultCommunityuserServiceImpl implements CommunityuserService {

    @Override
    public boolean update(CommunityUser communityUser) {
        return true;
    }

    @Override
    public boolean delete(Long uid) {
        return true;
    }

    @Override
    public boolean isUserLimitFull(Long uid, String flowId) {
        return true;
    }

    @Override
    public CommunityUser find(Long uid) {
        // The returned user carries the requested uid with a fixed phone and nickname, and its
        // other fields stay unset; since no lookup is made, unknown uids also get a user.
        CommunityUser communityUser = new CommunityUser();
        communityUser.setPhone("123");
        communityUser.setNickName("sample_user");
        communityUser.setUid(uid);
        return communityUser;
    }

    @Override
    public boolean isUserRegistered(Long uid) {
        return true;
    }

    @Override
    public void consume(Long uid, String requestid, int consumelength, Integer clientType, boolean end) {

    }

    public boolean save(CommunityUser communityUser) {
        return true;
    }

}
