package net.fenberen.android.dokidoki.prenotice.list;

import net.fenberen.android.dokidoki.app.AppView;

/**
 * A view interface for PreNoticeTip
 */
public interface PreNoticeTipView extends AppView {
    /**
     * Shown when onTipAction receives action 1.
     */
    void showTip();
}
