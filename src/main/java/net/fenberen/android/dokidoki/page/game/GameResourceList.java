/*
 * Parcelable wrapper around a list of GameResource entries.
 */
package net.fenberen.android.dokidoki.page.game;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GameResourceList implements Parcelable {
    public List<GameResource> resources;

    public GameResourceList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList tags each element with its type, so reading needs GameResource's class loader
        // to rebuild the entries.
        dest.writeList(this.resources);
    }

    protected GameResourceList(Parcel in) {
        // Reading always produces a new ArrayList; a null list is written as length -1, and
        // readList then adds nothing, so it comes back empty.
        this.resources = new ArrayList<>();
        in.readList(resources, GameResource.class.getClassLoader());
    }

    public static final Creator<GameResourceList> CREATOR = new Creator<GameResourceList>() {
        @Override
        public GameResourceList createFromParcel(Parcel source) {
            return new GameResourceList(source);
        }

        @Override
        public GameResourceList[] newArray(int size) {
            return new GameResourceList[size];
        }
    };
}
