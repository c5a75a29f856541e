/*
 * Input checks for forms: a mobile-number check that returns an error message or null, and a test
 * for a nonzero digit in a string.
 */
package cn.ralravan.football.utils;

import android.text.TextUtils;

public class FormatCheck {
    /**
     * 用于检查是否是有效的手机号，并返回相应的错误信息
     *
     * @param mobile
     * @return
     */
    public static String isMobile(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return "手机号不能为空";
        }

        // Only an 11-character, all-digit string returns null; for example, 10 digits fail here,
        // and 11 characters with a dash fail the digit check below.
        if (mobile.length() != 11) {
            return "请输入正确的手机号";
        }
        if (!TextUtils.isDigitsOnly(mobile)) {
            return "请输入正确的手机号";
        }
        return null;
    }

    /**
     * 判断字符串中是否含有1到9的数字
     *
     * @param str
     * @return true 是
     */
    public static boolean isPositive(String str) {
        int len = str.length();

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            // '0' is excluded, so "000" returns false and "010" returns true; non-digit characters
            // are skipped.
            if ('0' < ch && ch <= '9') {
                return true;
            }
        }
        return false;
    }
}
