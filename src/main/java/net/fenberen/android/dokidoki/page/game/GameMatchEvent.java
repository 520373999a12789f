/*
 * Carries a match result as raw JSON text; isValid accepts every instance, whatever resultJson
 * holds.
 */
package net.fenberen.android.dokidoki.page.game;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class GameMatchEvent extends BaseEvent {

    public String resultJson;

    public GameMatchEvent(String resultJson) {
        this.resultJson = resultJson;
    }


    @Override
    public boolean isValid() {
        return true;
    }
}
