package net.fenberen.android.dokidoki.gift.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import net.fenberen.android.dokidoki.bean.Gift;
import net.fenberen.android.dokidoki.bean.GiftSticker;
import net.fenberen.android.dokidoki.gift.store.BigGiftManager;
import net.fenberen.android.dokidoki.gift.store.GiftMd5Cache;
import net.fenberen.android.dokidoki.gift.store.GiftDownloadInfo;
import net.fenberen.android.lib_core.util.JacksonUtils;
import net.fenberen.android.lib_core.util.StringUtils;

/**
 * Gift Resource Information
 */

public final class GiftResourceInfo implements Parcelable {

    @JsonProperty("gift_resource_url")
    public String giftResourceUrl;

    @JsonProperty("preview_explaination")
    public String previewExplaination;

    @JsonProperty("display_name")
    public String displayName;

    @JsonProperty("name")
    public String name;

    @JsonProperty("display_price")
    public int displayPrice;

    @JsonProperty("sticker")
    public GiftSticker sticker;

    @JsonProperty("display_sentence")
    public String displaySentence;

    @JsonProperty("priority")
    public int priority;

    @JsonProperty("credits")
    public int credits;

    @JsonProperty("experiences")
    public int experiences;

    @JsonProperty("gift_preview_resource_url")
    public String giftPreviewResourceUrl;

    @JsonProperty("image_url")
    public String imageUrl;

    @JsonProperty("type")
    public int type;

    @JsonProperty("id")
    public String giftId;

    @JsonProperty("gift_resource_md5")
    public String giftResourceMd5;

    @JsonProperty("discount_price")
    public int discountPrice;

    @JsonProperty("is_lock")
    public int isLock;

    @JsonProperty("tag")
    public List<Gift.Tag> tags;

    /**
     * Holds the URL checks that the static helpers and equals delegate to.
     */
    public final static GiftResourceInfoValidator Companion = new GiftResourceInfoValidator(null);

    /**
     * Caches the base unzip folder path after the first call to getBaseFullUnzipFolderName.
     */
    private String mBaseFullUnzipFolderName;

    /**
     * Caches the matched unzip child folder, but only once a matching child has been found.
     */
    private String mFullUnzipFolderName;

    public static final Creator CREATOR = new GiftResourceInfoCreator();

    public GiftResourceInfo() {
        // 262143 has all 18 low bits set, so every parameter takes its default: empty strings, -1
        // for displayPrice and discountPrice, 0 for the other ints, and null sticker and tags.
        this(null, null, null, null, 0, null, null, 0, 0, 0, null, null, 0, null, null, 0, 0, null, 262143, null);
    }

    public GiftResourceInfo(String giftResourceUrl, String previewExplaination, String displayName, String name, int displayPrice, GiftSticker sticker, String displaySentence, int priority, int credits, int experiences, String giftPreviewResourceUrl, String imageUrl, int type, String giftId, String giftResourceMd5, int discountPrice, int isLock, List<Gift.Tag> tags) {
        // All nine String parameters are rejected when null; sticker and tags may be null.
        Intrinsics.checkParameterIsNotNull(giftResourceUrl, "giftResourceUrl");
        Intrinsics.checkParameterIsNotNull(previewExplaination, "previewExplaination");
        Intrinsics.checkParameterIsNotNull(displayName, "displayName");
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(displaySentence, "displaySentence");
        Intrinsics.checkParameterIsNotNull(giftPreviewResourceUrl, "giftPreviewResourceUrl");
        Intrinsics.checkParameterIsNotNull(imageUrl, "imageUrl");
        Intrinsics.checkParameterIsNotNull(giftId, "giftId");
        Intrinsics.checkParameterIsNotNull(giftResourceMd5, "giftResourceMd5");
        this.giftResourceUrl = giftResourceUrl;
        this.previewExplaination = previewExplaination;
        this.displayName = displayName;
        this.name = name;
        this.displayPrice = displayPrice;
        this.sticker = sticker;
        this.displaySentence = displaySentence;
        this.priority = priority;
        this.credits = credits;
        this.experiences = experiences;
        this.giftPreviewResourceUrl = giftPreviewResourceUrl;
        this.imageUrl = imageUrl;
        this.type = type;
        this.giftId = giftId;
        this.giftResourceMd5 = giftResourceMd5;
        this.discountPrice = discountPrice;
        this.isLock = isLock;
        this.tags = tags;
    }

    // Each set bit of mask replaces the matching parameter with its default value.
    public GiftResourceInfo(String giftResourceUrl, String previewExplaination, String displayName, String name, int displayPrice, GiftSticker sticker, String displaySentence, int priority, int credits, int experiences, String giftPreviewResourceUrl, String imageUrl, int type, String giftId, String giftResourceMd5, int discountPrice, int isLock, List tags, int mask, DefaultConstructorMarker marker) {
        // For example, mask 16 | 32768 sets displayPrice and discountPrice to -1 and keeps every
        // other argument.
        this((mask & 1) != 0 ? "" : giftResourceUrl, (mask & 2) != 0 ? "" : previewExplaination, (mask & 4) != 0 ? "" : displayName, (mask & 8) != 0 ? "" : name, (mask & 16) != 0 ? -1 : displayPrice, (mask & 32) != 0 ? (GiftSticker) null : sticker, (mask & 64) != 0 ? "" : displaySentence, (mask & 128) != 0 ? 0 : priority, (mask & 256) != 0 ? 0 : credits, (mask & 512) != 0 ? 0 : experiences, (mask & 1024) != 0 ? "" : giftPreviewResourceUrl, (mask & 2048) != 0 ? "" : imageUrl, (mask & 4096) != 0 ? 0 : type, (mask & 8192) != 0 ? "" : giftId, (mask & 16384) != 0 ? "" : giftResourceMd5, (mask & 32768) != 0 ? -1 : discountPrice, (mask & 65536) != 0 ? 0 : isLock, (mask & 131072) != 0 ? (List) null : tags);
    }

    private static final boolean isUrlValid(String url) {
        return Companion.hasHttpScheme(url);
    }

    public static final boolean isPreviewImgValid(GiftResourceInfo giftResourceInfo) {
        return Companion.isPreviewUrlValid(giftResourceInfo);
    }

    public static final boolean isValid(GiftResourceInfo giftResourceInfo) {
        return Companion.isResourceUrlValid(giftResourceInfo);
    }

    /**
     * Strips spaces, slashes, underscores, colons and dots from the preview URL: giftId "12" with
     * URL "a b/c_d:e.f" gives "12_abcdef.zip".
     */
    private final String getPreviewZipFileName() {
        return this.giftId + "_" + new Regex("[ /_:.]").replace(this.giftPreviewResourceUrl, "") + ".zip";
    }

    /**
     * A blank MD5 becomes "md5", so giftId "12" gives "12_md5.zip".
     */
    private final String getZipFileName() {
        return this.giftId + "_" + getGiftResourceMd5() + ".zip";
    }

    /**
     * Returns false when the zip is missing. Otherwise it returns true when no expected MD5 is
     * set, or when the cache has no entry for this gift, or when the cached value matches.
     */
    private final boolean isZipFileExistAndValid() {
        if (!new File(getFullZipFileName()).exists()) {
            return false;
        }
        if (TextUtils.isEmpty(this.giftResourceMd5)) {
            return true;
        }
        // GiftMd5Cache is keyed by gift id.
        String cachedMd5 = GiftMd5Cache.getInstance().getValues().get(this.giftId);
        return StringUtils.isEmpty(cachedMd5) || Intrinsics.areEqual((Object) this.giftResourceMd5, (Object) cachedMd5);
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (!(obj instanceof GiftResourceInfo)) {
            return false;
        }
        GiftResourceInfo giftResourceInfo = (GiftResourceInfo) obj;
        // Only an argument whose resource URL starts with http can compare equal; both giftId and
        // giftResourceUrl must also match.
        return Companion.isResourceUrlValid(giftResourceInfo) && Intrinsics.areEqual((Object) giftResourceInfo.giftId, (Object) this.giftId) && Intrinsics.areEqual((Object) giftResourceInfo.giftResourceUrl, (Object) this.giftResourceUrl);
    }

    /**
     * Trims characters at or below a space from both ends only to test for blankness. A non-blank
     * value is returned untrimmed, so " ab " stays " ab ".
     */
    private final String getGiftResourceMd5() {
        String md5 = this.giftResourceMd5;
        int end = md5.length() - 1;
        int start = 0;
        boolean startFound = false;
        while (start <= end) {
            // Before a non-blank start is found, start is tested and advanced; after that, end is
            // tested and moved back until it reaches a non-blank character.
            boolean isWhitespace = md5.charAt(!startFound ? start : end) <= ' ';
            if (!startFound) {
                if (!isWhitespace) {
                    startFound = true;
                } else {
                    start++;
                }
            } else if (!isWhitespace) {
                break;
            } else {
                end--;
            }
        }
        // An all-blank value such as "  " leaves start past end, so the substring is empty and
        // "md5" is returned.
        return TextUtils.isEmpty(md5.subSequence(start, end + 1).toString()) ? "md5" : this.giftResourceMd5;
    }

    public final String getBaseFullPreviewImgUnzipFolderName() {
        // Uses the same stripped preview URL as the preview zip name, without the ".zip" suffix;
        // it is not cached.
        return BigGiftManager.bigGiftPreviewDir + this.giftId + "_" + new Regex("[ /_:.]").replace(this.giftPreviewResourceUrl, "") + File.separator;
    }

    public final String getBaseFullUnzipFolderName() {
        // TextUtils.isEmpty is true for null, so a non-empty cached value is non-null here.
        if (!TextUtils.isEmpty(this.mBaseFullUnzipFolderName)) {
            String folderName = this.mBaseFullUnzipFolderName;
            if (folderName != null) {
                return folderName;
            }
            Intrinsics.throwNpe();
            throw null;
        }
        // Built once from giftId and the MD5, then reused; later changes to either field do not
        // alter the cached path.
        this.mBaseFullUnzipFolderName = BigGiftManager.bigGiftResDir + this.giftId + "_" + getGiftResourceMd5() + "_foloer" + File.separator;
        String folderName = this.mBaseFullUnzipFolderName;
        if (folderName != null) {
            return folderName;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    public final String getFullPreviewImgUnzipFolderName() {
        String baseFullPreviewImgUnzipFolderName = getBaseFullPreviewImgUnzipFolderName();
        File file = new File(baseFullPreviewImgUnzipFolderName);
        if (!file.exists()) {
            // Returns a sentinel string rather than null, so callers can still pass the result to
            // File.
            return "Parent_Of_Unzip_Foler_Not_Exit";
        }
        // A folder that exists but has no entries is treated the same as a missing one.
        return file.listFiles().length != 0 ? baseFullPreviewImgUnzipFolderName + File.separator : "Parent_Of_Unzip_Foler_Not_Exit";
    }

    public final String getFullPreviewImgZipFileName() {
        return BigGiftManager.bigGiftPreviewDir + getPreviewZipFileName();
    }

    /**
     * Finds the gift's content folder inside the base unzip folder. It returns the sentinel when
     * the base is missing and "" when no child name starts with giftId.
     */
    public final String getFullUnzipFolderName() {
        if (!TextUtils.isEmpty(this.mFullUnzipFolderName)) {
            String folderName = this.mFullUnzipFolderName;
            if (folderName != null) {
                return folderName;
            }
            Intrinsics.throwNpe();
            throw null;
        }
        String baseFullUnzipFolderName = getBaseFullUnzipFolderName();
        File file = new File(baseFullUnzipFolderName);
        String childName = null;
        if (!file.exists()) {
            return "Parent_Of_Unzip_Foler_Not_Exit";
        }
        File[] listFiles = file.listFiles();
        int length = listFiles.length;
        int index = 0;
        while (true) {
            if (index >= length) {
                break;
            }
            File child = listFiles[index];
            Intrinsics.checkExpressionValueIsNotNull(child, "file");
            String name = child.getName();
            Intrinsics.checkExpressionValueIsNotNull(name, "file.name");
            // The first entry accepted by StringsKt.startsWith against giftId wins. listFiles order
            // is not defined by the platform.
            if (StringsKt.startsWith(name, "" + this.giftId, false)) {
                childName = child.getName();
                break;
            }
            index++;
        }
        if (TextUtils.isEmpty(childName)) {
            return "";
        }
        // Cached only on a match, so a failed lookup is retried on the next call.
        this.mFullUnzipFolderName = baseFullUnzipFolderName + childName + File.separator;
        String folderName = this.mFullUnzipFolderName;
        if (folderName != null) {
            return folderName;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    public final String getFullZipFileName() {
        return BigGiftManager.bigGiftResDir + getZipFileName();
    }

    @Override // java.lang.Object
    public int hashCode() {
        // giftId must be decimal integer text, or parseInt throws NumberFormatException; "12"
        // hashes to 12. Equal instances share giftId and therefore share hashes.
        return Integer.parseInt(this.giftId);
    }

    public final boolean isPreviewImgUnzipFolderExist() {
        return new File(getFullPreviewImgUnzipFolderName()).exists();
    }

    public final boolean isUnzipFolderExist() {
        return new File(getFullUnzipFolderName()).exists();
    }

    public final boolean isValid() {
        // Only checks that the fields are non-empty, unlike the static isValid, which requires an
        // http prefix on the resource URL.
        return !TextUtils.isEmpty(this.giftResourceUrl) && !TextUtils.isEmpty(this.giftId);
    }

    /**
     * Returns true when the resource URL lacks an http prefix or the zip is missing or fails the
     * MD5 check. When the zip is valid but not yet unzipped, it starts the unzip and returns
     * false.
     */
    public final boolean needDownload() {
        if (!Companion.isResourceUrlValid(this) || !isZipFileExistAndValid()) {
            try {
                // Removes a stale or mismatched zip so that the next download writes a new file;
                // any failure is ignored.
                new File(getFullZipFileName()).delete();
            } catch (Exception ignored) {
            }
            return true;
        }
        if (!isUnzipFolderExist()) {
            // A side effect of the check: a valid zip whose folder is missing is unzipped by
            // BigGiftManager.
            BigGiftManager.getInstance().unzipFullResource(this);
        }
        return false;
    }

    public final GiftDownloadInfo toDownloadInfo() {
        GiftDownloadInfo downloadInfo = new GiftDownloadInfo(this.giftResourceUrl, this.giftId);
        // Targets the same directory and name that getFullZipFileName resolves, so a finished
        // download is found by isZipFileExistAndValid.
        downloadInfo.setSaveDir(BigGiftManager.bigGiftResDir);
        downloadInfo.setFileName(getZipFileName());
        return downloadInfo;
    }

    public final GiftDownloadInfo toDownloadPreviewImgInfo() {
        GiftDownloadInfo downloadInfo = new GiftDownloadInfo(this.giftPreviewResourceUrl, this.giftId);
        downloadInfo.setSaveDir(BigGiftManager.bigGiftPreviewDir);
        downloadInfo.setFileName(getPreviewZipFileName());
        return downloadInfo;
    }

    public final GiftDownloadInfo toSmallGiftDownloadInfo() {
        GiftDownloadInfo downloadInfo = new GiftDownloadInfo(this.imageUrl, this.giftId);
        downloadInfo.setSaveDir(BigGiftManager.smallGiftResDir);
        // Small gift images are named by the stripped image URL alone plus ".png", with no giftId
        // prefix.
        downloadInfo.setFileName(new Regex("[ /_:.]").replace(this.imageUrl, "") + ".png");
        return downloadInfo;
    }

    @Override // java.lang.Object
    public String toString() {
        String writeValueAsString = JacksonUtils.writeValueAsString(this);
        // Returns "" when Jackson serialization yields null.
        return writeValueAsString != null ? writeValueAsString : "";
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        // The write order here must match the read order in createFromParcel exactly.
        parcel.writeString(this.giftResourceUrl);
        parcel.writeString(this.previewExplaination);
        parcel.writeString(this.displayName);
        parcel.writeString(this.name);
        parcel.writeInt(this.displayPrice);
        GiftSticker giftSticker = this.sticker;
        if (giftSticker != null) {
            // Writes a 1 or 0 flag before the nullable sticker so that the reader knows whether
            // sticker data follows.
            parcel.writeInt(1);
            giftSticker.writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(0);
        }
        parcel.writeString(this.displaySentence);
        parcel.writeInt(this.priority);
        parcel.writeInt(this.credits);
        parcel.writeInt(this.experiences);
        parcel.writeString(this.giftPreviewResourceUrl);
        parcel.writeString(this.imageUrl);
        parcel.writeInt(this.type);
        parcel.writeString(this.giftId);
        parcel.writeString(this.giftResourceMd5);
        parcel.writeInt(this.discountPrice);
        parcel.writeInt(this.isLock);
        List<Gift.Tag> list = this.tags;
        if (list != null) {
            // Writes the list as a presence flag, then the count, then each tag; null is written
            // as a single 0.
            parcel.writeInt(1);
            parcel.writeInt(list.size());
            Iterator<Gift.Tag> it = list.iterator();
            while (it.hasNext()) {
                it.next().writeToParcel(parcel, 0);
            }
            return;
        }
        parcel.writeInt(0);
    }

    public static final class GiftResourceInfoCreator implements Creator {
        @Override // android.os.Parcelable.Creator
        public final GiftResourceInfo createFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "in");
            String giftResourceUrl = parcel.readString();
            String previewExplaination = parcel.readString();
            String displayName = parcel.readString();
            String name = parcel.readString();
            int displayPrice = parcel.readInt();
            // A non-zero flag means sticker data follows; 0 restores null.
            GiftSticker giftSticker = parcel.readInt() != 0 ? GiftSticker.CREATOR.createFromParcel(parcel) : null;
            String displaySentence = parcel.readString();
            int priority = parcel.readInt();
            int credits = parcel.readInt();
            int experiences = parcel.readInt();
            String giftPreviewResourceUrl = parcel.readString();
            String imageUrl = parcel.readString();
            int type = parcel.readInt();
            String giftId = parcel.readString();
            String giftResourceMd5 = parcel.readString();
            int discountPrice = parcel.readInt();
            int isLock = parcel.readInt();
            ArrayList tags = null;
            // Rebuilds tags only when the presence flag is set, reading exactly size entries;
            // otherwise tags stays null.
            if (parcel.readInt() != 0) {
                int size = parcel.readInt();
                ArrayList tagList = new ArrayList(size);
                while (size != 0) {
                    tagList.add(Gift.Tag.CREATOR.createFromParcel(parcel));
                    size--;
                }
                tags = tagList;
            }
            // Strings read back as null are passed to the checking constructor, which rejects null
            // Strings.
            return new GiftResourceInfo(giftResourceUrl, previewExplaination, displayName, name, displayPrice, giftSticker, displaySentence, priority, credits, experiences, giftPreviewResourceUrl, imageUrl, type, giftId, giftResourceMd5, discountPrice, isLock, tags);
        }

        @Override // android.os.Parcelable.Creator
        public final GiftResourceInfo[] newArray(int size) {
            return new GiftResourceInfo[size];
        }
    }

    public static final class GiftResourceInfoValidator {
        private GiftResourceInfoValidator() {
        }

        /**
         * Case-sensitive prefix test, so "HTTP" fails and any string starting with http, including
         * https, passes.
         */
        private final boolean hasHttpScheme(String url) {
            return url != null && (StringsKt.startsWith(url, "http", false) || StringsKt.startsWith(url, "https", false));
        }

        public final boolean isPreviewUrlValid(GiftResourceInfo giftResourceInfo) {
            return giftResourceInfo != null && hasHttpScheme(giftResourceInfo.giftPreviewResourceUrl);
        }

        public final boolean isResourceUrlValid(GiftResourceInfo giftResourceInfo) {
            return giftResourceInfo != null && hasHttpScheme(giftResourceInfo.giftResourceUrl);
        }

        /**
         * Exists so that the static Companion field can be created outside this class's private
         * constructor.
         */
        public GiftResourceInfoValidator(DefaultConstructorMarker marker) {
            this();
        }
    }
}
