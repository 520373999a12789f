package net.fenberen.android.dokidoki.prompt.bean2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import net.fenberen.android.dokidoki.bean.User;

/**
 * Content of an anchor prompt (PromptInfo.type 1 and 3): a title, the anchors to follow or visit
 * and a button with its open_url.
 */
public class PromptAnchorContent extends PromptBaseContent {
    /**
     * JSON names match the field names exactly, hence the underscores.
     */
    public String subtitle;
    public String button_text;
    public String button_action;
    public List<User> users;

    public PromptAnchorContent() {
    }

    protected PromptAnchorContent(Parcel in) {
        // super comes first so the title is read before the subclass fields, in the order
        // writeToParcel writes them.
        super(in);
        this.subtitle = in.readString();
        this.button_text = in.readString();
        this.button_action = in.readString();
        // users must stay last in both methods, read with User.CREATOR.
        this.users = in.createTypedArrayList(User.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.subtitle);
        dest.writeString(this.button_text);
        dest.writeString(this.button_action);
        dest.writeTypedList(this.users);
    }

    public static final Parcelable.Creator<PromptAnchorContent> CREATOR = new Parcelable.Creator<PromptAnchorContent>() {
        @Override
        public PromptAnchorContent createFromParcel(Parcel source) {
            return new PromptAnchorContent(source);
        }

        @Override
        public PromptAnchorContent[] newArray(int size) {
            return new PromptAnchorContent[size];
        }
    };
}
