package net.fenberen.android.dokidoki.account.accountbind;

import java.util.List;

import net.fenberen.android.dokidoki.app.DokiView;
import net.fenberen.android.dokidoki.bean.PlatformBean;

/**
 * The account-bind page: the bound platforms and the load state.
 */
public interface AccountBindView extends DokiView {
    void showPlatforms(List<PlatformBean> platforms);

    void showLoadError();

    void showLoading();

    void hideLoading();

    void showContent();
}
