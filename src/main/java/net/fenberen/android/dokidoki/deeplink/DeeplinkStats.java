package net.fenberen.android.dokidoki.deeplink;

import net.fenberen.android.lib_core.applog.AppLog;

/**
 * Events of the dialog a deep link opens (follow the anchor, or enter the live room): when it is
 * shown and when its button is clicked.
 */
public class DeeplinkStats {

    /**
     * Every event is logged under this one name; the second argument tells the dialog and the
     * action apart.
     */
    private static final String EVENT = "deep_link";

    public static void logFollowShown() {
        AppLog.onEvent(EVENT, "follow_dialog_show");
    }

    public static void logFollowClick() {
        AppLog.onEvent(EVENT, "follow_dialog_click");
    }

    public static void logEnterRoomShown() {
        AppLog.onEvent(EVENT, "enter_room_dialog_show");
    }

    public static void logEnterRoomClick() {
        AppLog.onEvent(EVENT, "enter_room_dialog_click");
    }
}
