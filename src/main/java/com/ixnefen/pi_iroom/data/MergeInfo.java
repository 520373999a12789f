/*
 * Pairs a primary room id with a list of further room ids, all held as strings.
 */
package com.ixnefen.pi_iroom.data;

import java.util.ArrayList;
import java.util.List;

public class MergeInfo {

    private String primary_sroom;

    private List<String> srooms;

    public MergeInfo() {}

    /**
     * Converts each numeric id with String.valueOf, so 42 and [7, 8] become "42" and ["7", "8"]. A
     * null list gives an empty list rather than null, and a null element becomes the text "null".
     */
    @Deprecated
    public MergeInfo(long primaryRoomId, List<Long> subRoomIds) {
        this.primary_sroom = String.valueOf(primaryRoomId);
        List<String> subRoomIdStrings = new ArrayList<>();
        if (subRoomIds != null) {
            for (Long subId : subRoomIds) {
                subRoomIdStrings.add(String.valueOf(subId));
            }
        }
        this.srooms = subRoomIdStrings;
    }

    /**
     * Keeps the given list reference and accepts null for either argument, unlike the deprecated
     * constructor, which always builds a fresh list.
     */
    public MergeInfo(String primary, List<String> srooms) {
        this.primary_sroom = primary;
        this.srooms = srooms;
    }

    public String getPrimary_sroom() {
        return primary_sroom;
    }

    public List<String> getSrooms() {
        return srooms;
    }

    public void setPrimary_sroom(String primary_sroom) {
        this.primary_sroom = primary_sroom;
    }

    public void setSrooms(List<String> srooms) {
        this.srooms = srooms;
    }

    @Override
    public String toString() {
        return "MergeInfo{" +
                "primary_sroom=" + primary_sroom +
                ", srooms=" + srooms +
                '}';
    }
}
