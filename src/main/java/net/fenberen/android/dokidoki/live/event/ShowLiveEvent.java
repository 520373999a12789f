/*
 * Live event keeping only the flag and the text from its constructor arguments; it always reports
 * valid, whatever either holds.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.lib_core.event.event.LiveEvent;

public class ShowLiveEvent extends LiveEvent {

    public String text;

    public boolean flag;

    public ShowLiveEvent(boolean flag, Show show, String text) {
        this.flag = flag;
        this.text = text;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
