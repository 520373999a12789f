/*
 * Holds a page of contribution data: total credits received, a has-more flag and a list of
 * ContributionUser entries, each pairing contributed credits with a User. Both levels parcel their
 * fields in a fixed order. Users go through writeList and readList, which record each element's
 * type, so the reader supplies ContributionUser's class loader. Each user's info goes through
 * writeValue and readValue.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class Contribution implements Parcelable {

    @JsonProperty("total_received_credits")
    public long totalReceivedCredits;
    @JsonProperty("has_more")
    public int hasMore;
    @JsonProperty("users")
    public List<ContributionUser> users;

    public Contribution() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.totalReceivedCredits);
        dest.writeInt(this.hasMore);
        // writeList tags each element with its type, so readList below can rebuild each one
        // through its own CREATOR.
        dest.writeList(this.users);
    }

    protected Contribution(Parcel in) {
        this.totalReceivedCredits = in.readLong();
        this.hasMore = in.readInt();
        // The list is created first because readList fills a list it is given rather than
        // returning one, so users is never null once this constructor returns.
        this.users = new ArrayList<>();
        in.readList(this.users, ContributionUser.class.getClassLoader());
    }

    public static final Creator<Contribution> CREATOR = new Creator<Contribution>() {
        @Override
        public Contribution createFromParcel(Parcel source) {
            return new Contribution(source);
        }

        @Override
        public Contribution[] newArray(int size) {
            return new Contribution[size];
        }
    };

    @Keep
    public static class ContributionUser implements Parcelable {
        @JsonProperty("contributed_credits")
        public long contributedCredits;
        @JsonProperty("info")
        public User info;

        public ContributionUser() {
        }

        protected ContributionUser(Parcel in) {
            this.contributedCredits = in.readLong();
            // readValue returns an Object, so the cast to User assumes writeValue was given a User
            // or null.
            this.info = (User) in.readValue(User.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.contributedCredits);
            dest.writeValue(this.info);
        }

        public static final Creator<ContributionUser> CREATOR = new Creator<ContributionUser>() {
            @Override
            public ContributionUser createFromParcel(Parcel source) {
                return new ContributionUser(source);
            }

            @Override
            public ContributionUser[] newArray(int size) {
                return new ContributionUser[size];
            }
        };
    }
}
