/*
 * Process-wide static fields describing one payment request; every caller shares them, so values
 * from an earlier request stay until overwritten. type starts as two null slots.
 */
package com.norvalor.info;

/**
 * 支付请求的订单信息，组装xml前由调用方设置
 */
public class Upomp_Pay_Info {
	public static String merchantId;
	public static String merchantName;
	public static String merchantOrderId;
	public static String merchantOrderTime;
	public static String merchantOrderAmt;
	public static String merchantOrderDesc;
	public static String transTimeout;
	public static String backEndUrl;
	public static String cupsQid;
	public static String merchant_public_cer;
	/** 交易类型 */
	public static String[] type = new String[2];
}
