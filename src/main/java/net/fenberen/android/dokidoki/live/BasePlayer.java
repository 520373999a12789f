/*
 * Base for players. It holds an optional progress callback and the LiveManager singleton, taken
 * when constructed; onStart and onStop are empty hooks.
 */
package net.fenberen.android.dokidoki.live;

public class BasePlayer {
    protected ProgressCallback listener;

	protected LiveManager manager = LiveManager.getInstance();


    BasePlayer() {

    }

    public void setListener(ProgressCallback listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public interface ProgressCallback {
        void onProgress(double progress);
    }
}
