/*
 * Holds the media and button data of a classic prompt: an optional video URL with its first frame,
 * an image list, button text and target URL, a description and carousel settings. The decoded
 * video URL, a file name hashed from the raw URL, and a DownloadInfo built from both under
 * RuntimePromptManager.videoDir are computed lazily and cached in fields marked JsonIgnore.
 * getVideoPath uses that DownloadInfo to report the local file only once it exists. Parcelling
 * writes only the server fields, so the cached values are rebuilt after a round trip.
 */
package net.fenberen.android.dokidoki.prompt.bean2;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

import net.fenberen.android.dokidoki.alert.RuntimePromptManager;
import net.fenberen.android.dokidoki.api.download.DownloadInfo;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.AESUtil;

public class PromptOldContent extends PromptBaseContent {
    public ImageInfo video_first_frame;
    public List<ImageInfo> image_list;
    public String video_url;
    @JsonIgnore
    public String decodedVideoUrl = "";
    public String btn_text;
    public String btn_open_url;
    /**
     * These defaults apply when the JSON omits the fields: a period of 5, and 1, which
     * isAutoScroll treats as on.
     */
    public int image_auto_scroll_period = 5;
    public int auto_scroll = 1;
    public String description;

    @JsonIgnore
    public String mPromptVideoFileName;
    @JsonIgnore
    public DownloadInfo mDownloadInfo;


    public int getAutoScrollPeriod() {
        return image_auto_scroll_period;
    }

    public String getDecodedVideoUrl() {
        if (TextUtils.isEmpty(video_url)) {
            return "";
        }

        // Values starting with http are used as they are; anything else is decrypted once and
        // cached.
        if (video_url.startsWith("http")) {
            return video_url;
        }
        // An empty cache counts as not cached, so a decryption that yields null or an empty value
        // is tried again on the next call.
        if (TextUtils.isEmpty(decodedVideoUrl)) {
            decodedVideoUrl = AESUtil.decrypt("YOUR_AES_KEY", video_url);
        }

        if (decodedVideoUrl == null) {
            decodedVideoUrl = "";
        }

        return decodedVideoUrl;
    }

    public String getPromptVideoFileName() {
        if (TextUtils.isEmpty(video_url)) {
            return "";
        }

        if (TextUtils.isEmpty(mPromptVideoFileName)) {
            // Hashed from video_url as received, not from the decoded URL, so the same server
            // value always maps to the same file name.
            mPromptVideoFileName = CommonUtils.md5(video_url);
        }
        return mPromptVideoFileName;
    }

    public String getVideoPath() {
        // Empty until the downloaded file exists, so callers can treat an empty result as not yet
        // available.
        if (toDownloadInfo() == null) {
            return "";
        }

        if (!toDownloadInfo().isFinalFileExists()) {
            return "";
        }

        return toDownloadInfo().getFilePath();
    }

    public boolean isAutoScroll() {
        // Any nonzero value turns auto scrolling on.
        return auto_scroll != 0;
    }

    public boolean isMultiImage() {
        // An empty list counts as neither single nor multi image.
        return image_list != null && image_list.size() > 1;
    }

    public boolean isSingleImage() {
        return image_list != null && image_list.size() == 1;
    }

    public boolean isVideo() {
        // Video is decided only by a non-empty video_url, whether or not video_first_frame is set.
        return !TextUtils.isEmpty(video_url);
    }

    public void preloadImage() {
        if (video_first_frame != null) {
            ImageManager.preloadImgToCache(video_first_frame);
        }

        if (image_list != null && image_list.size() != 0) {
            for (ImageInfo imageInfo : image_list) {
                ImageManager.preloadImgToCache(imageInfo);
            }
        }
    }

    public DownloadInfo toDownloadInfo() {
        if (!isVideo()) {
            return null;
        }

        // Built once and then reused, so later changes to video_url do not change the cached
        // DownloadInfo or its file name.
        if (mDownloadInfo == null) {
            mDownloadInfo = new DownloadInfo(getDecodedVideoUrl());
            mDownloadInfo.setDownloadDir(RuntimePromptManager.videoDir);
            mDownloadInfo.setFileName(getPromptVideoFileName());
        }

        return mDownloadInfo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field by field; the JsonIgnore cache
        // fields are not written.
        super.writeToParcel(dest, flags);
        dest.writeString(this.video_url);
        dest.writeParcelable(this.video_first_frame, flags);
        dest.writeTypedList(this.image_list);
        dest.writeInt(this.image_auto_scroll_period);
        dest.writeInt(this.auto_scroll);
        dest.writeString(this.btn_text);
        dest.writeString(this.btn_open_url);
        dest.writeString(this.description);
    }

    public PromptOldContent() {
    }

    /**
     * Reads the base-class fields first, then the rest in the order writeToParcel writes them.
     */
    protected PromptOldContent(Parcel in) {
        super(in);
        this.video_url = in.readString();
        this.video_first_frame = in.readParcelable(ImageInfo.class.getClassLoader());
        this.image_list = in.createTypedArrayList(ImageInfo.CREATOR);
        this.image_auto_scroll_period = in.readInt();
        this.auto_scroll = in.readInt();
        this.btn_text = in.readString();
        this.btn_open_url = in.readString();
        this.description = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<PromptOldContent> CREATOR = new Parcelable.Creator<PromptOldContent>() {
        @Override
        public PromptOldContent createFromParcel(Parcel source) {
            return new PromptOldContent(source);
        }

        @Override
        public PromptOldContent[] newArray(int size) {
            return new PromptOldContent[size];
        }
    };
}
