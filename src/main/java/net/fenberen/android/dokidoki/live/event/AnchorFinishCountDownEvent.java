package net.fenberen.android.dokidoki.live.event;

/**
 * The anchor's start countdown has finished: the anchor screen moves on to its next guide and the
 * live timer (which listens for SimpleLiveEventB) starts counting.
 */
public class AnchorFinishCountDownEvent extends SimpleLiveEventB {
}
