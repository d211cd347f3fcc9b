/*
 * Lists BankEntity rows as a bank icon, the bank name, and the card number followed by the card
 * type, reusing row views through a ViewHolder tag. The list is held by reference, and setList and
 * remove both redraw.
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
import com.garrozo.round_trip.entity.BankEntity;

import java.util.List;

public class BankSelectAdapter extends BaseAdapter {
	private List<BankEntity> list;
	private Context context;

	public void setList(List<BankEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Removes by equals from the held list. A null list or entity leaves the list unchanged, but
	 * the adapter still redraws.
	 */
	public void remove(BankEntity en) {
		if (list != null && en != null) {
			list.remove(en);
		}
		notifyDataSetChanged();
	}

	public BankSelectAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BankEntity en = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.bank_s_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView.findViewById(R.id.exch_img);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.exch_name);
			viewHolder.text = (TextView) convertView
					.findViewById(R.id.exch_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Only two exact bank names choose an icon; for any other name no background is set here.
		if ("中国工商银行".equals(en.getBankName())) {
			viewHolder.img.setBackgroundResource(R.drawable.icon_bank_gs);
		}
		if ("中国农业银行".equals(en.getBankName())) {
			viewHolder.img.setBackgroundResource(R.drawable.icon_bank_ly);
		}
		viewHolder.name.setText(en.getBankName());
		// Number and type are joined without a separator, e.g. "6222" and "debit" give
		// "6222debit".
		viewHolder.text.setText(en.getBankCardNo()+en.getBankCardType());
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
		TextView name, text;
		ImageView img;
	}
}
