/*
 * Unchecked exception that carries a numeric error code, an optional message and an optional
 * wrapped exception, all kept in its own fields.
 */
package net.fenberen.android.dokidoki.api.exception;

public class DokiApiException extends RuntimeException {
    int errorCode = 0;
    String errMsg;
    Exception exception;

    public DokiApiException(int code, String msg, Exception exception) {
        // Calls super() with no arguments, so getMessage() and getCause() return null; read the
        // code and message through getErrorCode() and getErrorMsg() instead.
        super();
        errorCode = code;
        errMsg = msg;

        this.exception = exception;
    }

    public DokiApiException(int code) {
        this(code, null, null);
    }

    public DokiApiException(int code, String msg) {
        this(code, msg, null);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errMsg;
    }
}
