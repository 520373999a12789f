/*
 * Live event carrying a text string in a public field; it is valid even when the text is null or
 * empty.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.lib_core.event.event.LiveEvent;

public class StringLiveEventB extends LiveEvent {

    public String text;


    public StringLiveEventB(String text) {
        this.text = text;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
