/*
 * Dialog-style screen that lists the device's videos in a grid and passes a chosen one to the
 * video editor. On startup it requests storage read and write permission and, once granted, asks
 * the presenter to load the videos. The view callbacks attach the adapter and switch among
 * loading, empty and list states. Tapping a video rejects it with a toast if it is too short, too
 * long or too large; otherwise it is recorded in the VideoSelectionManager singleton and the edit
 * activity starts. Cancel and back both finish the fragment.
 */
package net.fenberen.android.dokidoki.video.upload;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import io.reactivex.functions.Consumer;
import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseDialogStyleFragment;
import net.fenberen.android.dokidoki.util.ActivityUtils;
import net.fenberen.android.dokidoki.video.edit.VideoEditActivity;
import net.fenberen.android.dokidoki.video.upload.local.LocalVideoAdapter;
import net.fenberen.android.dokidoki.video.upload.local.LocalVideoInfo;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.ToastUtils;

public class LocalVideoSelectFragment extends DokiBaseDialogStyleFragment implements LocalVideoSelectView{

    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        return newPresenter(savedInstanceState);
    }

    public static LocalVideoSelectFragment newInstance() {
        LocalVideoSelectFragment fragment = new LocalVideoSelectFragment();
        return fragment;
    }

    protected LocalVideoSelectPresenter newPresenter(Bundle savedInstanceState) {
        return new LocalVideoSelectPresenter();
    }

    private GridView videoGrid;
    private View cancelButton;
    private View loadProgressBar;
    private TextView noVideoHint;

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_local_video_select;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        videoGrid = (GridView) findViewById(R.id.local_video_gridview);
        cancelButton = findViewById(R.id.cancel_button);
        loadProgressBar = findViewById(R.id.load_progress_bar);
        noVideoHint = (TextView) findViewById(R.id.no_video_hint_tv);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through onBackPressedSupport so that cancelling and pressing back close
                // the dialog the same way.
                onBackPressedSupport();
            }
        });

        videoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The video comes from the tapped item view's tag keyed by R.id.local_video_info;
                // the instanceof test fails for a missing tag or one of another type, so such taps
                // do nothing.
                if (view.getTag(R.id.local_video_info) instanceof LocalVideoInfo){
                    LocalVideoInfo  localVideo = (LocalVideoInfo) view.getTag(R.id.local_video_info);
                    if(localVideo!=null) {
                        // Limits are checked in this order and only the first failing one is
                        // reported, so a clip that is both too long and too large shows only the
                        // length message.
                        if (localVideo.isTimeTooShort()) {
                            ToastUtils.showNewToast(ResUtils.getString(R.string.Video_LImitTime));
                        } else if (localVideo.isTimeTooLong()) {
                            ToastUtils.showNewToast(ResUtils.getString(R.string.Video_NoLargeTime));
                        }else if(localVideo.isTooLarge()){
                            ToastUtils.showNewToast(ResUtils.getString(R.string.Video_NoLargeVolume));
                        }else {
                            // VideoEditActivity.start receives only the activity, so the source
                            // value and the chosen video are handed over through the shared
                            // VideoSelectionManager singleton.
                            VideoSelectionManager.getInstance().setSource(2);
                            VideoEditActivity.start(_mActivity);

                            // The thumbnail bitmap is written to its file only when a target path
                            // is set; a null or empty path skips the save.
                            if(!TextUtils.isEmpty(localVideo.getVideoBitmapFileFullPath())){
                                ActivityUtils.saveBitmap(localVideo.getVideoBitmap(), localVideo.getVideoBitmapFileFullPath());
                            }
                            VideoSelectionManager.getInstance().setLocalVideo(localVideo);
                        }
                    }
                }
            }
        });

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Starts with the grid shown and the hint hidden; the progress bar keeps its layout
        // visibility until one of the state methods runs.
        noVideoHint.setVisibility(View.GONE);
        videoGrid.setVisibility(View.VISIBLE);
        com.d.a.b_2 rxPermissions = new com.d.a.b_2(_mActivity);
        // load the local videos only once storage access is granted
        rxPermissions.b(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .c(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        try {
                            // When permission is denied nothing is loaded and the views keep the
                            // state set above; any exception thrown while loading is caught here
                            // and goes no further.
                            if (granted) {
                                ((LocalVideoSelectPresenter) mPresenter).loadLocalVideos();
                            }
                        }
                        catch (Exception e){

                        }
                    }
                });
    }

    @Override
    public void showEmptyState() {
        // Each state method sets all three views, so exactly one of progress bar, hint and grid is
        // visible afterwards; showEmptyResult applies the same visibilities as this one.
        loadProgressBar.setVisibility(View.GONE);
        noVideoHint.setVisibility(View.VISIBLE);
        videoGrid.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        loadProgressBar.setVisibility(View.VISIBLE);
        noVideoHint.setVisibility(View.GONE);
        videoGrid.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyResult() {
        loadProgressBar.setVisibility(View.GONE);
        noVideoHint.setVisibility(View.VISIBLE);
        videoGrid.setVisibility(View.GONE);
    }

    @Override
    public void showVideoList() {
        loadProgressBar.setVisibility(View.GONE);
        noVideoHint.setVisibility(View.GONE);
        videoGrid.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getMode() {
        return 0;
    }

    @Override
    protected int getMaskColorRes() {
        return R.color.black_a70;
    }

    @Override
    protected int getContentEnterDuration() {
        // Used together with the linear interpolator below for the content's enter animation.
        return 200;
    }

    @Override
    protected Interpolator getContentEnterInterpolator() {
        return new LinearInterpolator();
    }

    @Override
    public void showVideos(LocalVideoAdapter videoAdapter) {
        // Only attaches the adapter and leaves visibility unchanged; after showLoading the grid
        // stays hidden until showVideoList is called.
        videoGrid.setAdapter(videoAdapter);
    }

    @Override
    public boolean onBackPressedSupport() {
        finish();
        // Returning true marks the back press as handled once the fragment is finishing.
        return true;
    }
}
