// Stand-in for WheelPicker (com.aigestudio.wheelpicker, not served): only the members this app calls.
package com.aigestudio.wheelpicker.widgets;

public interface IWheelMonthPicker {
    int getCurrentMonth();

    int getSelectedMonth();

    void setSelectedMonth(int month);
}
