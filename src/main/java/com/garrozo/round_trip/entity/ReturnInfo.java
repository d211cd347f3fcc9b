/*
 * Pairs a success flag with the server's prompt message. Both are set once in the constructor and
 * only read afterwards.
 */
package com.garrozo.round_trip.entity;

/**
 * 接口返回的状态和提示信息
 */
public class ReturnInfo {
	boolean isAccess;
	String promptMessage;

	public boolean isAccess() {
		return isAccess;
	}
	public String getPromptMessage() {
		return promptMessage;
	}
	public ReturnInfo(boolean isAccess, String promptMessage) {
		this.isAccess = isAccess;
		this.promptMessage = promptMessage;
	}
}
