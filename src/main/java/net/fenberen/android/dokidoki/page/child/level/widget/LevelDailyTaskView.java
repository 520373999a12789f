/*
 * A compound row that inflates the daily-task layout into itself and shows a task's name, time and
 * pay in three text views. Callers set the three values as plain strings through the setters.
 */
package net.fenberen.android.dokidoki.page.child.level.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;

public class LevelDailyTaskView extends RelativeLayout {
    private TextView taskNameView;
    private TextView taskTimeView;
    private TextView taskPayView;

    public LevelDailyTaskView(Context context) {
        this(context,null);
    }

    public LevelDailyTaskView(Context context, AttributeSet attrs) {
        // The two-argument constructor passes -1 as the default style attribute, and every
        // constructor ends up in the three-argument one.
        this(context, attrs, -1);
    }

    public LevelDailyTaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // This attaches the inflated children directly to this RelativeLayout. It must run before
        // initViews, because findViewById only finds the task text views once they are attached.
        LayoutInflater.from(context).inflate(R.layout.view_level_daliy_task, this, true);
        initViews();
    }

    private void initViews(){
        taskNameView=(TextView)findViewById(R.id.daily_task_name);
        taskTimeView=(TextView)findViewById(R.id.daily_task_time);
        taskPayView=(TextView)findViewById(R.id.daily_task_pay);

    }

    public void setTaskName(String taskName){
        taskNameView.setText(taskName);
    }

    public void setTaskPay(String taskPay){
        taskPayView.setText(taskPay);
    }

    public void setTaskTime(String taskTime){
        taskTimeView.setText(taskTime);
    }
}
