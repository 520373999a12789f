/*
 * Live event carrying two strings; it is valid only when both are non-null and non-empty according
 * to TextUtils.isEmpty.
 */
package net.fenberen.android.dokidoki.live.event;

import android.text.TextUtils;

import net.fenberen.android.lib_core.event.event.LiveEvent;

public class StringPairLiveEvent extends LiveEvent {

    public String first;
    public String second;

    public StringPairLiveEvent(String first, String second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean isValid() {
        // For example, first "a" with second "" fails.
        return !TextUtils.isEmpty(first) && !TextUtils.isEmpty(second);
    }
}
