package net.fenberen.android.dokidoki.api.url.web;

import net.fenberen.android.lib_core.network.http.HttpURLCreator;

/**
 * Web pages about broadcast replays, on the configured API host with the global parameters.
 */
public class ReplayUrls {

    /**
     * The class has no instances; it only builds urls.
     */
    private ReplayUrls() {
    }

    /** The page explaining the replays of the user's broadcasts. */
    public static String getReplayDetailsUrl() {
        // HttpURLCreator adds the host and the global parameters, so only the path is given here.
        return HttpURLCreator.createUrlWithGlobalParams("/webdoki/replay_details/");
    }
}
