// Stand-in for the Twitter Kit SDK (not served): only the members this app calls.
package com.twitter.sdk.android.core.models;

public class User {
    public long id;
    public String idStr;
    public String name;
    public String screenName;
}
