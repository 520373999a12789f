/*
 * Shows one report-abuse choice as a selectable text row; the first row gets its own background,
 * and a selected row is marked selected and drawn bold.
 */
package net.fenberen.android.dokidoki.item;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.ReportAbuseChoice;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;

/**
 * 举报多项选择
 */

public class ChoiceItem extends BaseItem<ChoiceItem.ViewHolder> {
    /**
     * Source of the label text; the same object is also passed to the base constructor.
     */
    private ReportAbuseChoice reportChoice;

    public ChoiceItem(ReportAbuseChoice reportChoice) {
        super(reportChoice);
        this.reportChoice = reportChoice;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads, boolean isSelected) {
        // Position 0 uses the first-row background so the top of the list can be styled apart;
        // every later row uses the shared background.
        if (position == 0) {
            holder.messageView.setBackgroundResource(R.drawable.background_abuse_choice_first_bg);
        } else {
            holder.messageView.setBackgroundResource(R.drawable.background_abuse_choice_bg);
        }
        holder.messageView.setText(reportChoice.message);
        // The selected state and the bold typeface are set together here and in
        // ViewHolder.setSelected, so a row looks the same whether its selection comes from a bind
        // or from the holder.
        holder.messageView.setSelected(isSelected);
        holder.messageView.setTypeface(isSelected ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.DEFAULT);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_abuse_choice;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
        return new ChoiceItem.ViewHolder(view, adapter);
    }

    public static class ViewHolder extends BaseViewHolder {
        protected TextView messageView;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            messageView = (TextView) findViewById(R.id.message);
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            messageView.setSelected(selected);
            messageView.setTypeface(selected ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.DEFAULT);
        }
    }
}
