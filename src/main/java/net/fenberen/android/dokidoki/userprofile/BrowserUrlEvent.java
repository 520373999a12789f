/*
 * Event carrying a URL; it is valid only when the URL is non-null and non-empty.
 */
package net.fenberen.android.dokidoki.userprofile;

import android.text.TextUtils;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class BrowserUrlEvent extends BaseEvent {

    public String url;

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(url);
    }
}
