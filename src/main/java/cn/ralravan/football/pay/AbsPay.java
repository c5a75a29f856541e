/*
 * Base for each payment channel: startPay tags the request with the channel's pay_method code and
 * runs the channel's server task with this object as callback, so subclasses supply getType,
 * getTask and onSuccess.
 */
package cn.ralravan.football.pay;

import android.app.Activity;

import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.TaskMethod;

import java.util.HashMap;

public abstract class AbsPay implements IRequestCallback{
	protected static boolean PAY_DEBUG = false;
	protected Activity mContext;
	
	protected AbsPay(Activity context) {
		this.mContext = context;
	}
	
	protected abstract String getType();
	protected abstract TaskMethod getTask();
	
	/**
	 * 开始支付，统一请求服务器，具体支付交由子类实现
	 */
	public void startPay(HashMap<String, String> params) {
		// Writes into the caller's map, so that map keeps pay_method afterwards.
		params.put("pay_method", getType());
		getTask().newRequest(params, mContext, this).execute();
	}

	@Override
	public void onPreExe(TaskMethod task) {
		
	}

	@Override
	public boolean onError(TaskMethod task, int errorCode, String errorMessage) {
		// A failed server request reaches every channel's listeners through the PayActivity
		// singleton.
		PayActivity.getInstance(mContext).notifyError();
		return false;
	}
}
