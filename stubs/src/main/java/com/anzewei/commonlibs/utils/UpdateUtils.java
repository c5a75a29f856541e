// Stand-in for the commonlibs UpdateUtils: the app's own version code and name from PackageManager.
package com.anzewei.commonlibs.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class UpdateUtils {
    private static PackageInfo info(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo i = info(context);
        return i == null ? 0 : i.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo i = info(context);
        return i == null ? "" : i.versionName;
    }
}
