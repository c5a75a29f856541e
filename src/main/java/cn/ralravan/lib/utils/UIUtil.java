/*
 * Small display helpers: dp to pixels, a drawable with bounds already set, and a bitmap encoded as
 * PNG bytes.
 */
package cn.ralravan.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

public class UIUtil {

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10 dp at density 1.5
        // gives 15.5, which becomes 15.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * setCompoundDrawables draws only drawables that have bounds.
     */
    public static Drawable getDrawableWithBounds(Context context, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        // The bounds are set to the drawable's intrinsic size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // The bitmap is recycled only after compress has written its bytes, so the result is
            // complete; the caller must not use the bitmap afterwards.
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
