// Stand-in for the community API's service interface: the save that both implementations carry.
package kd.bos.cloudcommunity.api;

public interface CloudCommunityService {
    boolean save(CommunityUser communityUser);
}
