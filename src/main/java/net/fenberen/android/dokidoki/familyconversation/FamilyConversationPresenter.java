/*
 * Presenter for the family conversation dialog; it adds nothing to BasePresenter.
 */
package net.fenberen.android.dokidoki.familyconversation;

import net.fenberen.android.lib_core.base.BasePresenter;

public class FamilyConversationPresenter extends BasePresenter<FamilyConversationView> {

    public FamilyConversationPresenter() {
    }

}
