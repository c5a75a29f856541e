/*
 * Maps a cloth index, which is the shirt's position in the choice grid, to its large drawable, its
 * small drawable or its colour name, using three parallel arrays of nine entries. Indexes outside
 * 0 to 8, such as -1 for no shirt, give 0 or the fallback label. It also holds bitmap and dp
 * helpers, two of which pass through to the lib UIUtil.
 */
package cn.ralravan.football.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import cn.ralravan.football.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Cloth index = the shirt's child index in the choice grid (0 to 8); -1 or any other value is no
 * shirt and gives 0.
 */
public class UIUtil {
    /**
     * Entry i of CLOTHES, CLOTHES_S and CLOTH_TEXT all describe the same shirt, so the three
     * arrays must keep the same order and length.
     */
    private static final int[] CLOTHES = new int[]{R.drawable.clothes01, R.drawable.clothes02, R.drawable.clothes03,
            R.drawable.clothes04, R.drawable.clothes05, R.drawable.clothes06, R.drawable.clothes07,
            R.drawable.clothes08, R.drawable.clothes09};
    private static final int[] CLOTHES_S = new int[]{R.drawable.clothes_s_01, R.drawable.clothes_s_02, R.drawable.clothes_s_03,
            R.drawable.clothes_s_04, R.drawable.clothes_s_05, R.drawable.clothes_s_06, R.drawable.clothes_s_07,
            R.drawable.clothes_s_08, R.drawable.clothes_s_09};
    private static final String[] CLOTH_TEXT = new String[]{"红色", "橙色", "黄色", "绿色", "青色", "蓝色", "紫色", "黑色", "灰色"};

    public static InputStream bitmap2InputStream(Bitmap bmp) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect; the whole image is held in
        // memory as bytes.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        return new ByteArrayInputStream(output.toByteArray());
    }

    public static Drawable getDrawableWithBounds(Context context, int resId) {
        return cn.ralravan.lib.utils.UIUtil.getDrawableWithBounds(context, resId);
    }

    public static int dp2px(Context context, int dp) {
        return cn.ralravan.lib.utils.UIUtil.dp2px(context, dp);
    }

    public static int getChoiceCloth(int index) {
        // Index 9 or -1 falls outside 0 to 8 and gives 0 instead of throwing.
        return index >= 0 && index < CLOTHES.length ? CLOTHES[index] : 0;
    }

    public static int getSelectedCloth(int index) {
        // The selected and the choice drawable are the same resource.
        return getChoiceCloth(index);
    }

    public static int getChoiceClothS(int index) {
        return index >= 0 && index < CLOTHES_S.length ? CLOTHES_S[index] : 0;
    }

    public static String getClothText(int index) {
        // Out-of-range indexes, including -1, return the fallback label instead of a colour name.
        return index >= 0 && index < CLOTH_TEXT.length ? CLOTH_TEXT[index] : "未选";
    }
}
