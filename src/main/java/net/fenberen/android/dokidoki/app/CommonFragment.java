/*
 * Fragment with a fixed layout and no view wiring whose main work is to pass an "open_url"
 * argument to UrlRouter once it is created, and to close its whole activity on back.
 * createPresenter delegates to newPresenter, so a subclass can supply a different CommonPresenter.
 */
package net.fenberen.android.dokidoki.app;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.util.UrlRouter;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BasePresenter;

public class CommonFragment extends DokiBaseFragment implements CommonView {
    String openUrl;
    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        return newPresenter(savedInstanceState);
    }

    public static CommonFragment newInstance() {
        CommonFragment fragment = new CommonFragment();

        return fragment;
    }

    protected CommonPresenter newPresenter(Bundle savedInstanceState) {
        return new CommonPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.common_fragment_layout;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives an empty string, and with no arguments openUrl stays null; the
            // isEmpty check below skips both cases.
            openUrl = bundle.getString("open_url", "");
        }

        if (!TextUtils.isEmpty(openUrl)) {
            // Routing is posted to the main handler instead of running inline, so it happens after
            // onCreate returns; it only runs when the host activity is a BaseActivity.
            Framework.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (_mActivity instanceof BaseActivity) {
                        UrlRouter.route(openUrl, (BaseActivity) _mActivity);
                    }
                }
            });
        }

    }

    @Override
    public boolean onBackPressedSupport() {
        // Finishes the host activity instead of popping this fragment, and returns true to mark
        // the back press as handled.
        if (getActivity() != null) {
            getActivity().finish();
        }
        return true;
    }
}
