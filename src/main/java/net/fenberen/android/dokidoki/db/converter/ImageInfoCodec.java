/*
 * Converts ImageInfo values to and from JSON through JacksonUtils, handing back defaults where the
 * library returns nothing.
 */
package net.fenberen.android.dokidoki.db.converter;

import android.text.TextUtils;

import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.util.JacksonUtils;

/**
 * {@link ImageInfo} 类型转换器
 */

public class ImageInfoCodec {

    public static String toJson(ImageInfo value) {
        String result = JacksonUtils.writeValueAsString(value);
        // TextUtils.isEmpty is also true for null, so a failed write becomes "" instead of null.
        return TextUtils.isEmpty(result) ? "" : result;
    }

    public static ImageInfo fromJson(String json) {
        ImageInfo result = JacksonUtils.readValue(json, ImageInfo.class);
        // A null result becomes a new ImageInfo, so callers never receive null.
        return result == null ? new ImageInfo() : result;
    }
}
