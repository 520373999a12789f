/*
 * Process-wide store for the video detail screen: the current video list, the lazily loaded player
 * URL, the report-abuse choice lists for videos and comments, and two plain flags. The instance
 * comes from a holder class, so it is created on the first getInstance call under the JVM's
 * class-initialization guarantees. loadAbuseChoices fetches choices asynchronously through DokiApi
 * and stores them via the setters, which copy into lists owned by this instance. getPlayerUrl
 * loads the URL on demand, and clearPlayerUrl forces the next call to load it again.
 */
package net.fenberen.android.dokidoki.video.detail;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenberen.android.dokidoki.bean.ReportAbuseChoice;
import net.fenberen.android.dokidoki.bean.ReportAbuseChoiceList;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.video.model.VideoInfo;
import net.fenberen.android.dokidoki.video.youtube.YTPlayerNDK;
import net.fenberen.android.lib_core.Framework;

public class VideoDetailManager {

    private String playerUrl;
    private boolean abuseReported;
    private ArrayList<VideoInfo> videoList;

    private List<ReportAbuseChoice> videoAbuseChoices;
    private List<ReportAbuseChoice> commentAbuseChoices;

    private boolean initialized = false;

    private static final class SingletonHolder {
        private static final VideoDetailManager INSTANCE = new VideoDetailManager();
    }

    public static VideoDetailManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private VideoDetailManager() {
        new HashMap<>();
        abuseReported = false;
        // Both choice lists are created once here and never reassigned; the setters clear and
        // refill them, so a list returned by a getter reflects later loads.
        videoAbuseChoices = new ArrayList<>();
        commentAbuseChoices = new ArrayList<>();
    }

    public ArrayList<VideoInfo> getVideoList() {
        return videoList;
    }

    public void setVideoList(ArrayList<VideoInfo> videoList) {
        this.videoList = videoList;
    }

    public List<ReportAbuseChoice> getCommentAbuseChoices() {
        return commentAbuseChoices;
    }

    public List<ReportAbuseChoice> getVideoAbuseChoices() {
        return videoAbuseChoices;
    }

    public void setVideoAbuseChoices(List<ReportAbuseChoice> videoAbuseChoices) {
        // A null argument leaves the current choices untouched rather than clearing them.
        if (videoAbuseChoices == null) {
            return;
        }
        this.videoAbuseChoices.clear();
        this.videoAbuseChoices.addAll(videoAbuseChoices);
    }

    public void setCommentAbuseChoices(List<ReportAbuseChoice> commentAbuseChoices) {
        if (commentAbuseChoices == null) {
            return;
        }
        this.commentAbuseChoices.clear();
        this.commentAbuseChoices.addAll(commentAbuseChoices);
    }

    public String getPlayerUrl() {
        // TextUtils.isEmpty is true for both the initial null and the empty string written by
        // clearPlayerUrl, so either state triggers a fresh loadPlayer call. A non-empty result is
        // cached for later calls.
        if (TextUtils.isEmpty(playerUrl)) {
            playerUrl = (new YTPlayerNDK()).loadPlayer(Framework.getApp());
        }
        return playerUrl;
    }

    public boolean hasCommentAbuseChoices() {
        return commentAbuseChoices != null && commentAbuseChoices.size() > 0;
    }

    public boolean hasVideoAbuseChoices() {
        return videoAbuseChoices != null && videoAbuseChoices.size() > 0;
    }

    public boolean isAbuseReported() {
        return abuseReported;
    }

    public void setAbuseReported(boolean abuseReported) {
        this.abuseReported = abuseReported;
    }

    public void loadAbuseChoices(final String type) {

        // Only the types video and comment are requested; any other string, including null,
        // returns without a network call.
        if (!"video".equals(type) && !"comment".equals(type)) {
            return;
        }

        DokiApi.getVideoReportChoices(type, new ApiCallback<ReportAbuseChoiceList>() {
            @Override
            public void onSuccess(ReportAbuseChoiceList response) {
                // A null or empty response keeps the previously stored choices.
                if (response != null
                        && response.mReportAbuseChoiceList != null
                        && response.mReportAbuseChoiceList.size() != 0) {

                    if ("video".equals(type)) {
                        setVideoAbuseChoices(response.mReportAbuseChoiceList);
                    } else if ("comment".equals(type)) {
                        setCommentAbuseChoices(response.mReportAbuseChoiceList);
                    }
                }
            }
        });
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void clearPlayerUrl() {
        playerUrl = "";
    }

    /**
     * Maps a numeric source code to a label. Each of the seven codes 100 to 106 has one label,
     * e.g. 103 gives top_list and 105 gives follow; any other value, such as 0 or 107, falls
     * through to other.
     */
    public String getSourceTypeName(int source) {
        String sourceTypeLabel = "other";

        switch (source) {
            case 105: {
                sourceTypeLabel = "follow";
                break;
            }
            case 100: {
                sourceTypeLabel = "stream";
                break;
            }
            case 101: {
                sourceTypeLabel = "profile";
                break;
            }
            case 102: {
                sourceTypeLabel= "channel";
                break;
            }
            case 106: {
                sourceTypeLabel = "recommend";
                break;
            }
            case 103: {
                sourceTypeLabel = "top_list";
                break;
            }
            case 104: {
                sourceTypeLabel = "schema";
                break;
            }
        }
        return sourceTypeLabel;
    }

    public void setSourceIndex(int sourceIndex) {
    }
}
