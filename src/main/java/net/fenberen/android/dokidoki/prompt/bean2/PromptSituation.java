/*
 * Parcelable description of where a prompt applies: a type, channel and room ids, a times count
 * and a scene name. PromptDialog compares scene with AudienceLiveRoom, ignoring case, to decide
 * whether its action button posts a PromptEvent.
 */
package net.fenberen.android.dokidoki.prompt.bean2;

import android.os.Parcel;
import android.os.Parcelable;

public class PromptSituation implements Parcelable {
    public int type;
    public String channel_id;
    public int times;
    public String room_id;
    // 例如 "AudienceLiveRoom" 看直播间
    public String scene;


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * scene is written last, so it survives a parcel round trip. Scene checks on an
     * unparcelled copy therefore see the original value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.channel_id);
        dest.writeInt(this.times);
        dest.writeString(this.room_id);
        dest.writeString(this.scene);
    }

    public PromptSituation() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other shifts every later field.
     */
    protected PromptSituation(Parcel in) {
        this.type = in.readInt();
        this.channel_id = in.readString();
        this.times = in.readInt();
        this.room_id = in.readString();
        this.scene = in.readString();
    }

    public static final Creator<PromptSituation> CREATOR = new Creator<PromptSituation>() {
        @Override
        public PromptSituation createFromParcel(Parcel source) {
            return new PromptSituation(source);
        }

        @Override
        public PromptSituation[] newArray(int size) {
            return new PromptSituation[size];
        }
    };
}
