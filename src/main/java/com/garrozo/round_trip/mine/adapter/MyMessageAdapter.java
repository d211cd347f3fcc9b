/*
 * Lists messages with their title and send date, drawing read messages in grey and unread ones in
 * black. setList swaps in the caller's list and redraws. A null list gives an empty view. Rows are
 * recycled through a ViewHolder kept in the row tag.
 */
package com.garrozo.round_trip.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.manager.DateManager;
import com.garrozo.round_trip.mine.entity.MyMessageEntity;

import java.util.List;

public class MyMessageAdapter extends BaseAdapter{

	private List<MyMessageEntity> list;
	
	public void setList(List<MyMessageEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	private Context context;
	public MyMessageAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		final MyMessageEntity entity = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.my_message_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.message_title_txt);
			viewHolder.time = (TextView) convertView.findViewById(R.id.message_time_txt);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.title.setText(entity.getTitle());
		// The send time is formatted with the year-month-day pattern, so the time of day is
		// dropped.
		viewHolder.time.setText(DateManager.getTimeDate(entity.getSendTime(),"yyyy-MM-dd"));
		// Both branches set both colours, so a row recycled from a read message does not stay grey
		// when it shows an unread one.
		if(entity.isReading() == true){
			viewHolder.title.setTextColor(context.getResources().getColor(R.color.gray_75));
			viewHolder.time.setTextColor(context.getResources().getColor(R.color.gray_75));
		} else {
			viewHolder.title.setTextColor(context.getResources().getColor(R.color.black));
			viewHolder.time.setTextColor(context.getResources().getColor(R.color.black));
		}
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

	/**
	 * The position doubles as the item id, so ids do not stay fixed when the list changes.
	 */
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	class ViewHolder {
		TextView title;
		TextView time;
	}

}
