/*
 * Shared base for app fragments: each root view absorbs clicks without a sound, transition
 * animations depend on the host activity, a CommonActivity host closes when the fragment finishes,
 * and runtime permission requests are wrapped. Both the animator and finish check for
 * CommonActivity, so fragments hosted there get no animation and take the activity down with them.
 */
package net.fenberen.android.dokidoki.app;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.base.BaseFragment;
import net.fenberen.android.lib_core.util.ResUtils;

public abstract class DokiBaseFragment<P extends DokiBasePresenter> extends BaseFragment<P> implements DokiView {
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getView() != null) {
            // 拦截分发无效事件。例如：点击fragment最上级控件无响应，连续点击会穿透到下层fragment。
            getView().setClickable(true);
            // 设置fragment自身控件点击不播放音效。
            getView().setSoundEffectsEnabled(false);
        }
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Inside CommonActivity all four transitions use no_anim; elsewhere pages slide in and out
        // from the right, and the fourth animation is 0.
        if(getActivity() instanceof CommonActivity) {
            return new FragmentAnimator(R.anim.no_anim, R.anim.no_anim, R.anim.no_anim, R.anim.no_anim);
        } else {
            return new FragmentAnimator(R.anim.slide_in_right, R.anim.slide_out_right,  R.anim.slide_no_anim, 0);
        }
    }

    @Override
    public void finish() {
        super.finish();

        /*
         * 如果start的是CommonFragment, 则close当前CommonActivity。
         */
        if (getActivity() instanceof CommonActivity) {
            getActivity().finish();
        }
    }

    /**
     * Requests the given permissions and calls back once they are granted on a supported system version.
     */
    @SuppressLint("CheckResult")
    public void requestPermissions(PermissionCallback callback, String... permissions) {
        // RxPermissions emits one combined result for all requested permissions; the subscription
        // is not kept, hence the CheckResult suppression.
        new com.tbruyelle.rxpermissions2.RxPermissions(_mActivity).request(permissions).subscribe((Boolean granted) -> {
            if (granted) {
                // Even when permission is granted, Android 4.2 and below only show the low-version
                // toast and skip the callback; a null callback is ignored.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    ToastHelper.ToastUtils2.show(ResUtils.getString(R.string.Tip_LowSystemVersion));
                } else {
                    if (callback != null) {
                        callback.onGranted();
                    }
                }
            } else {
                ToastHelper.ToastUtils2.show(ResUtils.getString(R.string.Tip_NoSystemPurview));
            }
        });
    }

    /**
     * Called by requestPermissions only after every requested permission is granted on a supported
     * system version.
     */
    public interface PermissionCallback {
        void onGranted();
    }
}
