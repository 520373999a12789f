package net.fenberen.android.dokidoki.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A karaoke song offered in the song shop: its cover, names and the page that sells it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BuyKaraokeBean {

    @JsonProperty("cover_url")
    public String coverUrl;

    @JsonProperty("song_name")
    public String songName;

    @JsonProperty("artist_name")
    public String artistName;

    /**
     * This is the link to the page that sells the song, opened from the shop.
     */
    @JsonProperty("charge_link")
    public String chargeLink;

    public BuyKaraokeBean() {
    }
}
