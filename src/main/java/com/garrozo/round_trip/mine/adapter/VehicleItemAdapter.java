/*
 * Turns a list of strings into rows holding one text each; setList swaps the data and refreshes,
 * and getView reuses recycled rows.
 */
package com.garrozo.round_trip.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrozo.round_trip.R;

import java.util.List;

/**
 * 排量列表
 */
public class VehicleItemAdapter extends BaseAdapter {

	/**
	 * Null until setList; getCount then reports zero.
	 */
	private List<String> list;
	private Context context;

	public VehicleItemAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<String> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.vehicle_item_item_layout, null);
		}
		// With no ViewHolder, the text view is looked up again on every call, recycled or not, and
		// its text is always overwritten.
		TextView name = (TextView) convertView.findViewById(R.id.veh_item_name);
		name.setText(list.get(position));
		return convertView;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
