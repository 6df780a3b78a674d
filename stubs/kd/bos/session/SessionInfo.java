// Stand-in for the platform's session info: keeps what its setters set.
package kd.bos.session;

public class SessionInfo {
    private String tenantId, sandboxId, orgId, userId, userName, userOpenId, userType, yzjAppId, yzjAppTicket, language, uid, accCompany, accountId, client, api3rdAppId, api3rdAppNum, loginOrg, bizPartnerId, kdCsrfToken, loginIP;

    public void setTenantId(String tenantId) { this.tenantId = tenantId; }
    public void setSandboxId(String sandboxId) { this.sandboxId = sandboxId; }
    public void setOrgId(String orgId) { this.orgId = orgId; }
    public void setUserId(String userId) { this.userId = userId; }
    public void setUserName(String userName) { this.userName = userName; }
    public void setUserOpenId(String userOpenId) { this.userOpenId = userOpenId; }
    public void setUserType(String userType) { this.userType = userType; }
    public void setYzjAppId(String yzjAppId) { this.yzjAppId = yzjAppId; }
    public void setYzjAppTicket(String yzjAppTicket) { this.yzjAppTicket = yzjAppTicket; }
    public void setLanguage(String language) { this.language = language; }
    public void setUid(String uid) { this.uid = uid; }
    public void setAccCompany(String accCompany) { this.accCompany = accCompany; }
    public void setAccountId(String accountId) { this.accountId = accountId; }
    public void setClient(String client) { this.client = client; }
    public void setApi3rdAppId(String api3rdAppId) { this.api3rdAppId = api3rdAppId; }
    public void setApi3rdAppNum(String api3rdAppNum) { this.api3rdAppNum = api3rdAppNum; }
    public void setLoginOrg(String loginOrg) { this.loginOrg = loginOrg; }
    public void setBizPartnerId(String bizPartnerId) { this.bizPartnerId = bizPartnerId; }
    public void setKdCsrfToken(String kdCsrfToken) { this.kdCsrfToken = kdCsrfToken; }
    public void setLoginIP(String loginIP) { this.loginIP = loginIP; }

    public String getTenantId() { return tenantId; }

    public String getUserId() { return userId; }
}
