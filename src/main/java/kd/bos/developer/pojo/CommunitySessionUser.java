/*
 * Pairs a session id with the community user bound to it, as a plain bean with getters, setters
 * and a toString that prints both. It implements Serializable, which only holds in practice if the
 * CommunityUser it holds is also serializable.
 */
package kd.bos.developer.pojo;

import java.io.Serializable;

import kd.bos.cloudcommunity.api.CommunityUser;

public class CommunitySessionUser implements Serializable{
    private String sessionId;
    private CommunityUser communityUser; //用户

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public CommunityUser getCommunityUser() {
        return communityUser;
    }

    public void setCommunityUser(CommunityUser communityUser) {
        this.communityUser = communityUser;
    }

    @Override
    public String toString() {
        return "CommunitySessionUser{" +
                "sessionId='" + sessionId + '\'' +
                ", communityUser=" + communityUser +
                '}';
    }
}
