/*
 * List item showing a single title string. The text is stored at construction and also handed to
 * super as the item's model. Each bind writes it into the holder's tv_title view, which the holder
 * looks up once.
 */
package net.fenberen.android.dokidoki.page.main.home.latest;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;

public class TitleItem extends BaseItem<TitleItem.TitleViewHolder> {

    private String title;

    public TitleItem(String title) {
        super(title);
        this.title = title;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, TitleViewHolder vh, int position, List payloads, boolean selected) {
        vh.titleView.setText(title);
    }

    @Override
    public TitleViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View v) {
        return new TitleViewHolder(v, adapter);
    }

    @Override
    public int getLayoutRes() {
        return 2131493228;
    }

    class TitleViewHolder extends BaseViewHolder {

        TextView titleView;

        public TitleViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            titleView = findViewById(R.id.tv_title);
        }
    }

}
