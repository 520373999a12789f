/*
 * Describes one play target: its room id, user ids, slot and mode, plus parallel lists of URLs and
 * pzb_data strings. It also decides whether a target is usable and whether a newer target differs
 * enough to need an update. isValid applies mode-dependent slot and user rules, and
 * isValidAfterRefined adds checks on the URL lists. noNeedUpdateTo compares a chosen subset of
 * fields of two targets. getKeySafely returns the stored key or builds one from mode, room id,
 * slot, diffnum and sender id, where the room id comes from srid or, when srid is empty, from the
 * deprecated numeric rid.
 */
package com.ixnefen.pi_iroom.data;

import com.ixnefen.pi_iroom.utils.TextUtils;

import java.util.List;
import java.util.Locale;

public class PlayTarget {

    /**
     * Placed between every pair of parts in the keys built by getKeySafely.
     */
    public static final String KEY_SEPARATOR = "#$";

    private String key;

    @Deprecated
    private long rid;

    private String srid;

    private String from_uid;

    private String to_uid;

    private int slot;

    private int diffnum;

    private int mode;

    private int push_tcs_mode;

    private List<String> url;

    private List<String> pzb_data;

    private String link_extra_params;

    private boolean force_start;

    private int play_stream_mode;

    private String enc_pzb_data;

    private String enc_url;

    private String link_pzb_data;

    private String link_url;

    /**
     * Modes 1 and 2 need a slot from 0 to 8 and a to_uid equal to toUid. Mode 0 needs a slot from
     * 0 to 8, an empty to_uid and a non-empty from_uid. Any other mode is invalid. Example: mode
     * 0, slot 3, empty to_uid and from_uid "u" passes whatever toUid is. target must be non-null,
     * since its mode is read first.
     */
    public static boolean isValid(PlayTarget target, String toUid) {
        switch (target.mode) {
            case 1:
            case 2:
                return target.slot >= 0 && target.slot <= 8 && TextUtils.equals(target.to_uid, toUid);
            case 0:
                return target.slot >= 0 && target.slot <= 8 && TextUtils.isEmpty(target.to_uid) && !TextUtils.isEmpty(target.from_uid);
            default:
                return false;
        }
    }

    /**
     * The && order guards each later step: the null checks come before the sizes, and the range
     * check on play_stream_mode comes before url.get, so the lookup cannot go out of range.
     * play_stream_mode is a 1-based index: with three URLs and mode 2, the URL at index 1 must be
     * non-empty.
     */
    public static boolean isValidAfterRefined(PlayTarget target, String toUid) {
        return target.url != null && target.pzb_data != null && target.url.size() == target.pzb_data.size() && isValid(target, toUid)
                && (1 <= target.play_stream_mode && target.play_stream_mode <= target.url.size() && target.play_stream_mode <= target.pzb_data.size())
                && !TextUtils.isEmpty(target.url.get(target.play_stream_mode - 1));
    }

    public int getDiffnum() {
        return diffnum;
    }

    public String getEnc_pzb_data() {
        return enc_pzb_data;
    }

    public String getEnc_url() {
        return enc_url;
    }

    public String getFrom_uid() {
        return from_uid;
    }

    public String getKey() {
        return key;
    }

    /**
     * When no key is stored, builds one on each call without saving it, ending with two default
     * parts. Example: mode 1, srid "7", slot 2, diffnum 0 and from_uid "u" give
     * play#$1#$7#$2#$0#$u#$default#$default. A null from_uid is appended as the text null, and the
     * room part comes from getSrid.
     */
    public String getKeySafely() {
        if (getKey() == null) {
            String key = "play";
            key += KEY_SEPARATOR;
            key += getMode();
            key += KEY_SEPARATOR;
            key += getSrid();
            key += KEY_SEPARATOR;
            key += getSlot();
            key += KEY_SEPARATOR;
            key += getDiffnum();
            key += KEY_SEPARATOR;
            key += getFrom_uid();
            String udpKey = key + KEY_SEPARATOR + "default" + KEY_SEPARATOR + "default";
            return udpKey;
        } else {
            return getKey();
        }
    }

    public String getLink_extra_params() {
        return link_extra_params;
    }

    public String getLink_pzb_data() {
        return link_pzb_data;
    }

    public String getLink_url() {
        return link_url;
    }

    public int getMode() {
        return mode;
    }

    public int getPlay_stream_mode() {
        return play_stream_mode;
    }

    public int getPush_tcs_mode() {
        return push_tcs_mode;
    }

    public List<String> getPzb_data() {
        return pzb_data;
    }

    @Deprecated
    public long getRid() {
        return rid;
    }

    public int getSlot() {
        return slot;
    }

    /**
     * Prefers srid when non-empty, else the deprecated rid when positive, else the empty string,
     * so the result is never null. Example: srid null with rid 123 gives "123", and rid 0 gives
     * "".
     */
    public String getSrid() {
        if (!TextUtils.isEmpty(srid)) {
            return srid;
        } else if (rid > 0) {
            return String.valueOf(rid);
        } else {
            return "";
        }
    }

    public String getTo_uid() {
        return to_uid;
    }

    public List<String> getUrl() {
        return url;
    }

    /**
     * Folds the fields together with multiplier 31; key is left out, so targets that differ only
     * in key give the same hash.
     */
    @Override
    public int hashCode() {
        int result = (int) (rid ^ (rid >>> 32));
        result = 31 * result + (from_uid != null ? from_uid.hashCode() : 0);
        result = 31 * result + (to_uid != null ? to_uid.hashCode() : 0);
        result = 31 * result + slot;
        result = 31 * result + (diffnum ^ (diffnum >>> 32));
        result = 31 * result + mode;
        result = 31 * result + push_tcs_mode;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (pzb_data != null ? pzb_data.hashCode() : 0);
        result = 31 * result + (link_extra_params != null ? link_extra_params.hashCode() : 0);
        result = 31 * result + (force_start ? 1 : 0);
        result = 31 * result + play_stream_mode;
        result = 31 * result + (srid != null ? srid.hashCode() : 0);
        result = 31 * result + (enc_pzb_data != null ? enc_pzb_data.hashCode() : 0);
        result = 31 * result + (enc_url != null ? enc_url.hashCode() : 0);
        result = 31 * result + (link_pzb_data != null ? link_pzb_data.hashCode() : 0);
        result = 31 * result + (link_url != null ? link_url.hashCode() : 0);
        return result;
    }

    public boolean isForce_start() {
        return force_start;
    }

    /**
     * Returns true when both targets match on srid, slot, diffnum, mode, push_tcs_mode,
     * play_stream_mode, both user ids, link_extra_params and the URL list. It does not compare
     * pzb_data, key, rid, force_start, enc_pzb_data, enc_url, link_pzb_data or link_url. srid is
     * compared raw rather than through getSrid, so targets with the same srid match whatever their
     * rids. another must be non-null unless it is this same object.
     */
    public boolean noNeedUpdateTo(PlayTarget another) {
        if (this == another) {
            return true;
        }
        if (!TextUtils.equals(this.srid, another.srid)) {
            return false;
        }
        if (this.slot != another.slot) {
            return false;
        }
        if (this.diffnum != another.diffnum) {
            return false;
        }
        if (this.mode != another.mode) {
            return false;
        }
        if (this.push_tcs_mode != another.push_tcs_mode) {
            return false;
        }
        if (this.play_stream_mode != another.play_stream_mode) {
            return false;
        }
        if (!TextUtils.equals(this.from_uid, another.from_uid)) {
            return false;
        }
        if (!TextUtils.equals(this.to_uid, another.to_uid)) {
            return false;
        }
        if (!TextUtils.equals(this.link_extra_params, another.link_extra_params)) {
            return false;
        }
        // A null URL list matches only another null list; when both are non-null, the sizes must
        // agree before the elements are compared by index.
        if ((this.url == null) != (another.url == null)) {
            return false;
        }
        if (this.url != null) {
            if (this.url.size() != another.url.size()) {
                return false;
            }
            for (int i = 0, size = this.url.size(); i < size; i++) {
                // the fifth url is compared only from its query part on
                if (i + 1 == 5) {
                    String thisUrl = this.url.get(i);
                    String anotherUrl = another.url.get(i);
                    int thisIndex = thisUrl.indexOf('?');
                    int anotherIndex = anotherUrl.indexOf('?');
                    // If exactly one fifth URL has a query, they differ; if neither has one, the
                    // fifth URLs count as equal whatever their text. Example: a/x?t=1 and b/y?t=1
                    // match.
                    if ((thisIndex >= 0) != (anotherIndex >= 0)) {
                        return false;
                    }
                    if (thisIndex >= 0) {
                        if (!TextUtils.equals(thisUrl.substring(thisIndex), anotherUrl.substring(anotherIndex))) {
                            return false;
                        }
                    }
                } else {
                    if (!TextUtils.equals(this.url.get(i), another.url.get(i))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public void setDiffnum(int diffnum) {
        this.diffnum = diffnum;
    }

    public void setEnc_pzb_data(String enc_pzb_data) {
        this.enc_pzb_data = enc_pzb_data;
    }

    public void setEnc_url(String enc_url) {
        this.enc_url = enc_url;
    }

    public void setForce_start(boolean force_start) {
        this.force_start = force_start;
    }

    public void setFrom_uid(String from_uid) {
        this.from_uid = from_uid;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLink_extra_params(String link_extra_params) {
        this.link_extra_params = link_extra_params;
    }

    public void setLink_pzb_data(String link_pzb_data) {
        this.link_pzb_data = link_pzb_data;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPlay_stream_mode(int play_stream_mode) {
        this.play_stream_mode = play_stream_mode;
    }

    public void setPush_tcs_mode(int push_tcs_mode) {
        this.push_tcs_mode = push_tcs_mode;
    }

    public void setPzb_data(List<String> pzb_data) {
        this.pzb_data = pzb_data;
    }

    @Deprecated
    public void setRid(long rid) {
        this.rid = rid;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public void setSrid(String srid) {
        this.srid = srid;
    }

    public void setTo_uid(String to_uid) {
        this.to_uid = to_uid;
    }

    public void setUrl(List<String> url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "PlayTarget{" +
                "key=" + key +
                ", rid=" + rid +
                ", srid=" + srid +
                ", from_uid='" + from_uid + '\'' +
                ", to_uid='" + to_uid + '\'' +
                ", slot=" + slot +
                ", diffnum=" + diffnum +
                ", mode=" + mode +
                ", push_tcs_mode=" + push_tcs_mode +
                ", url=" + url +
                ", pzb_data=" + pzb_data +
                ", link_extra_params='" + link_extra_params + '\'' +
                ", force_start=" + force_start +
                ", play_stream_mode=" + play_stream_mode +
                ", enc_pzb_data='" + enc_pzb_data + '\'' +
                ", enc_url='" + enc_url + '\'' +
                ", link_pzb_data='" + link_pzb_data + '\'' +
                ", link_url='" + link_url + '\'' +
                '}';
    }
}
