/*
 * Plain holder pairing a String key with a long timestamp, with no behavior.
 */
package net.fenberen.android.dokidoki.smallwindow;

public class TimestampedRecord {

	public String key;

	public long timestamp;
}
