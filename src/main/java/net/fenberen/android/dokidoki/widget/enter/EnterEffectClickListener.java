/*
 * Callback for a tap on the user shown in an entrance banner.
 */
package net.fenberen.android.dokidoki.widget.enter;

import android.view.View;

import net.fenberen.android.dokidoki.bean.User;

public interface EnterEffectClickListener {
    void onClickUser(View view, User user);
}
