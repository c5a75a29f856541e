/*
 * Builds a text label with two divider views from a layout resource and applies the XML
 * android:text and android:divider attributes to them.
 */
package cn.ralravan.football.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralravan.football.R;

/**
 * 带分隔线的label
 */
public class SpaceLabel extends RelativeLayout {
    private TextView txtLabel;
    private View line1;
    private View line2;

    public SpaceLabel(Context context) {
        super(context);
        init(context, null, 0);
    }



    public SpaceLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public SpaceLabel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }


    /**
     * Must run before any setter, because setText, setTextColor and setDivider use the fields
     * found here.
     */
    private void inflateView() {
        inflate(getContext(), R.layout.label_layout, this);
        txtLabel = (TextView) findViewById(R.id.txt_license);
        line1 = findViewById(R.id.line_1);
        line2 = findViewById(R.id.line_2);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        inflateView();
        // The one-argument constructor passes null attrs, so only defaults from the style apply in
        // that case.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SpaceLabel, defStyle, 0);
        // A text attribute missing from the XML gives null here, which leaves the label empty.
        setText(a.getText(R.styleable.SpaceLabel_android_text));
        setDivider(a.getDrawable(R.styleable.SpaceLabel_android_divider));
        // The TypedArray is recycled once both attributes have been read, and must not be used
        // after this.
        a.recycle();
    }

    public void setText(CharSequence text) {
        txtLabel.setText(text);
    }

    public void setTextColor(int color) {
        txtLabel.setTextColor(color);
    }

    /**
     * Both divider views get the same Drawable, and null removes their backgrounds.
     */
    public void setDivider(Drawable drawable) {
        line1.setBackgroundDrawable(drawable);
        line2.setBackgroundDrawable(drawable);
    }
}
