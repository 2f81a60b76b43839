/*
 * Plain holder for three order values read from a payment reply: merchant id, merchant order id
 * and order time, all kept as strings.
 */
package com.norvalor.help;

/**
 * 从支付返回的xml中读出的订单信息
 */
public class GetValue {
	private String merchantId;
	private String merchantOrderId;
	private String merchantOrderTime;

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getMerchantOrderId() {
		return merchantOrderId;
	}

	public void setMerchantOrderId(String merchantOrderId) {
		this.merchantOrderId = merchantOrderId;
	}

	public String getMerchantOrderTime() {
		return merchantOrderTime;
	}

	public void setMerchantOrderTime(String merchantOrderTime) {
		this.merchantOrderTime = merchantOrderTime;
	}

	/**
	 * Lists all three fields, including nulls for any never set, for logging.
	 */
	@Override
	public String toString() {
		return "GetValue [merchantId=" + merchantId + ", merchantOrderId=" + merchantOrderId
				+ ", merchantOrderTime=" + merchantOrderTime + "]";
	}
}
