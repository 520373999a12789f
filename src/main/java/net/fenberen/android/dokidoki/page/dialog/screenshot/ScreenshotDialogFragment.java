/*
 * Shows a captured screenshot bitmap in a dialog-style fragment and hands its close and share
 * buttons to a ShareScreenshotPresenter. The bitmap arrives through the constructor, while the
 * Show and the screenshot path go into the fragment arguments. After the view is created, the
 * bitmap is drawn as the placeholder of a Fresco view sized to the bitmap's aspect ratio. If there
 * is no bitmap, the fragment finishes at once. The presenter calls back into shareScreenshot,
 * which posts a ShareScreenshotEvent targeting Twitter and then closes the dialog.
 */
package net.fenberen.android.dokidoki.page.dialog.screenshot;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.share.screenshot.ShareScreenshotEvent;
import net.fenberen.android.dokidoki.share.screenshot.ShareScreenshotPresenter;
import net.fenberen.android.dokidoki.share.screenshot.ShareScreenshotView;
import net.fenberen.android.dokidoki.util.share.ShareHelper;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseDialogStyleFragment;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.event.EventManager;

public class ScreenshotDialogFragment extends BaseDialogStyleFragment implements ShareScreenshotView {

    private ImageButton closeButton;
    private SimpleDraweeView screenshotView;
    private Button shareButton;

    /**
     * Lives only in memory, never in the arguments bundle, so an instance built through the
     * no-argument constructor has it null and closes itself in onViewCreated.
     */
    private Bitmap screenshot;

    /**
     * The bitmap takes the constructor path because it is not put in the Bundle; the Show and the
     * path are stored under the "SHOW" and "SCREENSHOT_PATH" keys.
     */
    public static ScreenshotDialogFragment newInstance(Bitmap screenshot, String screenShotPath, Show show) {
        ScreenshotDialogFragment fragment = new ScreenshotDialogFragment(screenshot);
        Bundle bundle = new Bundle();
        bundle.putParcelable("SHOW", show);
        bundle.putString("SCREENSHOT_PATH", screenShotPath);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Android recreates fragments through this public no-argument constructor, which leaves
     * screenshot null.
     */
    public ScreenshotDialogFragment() {
    }

    public ScreenshotDialogFragment(Bitmap screenshot) {
        this.screenshot = screenshot;
    }

    @Override
    protected BasePresenter createPresenter(Bundle bundle) {
        return newPresenter(bundle);
    }

    /**
     * Separate hook that createPresenter delegates to, so a subclass can return a different
     * ShareScreenshotPresenter; the click listeners cast mPresenter to this type.
     */
    protected ShareScreenshotPresenter newPresenter(Bundle bundle) {
        return new ShareScreenshotPresenter();
    }

    @Override
    protected int createContentView(Bundle bundle) {
        return R.layout.dialog_fragment_screenshot;
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        if (screenshot == null) {
            // If screenshot bitmap is null, close the screenshot page.
            finish();
        } else {
            showScreenshot(screenshot);
        }
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        closeButton = (ImageButton) findViewById(R.id.btn_close);
        screenshotView = (SimpleDraweeView) findViewById(R.id.img_screenshot);
        shareButton = (Button) findViewById(R.id.btn_share);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        // Both buttons only forward to the presenter, which decides whether to close or to call
        // back shareScreenshot.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ShareScreenshotPresenter) mPresenter).onCloseClick();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ShareScreenshotPresenter) mPresenter).onShareClick();
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected int getMode() {
        return -1;
    }

    public void showScreenshot(Bitmap screenshot) {
        // Float division keeps the fraction; for example, a 1080x1920 bitmap gives 0.5625, so the
        // view's height follows its width at that ratio.
        float aspectRatio = (float) screenshot.getWidth() / (float) screenshot.getHeight();
        screenshotView.setAspectRatio(aspectRatio);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(Framework.getApp().getResources(), screenshot);
        // The bitmap is set as the placeholder rather than loaded through a URI; FIT_XY stretches
        // it to the view bounds, which do not distort it because the ratio was matched above.
        screenshotView.getHierarchy().setPlaceholderImage(bitmapDrawable, ScalingUtils.ScaleType.FIT_XY);
    }

    @Override
    public void shareScreenshot(Show show, String screenshotPath) {
        // When the show is invalid or the activity is gone, nothing is posted and the dialog stays
        // open.
        if (Show.isValid(show) && _mActivity != null) {
            ShareHelper.ShareInfo shareInfo = new ShareHelper.ShareInfo(ShareHelper.ShareSource.SHOW_SCREENSHOT, ShareHelper.SharePlatform.TWITTER);
            shareInfo.roomId = show.roomId;
            shareInfo.showId = show.showId;
            EventManager.postLiveEvent(new ShareScreenshotEvent(shareInfo, screenshotPath));
            finish();
        }
    }
}
