/*
 * Models one lyric sentence made of word entries, singers and annotations, and lazily derives
 * display data from them. Start and end times come from the first and last words and are cached
 * once they resolve to non-zero. Widths are measured with a Paint supplied by the caller and
 * cached the same way. getAnnotationLineWidth reads the cached wordLineWidth, so getWordLineWidth
 * must run first for the same line; getLineWidth calls them in that order. getWordStr and
 * getAnnotationStr build readable concatenations of the text.
 */
package net.fenberen.android.dokidoki.music.model;

import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * Unknown JSON keys are skipped instead of making deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LyricLine implements Parcelable {

    @JsonProperty("singer")
    public List<LyricSinger> singer;//歌手信息

    @JsonProperty("annotations")
    public List<LyricAnnotation> annotationList;//歌词注解列表

    @JsonProperty("words")
    public List<LyricWord> lyricWordList;//词级歌词列表


    /**
     * These hold the strings built by getWordStr and getAnnotationStr; a null or empty value means
     * the string has not been built yet.
     */
    public String mWordStr;
    public String mAnnotationStr;

    /**
     * 整句歌词的包裹宽度
     */
    public float wordLineWidth;
    public float wordLineHeight;
    /**
     * These hold the shifted times, and 0 means not yet computed, so a line whose real time is 0
     * is recomputed on every call.
     */
    public int lineWordEndTime;
    public int lineWordStartTime;

    public float lineWidth;

    /**
     * 注解的包裹宽度
     */
    public float annotationLineWidth;

    /**
     * A line counts as valid only when it has at least one word entry; the entries themselves may
     * still be null.
     */
    public static boolean isValid(LyricLine l) {
        return l != null && l.lyricWordList != null && l.lyricWordList.size() > 0;
    }

    /**
     * 整句歌词的出现时间
     */
    public int getLineWordStartTime() {
        // Example: the first word has raw start 1000 and the shift is -200, so 800 is stored and
        // returned from then on, even if the shift changes later.
        if (lineWordStartTime == 0 && lyricWordList != null && lyricWordList.size() > 0) {
            LyricWord word = lyricWordList.get(0);
            if (word != null) {
                lineWordStartTime = word.getStartTime();
            }
        }

        return lineWordStartTime;
    }

    /**
     * 整句歌词的消失时间
     */
    public int getLineWordEndTime() {
        if (lineWordEndTime == 0 && lyricWordList != null && lyricWordList.size() > 0) {
            // Only the last word sets the end time; if that word is null the field stays 0 and 0
            // is returned.
            LyricWord word = lyricWordList.get(lyricWordList.size() - 1);
            if (word != null) {
                lineWordEndTime = word.getEndTime();
            }
        }

        return lineWordEndTime;
    }

    /**
     * 获取整句歌词的包裹宽度
     * 所有词级歌词的包裹宽度
     */
    public float getWordLineWidth(Paint paint) {
        // A positive cached width is returned as is, so it reflects whichever Paint measured it
        // first.
        if (wordLineWidth > 0) {
            return wordLineWidth;
        }

        if (paint == null) {
            return 0;
        }

        if (!LyricLine.isValid(this)) {
            return 0;
        }

        // Adds up each word's width. A blank or whitespace-only word adds its size converted from
        // dp to pixels; any other word adds the Paint's measured text width. Example: "a"
        // measuring 10, a space of size 4 and "b" measuring 12 give 10 + dpToPx(4) + 12. Null
        // words are skipped.
        for (LyricWord word : lyricWordList) {
            if (word == null) {
                continue;
            }

            if (TextUtils.isEmpty(word.text) || TextUtils.isEmpty(word.text.trim())) {
                this.wordLineWidth = this.wordLineWidth + DisplayUtils.dpToPx(word.size);
            } else {
                this.wordLineWidth = this.wordLineWidth + paint.measureText(word.text);
            }
        }

        // The result is clamped so it is never negative.
        this.wordLineWidth = Math.max(0, this.wordLineWidth);

        return this.wordLineWidth;
    }

    /**
     * 获取整句歌词的显示宽度
     */
    public float getLineWidth(Paint paint, Paint annoPaint) {
        if (lineWidth > 0) {
            return lineWidth;
        }

        // Java evaluates the arguments left to right, so the word width is cached before the
        // annotation width reads it.
        return Math.max(getWordLineWidth(paint), getAnnotationLineWidth(annoPaint));
    }


    /**
     * 获取注解的包裹宽度
     */
    public float getAnnotationLineWidth(Paint paint) {
        if(annotationLineWidth > 0) {
            return annotationLineWidth;
        }

        if(paint == null) {
            return 0;
        }

        // The line must have words, and only the last annotation decides the width.
        if (LyricLine.isValid(this) && annotationList != null && annotationList.size() != 0) {
            LyricAnnotation annotation = annotationList.get(annotationList.size() - 1);
            if (annotation == null) {
                return 0;
            }
            // The offset is rate times the cached word width, truncated to int. Example: rate 0.5
            // and word width 201 give 100, and annotation text measuring 40 makes the width 140.
            // If getWordLineWidth has not run yet, wordLineWidth is 0, so the offset is 0.
            float annotatonOffsetX = (int) (annotation.rate * this.wordLineWidth);
            if (!TextUtils.isEmpty(annotation.text)) {
                this.annotationLineWidth = annotatonOffsetX + paint.measureText(annotation.text);
            } else {
                this.annotationLineWidth = Math.max(0, annotatonOffsetX);
            }
            // A result of 0 is not treated as cached and is computed again on the next call.
            return this.annotationLineWidth;
        }

        return 0;
    }

    public String getAnnotationStr() {
        if(!TextUtils.isEmpty(mAnnotationStr)) {
            return mAnnotationStr;
        }

        if (annotationList == null || annotationList.size() == 0) {
            // The placeholder is returned without being cached when there is nothing to join.
            return "null_annotation_list";
        }
        // The string is built in the field itself, so the prefix plus each text becomes the cached
        // value; a null entry or null text appears as [null].
        mAnnotationStr = "annotation: ";


        for (LyricAnnotation annotation : annotationList) {
            if (annotation == null || annotation.text == null) {
                mAnnotationStr = mAnnotationStr + "[null]";
                continue;
            }
            mAnnotationStr = mAnnotationStr + annotation.text;
        }
        return mAnnotationStr;
    }

    public String getWordStr() {
        if(!TextUtils.isEmpty(mWordStr)) {
            return mWordStr;
        }

        if (lyricWordList == null || lyricWordList.size() == 0) {
            return "null_word_list";
        }
        // Works the same way as getAnnotationStr, but for word texts: null words or texts appear
        // as [null], and the result is cached in mWordStr.
        mWordStr = "word: ";
        for (LyricWord word : lyricWordList) {
            if (word == null || word.text == null) {
                mWordStr= mWordStr + "[null]";
                continue;
            }
            mWordStr = mWordStr + word.text;
        }
        return mWordStr;
    }

    public LyricLine() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three lists are written and then read back in this order. Cached widths, times and
        // strings start empty after unparceling and are derived again on demand.
        dest.writeTypedList(this.singer);
        dest.writeTypedList(this.annotationList);
        dest.writeTypedList(this.lyricWordList);
    }

    protected LyricLine(Parcel in) {
        this.singer = in.createTypedArrayList(LyricSinger.CREATOR);
        this.annotationList = in.createTypedArrayList(LyricAnnotation.CREATOR);
        this.lyricWordList = in.createTypedArrayList(LyricWord.CREATOR);
    }

    public static final Parcelable.Creator<LyricLine> CREATOR = new Parcelable.Creator<LyricLine>() {
        @Override
        public LyricLine createFromParcel(Parcel source) {
            return new LyricLine(source);
        }

        @Override
        public LyricLine[] newArray(int size) {
            return new LyricLine[size];
        }
    };
}
