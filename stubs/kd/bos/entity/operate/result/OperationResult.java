// Stand-in for the platform's operation result: the keys of the saved rows.
package kd.bos.entity.operate.result;

import java.util.List;

public class OperationResult {
    private final List<Object> successPkIds;

    public OperationResult(List<Object> successPkIds) { this.successPkIds = successPkIds; }

    public List<Object> getSuccessPkIds() { return successPkIds; }
}
