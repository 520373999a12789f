/*
 * Public-field row model that PromptDialogRecordSchema reads and writes, keyed by dialogId.
 */
package net.fenberen.android.dokidoki.smallwindow;

public class PromptDialogRecord {

	public long dialogId;

	public int showTimesToday;

    public int showTimesPast;

    public long lastShowTime;
}
