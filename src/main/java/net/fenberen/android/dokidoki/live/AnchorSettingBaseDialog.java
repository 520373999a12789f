/*
 * Base bottom sheet shared by the camera and radio anchor settings. It inflates the subclass
 * layout and finds the big-font and welcome views. It then marks them selected from LiveManager
 * state and routes their clicks to the dialog's own onClick.
 */
package net.fenberen.android.dokidoki.live;

import android.content.Context;
import androidx.annotation.NonNull;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import android.view.View;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;

public abstract class AnchorSettingBaseDialog extends BottomSheetDialog implements View.OnClickListener {

    protected TextView welcomeNewView;
    protected TextView bigFontView;

    protected View.OnClickListener clickListener;

    /**
     * Order matters: the layout must be set before initViews can find views, and the views must
     * exist before state and listeners touch them. These hooks run from this constructor, before
     * subclass field initializers, so any subclass field they assign must have no initializer.
     */
    public AnchorSettingBaseDialog(@NonNull Context context, View.OnClickListener clickListener) {
        super(context, R.style.DokiBottomSheetDialog);
        setContentView(getContentLayoutRes());
        this.clickListener = clickListener;
        initViews();
        updateSelectedState();
        bindClickListeners();
    }

    protected abstract int getContentLayoutRes();

    protected void initViews() {
        bigFontView = (TextView) findViewById(R.id.big_font);
        welcomeNewView = (TextView) findViewById(R.id.welcom_new);
    }

    protected void updateSelectedState() {
        bigFontView.setSelected(LiveManager.getInstance().bigFontEnabled);
        if (LiveManager.getInstance().getPrestart() != null) {
            // Welcome is selected only when a prestart record exists and its auto_sayhi equals 1.
            welcomeNewView.setSelected(LiveManager.getInstance().getPrestart() != null ? LiveManager.getInstance().getPrestart().auto_sayhi == 1 : false);
        } else {
            welcomeNewView.setSelected(false);
        }
    }

    protected void bindClickListeners() {
        bigFontView.setOnClickListener(this);
        welcomeNewView.setOnClickListener(this);
    }

}
