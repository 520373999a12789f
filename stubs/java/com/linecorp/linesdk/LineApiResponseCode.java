// Stand-in for the LINE SDK (not served): only the members this app calls.
package com.linecorp.linesdk;

/**
 * Outcome of a LINE login.
 */
public enum LineApiResponseCode {
    SUCCESS,
    CANCEL,
    AUTHENTICATION_AGENT_ERROR,
    SERVER_ERROR,
    NETWORK_ERROR,
    INTERNAL_ERROR
}
