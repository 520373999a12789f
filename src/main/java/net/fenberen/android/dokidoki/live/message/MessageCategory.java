/*
 * Two-value category stored on each LiveMessage and returned by its getType.
 */
package net.fenberen.android.dokidoki.live.message;

public enum  MessageCategory {
    TYPE_1, TYPE_2
}
