/*
 * A dialog-style screen that lists the device's local videos in a grid and passes the tapped one
 * to the video editor. On start it asks for the storage permissions and, once they are granted,
 * has its presenter load the videos. The presenter then chooses which of the loading, message and
 * grid views is visible and supplies the grid's adapter. A tap first checks the clip's duration
 * and size limits, then records the choice on VideoUploadManager and opens VideoEditActivity.
 */
package net.fenberen.android.dokidoki.video.upload;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;

import net.fenberen.android.dokidoki.app.AppDialogStyleFragment;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.video.edit.VideoEditActivity;
import net.fenberen.android.dokidoki.video.upload.local.LocalVideoAdapter;
import net.fenberen.android.dokidoki.video.upload.local.LocalVideoInfo;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.ToastUtils;

public class VideoLocalSelectFragment extends AppDialogStyleFragment<VideoLocalSelectPresenter> implements VideoLocalSelectView {

    private GridView gridView;

    private View cancelButton;

    private View loadingView;

    private TextView messageView;

    public static VideoLocalSelectFragment newInstance() {
        return new VideoLocalSelectFragment();
    }

    /**
     * Both the cancel button and a back press close the fragment; a grid tap validates the chosen
     * clip before using it.
     */
    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressedSupport();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each cell carries its LocalVideoInfo as a tag under R.id.local_video_info; a tap
                // on a cell without one is ignored.
                if (!(view.getTag(R.id.local_video_info) instanceof LocalVideoInfo)) {
                    return;
                }
                LocalVideoInfo videoInfo = (LocalVideoInfo)view.getTag(R.id.local_video_info);
                if (videoInfo == null) {
                    return;
                }
                // The limits are checked in the order too short, too long, too large. Only the
                // first check that fails shows its toast, and the tap then does nothing more.
                if (videoInfo.isTimeTooShort()) {
                    ToastUtils.showToast(ResUtils.getString(2131822480));
                    return;
                }
                if (videoInfo.isTimeTooLong()) {
                    ToastUtils.showToast(ResUtils.getString(2131822493));
                    return;
                }
                if (videoInfo.isTooLarge()) {
                    ToastUtils.showToast(ResUtils.getString(2131822494));
                    return;
                }
                // The video type is set to 2 and the editor is started before the thumbnail is
                // written and the clip is stored on the manager.
                VideoUploadManager.getInstance().setVideoType(2);
                VideoEditActivity.start(_mActivity);
                // The thumbnail bitmap is written to disk only when the clip has a file path for
                // it.
                if (!TextUtils.isEmpty(videoInfo.getVideoBitmapFileFullPath())) {
                    CommonUtils.saveBitmapToFile(videoInfo.getVideoBitmap(), videoInfo.getVideoBitmapFileFullPath());
                }
                VideoUploadManager.getInstance().setSingleVideo(videoInfo);
            }
        });
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // Every view except the cancel button is looked up by a raw resource id.
        gridView = (GridView)findViewById(2131297885);
        cancelButton = findViewById(R.id.cancel_button);
        loadingView = findViewById(2131297873);
        messageView = (TextView)findViewById(2131298039);
    }

    @Override
    protected Interpolator getContentEnterInterpolator() {
        return new LinearInterpolator();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        messageView.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);

        // Videos load only if both storage permissions are granted. On denial, the grid stays
        // visible but empty and no load-state view changes.
        new com.tbruyelle.rxpermissions2.RxPermissions(_mActivity).request("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                .subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        try {
                            if (!aBoolean) {
                                return;
                            }
                            // From here the presenter drives the loading, empty, failure and
                            // success views.
                            mPresenter.loadLocalVideos();
                        }
                        catch (Exception e) {
                        }
                    }
                });
    }

    @Override
    protected VideoLocalSelectPresenter createPresenter(Bundle savedInstanceState) {
        return new VideoLocalSelectPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return 2131493117;
    }

    /**
     * Consumes the back press by closing the fragment.
     */
    @Override
    public boolean onBackPressedSupport() {
        finish();
        return true;
    }

    @Override
    protected int getContentEnterDuration() {
        return 200;
    }

    /**
     * Shows the same views as a load failure; neither method changes the message text.
     */
    @Override
    public void showEmptyView() {
        loadingView.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
    }

    @Override
    public void showLoadFailView() {
        loadingView.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
    }

    @Override
    public void showLoadSuccessView() {
        loadingView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
    }

    @Override
    protected int getMaskColorRes() {
        return R.color.black_a70;
    }

    @Override
    protected int getMode() {
        return 0;
    }

    /**
     * The presenter calls this after each successful load, passing a new adapter.
     */
    @Override
    public void setAdapter(LocalVideoAdapter adapter) {
        this.gridView.setAdapter(adapter);
    }

}
