package com.garrozo.round_trip.ui.wheel;

/** * 滚动监听 */
public interface OnWheelScrollListener {
	/** * 从开始滚动回调 */
	void onScrollingStarted(WheelView wheel);
	/** * 在完成滚动时回调 */
	void onScrollingFinished(WheelView wheel);
}
