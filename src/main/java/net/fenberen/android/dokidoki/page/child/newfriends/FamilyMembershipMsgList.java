/*
 * Wraps one page of membership messages from JSON; has_more equal to 1 lets the presenter enable
 * loading another page.
 */
package net.fenberen.android.dokidoki.page.child.newfriends;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@Keep
public class FamilyMembershipMsgList {

    @JsonProperty("list")
    public List<FamilyMembershipMsg> msgList;

    @JsonProperty("has_more")
    public int hasMore;

}
