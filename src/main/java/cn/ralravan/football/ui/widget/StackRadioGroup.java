/*
 * Lets a RadioGroup keep single selection among RadioButtons nested inside child layouts. When a
 * ViewGroup child is added, every RadioButton found in it gets a listener that sends a newly
 * checked button's id to check(). The mbChecking flag is set for the whole check() call, so checks
 * caused by check() itself do not call it again.
 */
package cn.ralravan.football.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 支持内嵌RadioButton
 */
public class StackRadioGroup extends RadioGroup {
    /**
     * Replaces any checked-change listener the nested buttons already had, since setListener
     * overwrites it.
     */
    private CompoundButton.OnCheckedChangeListener mCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // check() itself checks the button; only a click needs to reach the group.
            if (isChecked && !mbChecking) {
                check(buttonView.getId());
            }
        }
    };

    public StackRadioGroup(Context context) {
        super(context);
    }

    public StackRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True only while check() runs.
     */
    private boolean mbChecking;

    @Override
    public void check(int id) {
        mbChecking = true;
        super.check(id);
        mbChecking = false;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Direct RadioButton children are already tracked by RadioGroup, so only ViewGroup
        // children are searched. Buttons added to such a layout later are not reached.
        super.addView(child, index, params);
        if (child instanceof ViewGroup) {
            setListener(child);
        }
    }

    /**
     * Walks the view tree depth-first and attaches the listener to every RadioButton at any depth.
     */
    private void setListener(View child) {
        if (child instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) child).getChildCount(); i++) {
                setListener(((ViewGroup) child).getChildAt(i));
            }
        } else if (child instanceof RadioButton) {
            ((RadioButton) child).setOnCheckedChangeListener(mCheckListener);
        }
    }
}
