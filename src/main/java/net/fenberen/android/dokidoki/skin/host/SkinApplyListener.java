package net.fenberen.android.dokidoki.skin.host;

import android.app.Activity;

/**
 * 换肤事件监听，实现这个接口就可以拥有换肤改色能力
 */
public interface SkinApplyListener {
    /**
     * 需要进行更新皮肤哪个界面的实例
     * 在Activity里是this，在Fragment里要取getActivity()
     */
    Activity getActivity();

    /**
     * 更新某些需要动态更换的控件
     */
    void refreshSkin();
}
