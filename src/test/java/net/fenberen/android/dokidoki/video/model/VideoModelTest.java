package net.fenberen.android.dokidoki.video.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.video.youtube.YouTubePlayerStates;

import org.junit.Test;
import org.junit.runner.RunWith;
import net.fenberen.android.standin.StandInTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Short video feed: a page of videos read from JSON, turned into feed entries, de-duplicated
 * against what is already shown, and passed to the detail screen through a Parcel.
 */
@RunWith(StandInTestRunner.class)
public class VideoModelTest {

    private static final String PAGE = "{\"videos\":["
            + "{\"video_id\":11,\"name\":\"first\",\"video_url\":\"https://v.example/11.mp4\",\"like_count\":3,"
            + "\"tags\":[{\"tag_id\":5,\"tag_name\":\"karaoke\",\"channel_type\":200}]},"
            + "{\"video_id\":12,\"name\":\"second\",\"source_platform\":1,\"video_url\":\"https://www.youtube.com/watch?v=abc123\"}"
            + "],\"has_more\":true,\"total_video_count\":2}";

    private VideoInfoList readPage() throws Exception {
        ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return mapper.readValue(PAGE, VideoInfoList.class);
    }

    @Test
    public void pageIsReadAndNewEntriesAreFound() throws Exception {
        VideoInfoList page = readPage();
        assertTrue(page.hasMore());
        assertEquals(2, page.videoInfoList.size());
        VideoInfo first = page.videoInfoList.get(0);
        assertEquals(11L, first.videoId);
        assertEquals("https://v.example/11.mp4", first.getDecodedVideoUrl());
        assertTrue(first.videoTagList.get(0).isSong());
        assertEquals("abc123", page.videoInfoList.get(1).getYoutubeVideoId());

        List<VideoItemInfo> shown = new ArrayList<>(Arrays.asList(new VideoItemInfo(first, true)));
        List<VideoItemInfo> incoming = new ArrayList<>();
        for (VideoInfo info : page.videoInfoList) {
            incoming.add(new VideoItemInfo(info, true));
        }
        List<VideoItemInfo> added = CommonUtils.difference(shown, incoming);
        assertEquals(1, added.size());
        assertEquals(12L, added.get(0).videoInfo.videoId);
        assertFalse(VideoItemInfo.isValid(new VideoItemInfo(null, false)));
    }

    @Test
    public void videoSurvivesParcel() throws Exception {
        VideoInfo info = readPage().videoInfoList.get(0);
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        VideoInfo copy = VideoInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertNotNull(copy);
        assertEquals(info.videoId, copy.videoId);
        assertEquals(info.likeCount, copy.likeCount);
        assertEquals("karaoke", copy.videoTagList.get(0).tagName);
    }

    @Test
    public void channelHeaderWithANamedEffectIsRead() throws Exception {
        String json = "{\"channel_id\":3,\"channel_type\":200,\"channel_info\":{\"channel_name\":\"Dance\","
                + "\"effect_info\":{\"effect_id\":9,\"name\":\"Sparkle\"}}}";
        TagVideoInfoResponse header = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .readValue(json, TagVideoInfoResponse.class);
        assertEquals("Sparkle", header.channelInfo.effectInfo.effectName);
        Parcel parcel = Parcel.obtain();
        header.channelInfo.effectInfo.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals("Sparkle", EffectInfo.CREATOR.createFromParcel(parcel).effectName);
        parcel.recycle();
    }

    @Test
    public void youtubeStatesMapToPlayerStates() {
        assertEquals(YouTubePlayerStates.PlayerState.PLAYING, YouTubePlayerStates.toPlayerState(1));
        assertEquals(YouTubePlayerStates.PlayerState.PAUSED, YouTubePlayerStates.toPlayerState(2));
        assertEquals(YouTubePlayerStates.PlayerState.PREPARING, YouTubePlayerStates.toPlayerState(3));
        assertEquals(YouTubePlayerStates.PlayerState.IDLE, YouTubePlayerStates.toPlayerState(-1));
    }
}
