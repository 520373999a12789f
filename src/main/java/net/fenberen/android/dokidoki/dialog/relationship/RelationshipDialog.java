/*
 * Lets the current user choose one of five relationship statuses from a four-column grid and save
 * the choice. A status is stored as its position in the static label array, and the dialog tracks
 * it in selectedIndex while showing its label in relationshipText. Confirm sends that index to
 * updateUserInfo while a loading dialog is shown. Success updates the account and closes the
 * dialog; failure shows a toast and leaves the dialog open for another try. initViews reads
 * relationshipText, so bindViews must run before it.
 */
package net.fenberen.android.dokidoki.dialog.relationship;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.SelectableAdapter;

import java.util.Arrays;
import java.util.HashMap;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.dialog.BaseDialog2;
import net.fenberen.android.dokidoki.dialog.LoadingDialogHelper;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.util.ResUtils;

public class RelationshipDialog extends BaseDialog2 {

    /**
     * The labels are read once, when the class is first loaded. An entry's position is the value
     * that is stored and sent, so the first label is 0 and the last is 4.
     */
    private static final String[] relationships = {
            ResUtils.getString(R.string.App_Personal_SingleA),
            ResUtils.getString(R.string.App_Personal_InRelationRecently),
            ResUtils.getString(R.string.App_Personal_Relationship),
            ResUtils.getString(R.string.App_Personal_InRelationBefore),
            ResUtils.getString(R.string.App_Personal_MarriedA)
    };


    private Button cancelButton;
    private Button confirmButton;
    private TextView relationshipText;
    private RecyclerView recyclerView;

    private User user;
    /**
     * Starts at the user's stored value, changes on each item tap and is sent when the user
     * confirms.
     */
    private int selectedIndex;
    private BaseRecyclerAdapter adapter;
    private Activity activity;

    public RelationshipDialog(Activity activity, User user) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected int createContentView() {
        return R.layout.view_dialog_relationship;
    }

    @Override
    protected void initViews() {
        user = AccountManager.getInstance().getCurrentUser();
        // The stored value is used directly as an index into the array and as the starting
        // selection, so it must lie between 0 and 4.
        selectedIndex = user.relationship;
        relationshipText.setText(relationships[user.relationship]);
        setupRecycler();
    }

    private void setupRecycler() {
        adapter = new BaseRecyclerAdapter<>(
                ItemListFactory.toRelationshipItems(Arrays.asList(relationships)),
                new BaseRecyclerAdapter.FlexibleListener() {
                    @Override
                    public boolean onItemClick(int position) {
                        selectedIndex = position;
                        // The check stops a second tap on the item that is already chosen from
                        // toggling it off, so one item always stays selected.
                        if (!adapter.isSelected(position)) {
                            adapter.toggleSelection(position);
                            relationshipText.setText(relationships[position]);
                        }
                        return true;
                    }
                });
        adapter.setMode(SelectableAdapter.Mode.SINGLE);
        // With four columns the five options fill one row of four, followed by a second row
        // holding one option.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // Without an item animator, selection changes redraw without the default change animation.
        recyclerView.setItemAnimator(null);
        // Marks the saved status as selected once the adapter is attached.
        adapter.toggleSelection(user.relationship);
    }

    @Override
    protected void bindViews() {
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        relationshipText = (TextView) findViewById(R.id.tv_relationship);
        recyclerView = (RecyclerView) findViewById(R.id.rv_relationship);
    }

    @Override
    protected void bindListener() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog without sending anything, so the saved status is unchanged.
                RelationshipDialog.this.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRelationship();
            }
        });
    }

    private void submitRelationship() {
        // The loading dialog is hidden in both the success and the failure branch.
        LoadingDialogHelper.show(activity);
        HashMap<String, String> temp = new HashMap<>();
        // Choosing the third option, for example, sends "2" as the value.
        temp.put("relationship", String.valueOf(selectedIndex));
        DokiApi.updateUserInfo(temp, new ApiCallback<User>() {
            @Override
            public void onSuccess(User user) {
                AccountManager.getInstance().updateUser(user, true);
                LoadingDialogHelper.hide();
                RelationshipDialog.this.dismiss();
            }

            @Override
            public void onFail(Throwable e) {
                LoadingDialogHelper.hide();
                // A failure with no message falls back to the generic error string.
                if (!TextUtils.isEmpty(e.getMessage())) {
                    ToastHelper.show(e.getMessage());
                } else {
                    ToastHelper.show(ResUtils.getString(R.string.Common_Error));
                }
            }
        });
    }
}
