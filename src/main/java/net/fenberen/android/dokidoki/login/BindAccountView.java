/*
 * Adds showPlatforms, which receives the bound platform list, to the load-state methods.
 */
package net.fenberen.android.dokidoki.login;

import java.util.List;

import net.fenberen.android.dokidoki.app.LoadStateView;
import net.fenberen.android.dokidoki.bean.PlatformBean;

public interface BindAccountView extends LoadStateView {
    void showPlatforms(List<PlatformBean> platforms);
}
