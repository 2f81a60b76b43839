/*
 * Builds the request XML for a payment call chosen by an integer type, filling element texts from
 * static fields of Upomp_Pay_Info and the caller's sign string by plain concatenation. Each
 * handled type yields a whole document with an upomp root whose application attribute names the
 * request. Types 6 and 8 produce identical text.
 */
package com.norvalor.info;

/**
 * 类描述：返回不同接口的xml数据
 */
public class XmlDefinition {
	
	/***********************************
	 * 方法描述：传一个签名和type值，得到这个type所对应的xml字符串
	 * @param sign 签名
	 * @param type 枚举值
	 ************************************
	 */
	public static String ReturnXml(String sign,int type){
		// Stays null for any type other than 3, 4, 6, 7 or 8, so callers get null back for an
		// unknown type.
		String xml = null;
		switch (type) {
		// Type 3 is the shortest request, carrying only merchant id, order id, order time and
		// sign, and its declaration uses uppercase UTF-8 without standalone.
		case 3:
			xml = "<?xml version='1.0' encoding='UTF-8' ?><upomp " +
					" application='LanchPay.Req' version='1.0.0' >" +
					"<merchantId>" + Upomp_Pay_Info.merchantId +
					"</merchantId><merchantOrderId>" + Upomp_Pay_Info.merchantOrderId +
					"</merchantOrderId><merchantOrderTime>" + Upomp_Pay_Info.merchantOrderTime +
					"</merchantOrderTime><sign>"+sign+"</sign></upomp>";
			break;
		case 4:
			// Type 4 adds transType, taken from the second entry of Upomp_Pay_Info.type, and
			// appends merchantPublicCert after sign.
			xml = "<?xml version='1.0' encoding='utf-8' standalone='yes'?>" +
					"<upomp  application='QueryOrder.Req' version='1.0.0'>" +
					"<transType>" + Upomp_Pay_Info.type[1] +
					"</transType><merchantId>" + Upomp_Pay_Info.merchantId +
					"</merchantId><merchantOrderId>" + Upomp_Pay_Info.merchantOrderId +
					"</merchantOrderId><merchantOrderTime>" + Upomp_Pay_Info.merchantOrderTime +
					"</merchantOrderTime><sign>" + sign + "</sign><merchantPublicCert>" + Upomp_Pay_Info.merchant_public_cer +
					"</merchantPublicCert></upomp>";
			break;
		case 7:
			// Type 7 carries the full order in this element order: name, id, order id, time,
			// amount, description, timeout and backEndUrl, then sign and certificate.
			xml = "<?xml version='1.0' encoding='utf-8' standalone='yes'?>" +
					"<upomp  application='SubmitOrder.Req' version='1.0.0'>" +
					"<merchantName>" + Upomp_Pay_Info.merchantName +
					"</merchantName>" +
					"<merchantId>" + Upomp_Pay_Info.merchantId +
					"</merchantId>" +
					"<merchantOrderId>" + Upomp_Pay_Info.merchantOrderId +
					"</merchantOrderId>" +
					"<merchantOrderTime>" + Upomp_Pay_Info.merchantOrderTime +
					"</merchantOrderTime>" +
					"<merchantOrderAmt>" + Upomp_Pay_Info.merchantOrderAmt +
					"</merchantOrderAmt>" +
					"<merchantOrderDesc>" + Upomp_Pay_Info.merchantOrderDesc +
					"</merchantOrderDesc>" +
					"<transTimeout>" + Upomp_Pay_Info.transTimeout +
					"</transTimeout>" +
					"<backEndUrl>" + Upomp_Pay_Info.backEndUrl +
					"</backEndUrl>" +
					"<sign>" + sign +
					"</sign><merchantPublicCert>" + Upomp_Pay_Info.merchant_public_cer +
					"</merchantPublicCert></upomp>";
			break;
		case 6:
			// Type 6 identifies an existing order by cupsQid, along with amount and backEndUrl.
			xml = "<?xml version='1.0' encoding='utf-8' standalone='yes'?>" +
					"<upomp  application='Cancel.Req' version='1.0.0'>" +
					"<merchantId>" +  Upomp_Pay_Info.merchantId +
					"</merchantId>" +
					"<merchantOrderId>" + Upomp_Pay_Info.merchantOrderId +
					"</merchantOrderId>" +
					"<merchantOrderTime>" + Upomp_Pay_Info.merchantOrderTime +
					"</merchantOrderTime>" +
					"<merchantOrderAmt>" + Upomp_Pay_Info.merchantOrderAmt +
					"</merchantOrderAmt>" +
					"<cupsQid>" + Upomp_Pay_Info.cupsQid +
					"</cupsQid>" +
					"<backEndUrl>" + Upomp_Pay_Info.backEndUrl +
					"</backEndUrl>" +
					"<sign>" + sign +
					"</sign><merchantPublicCert>" + Upomp_Pay_Info.merchant_public_cer +
					"</merchantPublicCert></upomp>";
			break;
		case 8:
			// This is the same text as type 6, so either value builds an identical request.
			xml = "<?xml version='1.0' encoding='utf-8' standalone='yes'?>" +
					"<upomp  application='Cancel.Req' version='1.0.0'>" +
					"<merchantId>" +  Upomp_Pay_Info.merchantId +
					"</merchantId>" +
					"<merchantOrderId>" + Upomp_Pay_Info.merchantOrderId +
					"</merchantOrderId>" +
					"<merchantOrderTime>" + Upomp_Pay_Info.merchantOrderTime +
					"</merchantOrderTime>" +
					"<merchantOrderAmt>" + Upomp_Pay_Info.merchantOrderAmt +
					"</merchantOrderAmt>" +
					"<cupsQid>" + Upomp_Pay_Info.cupsQid +
					"</cupsQid>" +
					"<backEndUrl>" + Upomp_Pay_Info.backEndUrl +
					"</backEndUrl>" +
					"<sign>" + sign +
					"</sign><merchantPublicCert>" + Upomp_Pay_Info.merchant_public_cer +
					"</merchantPublicCert></upomp>";
			break;
		
		default:
			break;
		}
		// Values are inserted as they are, so a field holding null appears as the text null inside
		// its element.
		return xml;
	}
}
