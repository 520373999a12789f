/*
 * Holds one long last_active value, 0 until set, read by its getter and printed by toString.
 */
package com.ixnefen.pi_iroom.data;

public class ReportAliveResult {
    private long last_active;

    public long getLast_active() {
        return last_active;
    }

    public void setLast_active(long last_active) {
        this.last_active = last_active;
    }

    @Override
    public String toString() {
        return "ReportAliveResult{" +
                "last_active=" + last_active +
                '}';
    }
}
