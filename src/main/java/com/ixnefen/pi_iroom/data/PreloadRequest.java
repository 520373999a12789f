/*
 * Carries group id, device, client SDK version, user id and nested room commands for one preload
 * request, set and read through plain accessors with no checks.
 */
package com.ixnefen.pi_iroom.data;

import java.util.List;

public class PreloadRequest {

    private String group_id;
    private String device;
    private String client_sdk_version;
    private String uid;
    /**
     * An outer list of inner lists, each inner list holding Cmd objects that pair a room id with a
     * JSON command string, like those the LegacyCmd builders produce.
     */
    private List<List<Cmd>> rooms;

    public String getClient_sdk_version() {
        return client_sdk_version;
    }

    public String getDevice() {
        return device;
    }

    public String getGroup_id() {
        return group_id;
    }

    public List<List<Cmd>> getRooms() {
        return rooms;
    }

    public String getUid() {
        return uid;
    }

    public void setClient_sdk_version(String client_sdk_version) {
        this.client_sdk_version = client_sdk_version;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setRooms(List<List<Cmd>> rooms) {
        this.rooms = rooms;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
