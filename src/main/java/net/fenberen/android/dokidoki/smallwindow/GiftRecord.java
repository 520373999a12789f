/*
 * Plain mutable record of a gift's name, counts, status, type and timestamps.
 */
package net.fenberen.android.dokidoki.smallwindow;

public class GiftRecord {

    public String name;
    public int quantity;
    public int coins;
    public long createdAt;
    public int status;
    public int type;
    public long updatedAt;
}
