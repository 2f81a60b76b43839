/*
 * Holds one delivery address: id, consignee, street address and two phone numbers, all strings
 * filled through setters.
 */
package com.norvalor.vo;

/**
 * 收货地址
 */
public class AddressBean {
	private String addressId;
	private String consignee;
	private String address;
	private String mobile;
	private String tel;

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
