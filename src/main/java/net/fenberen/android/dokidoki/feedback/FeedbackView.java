/*
 * Contract the feedback presenter uses to drive its screen: install the tag adapter, reach the tag
 * layout, prefill the fields and toggle submit.
 */
package net.fenberen.android.dokidoki.feedback;

import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import net.fenberen.android.dokidoki.app.AppView;

public interface FeedbackView extends AppView {

    void setTagAdapter(TagAdapter tagAdapter);

    TagFlowLayout getTagLayout();

    void fillCachedInfo();

    void setSubmitEnabled(boolean enabled);

}
