/*
 * Groups the merchant's Alipay settings as public string constants: plugin package name, partner
 * ID, merchant private key, Alipay public key and seller account.
 */
package cn.ralravan.football.pay.alipay;

public class PartnerConfig {
	
	/*
	 * 支付宝提供给商户的服务接口内部名称
	 */
	public static final String ALIPAY_PLUGIN_NAME		= "20121018133442msp.apk";
	
	/*
	 * 商户的PID
	 */
	public static final String PARTNER					= "YOUR_ALIPAY_PARTNER_ID";

	/*
	 *  商户的私钥,需要PKCS8格式
	 */
	public static final String RSA_PRIVATE				= "";
	
	/**
	 * 支付宝公钥
	 */
	public static final String RSA_ALIPAY_PUBLIC		= "";
	
	/**
	 * 卖家收款帐号
	 */
	public static final String SELLER					= "seller@shop.example";
}
