/*
 * A static header row for the invite list. It only inflates its layout and binds nothing. The
 * fixed value 321 passed to the base constructor is the same for every instance.
 */
package net.fenberen.android.dokidoki.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;

public class FamilyInviteTopItem extends BaseItem<FamilyInviteTopItem.ViewHolder> {

    public FamilyInviteTopItem() {
        super(321);
    }

    @Override
    public int getLayoutRes() {
        return 2131493205;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads, boolean selected) {

    }

    public static class ViewHolder extends BaseViewHolder {

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
        }
    }

}
