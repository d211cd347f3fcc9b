/*
 * Counts down once per second on a new thread, handing each value to a callback; the shared isNeed
 * flag stops any running countdown early.
 */
package com.garrozo.round_trip.util;

/** * 离开空闲时间页面刷新时间工具类 */
public class TimeUtil {
	
	public static boolean isNeed=false;
	
	public static boolean isNeed() {
		return isNeed;
	}

	public static void setNeed(boolean isNeed) {
		TimeUtil.isNeed = isNeed;
	}




	/** * 获取倒计时 */
	public static void getCountDown(int number,Callback callback){
		// Example: number 3 reports 3, 2, 1, 0. The callback runs on this background thread, and
		// isNeed is checked after each one-second sleep.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				int number1=number;
				while(true){
					try {
						callback.onResult(number1);
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// 0 is still reported before the countdown stops
					if(number1<=0){
						break;
					}
					if(isNeed){
						break;
					}
					number1--;
				}
			}
		}).start();
	}
	
	/** * 时间转换回调接口 */
	public static interface Callback{
		void onResult(int time);
	}
}
