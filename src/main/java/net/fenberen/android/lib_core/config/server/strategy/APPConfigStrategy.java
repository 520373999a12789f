/*
 * Plain data holder that Jackson fills from an app config JSON object, mapping short keys such as
 * a_dt, fis, abp and ffp onto readable field names. The nested Share groups a facebook and a link
 * ShareContent. Each ShareContent carries a title, text, image URL and share URL. The top-level
 * object keeps Share entries in a map by string key. No field has a default, so a missing key
 * leaves ints at 0, booleans false and references null.
 */
package net.fenberen.android.lib_core.config.server.strategy;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

public class APPConfigStrategy {

    /**
     * One share configuration looked up by key in shareMap. Either target is null when its key is
     * missing from the JSON.
     */
    public static class Share {
        @JsonProperty("facebook")
        private ShareContent facebook;

        @JsonProperty("link")
        private ShareContent link;

        public ShareContent getFacebook() {
            return facebook;
        }

        public ShareContent getLink() {
            return link;
        }

        public void setFacebook(ShareContent facebook) {
            this.facebook = facebook;
        }

        public void setLink(ShareContent link) {
            this.link = link;
        }

        public static class ShareContent {
            @JsonProperty("title")
            private String title;

            @JsonProperty("content")
            private String content;

            @JsonProperty("img_url")
            private String imgUrl;

            @JsonProperty("share_url")
            private String shareUrl;

            public String getContent() {
                return content;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public String getShareUrl() {
                return shareUrl;
            }

            public String getTitle() {
                return title;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public void setShareUrl(String shareUrl) {
                this.shareUrl = shareUrl;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }


    /**
     * Jackson writes annotated private fields directly, so a_dt, fis and abp still bind even
     * though they have getters but no setters.
     */
    @JsonProperty("a_dt")
    private int defaultTab;

    @JsonProperty("gqn")
    private int gqn;

    @JsonProperty("aqn")
    private int aqn;

    /**
     * Kept as raw text; nothing here parses or compares it.
     */
    @JsonProperty("version")
    private String version;

    /**
     * Map keys are the property names of the JSON object. The map is null when share_app_content
     * is absent.
     */
    @JsonProperty("share_app_content")
    private Map<String, Share> shareMap;

    /**
     * forbid iframe sticky or not
     */
    @JsonProperty("fis")
    private boolean forbidIframeSticky;


    /**
     * allow background play or not
     */
    @JsonProperty("abp")
    private boolean allowBackgroundPlay;

    /**
     * forbid float play or not
     */
    @JsonProperty("ffp")
    private boolean forbidFloatPlay;

    public boolean isForbidFloatPlay() {
        return forbidFloatPlay;
    }

    public void setForbidFloatPlay(boolean forbidFloatPlay) {
        this.forbidFloatPlay = forbidFloatPlay;
    }

    public boolean isForbidIframeSticky() {
        return forbidIframeSticky;
    }

    public int getGqn() {
        return gqn;
    }

    public int getAqn() {
        return aqn;
    }

    public boolean isAllowBackgroundPlay() {
        return allowBackgroundPlay;
    }

    public String getVersion() {
        return version;
    }

    public Map<String, Share> getShareMap() {
        return shareMap;
    }

    public int getDefaultTab() {
        return defaultTab;
    }

    public void setShareMap(Map<String, Share> shareMap) {
        this.shareMap = shareMap;
    }

    public void setGqn(int gqn) {
        this.gqn = gqn;
    }

    public void setAqn(int aqn) {
        this.aqn = aqn;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
