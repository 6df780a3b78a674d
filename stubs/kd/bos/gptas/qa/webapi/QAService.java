// Stand-in for the language-model Q&A service: answers from the question itself (its text echoed back),
// in one piece that ends the answer.
package kd.bos.gptas.qa.webapi;

import kd.bos.gptas.qa.model.LLMAPIMsg;
import kd.bos.gptas.qa.model.LLMData;
import kd.bos.openapi.common.result.CustomApiResult;

public class QAService {
    public CustomApiResult<LLMAPIMsg> qaPolling(String question, String number, String requestId, Integer clientType,
            String userType, String chatSessionId, Integer promptTemplateType, String uid) {
        return CustomApiResult.success(new LLMAPIMsg(new LLMData(question == null ? "" : question, true)));
    }
}
