/*
 * Binds a fixed list of ShareBean to rows, each holding an icon set from a drawable resource id
 * and a name. The list is given once in the constructor and has no setter. Rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.garrozo.round_trip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.entity.ShareBean;

import java.util.List;

/**
 * 分享平台列表的适配器：图标和名称
 */
public class ShareAdapter extends BaseAdapter {
	private Context context;
	private List<ShareBean> list;

	/**
	 * The list is used as given. Items added to it later show only after notifyDataSetChanged.
	 */
	public ShareAdapter(Context context, List<ShareBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		ShareBean bean = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.share_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView.findViewById(R.id.share_item_image);
			viewHolder.name = (TextView) convertView.findViewById(R.id.share_item_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// imgId must be a drawable resource id, because it goes straight to setImageResource.
		viewHolder.img.setImageResource(bean.getImgId());
		viewHolder.name.setText(bean.getName());
		return convertView;
	}

	@Override
	public int getCount() {
		// Unlike the other adapters, there is no null check here, so the list passed to the
		// constructor must not be null.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
