/*
 * Caches the activity entrances fetched from the server, keyed by channel name, for the channel
 * tabs to look up. A single shared instance runs loadEntrances, which replaces the whole cache on
 * success and then posts ActivityEntranceLoadedEvent so listeners know to call getEntrance. A
 * loading flag keeps overlapping requests from starting until the current one ends.
 */
package net.fenberen.android.dokidoki.page.main.tabs;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.page.live.activity.bean.ActivityEntranceInfo;
import net.fenberen.android.dokidoki.page.live.activity.bean.ActivityEntranceInfoList;
import net.fenberen.android.lib_core.event.EventManager;

public class ActivityEntranceManager {
    private static final ActivityEntranceManager instance = new ActivityEntranceManager();

    public static ActivityEntranceManager getInstance() {
        return instance;
    }

    private HashMap<String, ActivityEntranceInfo> entrances = new HashMap<>();
    /**
     * Set when a request starts and cleared in onEnd, so a second loadEntrances call made while a
     * request is running does nothing.
     */
    private boolean loading;

    private ActivityEntranceManager() {
    }

    public void loadEntrances() {
        if (loading) return;
        loading = true;
        DokiApi.getTabFloatList(new ApiCallback<ActivityEntranceInfoList>() {
            @Override
            public void onSuccess(ActivityEntranceInfoList activityEntranceInfoList) {
                // The cache is cleared before refilling, so an empty or null response leaves no
                // entrances at all rather than keeping stale ones.
                entrances.clear();
                if (activityEntranceInfoList != null && activityEntranceInfoList.list != null) {
                    for (ActivityEntranceInfo info : activityEntranceInfoList.list) {
                        if (!TextUtils.isEmpty(info.channel_name)) {
                            // Entries without a channel name are skipped; if two entries share a
                            // name, the later one overwrites the earlier.
                            entrances.put(info.channel_name, info);
                        }
                    }
                }

                // Posted even when the list was empty, so listeners always get a signal after a
                // successful response.
                EventManager.postDefaultEvent(new ActivityEntranceLoadedEvent());
            }

            @Override
            public void onEnd() {
                super.onEnd();
                // Clearing the flag here lets the next loadEntrances call go ahead.
                loading = false;
            }
        });
    }

    public ActivityEntranceInfo getEntrance(String tagName) {
        // Returns null both when nothing is cached and when tagName has no entry.
        if (entrances == null || entrances.size() == 0) return null;
        return entrances.get(tagName);
    }

}
