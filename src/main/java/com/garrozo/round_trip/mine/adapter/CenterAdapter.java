/*
 * Binds a list of icon-and-name entries to rows of mine_grid_item_layout, reusing rows through a
 * ViewHolder kept in each view's tag. setList swaps the data and notifies the view. Until setList
 * is called, getCount reports zero and getItem returns null.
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
import com.garrozo.round_trip.mine.entity.ImgEntity;

import java.util.List;

/**
 * 图标加文字的菜单项（首页服务、个人中心、右上角菜单）
 */
public class CenterAdapter extends BaseAdapter {

	private List<ImgEntity> list;
	private Context context;

	public CenterAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<ImgEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ImgEntity en = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mine_grid_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView.findViewById(R.id.grid_img);
			viewHolder.name = (TextView) convertView.findViewById(R.id.grid_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Icons are local drawable resource ids, so no image loader is involved, unlike the
		// adapters that show network images.
		viewHolder.img.setImageResource(en.getDrawableId());
		viewHolder.name.setText(en.getImgName());
		return convertView;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		// A null list gives null here, but getCount is then 0, so the list view has no rows to
		// request.
		return list != null ? list.get(arg0) : null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	class ViewHolder {
		ImageView img;
		TextView name;
	}
}
