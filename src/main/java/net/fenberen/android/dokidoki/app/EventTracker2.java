/*
 * Builds and sends analytics events through one shared tracker whose params map collects key-value
 * strings. getInstance clears the map, putParam calls fill it, and a reportEvent or logEvent call
 * sends it to AppLog or Logger and clears it again. Each event must therefore be built and sent
 * between one getInstance and the next. The static helpers follow this order for video, karaoke,
 * quiz, big-gift, app start, main page and web view events. Static topListId and channelId, set
 * from outside, add list or channel ids to video events.
 */
package net.fenberen.android.dokidoki.app;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

import net.fenberen.android.dokidoki.bean.Gift;
import net.fenberen.android.dokidoki.bean.GiftWrapper;
import net.fenberen.android.dokidoki.live.dati.bean.QuestionResponse;
import net.fenberen.android.dokidoki.music.model.Song;
import net.fenberen.android.dokidoki.video.model.VideoInfo;
import net.fenberen.android.dokidoki.video.model.VideoTag;
import net.fenberen.android.lib_core.applog.AppLog;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.util.StringUtils;

public class EventTracker2 {

    private HashMap<String, String> params = new HashMap<>();

    private static EventTracker2 instance;
    /**
     * Holds the last value passed to setTopListId, 0 until set; it is added to video events whose
     * refer is top_list.
     */
    private static int topListId;
    /**
     * Used for video events whose refer is channel only when above 0; otherwise the video's first
     * tag id is used.
     */
    private static long channelId;

    public static void setTopListId(int topListId) {
        EventTracker2.topListId = topListId;
    }

    public static EventTracker2 getInstance() {

        if (instance == null) {
            instance = new EventTracker2();
        }

        // Reset on every call, so a caller still holding the tracker from an earlier getInstance
        // loses its unsent params.
        instance.reset();

        return instance;
    }

    public static void logAppStart() {
        EventTracker2 tracker = EventTracker2.getInstance();
        // Sent to AppLog because isAppLog is true.
        tracker.putParam("start_time", System.currentTimeMillis());
        tracker.reportEvent("app", "app_start", true);
    }

    public void reset() {

        params.clear();
    }

    public static void setChannelId(long channelId) {
        EventTracker2.channelId = channelId;
    }

    public void logEvent(String eventId, String action) {
        reportEvent(eventId, action, false);
    }

    public static void logStaticEvent(String eventId, String action, String label) {
        // The empty gift id is dropped by the String putParam, so these events carry no giftId.
        // eventId, action and label must all be non-empty, or nothing is sent.
        logBigGiftEvent("", eventId, action, label);
    }

    /**
     * Null values are skipped, and others are stored as their toString. Boxed numbers land here,
     * so putParam("song_id", 42L) stores "42". String arguments pick the String overload instead,
     * which also drops empty keys and values.
     */
    public EventTracker2 putParam(String key, Object value) {

        if (value == null) {
            return this;
        }

        try {
            params.put(key, value.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public static void logVideoFollow(VideoInfo videoInfo, String fromView, int enterType, String followFrom) {
        // A null video sends nothing and, since getInstance is never called, leaves params as they
        // are.
        if (null == videoInfo) return;

        EventTracker2 tracker = getInstance();
        tracker.putParam("refer", fromView);
        tracker.putParam("enter_type", enterType);
        tracker.putParam("video_id", videoInfo.videoId);
        tracker.putParam("source_platform", videoInfo.sourcePlatform);
        tracker.putParam("follow_from", followFrom);
        tracker.logEvent("video", "follow");
    }

    public EventTracker2 putParam(String key, String value) {

        // For example, putParam("refer", "") adds nothing, so a later report has no refer key.
        if (StringUtils.isEmpty(key) || StringUtils.isEmpty(value)) {
            return this;
        }

        params.put(key, value);
        return this;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    /**
     * An empty eventId or action discards the params without sending them. isAppLog picks AppLog
     * over Logger. Send failures are printed, and params are cleared in every case.
     */
    public void reportEvent(String eventId, String action, boolean isAppLog) {

        if (StringUtils.isEmpty(eventId) || StringUtils.isEmpty(action)) {
            params.clear();
            return;
        }

        try {
            if (isAppLog) {
                AppLog.onEvent(eventId, action, params);
            } else {
                Logger.onEvent(eventId, action, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.clear();
    }

    public void reportEvent(String eventId, String action, String label) {

        if (StringUtils.isEmpty(eventId) || StringUtils.isEmpty(action)) {
            params.clear();
            return;
        }


        try {
            // With an empty label the event is sent without one, the same as logEvent.
            if (StringUtils.isEmpty(label)) {
                Logger.onEvent(eventId, action, params);
            } else {
                Logger.onEvent(eventId, action, label, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.clear();
    }

    public void reportEvent(String eventId, String action, String type, String... extraStr){
        // Unlike the other reportEvent forms, this early return leaves params in place; the next
        // getInstance clears them.
        if(TextUtils.isEmpty(eventId) || TextUtils.isEmpty(action) || TextUtils.isEmpty(type)){
            return;
        }
        // Joins action and type with a dot, and uses only the first extra, as the label. For
        // example, ("quiz", "answer", "right", "3") sends action answer.right with label 3. With
        // no extras, the event is sent with no label.
        if(extraStr == null || extraStr.length == 0){
            logEvent(eventId, action + "." + type);
        }else{
            reportEvent(eventId, action + "." + type, extraStr[0]);
        }
    }

    /**
     * The eventId argument becomes the action prefix under event event_karaoke: logKaraoke(song,
     * "play", "start", 1) sends action play.start with label 1. A null song only leaves out
     * song_id and lyric_url.
     */
    public static void logKaraoke(Song song, String eventId, String action, int extra) {
        if (song == null) {
            getInstance().reportEvent("event_karaoke", eventId, action, extra + "");
        } else {
            EventTracker2 tracker = getInstance();
            tracker.putParam("song_id", song.songId);
            tracker.putParam("lyric_url", song.lyricDownloadUrl);
            tracker.reportEvent("event_karaoke", eventId, action, extra + "");
        }
    }

    public static void logKaraoke(Song song, String eventId, String action, String... extra) {
        if (song == null){
            getInstance().reportEvent("event_karaoke", eventId, action, extra);
        }else{
            EventTracker2 tracker = getInstance();
            tracker.putParam("song_id", song.songId);
            tracker.putParam("lyric_url", song.lyricDownloadUrl);
            tracker.reportEvent("event_karaoke", eventId, action, extra);
        }
    }

    /**
     * songId goes through the Object putParam as its decimal text, and songUrl through the String
     * one.
     */
    public static void logSongDownload(long songId, String songUrl, String eventId, String type, int extra) {
        EventTracker2 tracker = getInstance();
        tracker.putParam("song_id", songId);
        tracker.putParam("download_url", songUrl);
        tracker.reportEvent("event_karaoke", eventId, type, extra + "");
    }

    public static void logSongDownload(long songId, String songUrl, String eventId, String type, String... extra) {
        EventTracker2 tracker = getInstance();
        tracker.putParam("song_id", songId);
        tracker.putParam("download_url", songUrl);
        tracker.reportEvent("event_karaoke", eventId, type, extra);
    }

    public static void logQuiz(QuestionResponse questionResponse, String eventId, String action, int extra) {
        if (questionResponse == null) {
            getInstance().reportEvent("quiz", eventId, action, extra + "");
        } else {
            EventTracker2 tracker = getInstance();
            // The whole response is sent as its toString under questionResponse, with event quiz
            // and action eventId.action.
            tracker.putParam("questionResponse", questionResponse.toString());
            tracker.reportEvent("quiz", eventId, action, extra + "");
        }
    }

    public static void logQuiz(QuestionResponse questionResponse, String eventId, String action, String... extra) {
        if (questionResponse == null){
            getInstance().reportEvent("quiz", eventId, action, extra);
        }else{
            EventTracker2 tracker = getInstance();
            tracker.putParam("questionResponse", questionResponse.toString());
            tracker.reportEvent("quiz", eventId, action, extra);
        }
    }

    public static void logBigGiftEvent(String giftId, String eventId, String action, String label) {
        // A label is required here, unlike reportEvent with a label, which sends without one when
        // the label is empty.
        if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(action) || TextUtils.isEmpty(label)){
            return;
        }

        EventTracker2 tracker = getInstance();
        tracker.putParam("giftId", giftId);
        tracker.reportEvent("event_big_gift", eventId + "." + action, label);
    }

    public static void logBigGiftShow(GiftWrapper giftWrapper) {
        if (!GiftWrapper.isValid(giftWrapper)) {
            return;
        }

        EventTracker2 tracker = getInstance();
        tracker.putParam("giftId", giftWrapper.gift.id);
        tracker.putParam("giftIndex", giftWrapper.giftIndex);
        // The whole wrapper is stored as its toString, and the event goes to AppLog.
        tracker.putParam("GiftWrapper", giftWrapper);
        tracker.reportEvent("event_big_gift", "show_big_gift", true);
    }

    public static void logBigGiftClick(Gift gift) {
        if (!Gift.isValid(gift)) {
            return;
        }

        EventTracker2 tracker = getInstance();
        tracker.putParam("giftId", gift.id);
        tracker.putParam("gift", gift);
        // Like logBigGiftShow, this goes to AppLog rather than Logger.
        tracker.reportEvent("event_big_gift", "click_send_big_gift", true);
    }

    public static void logVideoLike(VideoInfo videoInfo, boolean like, String fromView, int entryType) {
        if (videoInfo == null) return;
        EventTracker2 tracker = getInstance();
        tracker.putParam("refer", fromView);
        tracker.putParam("enter_type", entryType);
        tracker.putParam("video_id", videoInfo.videoId);
        tracker.putParam("source_platform", videoInfo.sourcePlatform);
        // The like flag picks action like or unlike under event video.
        tracker.logEvent("video", like ? "like" : "unlike");
    }

    public static void logVideoComment(VideoInfo videoInfo, String fromView, int enterType, String commentContent) {
        if (videoInfo == null) return;
        EventTracker2 tracker = getInstance();
        tracker.putParam("refer", fromView);
        tracker.putParam("enter_type", enterType);
        tracker.putParam("video_id", videoInfo.videoId);
        tracker.putParam("source_platform", videoInfo.sourcePlatform);
        tracker.putParam("text", commentContent);
        tracker.logEvent("video", "comment");
    }

    public static void logVideoDuration(VideoInfo videoInfo, String fromView, int enterType, float playTime, int endReason) {
        if (videoInfo == null) return;
        EventTracker2 tracker = getInstance();
        // TextUtils.isEmpty also covers null, which would otherwise throw in the String switch.
        if (!TextUtils.isEmpty(fromView)) {
            tracker.putParam("refer", fromView);
            // top_list adds topListId. channel adds channelId when it is above 0, otherwise the
            // first tag's tagId; for example, channelId 0 with tags [7, 9] gives channel_id 7.
            // Other refers add nothing more.
            switch (fromView) {
                case "top_list":
                    tracker.putParam("top_list_id", topListId);
                    break;
                case "channel":
                    if (channelId > 0) {
                        // 使用外部传入的channelId
                        tracker.putParam("channel_id", channelId);
                    } else {
                        // 使用默认的channelId
                        List<VideoTag> videoTagList = videoInfo.videoTagList;
                        if (videoTagList != null && videoTagList.size() > 0) {
                            tracker.putParam("channel_id", videoTagList.get(0).tagId);
                        }
                    }
                    break;
            }
        }
        tracker.putParam("enter_type", enterType);
        tracker.putParam("video_id", videoInfo.videoId);
        tracker.putParam("source_platform", videoInfo.sourcePlatform);
        // The float is stored as text; for example, 12.5f gives 12.5.
        tracker.putParam("play_duration", playTime);
        tracker.putParam("video_duration", videoInfo.duration);
        tracker.putParam("end_reason", endReason);
        tracker.logEvent("video", "duration");
    }

    public static void logVideoView(VideoInfo videoInfo, String fromView) {
        if (videoInfo == null) return;
        EventTracker2 tracker = getInstance();
        if (!TextUtils.isEmpty(fromView)) {
            tracker.putParam("refer", fromView);
            // Same refer handling as logVideoDuration.
            switch (fromView) {
                case "top_list":
                    tracker.putParam("top_list_id", topListId);
                    break;
                case "channel":
                    if (channelId > 0) {
                        // 使用外部传入的channelId
                        tracker.putParam("channel_id", channelId);
                    } else {
                        // 使用默认的channelId
                        List<VideoTag> videoTagList = videoInfo.videoTagList;
                        if (videoTagList != null && videoTagList.size() > 0) {
                            tracker.putParam("channel_id", videoTagList.get(0).tagId);
                        }
                    }
                    break;
            }
        }
        tracker.putParam("video_id", videoInfo.videoId);
        tracker.putParam("source_platform", videoInfo.sourcePlatform);
        tracker.logEvent("video", "view");
    }

    public static void logMainPageShow(long mainActivityCreateTime, long currentTimestamp) {
        EventTracker2 tracker = EventTracker2.getInstance();
        // start_time and show_time each read the clock at this call, so they match or differ only
        // by the time between the two reads.
        tracker.putParam("start_time", System.currentTimeMillis());
        tracker.putParam("show_time", System.currentTimeMillis());
        // Elapsed time between the two arguments; for example, create 1000 and current 2500 give
        // 1500.
        tracker.putParam("duration", currentTimestamp - mainActivityCreateTime);
        tracker.reportEvent("app", "main_page_show", true);
    }


    public static void logWebviewLoad(String url, long duration){
        EventTracker2 tracker = EventTracker2.getInstance();
        tracker.putParam("url", url);
        tracker.putParam("duration", duration);
        // Goes to AppLog, like the app start and main page events; duration is stored as the
        // caller gives it.
        tracker.reportEvent("browser", "webview_load_duration", true);
    }
}
