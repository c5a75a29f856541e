/*
 * Spans are added to the caller's builder first, with one addActionOnTextViewWithoutLink call per
 * range, and then setSpannableText puts the builder on the TextView. The order matters only in
 * that the text shown is the builder at the time of setText.
 */
package cn.ralravan.football.ajra.multiactiontextview;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Makes ranges of a TextView's text clickable, each with its own listener.
 */
public class MultiActionTextView {

    /**
     * The range keeps the link colour but gets no underline.
     */
    public static void addActionOnTextViewWithoutLink(final InputObject inputObject) {
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The listener is looked up at click time, so replacing it on the InputObject
                // later still takes effect.
                inputObject.getMultiActionTextviewClickListener().onTextClick(inputObject);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the range is not made
        // clickable.
        inputObject.getStringBuilder().setSpan(span, inputObject.getStartSpan(), inputObject.getEndSpan(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void setSpannableText(TextView textView, SpannableStringBuilder stringBuilder, int highlightColor) {
        textView.setText(stringBuilder);
        // Without LinkMovementMethod the TextView does not deliver touches to
        // ClickableSpan.onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // The highlight colour fills the background of a span while it is pressed.
        textView.setHighlightColor(highlightColor);
    }
}
