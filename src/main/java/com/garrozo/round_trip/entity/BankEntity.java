/*
 * Serializable record for one bank card of the user. It is filled once through the constructor and
 * only read afterwards. The serialVersionUID is fixed, so stored instances stay readable while the
 * field layout is unchanged.
 */
package com.garrozo.round_trip.entity;

import java.io.Serializable;

/**
 * 用户银行卡
 */
public class BankEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	int id;
	String bankName;
	String bankCardType;
	String bankCardNo;
	/**
	 * Read through isAllowDeleted(); the field name and the getter share the same wording.
	 */
	boolean isAllowDeleted;

	public int getId() {
		return id;
	}
	public String getBankName() {
		return bankName;
	}
	public String getBankCardType() {
		return bankCardType;
	}
	public String getBankCardNo() {
		return bankCardNo;
	}
	public boolean isAllowDeleted() {
		return isAllowDeleted;
	}
	public BankEntity(int id, String bankName, String bankCardType,
			String bankCardNo, boolean isAllowDeleted) {
		this.id = id;
		this.bankName = bankName;
		this.bankCardType = bankCardType;
		this.bankCardNo = bankCardNo;
		this.isAllowDeleted = isAllowDeleted;
	}
}
