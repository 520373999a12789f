/*
 * Builds the user popup's menu and header for the audience variant, comparing the popup's user
 * with otherUser from the base layout. getMenuItemDataList chooses the menu entries from their
 * familyType values, and setupMenuButton decides whether the menu icon is hidden, opens the base
 * menu, or goes straight to reporting.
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

public class AudienceUserPopLayout extends BaseUserPopLayout {

    public AudienceUserPopLayout(Context context) {
        super(context);
    }

    public AudienceUserPopLayout(Context context, User user, Show show, User liveAnchor) {
        super(context, user, show, liveAnchor);
    }

    @Override
    protected ArrayList<BottomListMenuView.MenuItem2> getMenuItemDataList() {
        ArrayList<BottomListMenuView.MenuItem2> menuItemList = new ArrayList<>();

        // Without otherUser the menu is empty, and setupMenuButton hides the icon in that case.
        if (otherUser == null) return menuItemList;

        // When CommonUtils.isLoginUser accepts the popup's user, only the report entry is offered.
        if (CommonUtils.isLoginUser(user)) {
            menuItemList.add(new BottomListMenuView.MenuItem2(ResUtils.getString(R.string.Ask_Tip_ReportThe), 0, 0));
            return menuItemList;
        }
        // The ban toggle is added only when otherUser.familyType is 2 and user.familyType is 0;
        // for example, with an otherUser.familyType of 3 only the family entry remains.
        if (otherUser.familyType == 2 && user != null && user.familyType == 0) {
            menuItemList.add(new BottomListMenuView.MenuItem2(ResUtils.getString(isBanned ? R.string.Tip_Unban : R.string.Live_Admin_UserBan), 1));
        }
        // The family entry (id 2) is added to every menu that gets past the checks above.
        menuItemList.add(new BottomListMenuView.MenuItem2(ResUtils.getString(R.string.Family_Action_Family), 2));
        return menuItemList;
    }

    @Override
    public void initContent() {
        super.initContent();
        // The profile icon is hidden only when isLoginUser accepts the user.
        if (CommonUtils.isLoginUser(user)) {
            ivProfile.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setupMenuButton() {
        if (CommonUtils.isLoginUser(user)) {
            ivMenu.setVisibility(View.GONE);
        }else if (otherUser != null) {
            // The base menu is used when otherUser.familyType is 2 or 3 and
            // CommonUtils.isShowOwner rejects the user; otherwise the icon becomes a direct report
            // button.
            if ((otherUser.familyType == 3 || otherUser.familyType == 2) && !CommonUtils.isShowOwner(user)) {
                super.setupMenuButton();
            }else{
                // Swaps in the more_2 icon, and a tap calls onReportClick instead of opening the
                // list menu.
                ivMenu.setImageResource(R.drawable.more_2);
                ivMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onReportClick();
                    }
                });
            }
        }else{
            // Without otherUser there is no menu to show, so the icon is hidden.
            ivMenu.setVisibility(View.GONE);
        }
    }
}
