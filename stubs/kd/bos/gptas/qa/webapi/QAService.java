// Stand-in for the language-model Q&A service: answers from the question itself (its text echoed back),
// in one piece that ends the answer. A blank question has nothing to answer: it fails, without data.
package kd.bos.gptas.qa.webapi;

import kd.bos.gptas.qa.model.LLMAPIMsg;
import kd.bos.gptas.qa.model.LLMData;
import kd.bos.openapi.common.result.CustomApiResult;

public class QAService {
    public CustomApiResult<LLMAPIMsg> qaPolling(String question, String number, String requestId, Integer clientType,
            String userType, String chatSessionId, Integer promptTemplateType, String uid) {
        if (question == null || question.trim().isEmpty()) {
            return CustomApiResult.fail("100", "The question is empty.");
        }
        return CustomApiResult.success(new LLMAPIMsg(new LLMData(question, true)));
    }
}
