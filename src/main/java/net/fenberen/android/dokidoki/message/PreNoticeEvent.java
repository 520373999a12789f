/*
 * Event carrying notice text and a positive or negative flag, counted as valid only when the text
 * is non-null and non-empty.
 */
package net.fenberen.android.dokidoki.message;

import android.text.TextUtils;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class PreNoticeEvent extends BaseEvent {
    public String content;
    public boolean positive;

    public PreNoticeEvent(String content, boolean positive) {
        this.content = content;
        this.positive = positive;
    }

    /**
     * Maps the flag to a sign: true gives 1, false gives -1.
     */
    public int getDirection() {
        return positive ? 1 : -1;
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(this.content);
    }
}
