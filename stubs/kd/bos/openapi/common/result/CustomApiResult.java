// Stand-in for the platform's open API result: a status with a code and message, or the data.
package kd.bos.openapi.common.result;

public class CustomApiResult<T> {
    private boolean status;
    private String errorCode;
    private String message;
    private T data;

    public static <T> CustomApiResult<T> success(T data) {
        CustomApiResult<T> result = new CustomApiResult<>();
        result.status = true;
        result.errorCode = "0";
        result.data = data;
        return result;
    }

    public static <T> CustomApiResult<T> fail(String errorCode, String message) {
        CustomApiResult<T> result = new CustomApiResult<>();
        result.errorCode = errorCode;
        result.message = message;
        return result;
    }

    public boolean getStatus() { return status; }

    public String getErrorCode() { return errorCode; }

    public String getMessage() { return message; }

    public T getData() { return data; }

    @Override
    public String toString() {
        return "CustomApiResult{status=" + status + ", errorCode=" + errorCode + ", message=" + message + ", data=" + data + "}";
    }
}
