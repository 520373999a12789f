package net.fenberen.android.dokidoki.api.event.bus.model;

import java.util.List;

import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.lib_core.event.base.BaseEvent;

/**
 * The show list of a topic, posted when one of its shows is opened; valid when it has a list.
 */
public class ShowListEvent2 extends BaseEvent {

    public final String topicName;
    public final List<Show> shows;

    public ShowListEvent2(String topicName, List<Show> shows) {
        this.topicName = topicName;
        this.shows = shows;
    }

    @Override
    public boolean isValid() {
        // An empty list is still valid; topicName may be null and does not affect validity.
        return shows != null;
    }
}
