package net.fenberen.android.dokidoki.video.detail;

import d.a.s;

import java.util.concurrent.TimeUnit;

/**
 * Runs a callback once, 100 ms after start, on a later thread hop.
 */
public class DebouncedTrigger {

    private Callback callback;
    private d.a.e0.b_2 disposable;

    boolean running = false;

    public DebouncedTrigger(Callback callback) {
        this.callback = callback;
    }

    // fires the callback once, 100 ms later, unless already pending
    public void start() {

        if (callback == null
                || running) {
            return;
        }

        // Clears any leftover subscription before a new timer is made.
        cancel();

        disposable = s.c(100L, TimeUnit.MILLISECONDS)
                .a(new d.a.f0.f_2<Long>() {
                    @Override
                    public void accept(Long o) throws Exception {
                    }
                })
                .b(d.a.k0.b_2.c())
                .a(d.a.d0.c.a_2.a())
                .c(new d.a.f0.f_2<Long>() {
                    @Override
                    public void accept(Long o) throws Exception {
                        callback.onTrigger();
                    }
                });
        // Stays true after the callback runs, so further starts do nothing until cancel is called.
        running = true;
    }

    /**
     * Also re-arms start, because it clears the running flag.
     */
    public void cancel() {
        if (disposable != null) {
            disposable.dispose();
        }

        running = false;

        disposable = null;
    }

    public interface Callback {

        void onTrigger();
    }
}
