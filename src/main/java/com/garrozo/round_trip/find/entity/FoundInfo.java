/*
 * Holds one item of the highlight list: id, name, image path, praise total and singleMoney value,
 * plus an access flag and a prompt message. The six-argument constructor fills the item fields and
 * the flag. The two-argument constructor fills only the flag and the message. Fields a constructor
 * skips keep Java defaults of 0, 0.0, false or null.
 */
package com.garrozo.round_trip.find.entity;

/**
 * 
 * ClassName: FoundInfo Action: 发现精彩的实体
 */
public class FoundInfo {
	int id;
	String name;
	String imgesUrl;
	int praiseTotal;
	double singleMoney;

	boolean isAccess;
	String promptMessage;

	public boolean isAccess() {
		return isAccess;
	}

	public void setAccess(boolean isAccess) {
		this.isAccess = isAccess;
	}

	public String getPromptMessage() {
		return promptMessage;
	}

	public void setPromptMessage(String promptMessage) {
		this.promptMessage = promptMessage;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgesUrl() {
		return imgesUrl;
	}

	public void setImgesUrl(String imgesUrl) {
		this.imgesUrl = imgesUrl;
	}

	public int getPraiseTotal() {
		return praiseTotal;
	}

	public void setPraiseTotal(int praiseTotal) {
		this.praiseTotal = praiseTotal;
	}

	public double getSingleMoney() {
		return singleMoney;
	}

	public void setSingleMoney(double singleMoney) {
		this.singleMoney = singleMoney;
	}

	public FoundInfo(int id, String name, String imgesUrl, int praiseTotal,
			double singleMoney, boolean isAccess) {
		super();
		this.id = id;
		this.name = name;
		this.imgesUrl = imgesUrl;
		this.praiseTotal = praiseTotal;
		this.singleMoney = singleMoney;
		this.isAccess = isAccess;
	}

	public FoundInfo(boolean isAccess, String promptMessage) {
		super();
		this.isAccess = isAccess;
		this.promptMessage = promptMessage;
	}

}
