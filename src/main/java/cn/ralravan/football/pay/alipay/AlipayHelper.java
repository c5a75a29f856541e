/*
 * Alipay channel: after the server answers the ALI_PAY task with PayInfo, it keeps the order id
 * and hands the pay string to the Alipay SDK on a worker thread. The SDK result comes back as a
 * Handler message and becomes a success, an error or a pending notice on the PayActivity
 * singleton.
 */
package cn.ralravan.football.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.pay.PayInfo;
import cn.ralravan.football.net.model.pay.PayResult;
import cn.ralravan.football.pay.AbsPay;
import cn.ralravan.football.pay.PayActivity;

import com.alipay.sdk.app.PayTask;

public class AlipayHelper extends AbsPay{
	
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private String orderId;

	/**
	 * Bound to the looper of the thread that builds this helper, so results are handled there
	 * rather than on the payment thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);

				// 支付宝返回此次支付结果及加签
				payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					PayActivity.getInstance(mContext).notifySuccess(orderId);
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						// Pending confirmation only shows a toast; no listener is told.
						Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						PayActivity.getInstance(mContext).notifyError();
					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(mContext, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			default:
				break;
			}
		};
	};
	

	public AlipayHelper(Activity context) {
		super(context);
		
	}

	@Override
	protected String getType() {
		return "200";
	}

	@Override
	protected TaskMethod getTask() {
		return TaskMethod.ALI_PAY;
	}
	
	/**
	 * 快捷支付，直接动用支付宝的核心接口
	 * 
	 * @param content 支付串
	 */
	public void fastPayment(final String content) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
                // pay blocks until the user finishes, which is why it runs off the calling thread.
                PayTask alipay = new PayTask(mContext);

				String result = alipay.pay(content);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	@Override
	public void onSuccess(TaskMethod task, Object result, String message) {
		switch (task) {
		case ALI_PAY:
			PayInfo payInfo = (PayInfo) result;
			// Kept in the field so the handler can report it once the SDK result arrives.
			orderId = payInfo.getOrder_id();
			
			if(PAY_DEBUG) {
				PayActivity.getInstance(mContext).notifySuccess(orderId);
				return;
			}
			
			// Any other payMethod value ends the flow without notifying listeners.
			if (payInfo.getPayMethod() == 200) {// 启用程序内支付的判断
				fastPayment(payInfo.getPayStr());
			}
			break;
		}
	}
}
