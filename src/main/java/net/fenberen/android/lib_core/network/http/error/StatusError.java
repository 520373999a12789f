package net.fenberen.android.lib_core.network.http.error;

import com.android.volley.error.VolleyError;

/**
 * A server answer with a non-zero code: carries the code and the server's message.
 */
public class StatusError extends VolleyError {

    /**
     * The server's envelope code, read back by getCode; the message goes to the superclass.
     */
    private final int code;

    public StatusError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "StatusError{code=" + code + ", message=" + getMessage() + "}";
    }
}
