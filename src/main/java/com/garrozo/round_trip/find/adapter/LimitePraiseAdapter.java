/*
 * Binds LimitePraise items to rows that show an image and a status marker chosen by the item's
 * time type. Images are fetched from the server base URL plus the item's image path by an
 * ImgLoaderManager owned by this adapter. Rows are recycled through a ViewHolder, so each status
 * branch sets every visibility it relies on rather than trusting the recycled row.
 */
package com.garrozo.round_trip.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.find.entity.LimitePraise;
import com.garrozo.round_trip.manager.ImgLoaderManager;
import com.garrozo.round_trip.util.Urls;

import java.util.List;

public class LimitePraiseAdapter extends BaseAdapter {
	private Context context;
	private List<LimitePraise> list;
	/**
	 * One loader per adapter instance, created in the constructor.
	 */
	private ImgLoaderManager imgLoaderManager;

	public void setList(List<LimitePraise> list) {
		this.list = list;
		notifyDataSetChanged();

	}

	public LimitePraiseAdapter(Context context) {
		this.context = context;
		imgLoaderManager = new ImgLoaderManager();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Read before the recycle check, and valid only because getView is reached only when
		// getCount is above zero, which needs setList first.
		LimitePraise en = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.limit_prise_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.limit_img);
			viewHolder.endImg = (ImageView) convertView
					.findViewById(R.id.limit_end_img);
			viewHolder.startImg = (ImageView) convertView
					.findViewById(R.id.limit_start_img);

			viewHolder.hour = (TextView) convertView.findViewById(R.id.time_hour);
			viewHolder.min = (TextView) convertView.findViewById(R.id.time_minute);
			viewHolder.sed = (TextView) convertView.findViewById(R.id.time_second);
			viewHolder.layout=(LinearLayout) convertView.findViewById(R.id.limit_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// 0 shows only the start marker, 1 shows the countdown layout with both markers hidden, 2
		// shows only the end marker. Any other value changes nothing, so a recycled row keeps the
		// previous item's state.
		int timeType=en.getTimeType();
		if(timeType==0){
			viewHolder.endImg.setVisibility(View.GONE);
			viewHolder.startImg.setVisibility(View.VISIBLE);
			viewHolder.startImg.setBackgroundResource(R.drawable.icon_do_start);
			viewHolder.layout.setVisibility(View.GONE);
		}else if(timeType==1){
			viewHolder.endImg.setVisibility(View.GONE);
			viewHolder.startImg.setVisibility(View.GONE);
			viewHolder.startImg.setBackgroundResource(R.drawable.icon_do_mid);
			viewHolder.layout.setVisibility(View.VISIBLE);
		}else if(timeType==2){
			viewHolder.endImg.setVisibility(View.VISIBLE);
			viewHolder.startImg.setVisibility(View.GONE);
			viewHolder.layout.setVisibility(View.GONE);
		}
		// Called on every bind, new or recycled, so the image view is pointed at the current
		// item's URL.
		imgLoaderManager.showImageView(viewHolder.img, (Urls.URL+en.getImgesUrl()));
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
		ImageView endImg;
		ImageView startImg;
		LinearLayout layout;
		TextView hour;
		TextView min;
		TextView sed;
	}
}
