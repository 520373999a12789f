/*
 * Builds the user popup's menu for the anchor variant of the popup. getMenuItemDataList chooses
 * the menu entries, initContent decides which header icons show, and setupClickListeners points
 * the chat icon at the family action. Flags such as isBanned and isBlocked come from the base
 * layout and pick each item's label.
 */
package net.fenberen.android.dokidoki.dialog.user;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.widget.BottomListMenuView;
import net.fenberen.android.lib_core.util.ResUtils;

public class AnchorUserPopLayout extends BaseUserPopLayout {
    
    public AnchorUserPopLayout(Context context) {
        super(context);
    }
    
    public AnchorUserPopLayout(Context context, User user, Show show) {
        super(context, user, show,null);
    }
    
    @Override
    protected ArrayList<BottomListMenuView.MenuItem2> getMenuItemDataList() {
        ArrayList<BottomListMenuView.MenuItem2> menuItemList = new ArrayList<>();
        // When CommonUtils.isLoginUser accepts the popup's user, the menu holds only the report
        // entry.
        if (CommonUtils.isLoginUser(user)) {
            menuItemList.add(new BottomListMenuView.MenuItem2(ResUtils.getString(R.string.Ask_Tip_ReportThe), 0, 0));
            return menuItemList;
        }
        
        menuItemList.add(new BottomListMenuView.MenuItem2(ResUtils.getString(R.string.Ask_Tip_ReportThe), 0, 0));
        // Each entry carries an id (report 0, ban 1, family 2, block 3), and the label toggles
        // with the current flag, for example showing the unban text when isBanned is true.
        menuItemList.add(new BottomListMenuView.MenuItem2(ResUtils.getString(isBanned ? R.string.Tip_Unban : R.string.Live_Admin_UserBan), 1));
        menuItemList.add(new BottomListMenuView.MenuItem2(ResUtils.getString(isBlocked ? R.string.Family_Action_UnBlock : R.string.Family_Action_Block), 3));
        menuItemList.add(new BottomListMenuView.MenuItem2(ResUtils.getString(R.string.Family_Action_Family), 2));
        return menuItemList;
    }

    @Override
    public void initContent() {
        super.initContent();
        // The chat icon is shown only for users that isLoginUser rejects, the same test that
        // shortens the menu.
        if (!CommonUtils.isLoginUser(user)) {
            ivChat.setVisibility(View.VISIBLE);
        } else {
            ivChat.setVisibility(View.GONE);
        }
        // The profile icon is always hidden in this variant.
        ivProfile.setVisibility(View.GONE);
    }

    @Override
    protected void setupClickListeners() {
        super.setupClickListeners();
        // Replaces whatever the base class set on the chat icon; tapping it calls
        // onFamilyAction(true).
        ivChat.setOnClickListener(v -> {
            onFamilyAction(true);
        });
    }
}
