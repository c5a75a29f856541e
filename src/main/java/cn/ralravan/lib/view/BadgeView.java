/*
 * Shows a small red count over the top right corner of a target view. The constructor styles the
 * badge, then takes the target out of its parent and puts a FrameLayout holding the target and the
 * badge in its place. The badge stays hidden until show().
 */
package cn.ralravan.lib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count drawn over the top right corner of a target view. The target is wrapped, in its
 * place in the parent, by a FrameLayout that also holds the badge. Hidden until show().
 */
public class BadgeView extends TextView {
    private GradientDrawable mBackground = new GradientDrawable();

    public BadgeView(Context context, View target) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // A 10 dp radius on an 18 dp minimum width makes a one-digit badge round and longer counts
        // pill-shaped.
        mBackground.setCornerRadius(10 * density);
        mBackground.setColor(Color.RED);
        setBackgroundDrawable(mBackground);
        setTextColor(Color.WHITE);
        setTextSize(11);
        setGravity(Gravity.CENTER);
        setMinWidth((int) (18 * density));
        setPadding((int) (5 * density), 0, (int) (5 * density), 0);
        // Hidden at first; show and hide only change visibility.
        setVisibility(GONE);

        // The target must already be attached to a parent, or getParent returns null and the cast
        // or indexOfChild fails.
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout container = new FrameLayout(context);
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        // The target has to leave its parent before the container can take its index and layout
        // params, so the container sits exactly where the target was.
        parent.removeViewAt(index);
        parent.addView(container, index, params);
        // The target fills the container, so the container keeps the target's original size.
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The badge is added after the target, so it is drawn on top, pinned to the top right.
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    public void setBadgeBackgroundColor(int color) {
        // The colour is set on the background drawable that is already attached, so the change
        // shows without setting a new background.
        mBackground.setColor(color);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
