/*
 * Describes one image for JSON and Android parcels: the public fields are filled by Jackson
 * through the annotated no-argument constructor, and are written to and rebuilt from a Parcel so
 * the object can travel in bundles and intents.
 */
package net.fenberen.android.dokidoki.page.live.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class RouletteImgUrl implements Parcelable{

    @JsonProperty("width")
    public int width;
    @JsonProperty("type")
    public int type;
    @JsonProperty("uri")
    public String uri;
    @JsonProperty("height")
    public int height;
    @JsonProperty("urls")
    public List<String> urls;

    @JsonCreator
    public RouletteImgUrl(){

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: urls, width, type, uri, height.
     * Changing either side without the other shifts every later value.
     */
    protected RouletteImgUrl(Parcel in) {
        urls = in.createStringArrayList();
        width = in.readInt();
        type = in.readInt();
        uri = in.readString();
        height = in.readInt();
    }

    public static final Creator<RouletteImgUrl> CREATOR = new Creator<RouletteImgUrl>() {
        @Override
        public RouletteImgUrl createFromParcel(Parcel in) {
            return new RouletteImgUrl(in);
        }

        @Override
        public RouletteImgUrl[] newArray(int size) {
            return new RouletteImgUrl[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(urls);
        dest.writeInt(width);
        dest.writeInt(type);
        dest.writeString(uri);
        dest.writeInt(height);
    }
}
