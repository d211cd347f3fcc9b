/*
 * Turns a list of StoreDetailInfo into the item views of the store-detail image strip. Each view
 * loads its image from Urls.URL joined with the item's relative url. The name and job-title block
 * is shown only for employee entries. Views are recycled through a ViewHolder stored as the view's
 * tag, so getView must set every bound field on each call.
 */
package com.garrozo.round_trip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.home.entity.StoreDetailInfo;
import com.garrozo.round_trip.manager.ImgLoaderManager;
import com.garrozo.round_trip.util.Urls;

import java.util.List;

/**
 * 门店详情的横向图片条：门店图片只显示图片，员工另显示姓名和职位
 */
public class ImageAdapter extends BaseAdapter {

	/**
	 * Null until setList is called; getCount and getItem treat null as an empty list.
	 */
	private List<StoreDetailInfo> list;
	private Context context;
	private ImgLoaderManager imgLoaderManager;

	public ImageAdapter(Context context) {
		this.context = context;
		imgLoaderManager = new ImgLoaderManager();
	}

	/**
	 * Keeps the caller's list object rather than a copy. Later changes to that same list need
	 * another notifyDataSetChanged before they show.
	 */
	public void setList(List<StoreDetailInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public List<StoreDetailInfo> getList() {
		return list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		StoreDetailInfo info = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.image_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView.findViewById(R.id.ima_img);
			viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.ima_layout);
			viewHolder.name = (TextView) convertView.findViewById(R.id.ima_name);
			viewHolder.jobTitle = (TextView) convertView.findViewById(R.id.ima_zw);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The URL is plain string joining, so getUrl must hold a path relative to Urls.URL.
		imgLoaderManager.showImageView(viewHolder.img, Urls.URL + info.getUrl());
		// Both branches set visibility because a recycled view may still show the previous item's
		// employee block.
		if (info.isEmp()) {
			viewHolder.name.setText(info.getRealName());
			viewHolder.jobTitle.setText(info.getJobTitle());
			viewHolder.layout.setVisibility(View.VISIBLE);
		} else {
			viewHolder.layout.setVisibility(View.GONE);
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

	@Override
	public long getItemId(int arg0) {
		// Position doubles as the id, so ids are not stable across setList calls.
		return arg0;
	}

	class ViewHolder {
		ImageView img;
		LinearLayout layout;
		TextView name;
		TextView jobTitle;
	}
}
