/*
 * Hosts the conversation dialog as a dialog-style fragment whose job is to load
 * ConversationDialogMainFragment into its container. It reads the family-conversation flag it was
 * created with and passes it on to that child unchanged.
 */
package net.fenberen.android.dokidoki.page.dialog.conversation.root;

import android.os.Bundle;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.page.dialog.conversation.main.ConversationDialogMainFragment;
import net.fenberen.android.lib_core.base.BaseDialogStyleFragment;

public class ConversationDialogRootFragment extends BaseDialogStyleFragment<ConversationDialogRootPresenter> implements
        ConversationDialogRootView {
    public static ConversationDialogRootFragment newInstance(boolean isShowCurrentFamilyConversation) {
        ConversationDialogRootFragment fragment = new ConversationDialogRootFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_show_current_family_conversation", isShowCurrentFamilyConversation);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected ConversationDialogRootPresenter createPresenter(Bundle bundle) {
        return new ConversationDialogRootPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.dialog_fragment_conversation_root;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
    }

    @Override
    protected int getMode() {
        return 0;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The flag stays true both when there are no arguments and when the key is absent.
        boolean isShowCurrentFamilyConversation = true;
        Bundle args = getArguments();
        if (args != null) {
            isShowCurrentFamilyConversation = args.getBoolean("is_show_current_family_conversation", true);
        }

        // After recreation the fragment manager restores the child itself, so loading only on a
        // fresh start avoids stacking a second copy in the container.
        if(savedInstanceState == null) {
            loadRootFragment(R.id.layout_contents_conversation_dialog,
                    ConversationDialogMainFragment.newInstance(isShowCurrentFamilyConversation));
        }
    }
}
