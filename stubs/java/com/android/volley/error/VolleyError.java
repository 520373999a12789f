// Stand-in for VolleyPlus's com.android.volley.error.VolleyError (VolleyPlus is not served):
// joined to the served volley 1.2.1 VolleyError, so it goes through Response.error and the
// volley error listeners unchanged.
package com.android.volley.error;

import com.android.volley.NetworkResponse;

public class VolleyError extends com.android.volley.VolleyError {

    public VolleyError() {
        super();
    }

    public VolleyError(NetworkResponse response) {
        super(response);
    }

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(String message, Throwable cause) {
        super(message, cause);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }

    /**
     * The given volley error as this type: itself when it already is one, else a wrapper that
     * keeps its network response and cause.
     */
    public static VolleyError from(com.android.volley.VolleyError error) {
        if (error == null || error instanceof VolleyError) {
            return (VolleyError) error;
        }
        VolleyError wrapped = new VolleyError(error.getMessage(), error);
        return wrapped;
    }
}
