/*
 * WeChat channel: the constructor registers the app with the WeChat SDK, startPay first checks the
 * installed client's supported API level, and onSuccess turns the server's WEIXIN_PAY response
 * into a PayReq sent to the client. Outside the debug branch this class never notifies PayActivity
 * of success.
 */
package cn.ralravan.football.pay.wxpay;

import android.app.Activity;
import android.widget.Toast;

import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.pay.PayWxInfo;
import cn.ralravan.football.net.model.pay.PayWxOrder;
import cn.ralravan.football.pay.AbsPay;
import cn.ralravan.football.pay.PayActivity;
import cn.ralravan.football.utils.ModelUtils;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class WeiXinPay extends AbsPay{

    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI mWxApi;
    
    public static final String APP_ID = "YOUR_WX_APP_ID";
    
    private String orderId;
    
    public WeiXinPay(Activity context) {
		super(context);
		
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
        mWxApi = WXAPIFactory.createWXAPI(context, APP_ID);
        // 将该app注册到微信
        mWxApi.registerApp(APP_ID);
	}
    
    @Override
    public void startPay(HashMap<String, String> params) {
    	//先获取微信版本是否达到了所需
    	boolean isPaySupported = mWxApi.getWXAppSupportAPI() >= 0x22000001;  
    	// Below the threshold only a toast is shown and no request reaches the server, so no
    	// listener hears an error either.
    	if(!isPaySupported)
    		Toast.makeText(mContext, "微信版本低，请安装最新版微信后重试！", Toast.LENGTH_SHORT).show();
    	else
    		super.startPay(params);
    }


	@Override
	public void onSuccess(TaskMethod task, Object result, String message) {
		switch (task) {
		case WEIXIN_PAY:
			if(PAY_DEBUG) {
				PayActivity.getInstance(mContext).notifySuccess(orderId);
				return;
			} 
			
			PayWxInfo payInfo = ModelUtils.getModelFromResponse(result, PayWxInfo.class);
			orderId = payInfo.getOrder_id();
			PayWxOrder wxorder = payInfo.getPayStr();
			// The server's order fields are copied one to one into the request; packageValue is a
			// fixed string rather than server data.
			PayReq req = new PayReq();
			req.appId = APP_ID;
			req.partnerId = wxorder.getPartnerid();// 商家ID
			req.prepayId = wxorder.getPrepayid();// 预付款ID
			req.nonceStr = wxorder.getNoncestr();// 随机串，防重发
			req.timeStamp = wxorder.getTimestamp();// 时间戳，防重发
			req.packageValue = "Sign=WXPay";
			req.sign = wxorder.getSign();// 签名
			// Attaches the order id to the request as extra data.
			req.extData = payInfo.getOrder_id(); // optional
			mWxApi.sendReq(req);
			break;

		default:
			break;
		}
	}


	@Override
	protected String getType() {
		return "50101";
	}


	@Override
	protected TaskMethod getTask() {
		return TaskMethod.WEIXIN_PAY;
	}
}
