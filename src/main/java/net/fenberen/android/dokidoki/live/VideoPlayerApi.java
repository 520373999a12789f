/*
 * Contract for players that can release their resources; AudienceVideoPlayer implements it.
 */
package net.fenberen.android.dokidoki.live;

public interface VideoPlayerApi {

    void release();
}
