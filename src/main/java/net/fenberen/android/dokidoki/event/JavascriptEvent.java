/*
 * Event carrying one url string, stored unchanged.
 */
package net.fenberen.android.dokidoki.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

/**
 * 携带 javascript: 链接的事件, 仅当链接以 "javascript:" 开头时有效
 */
public class JavascriptEvent extends BaseEvent {
    public String url;

    public JavascriptEvent(String url) {
        this.url = url;
    }

    @Override
    public boolean isValid() {
        // A null url yields false before startsWith runs; the prefix test is case-sensitive, so
        // "JAVASCRIPT:x" fails.
        return url != null && url.startsWith("javascript:");
    }
}
