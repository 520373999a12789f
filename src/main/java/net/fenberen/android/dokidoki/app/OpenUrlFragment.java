/*
 * A fragment with no view logic of its own. If its "open_url" argument is non-empty, it opens that
 * URL through OpenUrlHandler once its creation is done. On back it closes its whole activity.
 */
package net.fenberen.android.dokidoki.app;

import android.os.Bundle;
import android.text.TextUtils;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseActivity;

public class OpenUrlFragment extends AppFragment<OpenUrlPresenter> implements OpenUrlView{

    public static OpenUrlFragment newInstance() {
        return new OpenUrlFragment();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_open_url;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {

    }

    @Override
    protected OpenUrlPresenter createPresenter(Bundle bundle) {
        return new OpenUrlPresenter();
    }

    @Override
    public boolean onBackPressedSupport() {
        // Finishes the host activity instead of popping this fragment, and reports the back press
        // as handled.
        if (getActivity() != null)
            getActivity().finish();
        return true;
    }

    String openUrl;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null)
            openUrl = bundle.getString("open_url","");

        if (!TextUtils.isEmpty(openUrl)){
           // Posted to the main handler so the URL opens after onCreate returns; nothing opens if
           // the host is not a BaseActivity.
           Framework.getMainHandler().post(new Runnable() {
               @Override
               public void run() {
                   if (_mActivity instanceof BaseActivity) {
                       OpenUrlHandler.openUrl(openUrl, (BaseActivity) _mActivity);
                   }
               }
           });
        }
    }
}
