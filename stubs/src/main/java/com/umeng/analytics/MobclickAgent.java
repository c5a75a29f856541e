// Stand-in for the Umeng analytics SDK's MobclickAgent: no analytics service, calls do nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void updateOnlineConfig(Context context) {
    }
}
