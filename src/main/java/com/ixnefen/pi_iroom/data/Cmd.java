/*
 * Pairs a stream-room id with a command string and keeps a deprecated numeric rid for older data;
 * getSrid decides which id to report.
 */
package com.ixnefen.pi_iroom.data;

import com.ixnefen.pi_iroom.utils.TextUtils;

public class Cmd {
    @Deprecated
    private long rid;
    private String srid;
    private String cmd;

    /**
     * use {@link #Cmd(String, String)} instead
     */
    @Deprecated
    public Cmd(long rid, String cmd) {
        // Stores the id only as its decimal string in srid; rid stays 0.
        this(String.valueOf(rid), cmd);
    }

    public Cmd(String sroom, String cmd) {
        this.srid = sroom;
        this.cmd = cmd;
    }

    public Cmd() {
    }

    public String getCmd() {
        return cmd;
    }

    public String getSrid() {
        // Prefers a non-empty srid, then a positive rid as decimal text, otherwise the empty
        // string; e.g. srid null and rid 12 gives "12".
        if (!TextUtils.isEmpty(srid)) {
            return srid;
        }
        if (rid > 0) {
            return String.valueOf(rid);
        }
        return "";
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setSrid(String sroom) {
        this.srid = sroom;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Cmd cmd1 = (Cmd) o;
        // Raw fields are compared, not getSrid, so srid "12" with rid 0 is not equal to srid null
        // with rid 12.
        if (rid != cmd1.rid) return false;
        // Null srid and cmd are handled symmetrically; this matters because Cmd lists form part
        // of cache keys.
        return (srid != null ? srid.equals(cmd1.srid) : cmd1.srid == null)
                && (cmd != null ? cmd.equals(cmd1.cmd) : cmd1.cmd == null);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit rid into 32 bits by XOR-ing its halves, the same way Long.hashCode
        // does.
        int result = (int) (rid ^ (rid >>> 32));
        result = 31 * result + (srid != null ? srid.hashCode() : 0);
        result = 31 * result + (cmd != null ? cmd.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Cmd{" +
                "rid=" + rid +
                ", srid=" + srid +
                ", cmd='" + cmd + '\'' +
                '}';
    }
}
