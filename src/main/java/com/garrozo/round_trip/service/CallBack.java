/*
 * Single-method callback through which a network request delivers its raw string reply.
 */
package com.garrozo.round_trip.service;

/**
 * 访问服务端返回数据接口
 */
public interface CallBack {

	public void receive(String result);
}
