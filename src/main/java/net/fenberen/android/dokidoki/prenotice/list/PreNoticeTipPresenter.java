/*
 * Shows the tip when the action is 1 and ignores other actions; close finishes the view.
 */
package net.fenberen.android.dokidoki.prenotice.list;

import net.fenberen.android.dokidoki.app.AppPresenter;

public class PreNoticeTipPresenter extends AppPresenter<PreNoticeTipView>{

    public void onTipAction(int action){
        if(action == 1){
            mView.showTip();
        }
    }

    public void close(){
        mView.finish();
    }
}
