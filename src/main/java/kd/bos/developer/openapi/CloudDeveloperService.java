/*
 * Exposes two OpenAPI endpoints for cloud-community developers. pollingLogin exchanges a developer
 * code for a session id and the registered community user. It looks the code up in the
 * "cloudDeveloper" app cache, which maps it to a session id, and removes that entry so each code
 * works only once. qaPolling takes that session id as the developerToken header and reads the
 * developer uid stored in the session. It builds a request context from the session's attributes,
 * checks registration and quota, and forwards the question to QAService. It then charges quota by
 * the character length of the returned answer text.
 */
package kd.bos.developer.openapi;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import kd.bos.cloudcommunity.api.CommunityUser;
import kd.bos.context.RequestContextCreator;
import kd.bos.developer.pojo.CommunitySessionUser;
import kd.bos.developer.service.CommunityuserService;
import kd.bos.entity.cache.AppCache;
import kd.bos.entity.cache.IAppCache;
import kd.bos.gptas.qa.model.LLMAPIMsg;
import kd.bos.gptas.qa.model.LLMData;
import kd.bos.gptas.qa.webapi.QAService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiErrorCode;
import kd.bos.openapi.common.custom.annotation.ApiErrorCodes;
import kd.bos.openapi.common.custom.annotation.ApiHeader;
import kd.bos.openapi.common.custom.annotation.ApiHeaders;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.openapi.service.context.ServiceApiContext;
import kd.bos.session.SessionDAO;
import kd.bos.session.SessionDAOFactory;
import kd.bos.session.SessionInfo;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

@ApiController(value = "CloudDeveloperService", desc = "云社区开发者服务")
public class CloudDeveloperService {

    private static final String BOS_KINGSCRIPT_CONSOLE = "bos-kingscript-console";
    Log logger = LogFactory.getLog(CloudDeveloperService.class);

    // 会话中存储开发者uid的键
    private static final String SESSIONKEY_DEVELOPER_UID ="developer_uid";
    // 开发者身份编码的缓存
    private static final String APPCACHE_KEY_CLOUD_DEVELOPER ="cloudDeveloper";
    // 用于轮询间隔时间，单位毫秒
    private static final int POLLING_INTERVAL =1000;
    // 用于最大登录尝试次数，这里设置为10次
    private static final int MAX_ATTEMPTS =10;



    /**
     * 定义轮询登录的接口
     * @param developerCode 开发者身份编码
     */
    @ApiPostMapping("cloudcommunity/developer/pollingLogin")
    @ApiErrorCodes({ @ApiErrorCode(code = "100", desc = "参数异常"),
            @ApiErrorCode(code = "200", desc = "权限异常"),
            @ApiErrorCode(code = "300", desc = "用户异常"),
            @ApiErrorCode(code = "400", desc = "额度异常")
    })
    public CustomApiResult<CommunitySessionUser> pollingLogin(
            @ApiParam(value = "开发者身份编码", required = true) String developerCode){
        //交互会话的缓存容器
        logger.info("开始进入轮询请求：pollingLogin");
        // App-level cache keyed by developer code, whose values are read back as String session
        // ids by the two private helpers below.
        IAppCache cloudDeveloperCache = AppCache.get(APPCACHE_KEY_CLOUD_DEVELOPER);

        //云社区用户服务
        CommunityuserService communityuserService = CommunityuserService.create();

        // 如果该身份代码对应session已存在则消费该代码，执行业务逻辑返回数据
        if (checkDeveloperLoginStatus(cloudDeveloperCache, developerCode)){
            // 获取对应的sessionID
            String sessionId = consumeDeveloperSession(cloudDeveloperCache, developerCode);
            // The cache entry for developerCode has already been removed at this point. A repeated
            // call with the same code therefore ends in the -1 failure, even if a later step here
            // fails.
            logger.info(String.format("开始通过sessionid获取uid：%s", sessionId));
            // The cached value is used directly as the session id to open the session store.
            SessionDAO sessionDAO = SessionDAOFactory.getSessionDAO(sessionId);

            //基于sessionid获取对应伴随会话存储的uid
            String uid = (String) sessionDAO.getAttribute(SESSIONKEY_DEVELOPER_UID);
            logger.info(String.format("开始获取用户uid：%s", uid));
            // uid获取失败
            if (StringUtils.isBlank(uid)) {
                // A session without a developer uid yields code 200, and the client has to log in
                // again for a fresh code.
                return CustomApiResult.fail(ErrorCode.AUTH_ERROR.code,
                        String.format("Unable to retrieve uid from the session associated with developerToken: %s. Please try logging in again.", sessionId));
            }

            // Long.valueOf(uid) on the next call throws NumberFormatException for a non-numeric
            // uid, and nothing in this method catches it.
            logger.info("开始根据uid查询用户信息");
            // 从通过uid获取用户实体对象
            CommunityUser communityUser = communityuserService.find(Long.valueOf(uid));
            logger.info(String.format("查询到的用户信息：%s", communityUser));

            // 未注册会进行异常返回
            if(communityUser == null) {
                // A uid with no community user record yields code 300 rather than a partial
                // result.
                return CustomApiResult.fail(ErrorCode.USER_ERROR.code,
                        String.format("The developer associated with the current UID has not completed registration. Please contact the administrator. UID: %s", uid));
            }

            // The returned session id is the value qaPolling later expects in its developerToken
            // header.
            CommunitySessionUser communitySessionUser = new CommunitySessionUser();
            communitySessionUser.setCommunityUser(communityUser);
            communitySessionUser.setSessionId(sessionId);

            return CustomApiResult.success(communitySessionUser);
        }

        // Reached when the code has no non-blank cached session id, including a code that was
        // already consumed. The code "-1" lies outside the ErrorCode set.
        return CustomApiResult.fail("-1",String.format("Session not found. Developer code: %s. Please ensure the session is initialized correctly.", developerCode));
    }

    /**
     * 轮询对话.
     *
     * @param question 问题
     * @param number 知识库编码
     * @param requestId 请求Id
     * @param clientType 客户端类型
     * @param userType 用户类型
     * @param chatSessionId 对话Id
     * @param promptTemplateType 提示词模版类型 默认: QA问答 1 生成代码 2 生成注释 3 代码优化 4 代码解释
     */
    @ApiPostMapping({"cloudcommunity/developer/qaPolling"})
    @ApiHeaders({@ApiHeader(
            name = "developerToken",
            desc = "开发者Token"
    )})
    @ApiErrorCodes({ @ApiErrorCode(code = "100", desc = "参数异常"),
            @ApiErrorCode(code = "200", desc = "权限异常"),
            @ApiErrorCode(code = "300", desc = "用户异常"),
            @ApiErrorCode(code = "400", desc = "额度异常")
    })
    public CustomApiResult<LLMAPIMsg> qaPolling(@ApiParam(value = "问题", example = "如何新建单据?",required = false)String question,
                                                @ApiParam(value = "知识库编码", example = "",required = false)String number,
                                                @ApiParam(value = "请求Id", example = "",required = false)String requestId,
                                                @ApiParam(value = "客户端类型", example = "Web端：1,Idea：2, vsCode:3,其他：99 ")Integer clientType,
                                                @ApiParam(value = "用户类型", example = "")String userType,
                                                @ApiParam(value = "对话Id", example = "")String chatSessionId,
                                                @ApiParam(value = "提示词模版类型 默认: QA问答", example = "1:生成代码 2:生成注释 3:代码优化 4:代码解释") Integer promptTemplateType
    ) {
        logger.info("开始进入对话请求：qaPolling");
        // 云社区用户服务
        CommunityuserService communityuserService = CommunityuserService.create();
        // The token comes from the request headers, not from the method parameters.
        Map<String, String> reqHeader = ServiceApiContext.getRequest().getRequestHeaders();

        //开发者Token(SessionId)
        String developerToken = reqHeader.get("developerToken");
        // A missing or blank header fails with code 100 before any session is opened.
        if(StringUtils.isBlank(developerToken)) {
            return CustomApiResult.fail(ErrorCode.PARAMS_ERROR.code,"Missing 'developerToken' parameter in the request header, unable to verify user identity.");
        }

        // 基于sessionid获取对应伴随操作会话存储的uid
        SessionDAO sessionDAO = SessionDAOFactory.getSessionDAO(developerToken);
        // Reads the same session key that pollingLogin uses, so only sessions carrying a developer
        // uid get past this check.
        String uid = (String) sessionDAO.getAttribute(SESSIONKEY_DEVELOPER_UID);
        if (StringUtils.isBlank(uid)) {
            return CustomApiResult.fail(ErrorCode.AUTH_ERROR.code,String.format("Unable to retrieve uid from the session associated with developerToken: %s. Please try logging in again.", developerToken));
        }

        // 基于会话信息创建请求上下文
        SessionInfo si = getSessinInfoBySessionId(developerToken);
        // The request context is built from a second read of the same session, before the
        // registration, quota and QA calls that follow. The client is always passed as "web",
        // whatever clientType is.
        RequestContextCreator.createForOnlySesssion(sessionDAO.getSessionId(), si, "web");

        // 开始判断是否注册
        logger.info(String.format("获取对话请求接口中开始判断是否注册：%s",uid));
        boolean userRegistered = communityuserService.isUserRegistered(Long.valueOf(uid));
        logger.info(String.format("获取对话请求接口中开始判断是否注册的结果：%s", userRegistered));
        // An unregistered uid stops the request with code 300 before any quota is checked.
        if(!userRegistered) {
            return CustomApiResult.fail(ErrorCode.USER_ERROR.code,
                    String.format("The developer associated with the current UID has not completed registration. Please contact the administrator. UID: %s", uid));
        }

        // 外层做一次额度判断
        boolean userLimitFullResult = communityuserService.isUserLimitFull(Long.valueOf(uid), requestId);
        // A false result from isUserLimitFull is treated as no quota left, so true is what lets
        // the request go on.
        if (!userLimitFullResult){
            return CustomApiResult.fail(ErrorCode.LIMITTOKEN_ERROR.code,String.format("Unable to obtain credit limit : %s. Please try recharge.", requestId));
        }

        // 开始进行Qa轮询问答
        CustomApiResult<LLMAPIMsg> llmapiMsgCustomApiResult = new QAService()
                .qaPolling(question, number, requestId, clientType, userType, chatSessionId, promptTemplateType,uid);

        // 拿到结果对 llm Value 进行字符长度的计算; 没有数据的结果(如失败)原样返回, 不消费额度
        if (llmapiMsgCustomApiResult.getData() == null || llmapiMsgCustomApiResult.getData().getData() == null) {
            // A result without payload, such as a failure from QAService, is returned as is and no
            // quota is consumed.
            return llmapiMsgCustomApiResult;
        }
        LLMData data = llmapiMsgCustomApiResult.getData().getData();
        // A null llmValue becomes "", so consume is then called with a length of 0.
        String llmValue = StringUtils.defaultString(data.getLlmValue());
        byte[] bytes = llmValue.getBytes(StandardCharsets.UTF_8);
        // The UTF-8 round trip gives back the same text, so the length is its character count. For
        // example, "你好" is 6 bytes but counts as 2.
        int consumelength = new String(bytes, StandardCharsets.UTF_8).length();
        // The end flag from the answer is passed through to consume along with this chunk's
        // length.
        boolean end = data.isEnd();

        // 消费额度
        communityuserService.consume(Long.valueOf(uid),requestId,consumelength,clientType,end);

        return llmapiMsgCustomApiResult;
    }


    enum ErrorCode {
        PARAMS_ERROR("100","param error"),
        AUTH_ERROR("200","auth error"),
        USER_ERROR("300","user error"),
        LIMITTOKEN_ERROR("400","quota error");

        private String code;
        ErrorCode(String code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }

        private String desc;
    }

    /**
     * Numeric client codes 1, 2, 3 and 99 match the example given for qaPolling's clientType
     * parameter.
     */
    enum ClientType{
        WEBCHAT(1,"web"),
        IDEA(2,"IDEA") ,
        VSCODE(3,"VSCODE"),
        OTHER(99,"other") ;
        private Integer code;

        ClientType(Integer code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public Integer getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }

        private String desc;


    }

    /**
     * 判断开发者登录状态。
     *  判断一个开发者是否已经以有效会话登录。这是通过检查提供的开发者身份代码是否在缓存中有对应的信息来完成的。
     * @return 一个布尔值，表示开发者是否已登录。
     */
    private boolean checkDeveloperLoginStatus(IAppCache cloudDeveloperCache, String developerCode){
        String sessionId = cloudDeveloperCache.get(developerCode, String.class);
        // A missing entry, or one holding a blank string, counts as not logged in.
        return StringUtils.isNotBlank(sessionId);
    }


    /**
     * 取出开发者身份编码对应的sessionID，并将其从缓存中移除
     */
    private String consumeDeveloperSession(IAppCache cloudDeveloperCache, String developerCode) {
        String sessionId = cloudDeveloperCache.get(developerCode, String.class);
        // Removing the entry right after reading it makes each developer code single-use.
        cloudDeveloperCache.remove(developerCode);
        return sessionId;
    }

    /**
     * Copies a fixed list of session attributes into a new SessionInfo for building the request
     * context.
     */
    private static SessionInfo getSessinInfoBySessionId(String sessionId) {
        SessionDAO sessionDAO = SessionDAOFactory.getSessionDAO(sessionId);
        Map<String, String> sessionMap = sessionDAO.getAttributesAsMap(new String[]{"tenantId", "sandboxId", "language", "userId", "userName", "userOpenId", "orgId", "userType", "yzjAppId", "yzjAppTicket", "kdCsrfToken", "accountId", "uid", "loginIP", "loginOrg", "client", "accCompanyId", "api3rdAppId", "api3rdAppNum", "bizPartnerId"});
        SessionInfo sessionInfo = new SessionInfo();
        // An empty or null attribute map returns a SessionInfo with no fields set, rather than
        // null.
        if (MapUtils.isEmpty(sessionMap)) {
            return sessionInfo;
        }
        sessionInfo.setTenantId(sessionMap.get("tenantId"));
        sessionInfo.setSandboxId(sessionMap.get("sandboxId"));
        sessionInfo.setOrgId(sessionMap.get("orgId"));
        sessionInfo.setUserId(sessionMap.get("userId"));
        sessionInfo.setUserName(sessionMap.get("userName"));
        sessionInfo.setUserOpenId(sessionMap.get("userOpenId"));
        sessionInfo.setUserType(sessionMap.get("userType"));
        sessionInfo.setYzjAppId(sessionMap.get("yzjAppId"));
        sessionInfo.setYzjAppTicket(sessionMap.get("yzjAppTicket"));
        sessionInfo.setLanguage(sessionMap.get("language"));
        sessionInfo.setUid(sessionMap.get("uid"));
        // The accCompanyId attribute fills the accCompany field.
        sessionInfo.setAccCompany(sessionMap.get("accCompanyId"));
        sessionInfo.setAccountId(sessionMap.get("accountId"));
        String client = sessionMap.get("client");
        sessionInfo.setClient(client);
        // The third-party app fields are copied only when the client is "api", in any letter case.
        // A null client skips them because the literal is the receiver.
        if ("api".equalsIgnoreCase(client)) {
            sessionInfo.setApi3rdAppId(sessionMap.get("api3rdAppId"));
            sessionInfo.setApi3rdAppNum(sessionMap.get("api3rdAppNum"));
        }

        sessionInfo.setLoginOrg(sessionMap.get("loginOrg"));
        sessionInfo.setBizPartnerId(sessionMap.get("bizPartnerId"));
        sessionInfo.setKdCsrfToken(sessionMap.get("kdCsrfToken"));
        sessionInfo.setLoginIP(sessionMap.get("loginIP"));
        return sessionInfo;
    }







}
