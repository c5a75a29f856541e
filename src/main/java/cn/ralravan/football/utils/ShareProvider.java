/*
 * Entry point for sharing a ShareInfo; the two-argument form ignores a null ShareInfo and
 * otherwise hands it to ShareActivity.
 */
package cn.ralravan.football.utils;

import android.content.Context;

import cn.ralravan.football.net.model.ShareInfo;
import cn.ralravan.football.ui.activity.util.ShareActivity;

public class ShareProvider {
    public static void share(Context activity, ShareInfo share) {
        if(share == null) return;
        ShareActivity.share(activity, share);
    }

    public static void share(Context activity, ShareInfo share, String imagePath) {

    }
}
