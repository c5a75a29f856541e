/*
 * Receives the WeChat pay result and passes it to PayActivity, then closes itself at once.
 * onCreate lets the SDK parse the launching intent, and the SDK calls onResp; only pay responses
 * are forwarded.
 */
package cn.ralravan.football.wxapi;

import android.app.Activity;
import android.os.Bundle;

import cn.ralravan.football.pay.PayActivity;
import cn.ralravan.football.pay.wxpay.WeiXinPay;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调界面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// handleIntent parses the incoming intent and delivers the response to onResp on this
		// object.
		WXAPIFactory.createWXAPI(this, WeiXinPay.APP_ID).handleIntent(getIntent(), this);
		// The activity finishes straight away, so it never shows a screen of its own.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Responses that are not pay results are ignored.
		if (!(resp instanceof PayResp))
			return;
		// errCode 0 counts as success and passes extData on; any other code is reported as an
		// error.
		if (resp.errCode == 0)
			PayActivity.getInstance(this).notifySuccess(((PayResp) resp).extData);
		else
			PayActivity.getInstance(this).notifyError();
	}
}
