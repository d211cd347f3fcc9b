/*
 * Lists withdrawals to bank cards; each row shows a bank icon and a status image, both loaded from
 * the server, plus the bank name, the card number with its card type, the amount and the date.
 * setList swaps in the caller's list without copying it and redraws. With no list set, getCount is
 * 0 and getItem returns null. Rows reuse their child views through a ViewHolder stored in the row
 * tag.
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
import com.garrozo.round_trip.mine.entity.BankEchangeEntity;
import com.garrozo.round_trip.util.Urls;

import java.util.List;

public class MyWalletExchAdapter extends BaseAdapter{

	/**
	 * Null until setList is called, and getCount and getItem guard against that.
	 */
	private List<BankEchangeEntity> list;
	
	
	
	public void setList(List<BankEchangeEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	private Context context;
	private ImgLoaderManager imgLoaderManager;
	public MyWalletExchAdapter(Context context) {
		this.context = context;
		imgLoaderManager = new ImgLoaderManager();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		final BankEchangeEntity en = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.wallet_exch_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView.findViewById(R.id.exch_img);
			viewHolder.imgState = (ImageView) convertView.findViewById(R.id.exch_img_state);
			viewHolder.name = (TextView) convertView.findViewById(R.id.exch_name);
			viewHolder.text = (TextView) convertView.findViewById(R.id.exch_text);
			viewHolder.money = (TextView) convertView.findViewById(R.id.exch_money);
			viewHolder.time = (TextView) convertView.findViewById(R.id.exch_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both images resolve against the same server base URL, each with its own path from the
		// entity.
		imgLoaderManager.showImageView(viewHolder.img, Urls.URL + en.getBankCardIconUrl());
		imgLoaderManager.showImageView(viewHolder.imgState, Urls.URL + en.getStatusImgUrl());
		viewHolder.name.setText(en.getBankName());
		// Card number and type are joined with no separator, so the type text follows the number
		// directly.
		viewHolder.text.setText(en.getBankCardNo() + en.getBankCardType());
		viewHolder.money.setText(en.getWithdrawalMoney());
		viewHolder.time.setText(en.getDate());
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
		ImageView img;
		ImageView imgState;
		TextView name;
		TextView text;
		TextView money;
		TextView time;
	}

}
