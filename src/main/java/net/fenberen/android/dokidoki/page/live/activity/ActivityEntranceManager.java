/*
 * A lazily created singleton that owns the floating activity entrances shown in one FrameLayout
 * container during a live show. attach supplies the container, holds the Activity weakly, and
 * registers for live events. fetchEntrances asks the server for the current show's entrance list,
 * and showEntrance creates, reuses or updates one ActivityEntranceLayout per id, tracks each in
 * entrances, and registers the id with LoopRequestManager. Socket events refetch all entrances or
 * only specific ids, and orientation events hide the container outside portrait. hideEntrance,
 * removeEntranceViews and clearEntrances undo both the views and the loop registrations. release
 * drops the singleton and unregisters, so the next getInstance needs a new attach.
 */
package net.fenberen.android.dokidoki.page.live.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.core.game.loop.LoopRequestManager;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.live.dati.QuizManager;
import net.fenberen.android.dokidoki.live.event.IconIdsLiveEvent;
import net.fenberen.android.dokidoki.live.event.NonNullSocketMessageEvent;
import net.fenberen.android.dokidoki.orientation.Orientation;
import net.fenberen.android.dokidoki.orientation.OrientationEvent;
import net.fenberen.android.dokidoki.page.live.activity.bean.ActivityEntranceInfo;
import net.fenberen.android.dokidoki.page.live.activity.bean.ActivityEntranceInfoList;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.StringUtils;

import logging.log.Logger2;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityEntranceManager {

    /**
     * Created on the first getInstance and set back to null by release.
     */
    private static ActivityEntranceManager instance;
    /**
     * A weak reference, so this long-lived singleton does not keep the Activity alive.
     */
    WeakReference<Activity> activityRef;
    FrameLayout container;
    /**
     * Keyed by entrance id, with one holder and one layout per id.
     */
    HashMap<Integer, EntranceHolder> entrances = new HashMap<>();

    // 特殊点击时间
    public  HashMap<String, Long> pathClickTimes = new HashMap<>();

    public static ActivityEntranceManager getInstance() {
        if (instance == null) {
            instance = new ActivityEntranceManager();
        }
        return instance;
    }

    public void attach(FrameLayout container, Activity activity) {
        this.container = container;
        activityRef = new WeakReference<>(activity);
        EventManager.registerLiveEvent(this);
    }

    /**
     * 显示相应的活动入口
     * @param id          活动入口ID
     * @param entrance    对应ID的活动入口
     */
    public void showEntrance(int id, ActivityEntranceInfo entrance) {
        Activity activity = getActivity();
        // If any precondition is missing, the entrance for this id is also removed, so invalid
        // data takes down a stale entrance.
        if (container == null || activity == null || !ActivityEntranceInfo.isValid(entrance)) {
            Logger2.log("activity or activityEntranceInfo is null,  or activityEntranceInfo is not valid");
            hideEntrance(id);
            return;
        }

        EntranceHolder activityEntranceHolder = null;
        // 已存在的
        if (isSameEntrance(id, entrance)) {
            activityEntranceHolder = entrances.get(id);

            // pendant exists
            if (activityEntranceHolder.layout != null && activityEntranceHolder.layout.getParent() == container) {
                activityEntranceHolder.layout.setVisibility(View.VISIBLE);
                activityEntranceHolder.layout.update(entrance);
                Logger2.log("activityEntranceInfo is the same, update");
                return;
            }
        }

        activityEntranceHolder = entrances.get(id);

        // 新增
        if (!EntranceHolder.isLayoutAttached(activityEntranceHolder)) {
            ActivityEntranceLayout layout = new ActivityEntranceLayout(activity);
            container.addView(layout);

            activityEntranceHolder = new EntranceHolder(entrance, layout, id);
            entrances.put(id, activityEntranceHolder);
            // The id is registered for keyed loop requests only when a new layout is created.
            LoopRequestManager.getInstance().addKeyedRequest(id);
        }

        activityEntranceHolder.layout.init(entrance);
        activityEntranceHolder.layout.setVisibility(View.VISIBLE);
    }

    public void hideAll() {
        if (container != null) {
            // The container stays invisible until a successful fetch or a portrait orientation
            // event makes it visible again.
            container.setVisibility(View.INVISIBLE);
        }

        clearEntrances();
    }

    public void clearEntrances() {
        // Unregisters every id, then empties both maps and removes every child of the container,
        // not only entrance layouts.
        for (Map.Entry<Integer, EntranceHolder> entry : entrances.entrySet()) {
            EntranceHolder activityEntranceHolder = entry.getValue();
            if (activityEntranceHolder != null)
                LoopRequestManager.getInstance().removeKeyedRequest(activityEntranceHolder.entranceId);
        }
        entrances.clear();
        pathClickTimes.clear();

        if (container != null) {
            container.removeAllViews();
        }
    }

    /**
     * Unlike clearEntrances, removes only entrance layouts parented to this container and keeps
     * pathClickTimes and the container's other children.
     */
    public void removeEntranceViews() {
        if (entrances == null) {
            return;
        }
        Iterator<Map.Entry<Integer, EntranceHolder>> iterator = entrances.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, EntranceHolder> entry = iterator.next();
            EntranceHolder activityEntranceHolder = entry.getValue();
            ViewParent parent = activityEntranceHolder.layout.getParent();
            if (parent == container) {
                container.removeView(activityEntranceHolder.layout);
            }
            LoopRequestManager.getInstance().removeKeyedRequest(entry.getKey());
            iterator.remove();
        }
    }

    public void stopAllLoading() {
        if (entrances == null || entrances.isEmpty()) {
            return;
        }

        // Hides every entrance's spinner and re-enables its taps.
        for (Map.Entry<Integer, EntranceHolder> entry : entrances.entrySet()) {
            EntranceHolder activityEntranceHolder = entry.getValue();

            if (activityEntranceHolder.layout != null) {
                activityEntranceHolder.layout.stopLoading();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddRemoveFloatingIconEvent(NonNullSocketMessageEvent event) {
        if (!event.isValid()) {
            return;
        }

        if (!LiveManager.getInstance().isActive2()){
            return;
        }

        // Any valid socket message during an active show triggers a full rebuild: all views are
        // removed, then every entrance is fetched (null ids).
        removeEntranceViews();
        fetchEntrances(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenOrientationEvent(OrientationEvent event) {
        if (!event.isValid()) {
            return;
        }

        if (!LiveManager.getInstance().isActive2()){
            return;
        }

        // Only portrait keeps the container visible; every other orientation hides it without
        // removing entrances.
        if (event.orientation != Orientation.PORTRAIT) {
            container.setVisibility(View.INVISIBLE);
        } else {
            container.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateFloatingIconEvent(IconIdsLiveEvent event) {
        if (!event.isValid()) {
            return;
        }

        if (!LiveManager.getInstance().isActive2()){
            return;
        }

        // The listed ids are torn down first and then refetched alone, so each one is rebuilt from
        // scratch by showEntrance.
        for (Integer iconId : event.iconIds) {
            hideEntrance(iconId);
        }
        fetchEntrances(event.iconIds);
    }

    /**
     * 请求详细活动入口信息
     */
    public void fetchEntrances(ArrayList<Integer> iconIds) {
        // Nothing is fetched in a quiz room or without a valid current show. A null iconIds asks
        // for all entrances.
        if (QuizManager.getInstance().isInQuizRoom()) {
            return;
        }

        Show show = LiveManager.getInstance().getCurrentShow();
        if (!Show.isValid(show)) {
            return;
        }
        DokiApi.getLiveFloatList(show.roomId, show.showId, iconIds, new ApiCallback<ActivityEntranceInfoList>() {
            @Override
            public void onSuccess(ActivityEntranceInfoList result) {
                if (container == null) {
                    return;
                }
                if (!ActivityEntranceInfoList.isValid(result)) {
                    return;
                }

                // A container tagged "isPK" is hidden while its entrances are still built.
                // Otherwise danmaku being on stops the response from building any.
                if (container.getTag() != null && container.getTag() instanceof String
                        && StringUtils.equal((String) container.getTag(), "isPK")) {
                    container.setVisibility(View.INVISIBLE);
                } else {
                    // 打开弹幕时关闭活动
                    if (LiveManager.getInstance().isDanmakuOn()) {
                        return;
                    }
                    container.setVisibility(View.VISIBLE);
                }

                for (ActivityEntranceInfo entrance : result.list) {
                    if (ActivityEntranceInfo.isValid(entrance)) {
                        // Invalid entries are skipped one by one, and each valid one goes through
                        // showEntrance with its own id.
                        showEntrance(entrance.id, entrance);
                    }
                }
            }

            @Override
            public boolean allowResponse() {
                // Responses are handled only while a container is set.
                return container != null;
            }
        });
    }

    public boolean isSameEntrance(int entranceId, ActivityEntranceInfo entrance) {
        // True when a holder exists for the id, the new info is valid, and the holder's stored
        // info has that id. Content is not compared, and holder.info keeps the info it was created
        // with.
        if (entrances.get(entranceId) != null && ActivityEntranceInfo.isValid(entrance)) {
            EntranceHolder activityEntranceHolder = entrances.get(entranceId);
            if (activityEntranceHolder != null && ActivityEntranceInfo.isValid(entrance) && activityEntranceHolder.info.id == entranceId) {
                return true;
            }
        }
        return false;
    }

    public void hideEntrance(int entranceId) {
        Logger2.log("hide entrance %s", entranceId);

        // Without a container, even the map is left untouched.
        if (container == null) {
            return;
        }
        EntranceHolder activityEntranceHolder = entrances.get(entranceId);

        // A holder without an attached layout is only removed from the map.
        if (!EntranceHolder.isLayoutAttached(activityEntranceHolder)) {
            entrances.remove(entranceId);
            return;
        }

        ViewParent parent = activityEntranceHolder.layout.getParent();
        if (parent == container) {
            container.removeView(activityEntranceHolder.layout);
        }

        LoopRequestManager.getInstance().removeKeyedRequest(entranceId);
        entrances.remove(entranceId);
    }

    public Activity getActivity() {
        if (activityRef != null) {
            return activityRef.get();
        }

        return null;
    }

    public void release() {
        // Clears the singleton first, so a later getInstance creates a fresh manager that needs
        // attach again.
        instance = null;
        clearEntrances();
        EventManager.unregisterLiveEvent(this);
    }

    /**
     * Pairs the info captured at creation with its layout and entrance id.
     */
    static class EntranceHolder {
        ActivityEntranceInfo info;
        ActivityEntranceLayout layout;
        int entranceId;

        public EntranceHolder(ActivityEntranceInfo info, ActivityEntranceLayout layout, int entranceId) {
            this.info = info;
            this.layout = layout;
            this.entranceId = entranceId;
        }

        /**
         * Attached means parented to any view group, not necessarily this manager's container.
         */
        public static boolean isLayoutAttached(EntranceHolder entrance) {
            return entrance != null && entrance.layout != null && entrance.info != null && ActivityEntranceInfo.isValid(entrance.info)
                    && entrance.layout.getParent() != null;
        }
    }
}
