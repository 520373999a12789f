package net.fenberen.android.dokidoki.download.listener;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

/**
 * Download listener whose constructor takes a tag it does not keep. Most callbacks are no-ops;
 * completed(task) and progress(task, soFar, total) throw unless a subclass overrides them.
 */
public class TaggedDownloadListener<T> extends FileDownloadListener {

    // The tag is accepted but not stored.
    public TaggedDownloadListener(T tag){

    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {

    }

    // Subclasses must provide this callback.
    protected void completed(BaseDownloadTask task) {
        throw new AbstractMethodError();
    }


    @Override
    protected void warn(BaseDownloadTask task) {

    }

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    // Subclasses must provide this callback.
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        throw new AbstractMethodError();
    }

    @Override
    protected void paused(BaseDownloadTask task, int retryingTimes, int soFarBytes) {

    }
}
