/*
 * Shows the conversation list inside a dialog-styled fragment. newInstance stores one flag in the
 * arguments. initViews reads that flag back and passes it to ConversationFragment.newInstance,
 * which creates the child fragment loaded into R.id.conversation_container. The presenter and view
 * contract add no behaviour of their own.
 */
package net.fenberen.android.dokidoki.familyconversation;

import android.os.Bundle;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.dokidoki.conversation.list.ConversationFragment;
import net.fenberen.android.lib_core.base.BaseDialogStyleFragment;

/**
 * Des:家族消息对话框
 */
public class FamilyConversationFragment extends BaseDialogStyleFragment<FamilyConversationPresenter> implements FamilyConversationView {


    public static FamilyConversationFragment newInstance(boolean isShowCurrentFamilyConversation) {
        FamilyConversationFragment fragment = new FamilyConversationFragment();
        Bundle args = new Bundle();
        // The key must match the one read in initViews, or the flag falls back to its default of
        // true.
        args.putBoolean("is_show_current_family_conversation",isShowCurrentFamilyConversation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindListeners(Bundle bundle) {

    }

    @Override
    protected void bindViews(Bundle bundle){
    }

    @Override
    protected void initViews(Bundle bundle) {
        // A missing arguments bundle or missing key both default to true.
        boolean isShowCurrentFamilyConversation =  getArguments() != null ? getArguments().getBoolean("is_show_current_family_conversation", true):true;

        // The child is loaded only when there is no saved state, so a restored instance does not
        // add a second child on top of the one restored with it.
        if (bundle == null) {
            loadRootFragment(R.id.conversation_container,
                    ConversationFragment.newInstance(isShowCurrentFamilyConversation));
        }
    }

    @Override
    protected int createContentView(Bundle bundle) {
        return R.layout.f_family_conversation;
    }

    @Override
    protected FamilyConversationPresenter createPresenter(Bundle savedInstanceState) {
        return new FamilyConversationPresenter();
    }

    @Override
    protected int getMode(){
        return 0;
    }

}
