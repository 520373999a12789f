/*
 * Models chat item background styling parsed from JSON: a list of backgrounds, each with fill and
 * border colors, sizes, a version and a list of decorations. Each decoration has a type and an
 * item holding an image with margin and size arrays. Each nested class writes its fields to a
 * Parcel and reads them back in the same order through its CREATOR. Decoration lists go through
 * ChatDecor.CREATOR, and each decoration's item goes through writeParcelable and readParcelable.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.fenberen.android.lib_core.image.ImageInfo;

public class ChatItemUiInfo implements Parcelable{

    /**
     * Each entry is a separate background style.
     */
    @JsonProperty("list")
    public List<ChatItemBgInfo> list;

    /**
     * Colors arrive as arrays of strings, so any number of fill or border colors can be carried.
     */
    public static class ChatItemBgInfo implements Parcelable {
        @JsonProperty("bg_type")
        public int bkg_type;
        @JsonProperty("fill_colors")
        public String[] fill_colors;
        @JsonProperty("border_colors")
        public String[] border_colors;
        @JsonProperty("border_width")
        public float border_width;
        @JsonProperty("corner_radius")
        public float corner_radius;
        @JsonProperty("adjust_width")
        public float adjust_width;
        @JsonProperty("version")
        public int version;
        @JsonProperty("decorations")
        public List<ChatDecor> decorations;

        public ChatItemBgInfo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.bkg_type);
            // writeStringArray keeps null apart from empty, and createStringArray in the
            // constructor returns null for an array that was written as null.
            dest.writeStringArray(this.fill_colors);
            dest.writeStringArray(this.border_colors);
            dest.writeFloat(this.border_width);
            dest.writeFloat(this.corner_radius);
            dest.writeFloat(this.adjust_width);
            dest.writeInt(this.version);
            // The list is written as a typed list without class names, which is why the
            // constructor reads it with ChatDecor.CREATOR.
            dest.writeTypedList(this.decorations);
        }

        protected ChatItemBgInfo(Parcel in) {
            // The order must match writeToParcel: int, two string arrays, three floats, an int,
            // then the decorations list.
            this.bkg_type = in.readInt();
            this.fill_colors = in.createStringArray();
            this.border_colors = in.createStringArray();
            this.border_width = in.readFloat();
            this.corner_radius = in.readFloat();
            this.adjust_width = in.readFloat();
            this.version = in.readInt();
            this.decorations = in.createTypedArrayList(ChatDecor.CREATOR);
        }

        public static final Parcelable.Creator<ChatItemBgInfo> CREATOR = new Parcelable.Creator<ChatItemBgInfo>() {
            @Override
            public ChatItemBgInfo createFromParcel(Parcel source) {
                return new ChatItemBgInfo(source);
            }

            @Override
            public ChatItemBgInfo[] newArray(int size) {
                return new ChatItemBgInfo[size];
            }
        };
    }

    public static class ChatDecor implements Parcelable {
        @JsonProperty("type")
        public int type;
        @JsonProperty("data")
        public ChatDecorItem chatDecor;

        public ChatDecor() {
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.type);
            // writeParcelable stores ChatDecorItem's class name before its data, so reading needs
            // a class loader that can resolve it; a null chatDecor is read back as null.
            dest.writeParcelable(this.chatDecor, flags);
        }

        protected ChatDecor(Parcel in) {
            this.type = in.readInt();
            this.chatDecor = in.readParcelable(ChatDecorItem.class.getClassLoader());
        }

        public static final Parcelable.Creator<ChatDecor> CREATOR = new Creator<ChatDecor>() {
            @Override
            public ChatDecor createFromParcel(Parcel source) {
                return new ChatDecor(source);
            }

            @Override
            public ChatDecor[] newArray(int size) {
                return new ChatDecor[size];
            }
        };
    }

    public static class ChatDecorItem implements Parcelable {
        @JsonProperty("image_url")
        public ImageInfo image_dict;
        @JsonProperty("margins")
        public float[] margins;
        @JsonProperty("size")
        public float[] size;

        public ChatDecorItem() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The image is written with its class name and the two float arrays follow; the
            // constructor must read them in this same order.
            dest.writeParcelable(this.image_dict,flags);
            dest.writeFloatArray(margins);
            dest.writeFloatArray(size);
        }

        protected ChatDecorItem(Parcel in) {
            this.image_dict = in.readParcelable(ImageInfo.class.getClassLoader());
            // createFloatArray returns null when a null array was written, so missing margins or
            // size stay null.
            this.margins = in.createFloatArray();
            this.size = in.createFloatArray();
        }

        public static final Parcelable.Creator<ChatDecorItem> CREATOR = new Creator<ChatDecorItem>() {
            @Override
            public ChatDecorItem createFromParcel(Parcel source) {
                return new ChatDecorItem(source);
            }

            @Override
            public ChatDecorItem[] newArray(int size) {
                return new ChatDecorItem[size];
            }
        };
    }

    public ChatItemUiInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected ChatItemUiInfo(Parcel in) {
    }

    public static final Creator<ChatItemUiInfo> CREATOR = new Creator<ChatItemUiInfo>() {
        @Override
        public ChatItemUiInfo createFromParcel(Parcel source) {
            return new ChatItemUiInfo(source);
        }

        @Override
        public ChatItemUiInfo[] newArray(int size) {
            return new ChatItemUiInfo[size];
        }
    };

}
