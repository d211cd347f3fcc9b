/*
 * Lazily created singleton exposing one public MessageRedDotListener field, whose result method
 * takes an integer count.
 */
package com.garrozo.round_trip.listener;

/**
 * 消息监听
 */
public class MessageListener {
	public static MessageListener messageListener;
	
	public interface MessageRedDotListener {
		void result(int num);
	}
	
	public MessageRedDotListener messageRedDotListener;
	
	public static MessageListener getInstance() {
		if (null == messageListener) {
			messageListener = new MessageListener();
		}
		return messageListener;
	}
}
