/*
 * Lists CarInfoEntity rows with the brand image, model name and plate number, reusing row views
 * through a ViewHolder tag and loading images through the adapter's own ImgLoaderManager. A VIP
 * badge follows isVipCar, and an extra text line appears only on the second row, and only when
 * that entity's isShow is set.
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
import com.garrozo.round_trip.mine.entity.CarInfoEntity;
import com.garrozo.round_trip.util.Urls;

import java.util.List;

public class CarInfoSelectAdapter extends BaseAdapter {
	private List<CarInfoEntity> list;
	private Context context;
	/**
	 * One loader per adapter, created in the constructor and used for each row's brand image.
	 */
	private ImgLoaderManager imgLoaderManager;

	public void setList(List<CarInfoEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * A null entity is ignored and causes no redraw; otherwise the entity is removed by equals
	 * from the held list.
	 */
	public void remove(CarInfoEntity en) {
		if (en != null) {
			list.remove(en);
			notifyDataSetChanged();
		}
	}

	public CarInfoSelectAdapter(Context context) {
		this.context = context;
		imgLoaderManager = new ImgLoaderManager();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CarInfoEntity entity = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.car_info_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView.findViewById(R.id.car_img);
			viewHolder.vipImg = (ImageView) convertView
					.findViewById(R.id.car_vip_img);
			viewHolder.info = (TextView) convertView.findViewById(R.id.car_info);
			viewHolder.code = (TextView) convertView.findViewById(R.id.car_hao);
			viewHolder.strText = (TextView) convertView.findViewById(R.id.car_str);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Position 1 is the second row, so the text shows at most once in the list. Both branches
		// set visibility because a recycled row may still show the text.
		if(position==1&&entity.isShow()){
			viewHolder.strText.setVisibility(View.VISIBLE);
		}else{
			viewHolder.strText.setVisibility(View.GONE);
		}
		if (entity.isVipCar()) {
			viewHolder.vipImg.setVisibility(View.VISIBLE);
		} else {
			viewHolder.vipImg.setVisibility(View.GONE);
		}
		// Each entity must carry a car model, since both the name and the brand image come from
		// it.
		viewHolder.info.setText(entity.getCarModelEntity().getName());
		viewHolder.code.setText(entity.getLicensePlateNo());
		// The brand image path is appended to Urls.URL to form the address.
		imgLoaderManager.showImageView(viewHolder.img, Urls.URL
				+ entity.getCarModelEntity().getCarBrandImage());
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
		ImageView img,vipImg;
		TextView info;
		TextView code,strText;
	}
}
