/*
 * Activity base with a title bar. onCreate runs onCreateHook, sets the layout from getLayout, and
 * then calls init. init looks up the root view, the title bar and its back, right-text, title and
 * progress children, and wires the back button to onBackBtnClick, which by default acts like the
 * system back key. Subclasses replace getLayout and init to change the content.
 */
package net.fenberen.android.lib_core.browser;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.fenberen.android.lib_core.R;

/**
 * Title: BaseActivity
 * <p>
 * Description:普通activity基类，主要处理带titlebar样式的fragmentactivity封装
 */

public class BaseActivity extends AbsActivity {
    protected TextView mBackBtn;
    protected TextView mRightBtn;
    protected TextView mTitleView;
    protected View mTitleBar;
    protected ProgressBar mRightProgress;
    protected View mRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateHook();
        setContentView(getLayout());
        init();
    }

    protected void onCreateHook() {
        // Window features must be requested before setContentView, which is why onCreate calls
        // this hook first.
        supportRequestWindowFeature(10);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Titles set before init has found the title view are dropped.
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    protected int getLayout() {
        return R.layout.fragment_activity;
    }

    protected void init() {
        mRootView = findViewById(R.id.root_view);
        mTitleBar = findViewById(R.id.title_bar);


        if (mTitleBar != null) {
            mBackBtn = (TextView) mTitleBar.findViewById(R.id.back);
            mRightBtn = (TextView) mTitleBar.findViewById(R.id.right_text);
            mTitleView = (TextView) mTitleBar.findViewById(R.id.title);
            mRightProgress = (ProgressBar) mTitleBar.findViewById(R.id.right_progress);
        }

        if (mBackBtn != null) {
            mBackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackBtnClick();
                }
            });
        }
    }

    protected void onBackBtnClick() {
        onBackPressed();
    }

}
