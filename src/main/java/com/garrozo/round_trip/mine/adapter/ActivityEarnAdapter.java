/*
 * Binds FansDetailEntity rows to an avatar, a name, a phone and a count, and reuses row views
 * through a ViewHolder tag. Avatars come from ImgLoader with the user cache path. While the loader
 * has no bitmap, a default drawable is shown; when the loader calls refresh, message 0 goes to
 * handler, which calls notifyDataSetChanged, so getView runs again and picks up the loaded image.
 */
package com.garrozo.round_trip.mine.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.manager.ImgLoader;
import com.garrozo.round_trip.mine.entity.FansDetailEntity;
import com.garrozo.round_trip.util.FileUtil;
import com.garrozo.round_trip.util.Urls;

import java.util.List;

public class ActivityEarnAdapter extends BaseAdapter {
	private List<FansDetailEntity> list;
	private Context context;
	/**
	 * Cache directory handed to ImgLoader, read once when the adapter is built.
	 */
	private String fileName = FileUtil.getUserCachePath();
	/**
	 * Built on the thread that creates the adapter, so notifyDataSetChanged runs on that thread
	 * whichever thread calls refresh.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				ActivityEarnAdapter.this.notifyDataSetChanged();
				break;
			}
		};
	};

	public ActivityEarnAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the passed list itself and redraws; getCount treats a null list as empty.
	 */
	public void setList(List<FansDetailEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getView is called only for positions below getCount, so the list is non-null here.
		FansDetailEntity en = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_earn_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView.findViewById(R.id.fans_img);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.fans_name);
			viewHolder.phone = (TextView) convertView
					.findViewById(R.id.fans_phone);
			viewHolder.count = (TextView) convertView
					.findViewById(R.id.fans_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Bitmap bitmap = ImgLoader.getInstance().loadImg(0,
				Urls.URL + en.getHeadPortraits(), fileName,
				new ImgLoader.ImgCallback() {
					@Override
					public void refresh(Bitmap img) {
						handler.sendEmptyMessage(0);
					}
				});
		if (bitmap != null) {
			viewHolder.img.setImageBitmap(bitmap);
		} else {
			Bitmap b = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.icon_pic_default_6);
			viewHolder.img.setImageBitmap(b);
		}
		viewHolder.name.setText(en.getName());
		// The phone gets a leading plus, e.g. 123 shows as "+123".
		viewHolder.phone.setText("+" + en.getPhone());
		viewHolder.count.setText(en.getFansCount());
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
		TextView name, phone, count;
		ImageView img;
	}
}
