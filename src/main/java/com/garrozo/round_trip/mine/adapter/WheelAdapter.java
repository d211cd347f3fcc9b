/*
 * Fills a three-column table from FansEntity rows, writing text1, text2 and text3 into the three
 * cells in order. setList replaces the data and refreshes it, and getView reuses rows through a
 * ViewHolder kept in the tag.
 */
package com.garrozo.round_trip.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.mine.entity.FansEntity;

import java.util.List;

/**
 * 轮行者统计表格的适配器，每行三列
 */
public class WheelAdapter extends BaseAdapter {
	private Context context;
	private List<FansEntity> list;

	public WheelAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<FansEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Read before the row is prepared; a null list never gets here because getCount returns
		// zero for it.
		FansEntity en = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.wheel_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.text1 = (TextView) convertView.findViewById(R.id.wheel_item_1);
			viewHolder.text2 = (TextView) convertView.findViewById(R.id.wheel_item_2);
			viewHolder.text3 = (TextView) convertView.findViewById(R.id.wheel_item_3);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every cell is set on each call so a recycled row never shows an earlier row's values; a
		// header row is just an entity whose three strings are titles.
		viewHolder.text1.setText(en.getText1());
		viewHolder.text2.setText(en.getText2());
		viewHolder.text3.setText(en.getText3());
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

	class ViewHolder {
		TextView text1;
		TextView text2;
		TextView text3;
	}
}
