/*
 * Shows EarnEntity earnings in one of two row layouts, chosen once by the constructor flag. With
 * the flag set, a short row shows the date as its title. Without it, a fuller row shows the
 * customer phone as its title and adds the date and the content. Both forms show the amount with a
 * leading plus and an image loaded through the adapter's ImgLoaderManager.
 */
package com.garrozo.round_trip.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.manager.DateManager;
import com.garrozo.round_trip.manager.ImgLoaderManager;
import com.garrozo.round_trip.mine.entity.EarnEntity;
import com.garrozo.round_trip.util.Urls;

import java.util.List;

public class EarnAdapter extends BaseAdapter {
	private List<EarnEntity> list;
	private Context context;
	/**
	 * Fixed for the adapter's lifetime, so each recycled row was inflated with the same layout,
	 * and its ViewHolder has the views this flag needs. In flag mode, content and time stay null
	 * and are never used.
	 */
	private boolean flag;
	private ImgLoaderManager imgLoaderManager;

	public void setList(List<EarnEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public EarnAdapter(Context context, boolean flag) {
		this.context = context;
		this.flag = flag;
		imgLoaderManager = new ImgLoaderManager();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EarnEntity en = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			if (flag) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.earn_item_layout, null);
				viewHolder.img = (ImageView) convertView.findViewById(R.id.
						earn_img);
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.earn_title);
				viewHolder.str = (TextView) convertView
						.findViewById(R.id.earn_str);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.earn_x_item_layout, null);
				viewHolder.img = (ImageView) convertView
						.findViewById(R.id.earn_img);
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.earn_title);
				viewHolder.content = (TextView) convertView
						.findViewById(R.id.earn_content);
				viewHolder.time = (TextView) convertView
						.findViewById(R.id.earn_time);
				viewHolder.str = (TextView) convertView
						.findViewById(R.id.earn_str);
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The branch must match the inflate branch above, since only the fuller layout fills time
		// and content.
		if (flag) {
			viewHolder.title.setText(DateManager.dateReplace(19, en
					.getRevenueDate()));
		} else {
			viewHolder.title.setText(en.getCustomerPhone());
			viewHolder.time.setText(DateManager.dateReplace(19, en
					.getRevenueDate()));
			viewHolder.content.setText(en.getContent());
		}
		// Amounts always get a leading plus, whatever their value.
		viewHolder.str.setText("+" + String.valueOf(en.getMoney()));
		imgLoaderManager
				.showImageView(viewHolder.img, Urls.URL + en.getImgUrl());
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
		TextView title, str, content, time;
		ImageView img;
	}
}
