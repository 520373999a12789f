/*
 * Screen for choosing a video cover gif. Frames picked in VideoThumbnailSelectView show at once as
 * a still bitmap, and taps and scrolls also ask GifCreatePresenter to render a gif from that
 * position. The presenter later calls back through GifCreateView to load the video, read its
 * duration and show the finished gif. Confirm hands off to the presenter, while close or back just
 * finish the screen.
 */
package net.fenberen.android.dokidoki.video.edit;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.widget.VideoThumbnailSelectView;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.image.ImageManager;

public class VideoCoverFragment extends AppFragment<GifCreatePresenter> implements GifCreateView, View.OnClickListener, VideoThumbnailSelectView.OnSelectListener {


    private ImageView closeView;
    private ImageView confirmView;

    private VideoThumbnailSelectView thumbnailSelectView;

    private SimpleDraweeView gifView;

    private FrameLayout container;

    public static VideoCoverFragment newInstance(String videoPath) {
        VideoCoverFragment fragment = new VideoCoverFragment();
        Bundle bundle = new Bundle();
        // GifCreatePresenter.onExtras reads the path back under this same key.
        bundle.putString("path", videoPath);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int createContentView(Bundle bundle) {
        return 2131493156;
    }

    @Override
    protected GifCreatePresenter createPresenter(Bundle bundle) {
        return new GifCreatePresenter();
    }

    @Override
    protected void bindViews(Bundle bundle) {
        thumbnailSelectView = (VideoThumbnailSelectView) findViewById(R.id.thumbnail_select_view);
        container = (FrameLayout) findViewById(R.id.container);
        confirmView = (ImageView) findViewById(R.id.btn_confirm);
        closeView = (ImageView) findViewById(R.id.btn_close);
    }

    @Override
    protected void bindListeners(Bundle bundle) {
        confirmView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        thumbnailSelectView.setSelectListener(this);
    }

    @Override
    protected void initViews(Bundle bundle) {
        // gifView stays null until this posted task runs on the main thread.
        Framework.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                addGifView();
            }
        });
    }

    private void addGifView() {
        gifView = new SimpleDraweeView(getContext());
        container.addView(gifView);
        // Fit-center keeps the whole frame visible, and zero fade makes switching between still
        // frame and gif immediate.
        gifView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        gifView.getHierarchy().setFadeDuration(0);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back leaves without confirming, so temp.gif is not copied and no cover event is posted;
        // returning true consumes the press.
        finish();
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                mPresenter.confirm();
                break;
            case R.id.btn_close:
                finish();
                break;
        }
    }

    @Override
    public void onSelect(int progress, Bitmap frame, int source) {
        gifView.setImageBitmap(frame);
        // Other source values only refresh the still preview and never trigger a render.
        if (source == VideoThumbnailSelectView.TYPE_TAP || source == VideoThumbnailSelectView.TYPE_SCROLL) {
            mPresenter.scheduleCreateGif(progress);
        }
    }

    @Override
    public void setVideoPath2(String path) {
        thumbnailSelectView.setVideoPath(path);
    }

    @Override
    public void showGif(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Uri uri = Uri.fromFile(new File(path));
        // The presenter reuses the same file names, so the cached image for this file is evicted
        // to force loading its new contents.
        Fresco.getImagePipeline().evictFromCache(uri);
        ImageManager.loadGifImageToView(uri, gifView);
    }

    @Override
    public int getVideoDuration2() {
        return thumbnailSelectView.getVideoDuration();
    }
}
