/*
 * Posted to the UI thread by each 500 ms recording tick, it repeats the owner's current state to
 * its listener: onStart while recording, onRecordMoveAway while the finger is outside.
 */
package net.fenberen.android.dokidoki.widget;

class StateTickRunnable implements Runnable {
    final VoiceWaveFrameLayout owner;

    StateTickRunnable(VoiceWaveFrameLayout VoiceWaveFrameLayout) {
        this.owner = VoiceWaveFrameLayout;
    }

    public void run() {
        if (owner.state == VoiceWaveFrameLayout.STATE_RECORDING && owner.listener != null) {
            owner.listener.onStart();
        }
        if (owner.state == VoiceWaveFrameLayout.STATE_MOVE_AWAY && owner.listener != null) {
            owner.listener.onRecordMoveAway();
        }
    }
}
