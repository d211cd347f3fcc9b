/*
 * Shows EarnEntity earnings in one row layout whose look depends on the revenue type. Types "7"
 * and "8" use the xImg view and put the date into the title, and type 8 adds the content. Every
 * other type uses the corner image, with the customer phone as title and the date beside it.
 * setList appends to an internal list instead of replacing it, so successive pages accumulate, and
 * getList returns that same live list.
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
import com.garrozo.round_trip.mine.entity.EarnEntity;
import com.garrozo.round_trip.ui.FullCornerImageView;
import com.garrozo.round_trip.util.Urls;

import java.util.ArrayList;
import java.util.List;

public class EarnNewAdapter extends BaseAdapter {
	/**
	 * Starts empty and is never reassigned, so getCount's null check never fires and callers of
	 * getList see later additions.
	 */
	private List<EarnEntity> list = new ArrayList<EarnEntity>();
	private Context context;
	private ImgLoaderManager imgLoaderManager;

	public EarnNewAdapter(Context context) {
		this.context = context;
		imgLoaderManager = new ImgLoaderManager();
	}

	public List<EarnEntity> getList() {
		return list;
	}

	/**
	 * Appends, so passing the same page twice shows its rows twice; a caller can empty the list
	 * through getList before adding a fresh set.
	 */
	public void setList(List<EarnEntity> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EarnEntity en = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.earn_item_layout, null);
			viewHolder.img = (FullCornerImageView) convertView
					.findViewById(R.id.earn_img);
			viewHolder.xImg = (ImageView) convertView
					.findViewById(R.id.earn_x_img);
			viewHolder.vipImg = (ImageView) convertView
					.findViewById(R.id.earn_vip_img);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.earn_title);
			viewHolder.str = (TextView) convertView.findViewById(R.id.earn_str);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.earn_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Type "7" titles the row with the date alone; the image goes to xImg, and the corner
		// image, time and VIP badge are hidden.
		if (en.getRevenueType().equals("7")) {
			imgLoaderManager.showImageView(viewHolder.xImg, Urls.URL
					+ en.getImgUrl());
			viewHolder.title.setText(en.getRevenueDate());
			viewHolder.xImg.setVisibility(View.VISIBLE);
			viewHolder.img.setVisibility(View.GONE);
			viewHolder.time.setVisibility(View.GONE);
			viewHolder.vipImg.setVisibility(View.GONE);
		} else if (en.getRevenueType().equals("8")) {
			imgLoaderManager.showImageView(viewHolder.xImg, Urls.URL
					+ en.getImgUrl());
			viewHolder.title.setText(en.getRevenueDate() + " "
					+ en.getContent());
			viewHolder.xImg.setVisibility(View.VISIBLE);
			viewHolder.img.setVisibility(View.GONE);
			viewHolder.time.setVisibility(View.GONE);
			viewHolder.vipImg.setVisibility(View.GONE);
		} else {
			// All other types show the corner image, with the phone as title and the date in the
			// time view.
			imgLoaderManager.showImageView(viewHolder.img, Urls.URL
					+ en.getImgUrl());
			viewHolder.img.setVisibility(View.VISIBLE);
			viewHolder.xImg.setVisibility(View.GONE);
			// a recycled row may have hidden the time
			viewHolder.time.setVisibility(View.VISIBLE);
			viewHolder.title.setText(en.getCustomerPhone());
			viewHolder.time.setText(en.getRevenueDate());
		}
		// Each row's amount gets a leading plus, whatever its type or value.
		viewHolder.str.setText("+" + String.valueOf(en.getMoney()));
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
		FullCornerImageView img;
		ImageView vipImg, xImg;
	}
}
