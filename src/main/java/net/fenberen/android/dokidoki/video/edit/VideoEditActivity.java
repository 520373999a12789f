/*
 * Activity that hosts UploadPreviewFragment as its root fragment. It is opened through start,
 * which first asks for external storage read and write permission and launches the activity only
 * when that request succeeds.
 */
package net.fenberen.android.dokidoki.video.edit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import io.reactivex.functions.Consumer;

import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.video.upload.UploadPreviewFragment;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.util.ToastUtils;

public class VideoEditActivity extends DokiBaseActivity<VideoEditPresenter> implements VideoEditView {

    public static void start(Activity activity) {
        // A null caller returns before any permission request.
        if (activity == null) {
            return;
        }
        new com.tbruyelle.rxpermissions2.RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                // RxPermissions emits a single Boolean for the combined request; false means a
                // permission was denied, so only a toast is shown and nothing is started.
                if (!aBoolean) {
                    ToastUtils.showToast("no permission");
                    return;
                }
                Intent intent = new Intent(activity, VideoEditActivity.class);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    protected int createContentView(Bundle bundle) {
        return 2131492907;
    }

    @Override
    protected VideoEditPresenter createPresenter(Bundle bundle) {
        return new VideoEditPresenter();
    }

    @Override
    protected void bindViews(Bundle bundle) {

    }

    @Override
    protected void bindListeners(Bundle bundle) {

    }

    @Override
    protected void initViews(Bundle bundle) {
        // With no views or listeners of its own, the screen's content comes entirely from this
        // fragment.
        loadRootFragment(R.id.fragment_container, UploadPreviewFragment.newInstance());
    }
}
