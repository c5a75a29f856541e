/*
 * Plain holder that MultiActionTextView reads when it attaches a span: the two offsets, the
 * builder that receives the span, and the listener to call. The listener gets this same object
 * back on click. Fields start at 0 or null, so every setter must be called before the span is
 * added.
 */
package cn.ralravan.football.ajra.multiactiontextview;

import android.text.SpannableStringBuilder;

/**
 * One clickable range [startSpan, endSpan) of stringBuilder and its listener.
 */
public class InputObject {
    /**
     * Offsets must satisfy 0 <= start <= end <= builder length, or setSpan throws
     * IndexOutOfBoundsException.
     */
    private int startSpan;
    private int endSpan;
    private SpannableStringBuilder stringBuilder;
    private MultiActionTextviewClickListener multiActionTextviewClickListener;

    public int getStartSpan() {
        return startSpan;
    }

    public void setStartSpan(int startSpan) {
        this.startSpan = startSpan;
    }

    public int getEndSpan() {
        return endSpan;
    }

    public void setEndSpan(int endSpan) {
        this.endSpan = endSpan;
    }

    public SpannableStringBuilder getStringBuilder() {
        return stringBuilder;
    }

    public void setStringBuilder(SpannableStringBuilder stringBuilder) {
        this.stringBuilder = stringBuilder;
    }

    public MultiActionTextviewClickListener getMultiActionTextviewClickListener() {
        return multiActionTextviewClickListener;
    }

    public void setMultiActionTextviewClickListener(MultiActionTextviewClickListener multiActionTextviewClickListener) {
        this.multiActionTextviewClickListener = multiActionTextviewClickListener;
    }
}
