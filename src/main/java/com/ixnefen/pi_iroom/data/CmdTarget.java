package com.ixnefen.pi_iroom.data;

/**
 * One push or play target inside a LegacyCmd, serialized to JSON with the command.
 */
public class CmdTarget {
    /**
     * The underscores in field and accessor names set the JSON keys, so renaming them changes the
     * serialized command.
     */
    private String from_uid;
    private String to_uid;
    private int slot;
    private int mode;

    public String getFrom_uid() {
        return from_uid;
    }

    public void setFrom_uid(String from_uid) {
        this.from_uid = from_uid;
    }

    public String getTo_uid() {
        return to_uid;
    }

    public void setTo_uid(String to_uid) {
        this.to_uid = to_uid;
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public String toString() {
        return "CmdTarget{from_uid='" + from_uid + "', to_uid='" + to_uid + "', slot=" + slot + ", mode=" + mode + "}";
    }
}
