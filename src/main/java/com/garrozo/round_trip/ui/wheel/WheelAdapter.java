/*
 * Supplies a wheel's item count, item text by index, and widest item length.
 */
package com.garrozo.round_trip.ui.wheel;

public interface WheelAdapter {


	public int getItemsCount();

	public String getItem(int index);

	/** * 获取此项目的长度 * @return 最大长度 */ 
	public int getMaximumLength();
}
