/*
 * Bundles group id, device, client SDK version, user id and a list of srids into one request
 * object. It can be filled through the all-arguments constructor or through the setters, and none
 * of them checks its input.
 */
package com.ixnefen.pi_iroom.data;

import java.util.List;

public class ReportAliveRequest {
    private String group_id;

    private String device;

    private String client_sdk_version;

    private String uid;

    private List<String> srids;

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public ReportAliveRequest() {}

    /**
     * Stores each argument as given and keeps the caller's srids list reference, so later changes
     * to that list show up in this request.
     */
    public ReportAliveRequest(String groupId, String device, String clientSdkVersion, String uid, List<String> srids) {
        this.group_id = groupId;
        this.device = device;
        this.client_sdk_version = clientSdkVersion;
        this.uid = uid;
        this.srids = srids;
    }

    public String getClient_sdk_version() {
        return client_sdk_version;
    }

    public String getDevice() {
        return device;
    }

    public String getGroup_id() {
        return group_id;
    }

    public List<String> getSrids() {
        return srids;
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

    public void setSrids(List<String> srids) {
        this.srids = srids;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * String fields are printed in single quotes, and srids through the list's own toString.
     */
    @Override
    public String toString() {
        return "ReportAliveRequest{" +
                "group_id='" + group_id + '\'' +
                ", device='" + device + '\'' +
                ", client_sdk_version='" + client_sdk_version + '\'' +
                ", uid='" + uid + '\'' +
                ", srids=" + srids +
                '}';
    }
}
