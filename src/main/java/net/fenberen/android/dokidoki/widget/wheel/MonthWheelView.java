/*
 * Shows a fixed wheel of the twelve months as numbers with a localized month suffix, and starts on
 * the current month. The selection is stored 1-based and mapped to a 0-based wheel position, while
 * getCurrentMonth reads the month back from the item under the wheel.
 */
package net.fenberen.android.dokidoki.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.WheelPicker;
import com.aigestudio.wheelpicker.widgets.IWheelMonthPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.lib_core.util.ResUtils;

public class MonthWheelView extends WheelPicker implements IWheelMonthPicker {
    private String monthUnitSuffix = ResUtils.getString(R.string.ProfileEdit_Date_Month);

    private int selectedMonth;

    public MonthWheelView(Context context) {
        this(context, null);
    }

    public MonthWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        List<String> monthList = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            monthList.add(i + monthUnitSuffix);
        }
        super.setData(monthList);

        // Calendar months are 0-based, so adding 1 turns January's 0 into 1.
        selectedMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        selectMonthPosition();
    }

    private void selectMonthPosition() {
        // Month 3 maps to wheel position 2.
        setSelectedItemPosition(selectedMonth - 1);
    }

    /**
     * Get current selected month
     *
     * @return the selected month starting from 1 to 12
     */
    public int getCurrentMonth() {
        List<String> monthList = (List<String>) getData();
        int pos = getCurrentItemPosition();
        String month = String.valueOf(monthList.get(pos));
        // Removes the suffix by its length and parses the rest, so the third item gives 3.
        month = month.substring(0, month.length() - monthUnitSuffix.length());
        return Integer.valueOf(month);
    }

    /**
     * Get selected month
     *
     * @return the selected month starting from 1 to 12
     */
    public int getSelectedMonth() {
        // Changes only through setSelectedMonth or the constructor, not when the user scrolls.
        return selectedMonth;
    }

    @Override
    public void setData(List data) {
        // The month list is built once in the constructor with super.setData; replacing it is
        // refused.
        throw new UnsupportedOperationException("You can not invoke getData in WheelMonthPicker");
    }

    /**
     * Set month to selected
     * @param month select month starting from 1 to 12
     */
    public void setSelectedMonth(int month) {
        this.selectedMonth = month;
        selectMonthPosition();
    }
}
