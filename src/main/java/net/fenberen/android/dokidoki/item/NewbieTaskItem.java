package net.fenberen.android.dokidoki.item;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.NewbieTask;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;

/**
 * Row of the newbie task list: task name, the experience it gives and whether it is done; a tap on
 * the row opens the task's page.
 */
public class NewbieTaskItem extends BaseItem<NewbieTaskItem.ViewHolder> {

    private final NewbieTask task;

    public NewbieTaskItem(NewbieTask task) {
        super(task);
        this.task = task;
    }

    public NewbieTask getTask() {
        return task;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_newbie_task;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads, boolean selected) {
        // With a null task, nothing is bound and the holder keeps its views as they were.
        if (task == null) {
            return;
        }
        // A null or empty displayName falls back to name.
        holder.nameView.setText(!TextUtils.isEmpty(task.displayName) ? task.displayName : task.name);
        // A null experienceExplanation shows as empty text.
        holder.descView.setText(task.experienceExplanation == null ? "" : task.experienceExplanation);
        boolean finished = task.isFinished == 1;
        // The selected state, like the text, follows whether the task is done.
        holder.stateView.setSelected(finished);
        holder.stateView.setText(finished ? R.string.newbie_task_finished : R.string.newbie_task_todo);
    }

    public static class ViewHolder extends BaseViewHolder {
        final TextView nameView;
        final TextView descView;
        final TextView stateView;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            nameView = (TextView) findViewById(R.id.txt_name);
            descView = (TextView) findViewById(R.id.txt_desc);
            stateView = (TextView) findViewById(R.id.txt_state);
        }
    }
}
