/*
 * Fragment base for app pages that asks for runtime permissions and reports the outcome by toast
 * or callback. It also closes the host CommonActivity when the page finishes, unless it returns to
 * a login page. Transition animations are chosen by the host activity, and the root view swallows
 * taps so they don't reach pages below.
 */
package net.fenberen.android.dokidoki.app;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.tbruyelle.rxpermissions2.RxPermissions;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.page.child.login.LoginEntryFragment;
import net.fenberen.android.dokidoki.page.child.login.LoginFragment;
import net.fenberen.android.dokidoki.page.child.login.LoginHistoryFragment;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.base.BaseFragment;
import net.fenberen.android.lib_core.util.ResUtils;

public abstract class AppFragment<P extends AppPresenter> extends BaseFragment<P> implements AppView {

    /**
     * @param callback 可选
     * @param permissions 必传
     */
    @SuppressLint("CheckResult")
    public void requestPermissions(PermissionCallback callback, String... permissions) {

        // RxPermissions emits one result for the whole set, true only when every listed permission
        // is granted.
        RxPermissions permissionRequester = new RxPermissions(_mActivity);
        permissionRequester.request(permissions)
                .subscribe(granted -> {
                    if (!granted) {
                        ToastHelper.show(ResUtils.getString(R.string.perm_denied));
                        return;
                    }

                    // API 17 and below: report no permission
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        ToastHelper.show(ResUtils.getString(R.string.Profile_No_Permission));
                        return;
                    }

                    // The callback is optional; with null, a grant just ends here. It runs only
                    // when all permissions were granted and the API level is above 17.
                    if (callback != null) {
                        callback.onGranted();
                    }

                });
    }

    @Override
    public void finish() {
        super.finish();

        // With no previous fragment every instanceof check is false, so a root page in
        // CommonActivity also finishes the activity.
        if(!(getPreFragment() instanceof LoginFragment)
                && !(getPreFragment() instanceof LoginEntryFragment)
                && !(getPreFragment() instanceof LoginHistoryFragment)
                && getActivity() instanceof CommonActivity) {
           getActivity().finish();
        }
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Inside CommonActivity all four transitions use one animation. Elsewhere enter, exit and
        // pop-enter differ, and pop-exit is 0, meaning no animation.
        if(getActivity() instanceof CommonActivity) {

            return new FragmentAnimator(R.anim.anim_7f01002c, R.anim.anim_7f01002c,
                    R.anim.anim_7f01002c, R.anim.anim_7f01002c);
        } else {
            return new FragmentAnimator(R.anim.anim_7f010046,
                    R.anim.anim_7f01004d,
                    R.anim.anim_7f010048,
                    0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View _view = getView();
        if (_view != null) {
            _view.setClickable(true); // prevent click event pass down view layers
            // The view is now clickable, so taps on its background would play the click sound;
            // this mutes it.
            _view.setSoundEffectsEnabled(false);
        }
    }

    public interface PermissionCallback {
        void onGranted();
    }
}
