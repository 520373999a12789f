/*
 * When the fragment's enter animation ends, asks for fine location permission and then tells the
 * view to attach its debug modules. mContext must be an Activity for the RxPermissions cast.
 */
package net.fenberen.android.lib_core.debug;

import android.Manifest;
import android.app.Activity;

import io.reactivex.functions.Consumer;

import com.tbruyelle.rxpermissions2.RxPermissions;

import net.fenberen.android.lib_core.base.BasePresenter;

public class DebugToolPresenter extends BasePresenter<DebugToolView> {

    @Override
    protected void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();
        // debug modules are set up once the location permission request completes
        new RxPermissions((Activity) mContext)
                .request(new String[]{Manifest.permission.ACCESS_FINE_LOCATION})
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        // The granted flag is ignored, so modules load on denial too.
                        mView.initDebugModules();
                    }
                });
    }
}
