package net.fenberen.android.dokidoki.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * One page of the karaoke song shop; hasMore 1 means another page follows.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BuyKaraokeList {

    /**
     * Jackson fills these private fields through the annotations, so the class has getters only.
     */
    @JsonProperty("song_list")
    private List<BuyKaraokeBean> songList;

    @JsonProperty("has_more")
    private int hasMore;

    public BuyKaraokeList() {
    }

    public List<BuyKaraokeBean> getSongList() {
        return songList;
    }

    public int getHasMore() {
        return hasMore;
    }
}
