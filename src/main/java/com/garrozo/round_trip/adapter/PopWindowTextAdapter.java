/*
 * Adapter for the store-list pop-up window. Each row shows a county name and, when its storeTotal
 * is positive, that store count in brackets. Rows are recycled through a ViewHolder kept in the
 * view's tag.
 */
package com.garrozo.round_trip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.home.entity.CityEntity;

import java.util.List;

/**
 * 门店列表弹出框的选项：区县名和门店数量（排序选项数量为0，不显示数量）
 */
public class PopWindowTextAdapter extends BaseAdapter {

	/**
	 * Null until setList; getCount then returns 0, so getView is not asked for any position.
	 */
	private List<CityEntity> list;
	private Context context;

	public PopWindowTextAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Stores the caller's list object rather than a copy, then redraws.
	 */
	public void setList(List<CityEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		CityEntity en = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.pop_window_text_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.pop_name);
			viewHolder.count = (TextView) convertView.findViewById(R.id.pop_count);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(en.getCountyName());
		// storeTotal 12 gives "(12)". A total of 0 or less gives empty text, which also clears a
		// count left on a recycled row.
		viewHolder.count.setText(en.getStoreTotal() > 0 ? "(" + en.getStoreTotal() + ")" : "");
		return convertView;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return list != null ? list.get(arg0) : null;
	}

	@Override
	public long getItemId(int arg0) {
		// The position is used as the id.
		return arg0;
	}

	class ViewHolder {
		TextView name;
		TextView count;
	}
}
