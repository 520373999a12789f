/*
 * Calls the presenter makes on the feedback screen: building the adapter, scrolling, showing
 * pictures, and opening other screens.
 */
package net.fenberen.android.dokidoki.page.child.setting.feedback;

import android.content.Intent;

import java.util.List;

import net.fenberen.android.dokidoki.app.LoadStateView;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public interface FeedbackView extends LoadStateView {
    BaseRecyclerAdapter setupAdapter(List<BaseItem> chatMessages);

    void scrollToPosition(int position);

    void showImage(String src);

    void showPlaceholderImage();

    void openSenderPage();

    void startIntent(Intent intent);
}
