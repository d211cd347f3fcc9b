/*
 * Shows each LimitePraiseListEntity as one line of text giving the grab time, the customer name
 * and the amount won. setList replaces the data and refreshes. getCount treats a null list as
 * empty.
 */
package com.garrozo.round_trip.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.find.entity.LimitePraiseListEntity;
import com.garrozo.round_trip.manager.DateManager;

import java.util.List;

/**
 * description:限时抢赞列表的适配器
 */
public class LimitedPraiseListAdapter extends BaseAdapter {
	private Context context;
	private List<LimitePraiseListEntity> list;

	public void setList(List<LimitePraiseListEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public LimitedPraiseListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		LimitePraiseListEntity en = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.limited_list_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.text = (TextView) convertView
					.findViewById(R.id.limited_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Keeps the characters from index 11 onward of the formatted grab time. A result shorter
		// than 11 characters throws.
		String t = DateManager.dateReplace(19, en.getGrabTime());
		String time=t.substring(11);
		// Money is a Double, so an amount of 5 prints as 5.0 in the line.
		viewHolder.text.setText(time + "   " + en.getCustomerName()+"抢赞获得了"+en.getMoney()
				+"轱币!");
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
		TextView text;
	}
}
