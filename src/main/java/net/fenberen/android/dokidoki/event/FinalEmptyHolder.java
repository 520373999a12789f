/*
 * Final class with no members: instances carry no data and it cannot be subclassed.
 */
package net.fenberen.android.dokidoki.event;

public final class FinalEmptyHolder {
}
