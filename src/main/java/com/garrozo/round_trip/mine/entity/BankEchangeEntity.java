/*
 * Holds one withdrawal record as strings, amount and date included, set once by the constructor
 * and read through getters, with no setters.
 */
package com.garrozo.round_trip.mine.entity;

/**
 * 兑换(提现)记录
 */
public class BankEchangeEntity {
	String bankName;
	String bankCardType;
	String bankCardNo;
	/**
	 * The amount is kept as text, so any arithmetic needs parsing first.
	 */
	String withdrawalMoney;
	/**
	 * Icon and status image fields hold addresses exactly as given; nothing here adds a base URL.
	 */
	String bankCardIconUrl;
	String statusImgUrl;
	String date;

	public String getBankName() {
		return bankName;
	}
	public String getBankCardType() {
		return bankCardType;
	}
	public String getBankCardNo() {
		return bankCardNo;
	}
	public String getWithdrawalMoney() {
		return withdrawalMoney;
	}
	public String getBankCardIconUrl() {
		return bankCardIconUrl;
	}
	public String getStatusImgUrl() {
		return statusImgUrl;
	}
	public String getDate() {
		return date;
	}
	public BankEchangeEntity(String bankName, String bankCardType, String bankCardNo,
			String withdrawalMoney, String bankCardIconUrl, String statusImgUrl, String date) {
		this.bankName = bankName;
		this.bankCardType = bankCardType;
		this.bankCardNo = bankCardNo;
		this.withdrawalMoney = withdrawalMoney;
		this.bankCardIconUrl = bankCardIconUrl;
		this.statusImgUrl = statusImgUrl;
		this.date = date;
	}
}
