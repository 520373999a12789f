/*
 * Scheme prefixes, including the "://" separator, placed before a host name.
 */
package net.fenberen.android.lib_core.network.url;

/**
 * 描述:统一定义URL结构里的 URL Scheme<br/>
 */
public class URLScheme {
    public static final String HTTPS = "https://";
    public static final String HTTP = "http://";
}
