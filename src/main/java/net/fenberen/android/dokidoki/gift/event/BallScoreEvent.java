package net.fenberen.android.dokidoki.gift.event;

/**
 * The score of a finished baseball hit (0..14776), posted on the live bus; subscribers of
 * LongValueEvent (the score upload) receive it as well.
 */
public class BallScoreEvent extends LongValueEvent {

    public BallScoreEvent(long score) {
        // Passed to LongValueEvent unchanged; the range is not checked here.
        super(score);
    }
}
