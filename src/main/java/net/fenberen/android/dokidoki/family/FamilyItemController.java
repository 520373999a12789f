/*
 * Builds the option rows of the family-relation dialog and submits the chosen one. Row types are
 * family-type codes: 0 (role NORMAL), 1 (FAMILY) and 2 (MANAGER). buildItemTypes picks them by the
 * user's role, and each becomes a holder whose CheckView shares familyCheckListener, so checking
 * one row unchecks the rest. The constructor also fetches FamilyInfo to fill each row's count.
 * submitFamilyType reads the checked type, sends it only when it differs from the user's current
 * one, and on success posts a FamilyRelationChangedEvent.
 */
package net.fenberen.android.dokidoki.family;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import logging.log.Logger2;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.family.bean.FamilyInfo;
import net.fenberen.android.dokidoki.family.bean.UpdateFamilyRelationResponse;
import net.fenberen.android.dokidoki.widget.CheckView;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.StringUtils;
import net.fenberen.android.lib_core.util.ToastUtils;

public class FamilyItemController {
    BaseActivity activity;
    LayoutInflater inflater;
    User user;
    Show show;
    ArrayList<Integer> itemTypes;
    /**
     * One holder per entry of itemTypes, in the same order, which is the top-to-bottom order of
     * rows in the dialog.
     */
    ArrayList<FamilyItemHolder> itemHolders;

    /**
     * Last info from the server; stays null until the fetch succeeds.
     */
    private FamilyInfo familyInfo;

    public FamilyItemController(BaseActivity activity, User user, Show show, FamilyInfoDialog dialog) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
        this.user = user;
        this.show = show;

        // Types and holders are built before the request starts, so the success callback always
        // has holders to fill.
        itemTypes = buildItemTypes(this.user);
        itemHolders = createItemHolders(itemTypes);
        loadFamilyInfo(new ApiCallback<FamilyInfo>() {
            @Override
            public void onSuccess(FamilyInfo data) {
                // Drops the result once the page is no longer valid, so views of a closed screen
                // are not touched.
                if (data == null || FamilyItemController.this.activity == null || !FamilyItemController.this.activity.isPageValid()) {
                    return;
                }
                familyInfo = data;
                for (FamilyItemHolder holder : itemHolders) {
                    holder.bindFamilyInfo(familyInfo);
                }
            }

            @Override
            public void onFail(Throwable error) {
                // Any failure shows the same no-network tip.
                ToastHelper.show(ResUtils.getString(net.fenberen.android.lib_core.R.string.Tip_NoNetwork));
            }
        });
    }

    // Type of the first checked item; 0 when nothing is checked
    private int getCheckedType() {
        // -1 marks holders not built; submitFamilyType treats it as invalid and sends nothing.
        if (itemHolders == null) {
            return -1;
        }
        // Scans in row order; the listener unchecks other rows whenever one is checked, so the
        // first hit is the choice.
        for (FamilyItemHolder holder : itemHolders) {
            if (holder.checkView.isChecked()) {
                return holder.checkView.getViewType();
            }
        }
        return 0;
    }

    protected void submitFamilyType() {
        // Without both user and show there is no uid or room id to send.
        if (show == null || user == null)
            return;
        // Nothing checked gives 0, which is sent as a change to the normal relation unless the
        // user already has code 0.
        int type = getCheckedType();
        if (type == -1) {
            Logger2.log("familyType invalid");
            return;
        }
        // An unchanged choice sends nothing; a MANAGER (code 2) who leaves the admin row checked
        // returns here. A user with code 4 maps to FAMILY and starts with row 1 checked, but 1
        // differs from 4, so that choice is sent.
        if (type == user.familyType) {
            return;
        }
        DokiApi.updateFamilyRelation(user.uid, show.roomId, type, new ApiCallback<UpdateFamilyRelationResponse>() {
            @Override
            public void onSuccess(UpdateFamilyRelationResponse data) {
                if (data == null || activity == null || !activity.isPageValid()) {
                    return;
                }

                // errCode 0 means success, and listeners get the uid and new type. Any other code
                // only shows the server message, when there is one.
                if (data.errCode == 0) {
                    EventManager.postLiveEvent(new FamilyRelationChangedEvent(user.uid, type));
                } else {
                    if (!StringUtils.isEmpty(data.errMsg)) {
                        ToastUtils.showToast(data.errMsg);
                    }
                }
            }
            // Responses are accepted only while the activity reference is non-null.
            @Override
            public boolean allowResponse() {
                return activity != null;
            }

            @Override
            public void onFail(Throwable error) {
                ToastHelper.show(ResUtils.getString(net.fenberen.android.lib_core.R.string.Tip_NoNetwork));
            }
        });
    }

    protected void loadFamilyInfo(ApiCallback<FamilyInfo> callback) {
        // With no user or show, no request is made and the callback is never called.
        if (show != null && user != null) {
            DokiApi.getFamilyInfo(user.uid, show.roomId, callback);
        }
    }

    /**
     * Built as a field initializer, which runs before the constructor body, so it is already set
     * when createItemHolders binds it to each row.
     */
    CheckView.OnCheckListener familyCheckListener = new CheckView.OnCheckListener() {

        @Override
        public void onCheck(boolean isChecked, int viewType) {
            // Only a newly checked row acts: every row of another type is unchecked, giving
            // radio-button behaviour. Unchecking changes nothing else.
            if (isChecked && itemHolders != null) {
                for (FamilyItemHolder holder : itemHolders) {
                    if (holder.checkView.getViewType() != viewType) {
                        holder.checkView.uncheck();
                    }
                }
            }
        }
    };

    private ArrayList<Integer> buildItemTypes(User user) {
        ArrayList<Integer> familyItemTypes = new ArrayList<>();
        // A null user gets no rows, which makes FamilyInfoDialog close itself.
        if (user == null) {
            return familyItemTypes;
        }

        // MANAGER and FAMILY roles get rows 2, 1, 0. NORMAL and any other role, such as OWNER from
        // code 3, get only 2 and 1.
        switch (FamilyRoleUtils.getRoleByType(user.familyType)) {
            case MANAGER: {
                familyItemTypes.add(2);
                familyItemTypes.add(1);
                familyItemTypes.add(0);
                break;
            }

            case FAMILY: {
                familyItemTypes.add(2);
                familyItemTypes.add(1);
                familyItemTypes.add(0);
                break;
            }

            case NORMAL: {
                familyItemTypes.add(2);
                familyItemTypes.add(1);
                break;
            }

            default: {
                familyItemTypes.add(2);
                familyItemTypes.add(1);
                break;
            }
        }

        return familyItemTypes;
    }

    public ArrayList<FamilyItemHolder> getItemHolders() {
        return itemHolders;
    }

    private ArrayList<FamilyItemHolder> createItemHolders(ArrayList<Integer> types) {
        ArrayList<FamilyItemHolder> holderList = new ArrayList<>();
        if (types == null || types.size() == 0) {
            return holderList;
        }
        for (Integer type : types) {
            holderList.add(createItemHolder(type));
        }
        return holderList;
    }

    private FamilyItemHolder createItemHolder(int type) {
        // Inflated without a parent; FamilyInfoDialog later adds the root to its container.
        LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.family_dialog_item, null, false);
        boolean isNormal = false;
        // Only NORMAL-role users get enableUncheck on their rows' CheckViews.
        if (user != null && FamilyRoleUtils.getRoleByType(user.familyType) == FamilyRole.NORMAL) {
            isNormal = true;
        }
        FamilyItemHolder holder = new FamilyItemHolder(rootView, type);
        if (isNormal) {
            holder.checkView.enableUncheck();
        }
        return holder;
    }

    class FamilyItemHolder {
        View rootView;

        ImageView icon;
        TextView titleView;
        TextView countView;
        TextView descView;
        CheckView checkView;
        View divider;
        int type;

        public FamilyItemHolder(View rootView, int type) {
            this.rootView = rootView;
            this.type = type;
            icon = rootView.findViewById(R.id.rl_img);
            RelativeLayout imageLayout = rootView.findViewById(2131296316);
            titleView = rootView.findViewById(R.id.ptv_title);
            countView = rootView.findViewById(R.id.ptv_count);
            descView = rootView.findViewById(R.id.ptv_desc);
            checkView = rootView.findViewById(R.id.ckv_checkState);
            divider = rootView.findViewById(R.id.line);

            bindType(type);
        }

        /**
         * Sets up a row for its type: texts and icon, the initial checked state from the user's
         * current role, and the divider, which the last row of the list hides.
         */
        public FamilyItemHolder bindType(int type) {
            checkView.setFamilyCheckListener(familyCheckListener);
            checkView.setViewType(type);
            // The divider shows by default. Type 0 hides it because it is always last, and type 1
            // hides it for NORMAL users, whose list ends at 1.
            divider.setVisibility(View.VISIBLE);
            switch (type) {
                case 0: {
                    titleView.setText(R.string.Fans_To_Normal);
                    // Users whose role is not MANAGER get the family-specific tip; managers and a
                    // null user get the general one.
                    descView.setText((user != null && FamilyRoleUtils.getRoleByType(user.familyType) != FamilyRole.MANAGER) ? R.string.Fans_To_Normal_Family_Tips : R.string.Fans_To_Normal_Tips);
                    icon.setImageResource(R.drawable.selector_family_normalicon);
                    divider.setVisibility(View.INVISIBLE);
                    break;
                }

                case 1: {
                    titleView.setText(R.string.Fans_To_VIP);
                    descView.setText(R.string.Fans_To_VIP_Tips);
                    icon.setImageResource(R.drawable.selector_family_vipicon);
                    // The row for the user's current role starts checked; codes 1 and 4 (FAMILY)
                    // check this row.
                    checkView.setChecked(user != null && FamilyRoleUtils.getRoleByType(user.familyType) == FamilyRole.FAMILY);
                    if (user != null) {
                        if (FamilyRoleUtils.getRoleByType(user.familyType) == FamilyRole.NORMAL) {
                            divider.setVisibility(View.INVISIBLE);
                        }
                    }
                    break;
                }

                case 2: {
                    titleView.setText(R.string.Fans_To_Admin);
                    descView.setText(R.string.Fans_To_Admin_Tips);
                    icon.setImageResource(R.drawable.selector_family_adminicon);
                    checkView.setChecked(user != null && FamilyRoleUtils.getRoleByType(user.familyType) == FamilyRole.MANAGER);
                    break;
                }

                // Unknown types keep the inflated layout's text and icon.
                default:
                    break;
            }
            return this;
        }

        /**
         * Only the admin row shows a count, total over maximum, e.g. 3/5. Other types produce an
         * empty string, which leaves countView untouched.
         */
        public FamilyItemHolder bindFamilyInfo(FamilyInfo familyInfo) {
            if (familyInfo == null) {
                return this;
            }

            String info = "";
            switch (type) {
                case 0: {
                    info = "";
                    break;
                }

                case 1: {
                    info = "";
                    break;
                }

                case 2: {
                    info = familyInfo.adminFamilyTotal + "/" + familyInfo.adminFamilyMax;
                    break;
                }

                default:
                    break;
            }

            if (!TextUtils.isEmpty(info)) {
                countView.setVisibility(View.VISIBLE);
                countView.setText(info);
            }

            return this;
        }
    }
}
