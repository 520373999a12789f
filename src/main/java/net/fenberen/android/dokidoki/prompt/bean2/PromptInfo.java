package net.fenberen.android.dokidoki.prompt.bean2;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

import net.fenberen.android.lib_core.util.JacksonUtils;

/**
 * One runtime prompt from the server: when to show it (situation, repeat_count in total,
 * frequency per day) and what to show. The content's kind follows type: 0 PromptOldContent
 * (video or images with a button), 1 and 3 PromptAnchorContent, 2 PromptWebContent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PromptInfo implements Parcelable, Comparable<PromptInfo> {
    public long id;
    public int type;
    public PromptSituation situation;
    public int repeat_count;
    public int frequency;
    /** Seconds to wait between the situation and the prompt. */
    public int delay;
    /** Higher first when several prompts fit a situation. */
    public int priority;
    /** Epoch seconds before which the prompt is not shown yet; 0 means no start. */
    public long start_time;
    /** Epoch seconds after which the prompt is no longer shown; 0 means no end. */
    public long expire_time;

    @JsonIgnore
    public PromptBaseContent content;
    @JsonIgnore
    private JsonNode rawContent;

    /**
     * Both setters re-resolve because the JSON may give type after content. Content is then first
     * read as type 0's kind and read again once type arrives.
     */
    @JsonProperty("type")
    public void setType(int type) {
        this.type = type;
        resolveContent();
    }

    @JsonProperty("content")
    public void setContent(JsonNode rawContent) {
        this.rawContent = rawContent;
        resolveContent();
    }

    /**
     * The JSON content is read as the kind its type names, whichever of the two came first.
     */
    private void resolveContent() {
        // A missing or JSON null content leaves content null, so isValid fails.
        if (rawContent == null || rawContent.isNull()) {
            return;
        }
        content = JacksonUtils.getObjectMapperInstance().convertValue(rawContent, contentClass(type));
    }

    private static Class<? extends PromptBaseContent> contentClass(int type) {
        switch (type) {
            case 1:
            case 3:
                return PromptAnchorContent.class;
            case 2:
                return PromptWebContent.class;
            case 0:
            // An unknown type falls back to PromptOldContent, like 0.
            default:
                return PromptOldContent.class;
        }
    }

    public PromptBaseContent getContent() {
        return content;
    }

    public boolean isVideo() {
        return content instanceof PromptOldContent && ((PromptOldContent) content).isVideo();
    }

    public boolean isMultiImage() {
        return content instanceof PromptOldContent && ((PromptOldContent) content).isMultiImage();
    }

    public boolean isSingleImage() {
        return content instanceof PromptOldContent && ((PromptOldContent) content).isSingleImage();
    }

    public boolean isVideoOrImage() {
        return isVideo() || isSingleImage() || isMultiImage();
    }

    /**
     * Valid, and now within its start and expiry times.
     */
    public boolean isOkToShow() {
        // The times are epoch seconds (2500 ms is second 2). start_time is inclusive, so the
        // prompt shows from that second on.
        return isValidAndNotExpired() && (start_time == 0 || System.currentTimeMillis() / 1000 >= start_time);
    }

    @Override
    public int compareTo(PromptInfo other) {
        // Higher priority sorts first (5 before 3). Equal priorities go by the smaller id.
        if (priority != other.priority) {
            return priority > other.priority ? -1 : 1;
        }
        return Long.compare(id, other.id);
    }

    public boolean isValid() {
        return id != 0 && content != null;
    }

    public boolean isValidAndNotExpired() {
        // Expiry is exclusive: at second expire_time the prompt is already expired.
        return isValid() && (expire_time == 0 || System.currentTimeMillis() / 1000 < expire_time);
    }

    public PromptInfo() {
    }

    /**
     * The content goes through the parcel as its JSON, so every kind comes back as itself.
     */
    protected PromptInfo(Parcel in) {
        this.id = in.readLong();
        this.type = in.readInt();
        this.situation = in.readParcelable(PromptSituation.class.getClassLoader());
        this.repeat_count = in.readInt();
        this.frequency = in.readInt();
        this.delay = in.readInt();
        this.priority = in.readInt();
        this.start_time = in.readLong();
        this.expire_time = in.readLong();
        // type was read above, so the JSON comes back as the kind it was written from. A null
        // string means no content.
        String json = in.readString();
        if (json != null) {
            this.content = JacksonUtils.readValue(json, contentClass(type));
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.type);
        dest.writeParcelable(this.situation, flags);
        dest.writeInt(this.repeat_count);
        dest.writeInt(this.frequency);
        dest.writeInt(this.delay);
        dest.writeInt(this.priority);
        dest.writeLong(this.start_time);
        dest.writeLong(this.expire_time);
        // The content is written as JSON because its concrete kind varies with type.
        dest.writeString(content == null ? null : JacksonUtils.writeValueAsString(content));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PromptInfo> CREATOR = new Parcelable.Creator<PromptInfo>() {
        @Override
        public PromptInfo createFromParcel(Parcel source) {
            return new PromptInfo(source);
        }

        @Override
        public PromptInfo[] newArray(int size) {
            return new PromptInfo[size];
        }
    };
}
