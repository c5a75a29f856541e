// Stand-in for the picker-view library's TimePopupWindow: a bottom popup with month/day/hour/minute NumberPickers and 确定/取消 that hands the chosen Date to the listener.
package com.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import java.util.Calendar;
import java.util.Date;

public class TimePopupWindow extends PopupWindow {
    public enum Type {
        MONTH_DAY_HOUR_MIN
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final NumberPicker mMonth, mDay, mHour, mMinute;
    private final Calendar mCalendar = Calendar.getInstance();
    private OnTimeSelectListener mListener;

    /**
     * The type argument is ignored, as only MONTH_DAY_HOUR_MIN exists here; the library's popup
     * uses the type to choose which wheels to show.
     */
    public TimePopupWindow(Context context, Type type) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout buttons = new LinearLayout(context), wheels = new LinearLayout(context);
        Button cancel = new Button(context), ok = new Button(context);
        cancel.setText("取消");
        ok.setText("确定");
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // The wheels are platform NumberPickers, not the library's own wheel views.
        mMonth = wheel(wheels, 1, 12);
        mDay = wheel(wheels, 1, 31);
        mHour = wheel(wheels, 0, 23);
        mMinute = wheel(wheels, 0, 59);
        mMonth.setOnValueChangedListener((p, o, n) -> fitDays());
        root.addView(buttons);
        root.addView(wheels);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
        cancel.setOnClickListener(v -> dismiss());
        ok.setOnClickListener(v -> {
            mCalendar.set(Calendar.MONTH, mMonth.getValue() - 1);
            mCalendar.set(Calendar.DAY_OF_MONTH, mDay.getValue());
            mCalendar.set(Calendar.HOUR_OF_DAY, mHour.getValue());
            mCalendar.set(Calendar.MINUTE, mMinute.getValue());
            mCalendar.set(Calendar.SECOND, 0);
            mCalendar.set(Calendar.MILLISECOND, 0);
            dismiss();
            if (mListener != null) mListener.onTimeSelect(mCalendar.getTime());
        });
    }

    private static NumberPicker wheel(LinearLayout parent, int min, int max) {
        NumberPicker p = new NumberPicker(parent.getContext());
        p.setMinValue(min);
        p.setMaxValue(max);
        parent.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return p;
    }

    private void fitDays() {
        Calendar c = (Calendar) mCalendar.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.MONTH, mMonth.getValue() - 1);
        mDay.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public TimePopupWindow setTime(Date date) {
        mCalendar.setTime(date != null ? date : new Date());
        mMonth.setValue(mCalendar.get(Calendar.MONTH) + 1);
        fitDays();
        mDay.setValue(mCalendar.get(Calendar.DAY_OF_MONTH));
        mHour.setValue(mCalendar.get(Calendar.HOUR_OF_DAY));
        mMinute.setValue(mCalendar.get(Calendar.MINUTE));
        return this;
    }

    public TimePopupWindow setOnTimeSelectListener(OnTimeSelectListener listener) {
        mListener = listener;
        return this;
    }

    public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
        setTime(date);
        showAtLocation(parent, gravity, x, y);
    }
}
