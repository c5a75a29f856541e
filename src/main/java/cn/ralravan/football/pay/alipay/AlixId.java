/*
 * Request codes for Alipay callbacks, numbered upward from BASE_ID: pay is 1, install check is 2.
 */
package cn.ralravan.football.pay.alipay;

/**
 * 支付宝支付回掉请求码
 *
 */
public final class AlixId {
	public static final int BASE_ID	= 		0;
	/**
	 * 支付请求
	 */
	public static final int RQF_PAY = 		BASE_ID + 1;
	/**
	 * 检查SDK版本请求
	 */
	public static final int RQF_INSTALL_CHECK = BASE_ID + 2;
}
