/*
 * Represents one timed word of a lyric line, with raw times, layout hints and a font size. On
 * every call the time getters add the global lyric shift from MusicManager and clamp the result at
 * zero. The on-screen width is measured once with a Paint and cached in wordWidth. LyricLine reads
 * these getters to work out line timing and width.
 */
package net.fenberen.android.dokidoki.music.model;

import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.dokidoki.music.download.MusicManager;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class LyricWord implements Parcelable {
    @JsonProperty("text")
    public String text;//歌词的实际文字

    @JsonProperty("start_time")
    private int startTime;//歌词出现时间 单位毫秒

    @JsonProperty("end_time")
    private int endTime;//歌词消失时间 单位毫秒

    @JsonProperty("x_pos")
    public int xPos;//基于歌词左对齐的x轴偏移值，用于非正常排列的歌词显示

    @JsonProperty("rate")
    public double rate;//播放进度，当前歌词应该显示的百分比，只有在x pos=0的歌词中才有效

    @JsonProperty("type")
    public int type; //歌词所属歌手位置

    @JsonProperty("size")
    public int size;//字体尺寸

    public float wordWidth;


    public int getStartTime() {
        // The shift is fetched fresh on each call, so changing it moves every word without parsing
        // again. Example: raw start 300 with shift -500 gives -200, which is clamped to 0.
        int lyricShift = MusicManager.getInstance().getLyricShift();

        int realStartTime = startTime + lyricShift;

        if (realStartTime <= 0) {
            realStartTime = 0;
        }

        return realStartTime;
    }

    public int getEndTime() {
        int lyricShift = MusicManager.getInstance().getLyricShift();

        int realEndTime = endTime + lyricShift;

        // Uses the same clamp as the start time, so a word that ends before zero after the shift
        // reports 0.
        if (realEndTime <= 0) {
            realEndTime = 0;
        }

        return realEndTime;
    }


    public float getWordWidth(Paint paint) {
        // Any non-zero value counts as cached, and a Paint passed on a later call is ignored.
        if (this.wordWidth != 0) {
            return this.wordWidth;
        }

        if (paint == null) {
            return 0;
        }

        // Null or whitespace-only text takes its size converted from dp to pixels; any other text
        // uses the measured text width.
        if (this.text == null || TextUtils.isEmpty(this.text.trim())) {
            this.wordWidth = DisplayUtils.dpToPx(size);
        } else {
            this.wordWidth = paint.measureText(this.text);
        }

        this.wordWidth = Math.max(0, this.wordWidth);

        return this.wordWidth;
    }


    public LyricWord() {
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The raw, unshifted times are written, so the shift is applied again after unparceling.
        // The Parcel constructor reads the fields in this same order.
        dest.writeString(this.text);
        dest.writeInt(this.startTime);
        dest.writeInt(this.endTime);
        dest.writeInt(this.xPos);
        dest.writeInt(this.type);
        dest.writeInt(this.size);
    }

    protected LyricWord(Parcel in) {
        this.text = in.readString();
        this.startTime = in.readInt();
        this.endTime = in.readInt();
        this.xPos = in.readInt();
        this.type = in.readInt();
        this.size = in.readInt();
    }

    public static final Parcelable.Creator<LyricWord> CREATOR = new Parcelable.Creator<LyricWord>() {
        @Override
        public LyricWord createFromParcel(Parcel source) {
            return new LyricWord(source);
        }

        @Override
        public LyricWord[] newArray(int size) {
            return new LyricWord[size];
        }
    };
}
