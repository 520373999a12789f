/*
 * Base for a polled request that is due once its interval has passed since lastTime; register and
 * unregister add it to or drop it from the LoopRequestManager singleton. isDue stays true until
 * markNow records a run.
 */
package net.fenberen.android.dokidoki.core.game.loop;

public abstract class LoopRequest {
    private long interval = 5000;
    protected long lastTime = 0L;
    protected Listener listener;

    public LoopRequest() {
        // Runs the subclass override before the subclass's own field initializers, so it can rely
        // only on state set up here.
        this.initInterval();
    }

    public void setListener2(Listener listener) {
        this.listener = listener;
    }

    public boolean isDue() {
        return System.currentTimeMillis() - lastTime >= interval;
    }

    public void reset() {
        lastTime = 0;
    }

    public void register() {
        LoopRequestManager.getInstance().addRequest(this);
    }

    public void unregister() {
        LoopRequestManager.getInstance().removeRequest(this);
    }

    public abstract void doRequest();

    /**
     * Mark as request is onExecute
     */
    public void markNow() {
        lastTime = System.currentTimeMillis();
    }

    /**
     * Set interval of request
     *
     * @param interval (ms)
     */
    public void setInterval(long interval) {
        this.interval = interval;
        // Clamps to getMinInterval: setInterval(1000) stores 3000.
        if (interval < getMinInterval()) {
            this.interval = getMinInterval();
        }
    }

    public int getMinInterval() {
        return 3 * 1000;
    }

    public abstract void initInterval();

    public interface Listener {

        /**
         * Response the data
         */
        void onResult(Object object);

    }


}
