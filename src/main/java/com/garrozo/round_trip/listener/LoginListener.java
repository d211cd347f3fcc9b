/*
 * Lazily created singleton exposing one public LoginCallbackListener field, whose event method
 * takes a login success flag.
 */
package com.garrozo.round_trip.listener;

/**
 * 登录监听
 */
public class LoginListener {
	public static LoginListener loginListener;
	
	public interface LoginCallbackListener {
		void event(boolean isSuccess);
	}
	
	public LoginCallbackListener loginCallbackListener;
	
	public static LoginListener getInstance() {
		if (null == loginListener) {
			loginListener = new LoginListener();
		}
		return loginListener;
	}
}
