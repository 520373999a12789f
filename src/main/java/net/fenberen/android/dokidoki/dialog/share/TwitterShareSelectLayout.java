/*
 * Popup offering link, video and cancel buttons for a Twitter share. One click listener routes
 * each button by view id, tells the optional ShareSelectListener which choice was made, and
 * dismisses the popup for any of the three buttons.
 */
package net.fenberen.android.dokidoki.dialog.share;

import android.content.Context;
import android.view.View;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.widget.BasePopupLayout;

public class TwitterShareSelectLayout extends BasePopupLayout {
    private View linkButton;
    private View videoButton;
    private View cancelButton;

    /**
     * May be null; the link and video buttons then only dismiss the popup.
     */
    private ShareSelectListener listener;

    public TwitterShareSelectLayout(Context context) {
        super(context);

    }

    public void setShareSelectListener(ShareSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Views are looked up in the layout named by getContentLayoutResId, so these ids must exist
     * there or setting the listeners fails.
     */
    @Override
    public void initContent() {

        linkButton = findViewById(R.id.btn_link);
        videoButton = findViewById(R.id.btn_video);
        cancelButton = findViewById(R.id.btn_cancel);

        cancelButton.setOnClickListener(clickListener);
        videoButton.setOnClickListener(clickListener);
        linkButton.setOnClickListener(clickListener);

    }


    @Override
    public int getContentLayoutResId() {
        return R.layout.layout_twitter_share_select;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                    dismiss();
                    break;

                case R.id.btn_link:
                    if (listener != null) {
                        // The listener is notified before dismiss runs, for both the link and the
                        // video choice.
                        listener.onLinkSelected();
                    }
                    dismiss();
                    break;

                case R.id.btn_video:
                    if (listener != null) {
                        listener.onVideoSelected();
                    }
                    dismiss();
                    break;

                default:
                    break;
            }
        }
    };


    public interface ShareSelectListener {
        void onVideoSelected();

        void onLinkSelected();
    }
}
