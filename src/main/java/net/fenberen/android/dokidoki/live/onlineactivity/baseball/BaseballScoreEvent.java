/*
 * Live event that carries a single baseball score; isValid returns true for any score, including
 * zero.
 */
package net.fenberen.android.dokidoki.live.onlineactivity.baseball;

import net.fenberen.android.lib_core.event.event.LiveEvent;

/**
 * 棒球得分事件，携带一个得分
 */
public class BaseballScoreEvent extends LiveEvent {
    public long score;
    public BaseballScoreEvent(long score) {
        this.score = score;
    }

    @Override
    public boolean isValid() {
        return true;
    }

}
