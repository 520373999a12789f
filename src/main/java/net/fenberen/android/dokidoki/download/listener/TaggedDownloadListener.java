package net.fenberen.android.dokidoki.download.listener;

import b.h.a.a_2;
import b.h.a.i_2;

/**
 * Download listener whose constructor takes a tag it does not keep. Most callbacks are no-ops;
 * b(task) and c(task, soFar, total) throw unless a subclass overrides them.
 */
public class TaggedDownloadListener<T> extends i_2 {

    // The tag is accepted but not stored.
    public TaggedDownloadListener(T tag){

    }

    @Override
    protected void a(a_2 task, Throwable e) {

    }

    // Subclasses must provide this callback.
    protected void b(a_2 task) {
        throw new AbstractMethodError();
    }


    @Override
    protected void d(a_2 task) {

    }

    @Override
    protected void a(a_2 task, int soFarBytes, int totalBytes) {

    }

    // Subclasses must provide this callback.
    protected void c(a_2 task, int soFarBytes, int totalBytes) {
        throw new AbstractMethodError();
    }

    @Override
    protected void b(a_2 task, int retryingTimes, int soFarBytes) {

    }
}
