/*
 * Lists cars as an image plus a name and binds each row through a ViewHolder stored in the row's
 * tag. setList replaces the data and refreshes the list. Images load through ImgLoaderManager with
 * no default image, and a null list counts as zero rows.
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
import com.garrozo.round_trip.manager.ImgLoaderManager;
import com.garrozo.round_trip.mine.entity.CarByWhereEntity;
import com.garrozo.round_trip.util.Urls;

import java.util.List;

/**
 * 按品牌、车型、排量查到的车：品牌图片和车名
 */
public class CarByWhereAdapter extends BaseAdapter {

	private List<CarByWhereEntity> list;
	private Context context;
	private ImgLoaderManager imgLoaderManager;

	public CarByWhereAdapter(Context context) {
		this.context = context;
		imgLoaderManager = new ImgLoaderManager();
	}

	public void setList(List<CarByWhereEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CarByWhereEntity en = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.car_by_where_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView.findViewById(R.id.car_by_img);
			viewHolder.name = (TextView) convertView.findViewById(R.id.car_by_name);
			// The holder is kept in the tag so that recycled rows skip findViewById.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(en.getName());
		// The image path gets Urls.URL prepended. With no default image, a recycled row keeps its
		// old picture until the new one arrives.
		imgLoaderManager.showImageView(viewHolder.img, Urls.URL + en.getImgUrl());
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
		ImageView img;
		TextView name;
	}
}
