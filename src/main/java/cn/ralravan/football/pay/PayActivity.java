/*
 * Coordinates a payment flow around one Activity: a process-wide instance holds booking
 * description strings, fetches order info and opens the order details screen, and relays success
 * or error from the payment channels to registered listeners. Channels reach it through
 * getInstance, so the instance they get depends on which Activity is still alive, and release
 * clears it.
 */
package cn.ralravan.football.pay;

import android.app.Activity;
import android.os.Bundle;

import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.Order;
import cn.ralravan.football.ui.ActivityTrans;
import cn.ralravan.football.ui.activity.ActivityOrderInfoActivity;
import cn.ralravan.football.ui.activity.stadium.FieldActivity;
import cn.ralravan.football.ui.activity.stadium.StadiumInfoActivity;
import cn.ralravan.football.utils.ModelUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class PayActivity {
	/**
	 * Shared by every caller; replaced only when its Activity is finishing or release is called.
	 */
	private static PayActivity sInstance;
	
	private ArrayList<OnPayListener> mOnPayListeners = new ArrayList<OnPayListener>();
	private Activity mActivity;
	
	//buyinfo
		private String fieldDesc;//运动场地简称
		private String stadiumDesc;//竞技场简称
		private String dateDesc;//订场时间简称
		private String date;//日期
		
		/**
		 * 运动场地简称元数据
		 */
		public String getFieldDesc() {
			return fieldDesc;
		}

		public void setFieldDesc(String fieldDesc) {
			this.fieldDesc = fieldDesc;
		}

		/**
		 * 竞技场简称元数据
		 */
		public String getStadiumDesc() {
			return stadiumDesc;
		}

		public void setStadiumDesc(String stadiumDesc) {
			this.stadiumDesc = stadiumDesc;
		}

		/**
		 * 订场时间简称元数据
		 */
		public String getDateDesc() {
			return dateDesc;
		}

		public void setDateDesc(String dateDesc) {
			this.dateDesc = dateDesc;
		}
		
		/**
		 * 日期元数据
		 */
		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}
	//end
	
	private PayActivity(Activity activity) {
		mActivity = activity;
	}
	
	public static PayActivity getInstance(Activity activity) {
		// The argument is used only when a new instance is made: if the stored Activity is still
		// running, that instance is returned and the passed Activity is ignored.
		if(sInstance != null && sInstance.mActivity.isFinishing())
			sInstance = null;
		if(sInstance == null)
			sInstance = new PayActivity(activity);
		return sInstance;
	}
	
	/**
	 * 是否是从预定界面启动的支付
	 */
	public boolean fromBook() {
		// True when the stored Activity is one of the two booking screens.
		return mActivity instanceof StadiumInfoActivity || mActivity instanceof FieldActivity;
	}
	
	public void addListener(OnPayListener listener) {
		mOnPayListeners.add(listener);
	}
	
	public void removeListener(OnPayListener listener) {
		mOnPayListeners.remove(listener);
	}
	
	/**
	 * On success the parsed Order and the original request map, under the key pay_id, go to the
	 * order details screen; errors are not passed to listeners here.
	 */
	public void pay (final HashMap<String,String> hashMap){
		//请求支付信息，成功后跳转到订单详情界面
		TaskMethod.PAY_INFO.newRequest(hashMap, mActivity, new IRequestCallback(){

			@Override
			public void onPreExe(TaskMethod task) {
			}

			@Override
			public void onSuccess(TaskMethod task, Object result, String message) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("order", ModelUtils.getModelFromResponse(result, Order.class));
				bundle.putSerializable("pay_id", hashMap);
				ActivityTrans.startActivity(mActivity, ActivityOrderInfoActivity.class, 0, bundle);
			}

			@Override
			public boolean onError(TaskMethod task, int errorcoode,	String errorMessage) {
				return false;
			}
		}).execute();
	}
	
	public void notifySuccess(String orderId) {
		// Listeners run in the order added; the first to return true stops the rest, and with none
		// registered nothing happens.
		for(OnPayListener li : mOnPayListeners) {
			if(li.onSuccess(orderId))
				break;
		}
	}
	
	public void notifyError() {
		for(OnPayListener li : mOnPayListeners) {
			if(li.onError())
				break;
		}
	}
	
	public void release(){
		sInstance = null;
	}
	
	public interface OnPayListener {
		public boolean onSuccess(String orderId);
		public boolean onError();
	}

}
