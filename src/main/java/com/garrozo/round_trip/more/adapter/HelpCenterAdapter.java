/*
 * Lists help entries, each row showing a question above its answer. Data comes in through setList,
 * which refreshes the list. getView reuses rows through a ViewHolder kept in the row's tag and
 * sets both texts every time.
 */
package com.garrozo.round_trip.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.more.entity.HelpInfo;

import java.util.List;

/**
 * 帮助中心：问题和回答
 */
public class HelpCenterAdapter extends BaseAdapter {

	/**
	 * Null until setList; getCount and getItem then report zero and null.
	 */
	private List<HelpInfo> list;
	private Context context;

	public HelpCenterAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<HelpInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		HelpInfo info = list.get(position);
		ViewHolder viewHolder;
		// A fresh row is inflated and its two text views are cached; a recycled row reuses them
		// from the tag, and both texts are overwritten below so nothing carries over.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.help_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.question = (TextView) convertView.findViewById(R.id.help_question);
			viewHolder.answer = (TextView) convertView.findViewById(R.id.help_answer);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.question.setText(info.getQuestion());
		viewHolder.answer.setText(info.getAnswer());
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
		return arg0;
	}

	class ViewHolder {
		TextView question;
		TextView answer;
	}
}
