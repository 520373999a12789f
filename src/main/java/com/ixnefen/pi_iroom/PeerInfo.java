/*
 * Holds one peer's identity and stream endpoints: a user id, a slot, and push, link and enc URLs.
 * The uid-only constructor, which PSiRoomMessage uses for exit, leave and viewer messages, leaves
 * slot and the URLs null. equals and hashCode both cover all five fields, so objects built from
 * the same values compare equal.
 */
package com.ixnefen.pi_iroom;

public class PeerInfo {

    private String encUrl;

    private String linkUrl;

    private String pushUrl;

    /**
     * Boxed so it can be null when only a uid is known. setSlot stores an int and cannot reset it
     * to null.
     */
    private Integer slot;

    private String uid;

    public PeerInfo() {
    }

    public PeerInfo(String uid) {
        this.uid = uid;
    }

    public PeerInfo(String uid, int slot, String pushUrl, String linkUrl, String encUrl) {
        this.uid = uid;
        this.slot = slot;
        this.pushUrl = pushUrl;
        this.linkUrl = linkUrl;
        this.encUrl = encUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class comparison means an instance of a subclass never equals a PeerInfo. A
        // uid-only PeerInfo and a fully populated one with the same uid are not equal, because
        // their slot and URLs differ.
        if (o == null || PeerInfo.class != o.getClass()) return false;

        PeerInfo peerInfo = (PeerInfo) o;

        if (uid != null ? !uid.equals(peerInfo.uid) : peerInfo.uid != null) return false;
        if (slot != null ? !slot.equals(peerInfo.slot) : peerInfo.slot != null) return false;
        if (pushUrl != null ? !pushUrl.equals(peerInfo.pushUrl) : peerInfo.pushUrl != null)
            return false;
        if (linkUrl != null ? !linkUrl.equals(peerInfo.linkUrl) : peerInfo.linkUrl != null)
            return false;
        return encUrl != null ? encUrl.equals(peerInfo.encUrl) : peerInfo.encUrl == null;

    }

    public String getEncUrl() {
        return encUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public Integer getSlot() {
        return slot;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public int hashCode() {
        // Combines the same five fields as equals with a multiplier of 31, so equal objects get
        // equal hashes. Every field has a setter, so changing one while the object sits in a
        // hash-based collection leaves it stored under a stale hash.
        int result = uid != null ? uid.hashCode() : 0;
        result = 31 * result + (slot != null ? slot.hashCode() : 0);
        result = 31 * result + (pushUrl != null ? pushUrl.hashCode() : 0);
        result = 31 * result + (linkUrl != null ? linkUrl.hashCode() : 0);
        result = 31 * result + (encUrl != null ? encUrl.hashCode() : 0);
        return result;
    }

    public void setEncUrl(String encUrl) {
        this.encUrl = encUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Omits slot, so two peers that differ only by slot print the same text.
        return "{" +
                "uid=" + uid +
                ", pushUrl=" + pushUrl +
                ", linkUrl=" + linkUrl +
                ", encUrl=" + encUrl +
                "}";
    }
}
