/*
 * Event carrying a string; isValid relies on TextUtils.isEmpty, so a null or zero-length text
 * makes it invalid.
 */
package net.fenberen.android.dokidoki.event3;

import android.text.TextUtils;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class TextEvent extends BaseEvent {
    public String text;

    public TextEvent(String text) {
        this.text = text;
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(text);
    }
}
