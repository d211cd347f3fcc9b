/*
 * Lists the products of one order, with an image, a name, a price, a quantity and a description
 * per row. setList stores the caller's list as is and redraws. Before that the list is null, so
 * the view shows no rows and getItem returns null. Recycled rows keep their child views in a
 * ViewHolder held in the row tag, and every field is rewritten on each bind.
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
import com.garrozo.round_trip.mine.entity.OrderItemEntity;
import com.garrozo.round_trip.util.Urls;

import java.util.List;

public class OrderItemsAdapter extends BaseAdapter{

	private List<OrderItemEntity> list;
	
	
	
	public void setList(List<OrderItemEntity> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}



	private Context context;
	private ImgLoaderManager imgLoaderManager;
	public OrderItemsAdapter(Context context) {
		this.context = context;
		imgLoaderManager = new ImgLoaderManager();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		final OrderItemEntity en = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.order_item_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView.findViewById(R.id.item_img);
			viewHolder.name = (TextView) convertView.findViewById(R.id.item_name);
			viewHolder.money = (TextView) convertView.findViewById(R.id.item_money);
			viewHolder.count = (TextView) convertView.findViewById(R.id.item_count);
			viewHolder.explain = (TextView) convertView.findViewById(R.id.item_explain);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(en.getProductName());
		// Appending an empty string turns the old price into text for display.
		viewHolder.money.setText(en.getOldPrice()+"");
		// The quantity gets an x in front, so a quantity of 2 shows as x2.
		viewHolder.count.setText("x" + en.getQuantity());
		viewHolder.explain.setText(en.getDescription());
		// The image URL is the server base URL followed by the item's own image path.
		imgLoaderManager.showImageView(viewHolder.img, Urls.URL + en.getImgUrl());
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
		// Returns the position as the id, so ids follow list order rather than the item.
		return arg0;
	}
	class ViewHolder {
		ImageView img;
		TextView name;
		TextView money;
		TextView count;
		TextView explain;
	}

}
