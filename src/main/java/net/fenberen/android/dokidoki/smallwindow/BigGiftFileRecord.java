/*
 * Plain holder for one BigGiftFileRecord row, keyed by giftId.
 */
package net.fenberen.android.dokidoki.smallwindow;

public class BigGiftFileRecord {
    public String giftId;

    public String md5;
}
