// Stand-in for the WeChat SDK's WXAPIFactory: a WeChat stand-in that reports a pay-capable API level and keeps the last request sent (sLastReq, for tests).
// A PayReq is answered as WeChat does, by starting the calling app's <package>.wxapi.WXPayEntryActivity with the answer in its extras:
// always unpaid (-2, cancelled by the user); only test code may set sPayErrCodeForTests (e.g. 0) to answer that code.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    public static volatile BaseReq sLastReq;
    public static volatile Integer sPayErrCodeForTests;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                return true;
            }

            public int getWXAppSupportAPI() {
                return 0x22000001;
            }

            public boolean sendReq(BaseReq req) {
                sLastReq = req;
                if (req instanceof PayReq) {
                    Integer code = sPayErrCodeForTests;
                    Intent answer = new Intent().setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity")
                            .putExtra("errCode", code == null ? -2 : code).putExtra("extData", ((PayReq) req).extData);
                    context.startActivity(answer);
                }
                return true;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra("errCode")) return false;
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra("errCode", -1);
                resp.extData = intent.getStringExtra("extData");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
