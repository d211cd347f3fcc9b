/*
 * Feeds a list view with one image row per FindImageEntity. Each image comes from the server base
 * URL plus the entity's type image path, loaded through the shared ImgLoader. A row shows a
 * default drawable until the loader's callback reports a bitmap. The callback then posts to the
 * handler, which refreshes the whole list so getView asks the loader again.
 */
package com.garrozo.round_trip.find.adapter;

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

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.find.entity.FindImageEntity;
import com.garrozo.round_trip.manager.ImgLoader;
import com.garrozo.round_trip.util.FileUtil;
import com.garrozo.round_trip.util.Urls;

import java.util.List;

/**
 * description:发现精彩图片列表的适配器
 */
public class FindImageAdapter extends BaseAdapter {
	private Context context;
	private List<FindImageEntity> list;
	/**
	 * Cache location handed to every loadImg call, read once when the adapter is built.
	 */
	private String fileName = FileUtil.getUserCachePath();

	public FindImageAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<FindImageEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// getView runs only while getCount is above zero, which needs a list set through setList.
		FindImageEntity en = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.find_image_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.find_item_img);

			viewHolder.top = convertView.findViewById(R.id.find_top_view);
			viewHolder.bot = convertView.findViewById(R.id.find_bot_view);
			// The top and bottom views are hidden only at inflation and nothing else changes them,
			// so recycled rows keep them hidden.
			viewHolder.top.setVisibility(View.GONE);
			viewHolder.bot.setVisibility(View.GONE);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Returns a bitmap it can give at once, otherwise null, and reports a later result through
		// the callback.
		Bitmap bitmap = ImgLoader.getInstance().loadImg(0,
				Urls.URL + en.getTypeImgUrl(), fileName,
				new ImgLoader.ImgCallback() {
					@Override
					public void refresh(Bitmap bitmap) {
						// Only a non-null result triggers a refresh, so a failed load leaves the
						// default image in place.
						if (bitmap != null) {
							handler.sendEmptyMessage(0);
						}
					}
				});
		if (bitmap != null) {
			viewHolder.img.setImageBitmap(bitmap);
		} else {
			Bitmap b=BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_pic_default_4);
			viewHolder.img.setImageBitmap(b);
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		ImageView img;
		View top;
		View bot;
	}

	/**
	 * Built with no looper argument, so it binds to the thread that creates the adapter and runs
	 * the refresh there, whatever thread the callback came from.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			FindImageAdapter.this.notifyDataSetChanged();
		};
	};
}
