package net.fenberen.android.dokidoki.api.event.bus;

import net.fenberen.android.dokidoki.core.game.loop.LoopRequestManager;
import net.fenberen.android.lib_core.event.EventManager;

/**
 * Posting point for the show lists: events go to the app's default event bus, and an invalid show
 * in a list makes the show list be requested again.
 */
public class ApiEventBus {

    private static final ApiEventBus INSTANCE = new ApiEventBus();

    private ApiEventBus() {
    }

    public static ApiEventBus getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        EventManager.postDefaultEvent(event);
    }

    /** A list held a show that can't be opened: the show list is fetched again. */
    public void postInvalidShow() {
        // Nothing is posted on the event bus; the list is requested again and its answer is
        // delivered from there.
        LoopRequestManager.getInstance().doShowListRequest();
    }
}
