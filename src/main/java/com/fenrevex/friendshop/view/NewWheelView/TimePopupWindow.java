package com.fenrevex.friendshop.view.NewWheelView;

import android.widget.PopupWindow;

/**
 * 时间选择弹窗. Its Type tells WheelTime which of the five wheels to show.
 */
public class TimePopupWindow extends PopupWindow {

    public enum Type {
        /** 年月日时分 */
        ALL,
        /** 年月日 */
        YEAR_MONTH_DAY,
        /** 时分 */
        HOURS_MINS,
        /** 月日时分 */
        MONTH_DAY_HOUR_MIN
    }
}
