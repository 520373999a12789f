/*
 * Describes a big gift animation: a type, an optional background image, a frame sequence and a
 * total duration. It is read from JSON through Jackson and passed on as a Parcelable. The getters
 * convert second-based values to milliseconds and fall back to defaults when parts are missing.
 * getAnimImageIndexList expands range strings into frame indices; it needs setImageIndexSet to be
 * called first and caches its result. getOneImageDuration builds on that list and caches its own
 * value in mOneImageDuration.
 */
package net.fenberen.android.dokidoki.gift.anim;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.fenberen.android.lib_core.util.JacksonUtils;

/**
 * Big Animation Config info
 */
public class BigAnimConfig implements Parcelable {
    /**
     * Cached time per frame in milliseconds, where 0 means not yet computed. It is not parcelled,
     * so an unparcelled copy recomputes it.
     */
    public float mOneImageDuration;     //单张图片持续时间
    @JsonProperty("type")
    String type;

    @JsonProperty("background")
    BackgroundConfig backgroundConfig;
    @JsonProperty("sequences")
    AnimSequence animSequence;
    @JsonProperty("duration")
    float totalDuration; //unit in second
    /**
     * Cached expansion of the range strings; it is rebuilt on every call while it is null or
     * empty.
     */
    ArrayList<Integer> animImageIndexList;
    /**
     * A raw set of frame indices that exist. contains is called with boxed ints, so the set must
     * hold Integer values for any frame to match. It is not parcelled, so it stays null in an
     * unparcelled copy until setImageIndexSet is called.
     */
    HashSet imageIndexSet;

    /**
     * Only the frame sequence is required; the type, background and duration may be absent.
     */
    public static boolean isValid(BigAnimConfig config) {
        return config != null && config.animSequence != null;
    }

    /**
     * Returns "" when there is no sequence, but can return null when the sequence has no
     * alignment.
     */
    public String getAlignment() {
        return (animSequence != null) ? animSequence.alignment : "";
    }

    /**
     * Each "a-b" entry is expanded from a to b inclusive, counting up or down, and only indices
     * found in imageIndexSet are kept. With "1-5", "9-8", "10-10" and a set holding 1 to 10 except
     * 3, the result is 1, 2, 4, 5, 9, 8, 10.
     */
    public List<Integer> getAnimImageIndexList() {
        if (animImageIndexList != null && animImageIndexList.size() > 0) {
            return animImageIndexList;
        }
        if (animSequence == null) {
            return null;
        }
        if (animSequence.imageSequence == null) {
            return null;
        }
        animImageIndexList = new ArrayList<>();
        try {
            int firstNum, lastNum;
            for (String seq : animSequence.imageSequence) {
                // Empty entries are skipped without error, and so are entries that don't split
                // into exactly two parts, such as "7" or "1-2-3".
                if (!TextUtils.isEmpty(seq)) {
                    String[] nums = seq.split("-");

                    if (nums != null && nums.length == 2) {
                        // A part that is not numeric or is outside the int range throws
                        // NumberFormatException, which throws away the whole list.
                        firstNum = Integer.valueOf(nums[0].trim());
                        lastNum = Integer.valueOf(nums[1].trim());

                        if (firstNum <= lastNum) {// 顺序播放
                            while (firstNum <= lastNum) {
                                if (imageIndexSet.contains(firstNum)) {
                                    animImageIndexList.add(firstNum);
                                }
                                firstNum++;
                            }
                        } else {// 倒序播放
                            while (firstNum >= lastNum) {
                                if (imageIndexSet.contains(firstNum)) {
                                    animImageIndexList.add(firstNum);
                                }
                                firstNum--;
                            }
                        }
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            animImageIndexList = null;  // discard result if we encountered error
        }
        // Can return null, or an empty list when no index matched.
        return animImageIndexList;
    }

    public String getBgImageAlignment() {
        return (backgroundConfig != null) ? backgroundConfig.alignment : "";
    }

    public String getBgImageFileName() {
        return (backgroundConfig != null) ? backgroundConfig.bgImageName : "";
    }

    public String getImagePrefix() {
        return (animSequence != null) ? animSequence.imageNamePrefix : "";
    }

    /**
     * Spreads the sequence duration evenly over the frames: 2 s over 25 frames gives 2000 / 25 =
     * 80 ms. Falls back to 50 ms when there is no sequence, its duration is not positive, the
     * frame list is null or empty, or the division gives 0.
     */
    public float getOneImageDuration() {
        if (mOneImageDuration > 0) {
            return mOneImageDuration;
        }
        if (animSequence != null && !(animSequence.mOneSequenceTotalDuration <= 0)) {
            List<Integer> animImageIndexList = getAnimImageIndexList();
            if (animImageIndexList == null || animImageIndexList.size() == 0) {
                mOneImageDuration = 50;//设置默认值
            } else {
                float res = 1000 * animSequence.mOneSequenceTotalDuration / animImageIndexList.size();// 单位：miliseconds
                if (res == 0) {
                    mOneImageDuration = 50;
                } else {
                    mOneImageDuration = res;
                }
            }
        } else {
            mOneImageDuration = 50;
        }

        return mOneImageDuration;
    }

    /**
     * Length of one pass in milliseconds, or 0 when there is no sequence.
     */
    public float getOnePeriodDuration() {
        return animSequence == null ? 0 : (1000 * animSequence.mOneSequenceTotalDuration); //convert to milisecond
    }

    /**
     * Never below 1: a missing sequence or a repeat count of zero or less plays once.
     */
    public int getRepeatCount() {
        return animSequence != null && animSequence.repeatCount > 0 ? animSequence.repeatCount : 1;
    }

    /**
     * Converts seconds to whole milliseconds by truncation: 0.25 s gives 250.
     */
    public int getStartDelay() {
        return (animSequence != null) ? (int) (1000 * animSequence.startDelay) : 0; //convert to milisecond
    }

    /**
     * Returns the smaller of the configured duration and one period times the repeat count. With 5
     * s configured and a 2 s sequence repeated 3 times, 6000 ms is capped to 5000; with 2 repeats,
     * 4000 is returned.
     */
    public float getTotalDuration() {
        float playStart = totalDuration * 1000; //convert to milisecond

        float playTotal = getOnePeriodDuration() * getRepeatCount();
        // A zero or negative configured duration is returned unchanged. Without a sequence,
        // playTotal is 0, so any positive duration yields 0.
        if (playStart <= 0) {
            return playStart;
        } else if (playTotal < playStart) {
            return playTotal;
        } else {
            return playStart;
        }
    }

    public String getType() {
        return type;
    }

    /**
     * True only for the exact text "true" after trimming; "TRUE" or a missing value gives false.
     */
    public boolean removeOnCompletion() {
        if (animSequence == null || animSequence.removeOnCompletionStr == null) {
            return false;
        }
        String val = animSequence.removeOnCompletionStr.trim();
        if (val.equals("true")) {
            return true;
        } else {
            return false;
        }
    }

    public void setImageIndexSet(HashSet imageIndexSet) {
        this.imageIndexSet = imageIndexSet;
    }

    @Override
    public String toString() {
        return JacksonUtils.writeValueAsString(this);
    }

    /**
     * Name and alignment of the background image; either may be null.
     */
    static class BackgroundConfig implements Parcelable {
        @JsonProperty("image")
        String bgImageName;
        @JsonProperty("alignment")
        String alignment;

        public BackgroundConfig() {

        }

        @Override
        public String toString() {
            return JacksonUtils.writeValueAsString(this);
        }

        /**
         * The write order must match the Parcel constructor below.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(bgImageName);
            dest.writeString(alignment);
        }

        protected BackgroundConfig(Parcel in) {
            bgImageName = in.readString();
            alignment = in.readString();
        }

        public final static Creator<BackgroundConfig> CREATOR = new Creator<BackgroundConfig>() {
            @Override
            public BackgroundConfig createFromParcel(Parcel source) {
                return new BackgroundConfig(source);
            }

            @Override
            public BackgroundConfig[] newArray(int size) {
                return new BackgroundConfig[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * One frame sequence: a delay and a duration in seconds, an image name prefix, and the range
     * strings that getAnimImageIndexList expands.
     */
    static class AnimSequence implements Parcelable {
        @JsonProperty("delay")
        float startDelay; //in second
        @JsonProperty("image_prefix")
        String imageNamePrefix;
        @JsonProperty("image_names")
        String[] imageSequence;  // "1-5","9-8","10-10"
        @JsonProperty("duration")
        float mOneSequenceTotalDuration;   //in second
        @JsonProperty("repeat_count")
        int repeatCount;
        @JsonProperty("remove_on_completion")
        String removeOnCompletionStr; //"true" or "false"
        @JsonProperty("alignment")
        String alignment;

        public AnimSequence() {
        }

        @Override
        public String toString() {
            return JacksonUtils.writeValueAsString(this);
        }

        /**
         * The field order must match the Parcel constructor; changing one side alone misreads
         * every field after it.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeFloat(startDelay);
            dest.writeString(imageNamePrefix);
            dest.writeStringArray(imageSequence);
            dest.writeFloat(mOneSequenceTotalDuration);
            dest.writeInt(repeatCount);
            dest.writeString(removeOnCompletionStr);
            dest.writeString(alignment);
        }

        protected AnimSequence(Parcel in) {
            startDelay = in.readFloat();
            imageNamePrefix = in.readString();
            imageSequence = in.createStringArray();
            mOneSequenceTotalDuration = in.readFloat();
            repeatCount = in.readInt();
            removeOnCompletionStr = in.readString();
            alignment = in.readString();
        }


        public final static Creator<AnimSequence> CREATOR = new Creator<AnimSequence>() {
            @Override
            public AnimSequence createFromParcel(Parcel source) {
                return new AnimSequence(source);
            }

            @Override
            public AnimSequence[] newArray(int size) {
                return new AnimSequence[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }


    public BigAnimConfig() {
    }

    /**
     * Writes the cached index list rather than imageIndexSet, then the type, both nested configs
     * and totalDuration; mOneImageDuration is left out. The Parcel constructor reads in the same
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, final int flags) {
        dest.writeList(animImageIndexList);
        dest.writeString(type);
        dest.writeParcelable(backgroundConfig, flags);
        dest.writeParcelable(animSequence, flags);
        dest.writeFloat(totalDuration);
    }

    /**
     * Always starts from a new list, so a list that arrives empty is rebuilt from the sequence by
     * getAnimImageIndexList.
     */
    protected BigAnimConfig(Parcel in) {
        animImageIndexList = new ArrayList<>();
        in.readList(animImageIndexList, Integer.class.getClassLoader());
        type = in.readString();
        backgroundConfig = in.readParcelable(BackgroundConfig.class.getClassLoader());
        animSequence = in.readParcelable(AnimSequence.class.getClassLoader());
        totalDuration = in.readFloat();
    }

    public static final Parcelable.Creator<BigAnimConfig> CREATOR = new Parcelable.Creator<BigAnimConfig>() {
        @Override
        public BigAnimConfig createFromParcel(Parcel source) {
            return new BigAnimConfig(source);
        }

        @Override
        public BigAnimConfig[] newArray(int size) {
            return new BigAnimConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
