/*
 * A default User-Agent value and the JSON media type, for use as header values.
 */
package net.fenberen.android.lib_core.network.http.header;

public class HeaderValue {

    public static final String DEFAULT_USER_AGENT = "dokidoki/1.0";

    public static final String JSON = "application/json";
}
