/*
 * Describes one channel entry: names, icon URLs, two topic lists, an int flag and a text color,
 * filled from JSON under the Jackson property names, plus two int icon fields with no JSON
 * annotation. The copy constructor and the Parcel constructor and writeToParcel pair each handle
 * all ten fields. isValid is the check for a usable entry.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.fenberen.android.lib_core.util.StringUtils;

public class ChannelCategory implements Parcelable {

    @JsonProperty("channel_name")
    public String name;
    @JsonProperty("display_name")
    public String displayName;
    @JsonProperty("avatar_url")
    public String icon;
    @JsonProperty("selected_avatar_url")
    public String iconSelected;
    @JsonProperty("topics")
    public List<String> topics;
    @JsonProperty("self_topics")
    public List<String> selfTopics;
    /**
     * The value comes from the JSON key is_banned.
     */
    @JsonProperty("is_banned")
    public int customizable;
    @JsonProperty("text_color")
    public String color;

    public int localIcon; // default
    public int localIconSelected; // selected

    public ChannelCategory() {
    }

    public ChannelCategory(ChannelCategory channelCategory) {
        this.name = channelCategory.name;
        this.displayName = channelCategory.displayName;
        this.icon = channelCategory.icon;
        this.iconSelected = channelCategory.iconSelected;
        // The topic lists are shared with the source object rather than copied, so a change to one
        // list shows in both objects.
        this.topics = channelCategory.topics;
        this.selfTopics = channelCategory.selfTopics;
        this.customizable = channelCategory.customizable;
        this.color = channelCategory.color;
        this.localIcon = channelCategory.localIcon;
        this.localIconSelected = channelCategory.localIconSelected;
    }

    /**
     * Leaves icon, iconSelected, topics, selfTopics and customizable at their field defaults of
     * null or 0.
     */
    public ChannelCategory(String name, String displayName, String color, int localIcon, int localIconSelected) {
        this.name = name;
        this.displayName = displayName;
        this.color = color;
        this.localIcon = localIcon;
        this.localIconSelected = localIconSelected;
    }

    public static boolean isValid(ChannelCategory channelCategory) {
        // Only null-ness and the name decide validity; an entry with a usable name but no icons or
        // topics still passes.
        return channelCategory != null && !StringUtils.isEmpty(channelCategory.name);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so a new field must be
     * added to both at the same position.
     */
    protected ChannelCategory(Parcel in) {
        this.name = in.readString();
        this.displayName = in.readString();
        this.icon = in.readString();
        this.iconSelected = in.readString();
        // createStringArrayList returns null when writeStringList was given null, so a null list
        // stays null after the round trip.
        this.topics = in.createStringArrayList();
        this.selfTopics = in.createStringArrayList();
        this.customizable = in.readInt();
        this.color = in.readString();
        this.localIcon = in.readInt();
        this.localIconSelected = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.displayName);
        dest.writeString(this.icon);
        dest.writeString(this.iconSelected);
        dest.writeStringList(this.topics);
        dest.writeStringList(this.selfTopics);
        dest.writeInt(this.customizable);
        dest.writeString(this.color);
        dest.writeInt(this.localIcon);
        dest.writeInt(this.localIconSelected);
    }

    public static final Creator<ChannelCategory> CREATOR = new Creator<ChannelCategory>() {
        @Override
        public ChannelCategory createFromParcel(Parcel source) {
            return new ChannelCategory(source);
        }

        @Override
        public ChannelCategory[] newArray(int size) {
            return new ChannelCategory[size];
        }
    };
}
