package com.garrozo.round_trip.ui.wheel;

/** * 当前滚轮更改监听器 */
public interface OnWheelChangedListener {
	/** * 当前值更改时调用 * @param wheel     * @param oldValue the old value of current item     *            旧的当前项目的值（索引） * @param newValue the new value of current item     *            新项目的当前值（索引） */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
