package com.garrozo.round_trip.ui.wheel;

/** * 滚轮点击监听器接口 */
public interface OnWheelClickedListener {
	

	/** * 通知项被单击 * @param wheel * @param itemIndex 单击的索引 */ 
	void onItemClicked(WheelView wheel, int itemIndex);
}
