/*
 * Describes a room split: the former primary sroom plus a list of MergeInfo entries, one per new
 * room. It is a plain mutable bean, and the static factories build the common case in which each
 * resulting room carries only its primary_sroom. The long overload converts ids to decimal text
 * before delegating to the string form.
 */
package com.ixnefen.pi_iroom.data;

import java.util.ArrayList;
import java.util.List;

public class SplitInfo {

    private String old_primary_sroom;
    private List<MergeInfo> split; // 拆分创建的新房间

    public SplitInfo(String old_primary_sroom, List<MergeInfo> split) {
        this.old_primary_sroom = old_primary_sroom;
        this.split = split;
    }

    public SplitInfo() {
    }

    /**
     * 兼容性接口：把 long 型的 sroom 转为字符串后调用 getDiscreteSplitInfo2。
     */
    @Deprecated
    public static SplitInfo getDiscreteSplitInfo(long primarySroom, List<Long> sharableSrooms) {
        List<String> sharableSroomList = new ArrayList<>();
        // Each id becomes its decimal text, e.g. 1024L becomes "1024", and list order is kept.
        for (Long sub : sharableSrooms) {
            sharableSroomList.add(String.valueOf(sub));
        }
        return getDiscreteSplitInfo2(String.valueOf(primarySroom), sharableSroomList);
    }

    /**
     * 构造拆分信息：每个 sroom 对应一个只设置了 primary_sroom 的 MergeInfo。
     */
    public static SplitInfo getDiscreteSplitInfo2(String primarySroom, List<String> sharableSrooms) {
        SplitInfo sharable = new SplitInfo();
        sharable.setOld_primary_sroom(primarySroom);
        List<MergeInfo> split = new ArrayList<>();
        // The output list matches sharableSrooms in size and order, so an empty input gives an
        // empty split list rather than null.
        for (String sub : sharableSrooms) {
            MergeInfo mergeInfo = new MergeInfo();
            mergeInfo.setPrimary_sroom(sub);
            split.add(mergeInfo);
        }
        sharable.setSplit(split);
        return sharable;
    }

    public String getOld_primary_sroom() {
        return old_primary_sroom;
    }

    public List<MergeInfo> getSplit() {
        return split;
    }

    public void setOld_primary_sroom(String old_primary_sroom) {
        this.old_primary_sroom = old_primary_sroom;
    }

    public void setSplit(List<MergeInfo> split) {
        this.split = split;
    }

    @Override
    public String toString() {
        return "SplitInfo{" +
                "old_primary_sroom=" + old_primary_sroom +
                ", split=" + split +
                '}';
    }
}
