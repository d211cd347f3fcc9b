/*
 * Lists membership cards with number, purchase and expiry dates and a picture loaded from Urls.URL
 * plus the card's path. A card that already has a plate shows it as plain text. A card without one
 * shows a bind action that opens CarInfoSelectActivity with the card id and number. Rows are
 * reused through a ViewHolder stored in the row's tag.
 */
package com.garrozo.round_trip.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.manager.ImgLoaderManager;
import com.garrozo.round_trip.mine.activity.CarInfoSelectActivity;
import com.garrozo.round_trip.mine.entity.VipCodeInfoEntity;
import com.garrozo.round_trip.util.Urls;

import java.util.List;

/**
 * 会员卡列表：没有绑定车牌的卡可以去绑定车辆
 */
public class VipInfoAdapter extends BaseAdapter {

	private List<VipCodeInfoEntity> list;
	private Context context;
	/**
	 * One loader per adapter, created in the constructor and used for every row's picture.
	 */
	private ImgLoaderManager imgLoaderManager;

	public VipInfoAdapter(Context context) {
		this.context = context;
		imgLoaderManager = new ImgLoaderManager();
	}

	public void setList(List<VipCodeInfoEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final VipCodeInfoEntity en = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.vip_info_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView.findViewById(R.id.vip_img);
			viewHolder.name = (TextView) convertView.findViewById(R.id.vip_name);
			viewHolder.buyTime = (TextView) convertView.findViewById(R.id.vip_bug_time);
			viewHolder.expireTime = (TextView) convertView.findViewById(R.id.vip_expire_time);
			viewHolder.bundleCar = (TextView) convertView.findViewById(R.id.vip_bundle_car);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText("卡号：" + en.getCardNo());
		viewHolder.buyTime.setText("购买日期：" + en.getPurchasingDate());
		viewHolder.expireTime.setText("到期日期：" + en.getExpirationDate());
		imgLoaderManager.showImageView(viewHolder.img, Urls.URL + en.getPictureUrl());
		// The plate decides the row's mode: any non-empty plate counts as bound, while null or
		// empty shows the bind action.
		if (!TextUtils.isEmpty(en.getLicensePlateNo())) {
			viewHolder.bundleCar.setText("车牌：" + en.getLicensePlateNo());
			// Clearing the listener matters because a recycled row may have shown an unbound card,
			// whose click handler still points at that other card.
			viewHolder.bundleCar.setOnClickListener(null);
		} else {
			viewHolder.bundleCar.setText("绑定车辆");
			// The listener captures this row's entity, so a recycled row that is rebound gets a
			// fresh listener for its new card.
			viewHolder.bundleCar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// CarInfoSelectActivity把cardId、cardNo存入ConstsUtil
					Intent intent = new Intent(context, CarInfoSelectActivity.class);
					intent.putExtra("cardId", en.getId());
					intent.putExtra("cardNo", en.getCardNo());
					context.startActivity(intent);
				}
			});
		}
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
		TextView buyTime;
		TextView expireTime;
		TextView bundleCar;
	}
}
