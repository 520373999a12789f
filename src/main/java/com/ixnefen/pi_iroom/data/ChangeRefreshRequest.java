/*
 * Holds the fields of a room-server change or refresh request, built through two static factories
 * and turned into JSON by JsonConverter. refresh fills only identity fields. change also sets the
 * room commands, the append flag and the merge and split info. RoomMembershipClient builds its
 * cache key from isAppend and getRooms together with the request type and device.
 */
package com.ixnefen.pi_iroom.data;

import java.util.List;

public class ChangeRefreshRequest {
    private String group_id;
    private String device;
    private String client_sdk_version;
    private String uid;
    private int arrc;
    private boolean append;
    private PushTargetConfig config;
    /**
     * The list's equals and hashCode, through Cmd's own, take part in RoomMembershipClient's cache
     * key.
     */
    private List<Cmd> rooms;
    private String merge_info;
    private String split_info;

    /**
     * Value written to arrc by both factories.
     */
    private static final int FEATURE_ENABLED = 1;
    private static final int FEATURE_DISABLED = 0;

    /**
     * The uid argument is stored as group_id and rroomId as uid. rooms, config, merge_info and
     * split_info stay null and append is false.
     */
    public static ChangeRefreshRequest refresh(String clientSdkVersion, String device, String uid, String rroomId) {
        ChangeRefreshRequest changeRefreshRequest = new ChangeRefreshRequest();
        changeRefreshRequest.setClient_sdk_version(clientSdkVersion);
        changeRefreshRequest.setDevice(device);
        changeRefreshRequest.setGroup_id(uid);
        changeRefreshRequest.setUid(rroomId);
        changeRefreshRequest.setArrc(FEATURE_ENABLED);
        return changeRefreshRequest;
    }
    /**
     * Maps uid and rroomId to fields the same way as refresh. roomCmd is kept by reference, so
     * later edits to that list show in this request and in any cache key built from it. config is
     * left unset.
     */
    public static ChangeRefreshRequest change(String clientSdkVersion, String device, String uid, String rroomId,
                                              boolean isAppend,
                                              List<Cmd> roomCmd, String mergeInfo, String splitInfo) {

        ChangeRefreshRequest changeRefreshRequest = new ChangeRefreshRequest();
        changeRefreshRequest.setRooms(roomCmd);
        changeRefreshRequest.setClient_sdk_version(clientSdkVersion);
        changeRefreshRequest.setDevice(device);
        changeRefreshRequest.setGroup_id(uid);
        changeRefreshRequest.setUid(rroomId);
        changeRefreshRequest.setArrc(FEATURE_ENABLED);
        changeRefreshRequest.setAppend(isAppend);
        changeRefreshRequest.setMerge_info(mergeInfo);
        changeRefreshRequest.setSplit_info(splitInfo);

        return changeRefreshRequest;
    }

    public int getArrc() {
        return arrc;
    }

    public String getClient_sdk_version() {
        return client_sdk_version;
    }

    public PushTargetConfig getConfig() {
        return config;
    }

    public String getDevice() {
        return device;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getMerge_info() {
        return merge_info;
    }

    public List<Cmd> getRooms() {
        return rooms;
    }

    public String getSplit_info() {
        return split_info;
    }

    public String getUid() {
        return uid;
    }

    public boolean isAppend() {
        return append;
    }

    public void setAppend(boolean append) {
        this.append = append;
    }

    public void setArrc(int arrc) {
        this.arrc = arrc;
    }

    public void setClient_sdk_version(String client_sdk_version) {
        this.client_sdk_version = client_sdk_version;
    }

    public void setConfig(PushTargetConfig config) {
        this.config = config;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setMerge_info(String merge_info) {
        this.merge_info = merge_info;
    }

    public void setRooms(List<Cmd> rooms) {
        this.rooms = rooms;
    }

    public void setSplit_info(String split_info) {
        this.split_info = split_info;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Prints every field, relying on the toString of config and of each Cmd in rooms.
        return "ChangeRefreshRequest{" +
                "group_id='" + group_id + '\'' +
                ", device='" + device + '\'' +
                ", client_sdk_version='" + client_sdk_version + '\'' +
                ", uid='" + uid + '\'' +
                ", arrc=" + arrc +
                ", append=" + append +
                ", config=" + config +
                ", rooms=" + rooms +
                ", merge_info='" + merge_info + '\'' +
                ", split_info='" + split_info + '\'' +
                '}';
    }
}
