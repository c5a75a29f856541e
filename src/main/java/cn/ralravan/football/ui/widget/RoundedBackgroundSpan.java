/*
 * Draws the spanned text in its own colour over a rounded rectangle, with padding of a third of
 * the text size on each side. getSize reserves the padded width, and draw paints the box and then
 * the text inside it.
 */
package cn.ralravan.football.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws the spanned text in its own colour on a rounded background.
 */
public class RoundedBackgroundSpan extends ReplacementSpan {
    private final int mBgColor;
    private final int mTextColor;

    public RoundedBackgroundSpan(int bgColor, int textColor) {
        mBgColor = bgColor;
        mTextColor = textColor;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            // Copying the paint's metrics keeps the line height the same as for ordinary text.
            paint.getFontMetricsInt(fm);
        }
        // The width is the text plus two paddings of textSize/3, e.g. textSize 30 and text 100
        // wide gives 100 + 20 = 120.
        return Math.round(paint.measureText(text, start, end) + paint.getTextSize() * 2 / 3);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float padding = paint.getTextSize() / 3;
        // The paint is shared with the rest of the text, so its colour is saved here and put back
        // at the end.
        int color = paint.getColor();
        paint.setColor(mBgColor);
        // The box spans the line from top to bottom, and its corner radius equals the padding.
        canvas.drawRoundRect(new RectF(x, top, x + paint.measureText(text, start, end) + padding * 2, bottom), padding, padding, paint);
        paint.setColor(mTextColor);
        // The text starts one padding in from the box's left edge, on the line's baseline y.
        canvas.drawText(text, start, end, x + padding, y, paint);
        paint.setColor(color);
    }
}
