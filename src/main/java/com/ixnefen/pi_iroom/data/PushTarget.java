package com.ixnefen.pi_iroom.data;

import com.ixnefen.pi_iroom.utils.TextUtils;

/**
 * One push target received for a room: where this peer publishes its stream (url and pzb_data),
 * with the push settings to use.
 */
public class PushTarget {

    /**
     * Server-given key. When it is null, getKeySafely builds one instead.
     */
    private String key;

    /**
     * Read only when srid is empty; see getSrid.
     */
    @Deprecated
    private long rid;

    private String srid;

    private String from_uid;

    private int slot;

    private int mode;

    private String url;

    private String push_pzb_data;

    /**
     * May be null when the received target has no push_config.
     */
    private PushTargetConfig push_config;

    private int play_stream_mode;

    /**
     * A push target needs a url to publish to and a slot of 0 to 8 inclusive; it must come from
     * this peer's uid when one is given.
     */
    public boolean isValid(String uid) {
        // Example: url "u" with slot 9 is invalid. uid "a" with from_uid "b" is invalid. An empty
        // uid or an empty from_uid skips the owner check.
        return !TextUtils.isEmpty(url) && slot >= 0 && slot <= 8
                && (TextUtils.isEmpty(uid) || TextUtils.isEmpty(from_uid) || TextUtils.equals(from_uid, uid));
    }

    public String getKey() {
        return key;
    }

    /**
     * Without a server key, builds one from mode, srid, slot and from_uid, as PlayTarget does.
     */
    public String getKeySafely() {
        if (getKey() == null) {
            // Mode 1, srid "r", slot 2, from_uid "u" give "push", 1, "r", 2, "u" joined by
            // KEY_SEPARATOR. srid is never null here, but a null from_uid appears as "null".
            return "push" + PlayTarget.KEY_SEPARATOR + getMode() + PlayTarget.KEY_SEPARATOR + getSrid()
                    + PlayTarget.KEY_SEPARATOR + getSlot() + PlayTarget.KEY_SEPARATOR + getFrom_uid();
        }
        return getKey();
    }

    /**
     * Prefers srid, falls back to the deprecated numeric rid when positive, else an empty string.
     */
    public String getSrid() {
        // A null or empty srid falls to rid: rid 42 gives "42", and rid 0 or below gives "".
        if (!TextUtils.isEmpty(srid)) {
            return srid;
        } else if (rid > 0) {
            return String.valueOf(rid);
        } else {
            return "";
        }
    }

    @Deprecated
    public long getRid() {
        return rid;
    }

    public String getFrom_uid() {
        return from_uid;
    }

    public int getSlot() {
        return slot;
    }

    public int getMode() {
        return mode;
    }

    public String getUrl() {
        return url;
    }

    public String getPush_pzb_data() {
        return push_pzb_data;
    }

    public PushTargetConfig getPush_config() {
        return push_config;
    }

    public int getPlay_stream_mode() {
        return play_stream_mode;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Deprecated
    public void setRid(long rid) {
        this.rid = rid;
    }

    public void setSrid(String srid) {
        this.srid = srid;
    }

    public void setFrom_uid(String from_uid) {
        this.from_uid = from_uid;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPush_pzb_data(String push_pzb_data) {
        this.push_pzb_data = push_pzb_data;
    }

    public void setPush_config(PushTargetConfig push_config) {
        this.push_config = push_config;
    }

    public void setPlay_stream_mode(int play_stream_mode) {
        this.play_stream_mode = play_stream_mode;
    }

    @Override
    public String toString() {
        return "PushTarget{" +
                "key=" + key +
                ", rid=" + rid +
                ", srid=" + srid +
                ", from_uid='" + from_uid + '\'' +
                ", slot=" + slot +
                ", mode=" + mode +
                ", url='" + url + '\'' +
                ", push_pzb_data='" + push_pzb_data + '\'' +
                ", push_config=" + push_config +
                ", play_stream_mode=" + play_stream_mode +
                '}';
    }
}
