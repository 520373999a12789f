/*
 * Dialog fragment that previews a screenshot bitmap and hands the share action to a presenter. The
 * bitmap goes in through the constructor, while the show and file path travel in the arguments
 * Bundle that the presenter reads. Close and share clicks go to the presenter, which calls back
 * shareScreenshot on this view. Sharing posts a ShareScreenshotEvent for the Twitter platform and
 * then closes the dialog.
 */
package net.fenberen.android.dokidoki.share.screenshot;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.util.share.ShareHelper;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseDialogStyleFragment;
import net.fenberen.android.lib_core.event.EventManager;

public class ShareScreenshotDialog extends BaseDialogStyleFragment<ShareScreenshotPresenter> implements ShareScreenshotView {

    /**
     * Kept only in this field, not in the arguments, so an instance recreated through the
     * no-argument constructor has no bitmap and closes itself in onViewCreated.
     */
    private Bitmap screenshot;

    private ImageButton closeButton;
    private SimpleDraweeView screenshotView;
    private Button shareButton;

    public ShareScreenshotDialog() {
    }

    public ShareScreenshotDialog(Bitmap screenshot) {
        this.screenshot = screenshot;
    }

    /**
     * The "SHOW" and "SCREENSHOT_PATH" keys must match those read in
     * ShareScreenshotPresenter.onExtras.
     */
    public static ShareScreenshotDialog newInstance(Bitmap screenshot, String screenshotPath, Show show) {
        ShareScreenshotDialog dialog = new ShareScreenshotDialog(screenshot);
        Bundle args = new Bundle();
        args.putParcelable("SHOW", show);
        args.putString("SCREENSHOT_PATH", screenshotPath);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected int getMode() {
        return -1;
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.dialogue_share_screenshot;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        closeButton = (ImageButton) findViewById(R.id.close_button);
        screenshotView = (SimpleDraweeView) findViewById(R.id.screenshot_view);
        shareButton = (Button) findViewById(R.id.share_button);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onCloseClick();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onShareClick();
            }
        });

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (screenshot == null) {
            finish();
            return;
        }
        showScreenshot(screenshot);
    }

    public void showScreenshot(Bitmap screenshot) {
        // The float cast avoids integer division: a 1080x1920 bitmap gives 0.5625, whereas integer
        // division would give 0.
        float ratio = screenshot.getWidth()/(float)screenshot.getHeight();
        screenshotView.setAspectRatio(ratio);

        BitmapDrawable drawable = new BitmapDrawable(Framework.getApp().getResources(), screenshot);
        // Shown as the placeholder image with FIT_XY; since the view's aspect ratio now matches
        // the bitmap, filling the view does not distort it.
        screenshotView.getHierarchy().setPlaceholderImage(drawable, ScalingUtils.ScaleType.FIT_XY);
    }

    @Override
    protected ShareScreenshotPresenter createPresenter(Bundle savedInstanceState) {
        return new ShareScreenshotPresenter();
    }

    @Override
    public void shareScreenshot(Show show, String screenshotPath) {
        // Without a valid show or an attached activity nothing happens and the dialog stays open.
        if (Show.isValid(show) && _mActivity != null) {
            ShareHelper.ShareInfo shareInfo = new ShareHelper.ShareInfo(ShareHelper.ShareSource.SHOW_SCREENSHOT, ShareHelper.SharePlatform.TWITTER);
            shareInfo.roomId = show.roomId;
            shareInfo.showId = show.showId;
            // Whatever observes live events does the actual sharing, using the file path; the
            // dialog closes right after posting.
            EventManager.postLiveEvent(new ShareScreenshotEvent(shareInfo, screenshotPath));
            finish();
        }
    }
}
