/*
 * Shows a modal dialog, 305 dp wide and centred over a half-dimmed background, with three
 * controls. onCreate inflates the layout, then configures the window, then binds the controls. The
 * cancel and close controls only dismiss the dialog. The intro control opens a web page in the
 * app's most recently created base activity and then dismisses.
 */
package net.fenberen.android.dokidoki.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import net.fenberen.android.dokidoki.gift.anim2.DensityUtils;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.network.http.HttpURLCreator;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class KaraokeIntroDialog extends Dialog {

    /**
     * Kept so setupWindow can convert the dialog width from dp to pixels.
     */
    private Context context;
    private Button introButton;
    private Button cancelButton;
    private ImageView closeButton;

    public KaraokeIntroDialog(Context ctx) {
        super(ctx, R.style.MaterialBaseTheme_Dialog);
        this.context = ctx;
    }

    private void setupWindow() {
        Window window = getWindow();
        // The window background is transparent, so only the inflated layout's own shape shows
        // around the content.
        window.setBackgroundDrawableResource(R.color.transparent);

        WindowManager.LayoutParams lp = window.getAttributes();

        // Dim the background
        window.setDimAmount(0.5f);

        // The width is fixed in dp and converted to pixels for this device; the height keeps
        // whatever the layout params already held.
        lp.width = DensityUtils.dpToPx(context, 305);
        lp.gravity = Gravity.CENTER;
        lp.verticalMargin = DisplayUtils.dpToPx(0.0f);
        window.setAttributes(lp);

        // A stray tap outside the window does not dismiss it, so it closes through its controls or
        // the back key.
        setCanceledOnTouchOutside(false);
    }

    private void initViews() {

        introButton = (Button) findViewById(2131296590);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        closeButton = (ImageView) findViewById(2131297312);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        introButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // HttpURLCreator turns the relative path into a full URL. The page opens in the
                // last created base activity rather than in this dialog's context.
                String url = HttpURLCreator.createUrl("/webdoki/mobile/karaoke_intro");
                OpenUrlHandler.openUrl(url, Framework.getApp().getLastCreatedBaseActivity());
                dismiss();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content must be set before initViews, because findViewById on a dialog searches only the
        // inflated content and returns null before this call.
        setContentView(2131493028);

        setupWindow();

        initViews();
    }
}
