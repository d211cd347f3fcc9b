package com.garrozo.round_trip.ui.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/** * 滚轮视图适配器接口 */
public interface WheelViewAdapter {

	/** * 获取滚轮中的项目数 * @return 项的数量 */
	public int getItemsCount();

	/** * 从指定容器获取容器中的项目 * @param index the item index 项目索引 * @param convertView 回收视图 * @param parent     * @return wheel item View */
	public View getItem(int index, View convertView, ViewGroup parent);

	/** * 获取空项目 * @param convertView 回收视图 * @param parent     * @return empty item View or null */
	public View getEmptyItem(View convertView, ViewGroup parent);

	/** * 注册观察者对象的数据集 * @param observer the object that gets notified when the data set changes. */  
	public void registerDataSetObserver(DataSetObserver observer);
	
	/** * 注销一个先前注册的数据集的观察者 * @param observer the object to unregister. */ 
	public void unregisterDataSetObserver(DataSetObserver observer);
}
