/*
 * The two screen orientations, landscape and portrait, carried by OrientationEvent.
 */
package net.fenberen.android.dokidoki.orientation;

public enum Orientation {

    LANDSCAPE, PORTRAIT;
}
