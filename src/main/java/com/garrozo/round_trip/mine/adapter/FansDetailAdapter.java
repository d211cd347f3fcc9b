/*
 * Backs a list of fans; each row shows a rounded head image loaded from the server, a VIP or
 * non-VIP badge, the name, the phone number and a label with that fan's own fan count. setList
 * only ever appends to the internal list, so successive batches accumulate and nothing removes
 * entries. getView reuses recycled rows through a ViewHolder kept in the row tag. An inner Handler
 * redraws the list when it receives message code 0.
 */
package com.garrozo.round_trip.mine.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.manager.ImgLoaderManager;
import com.garrozo.round_trip.mine.entity.FansDetailEntity;
import com.garrozo.round_trip.ui.FullCornerImageView;
import com.garrozo.round_trip.util.Urls;

import java.util.ArrayList;
import java.util.List;

public class FansDetailAdapter extends BaseAdapter{

	/**
	 * Created empty and never replaced, so getCount and getItem never see null here.
	 */
	private List<FansDetailEntity> list = new ArrayList<FansDetailEntity>();
	
	
	private Context context;
	private ImgLoaderManager imgLoaderManager;
	
	public FansDetailAdapter(Context context) {
		super();
		this.context = context;
		imgLoaderManager = new ImgLoaderManager();
	}
	
	
	/**
	 * Returns the live list itself, so edits made through it do not appear until
	 * notifyDataSetChanged runs.
	 */
	public List<FansDetailEntity> getList() {
		return list;
	}


	/**
	 * Appends rather than replaces: calling it twice with two items each leaves four rows. A null
	 * argument makes addAll throw.
	 */
	public void setList(List<FansDetailEntity> list) {
		this.list.addAll(list);
		this.notifyDataSetChanged();
	}


	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		final FansDetailEntity en = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fans_detail_item_layout,null);
			viewHolder = new ViewHolder();
			viewHolder.img = (FullCornerImageView) convertView.findViewById(R.id.fans_img);
			viewHolder.vipImg = (ImageView)convertView.findViewById(R.id.fans_vip_img);
			viewHolder.name = (TextView)convertView.findViewById(R.id.fans_name);
			viewHolder.phone = (TextView)convertView.findViewById(R.id.fans_phone);
			viewHolder.count = (TextView)convertView.findViewById(R.id.fans_count);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// The image view's tag holds the portrait path, and the request URL is the server base URL
		// followed by that tag.
		viewHolder.img.setTag(en.getHeadPortraits());
		imgLoaderManager.showImageView(viewHolder.img,Urls.URL + viewHolder.img.getTag());
		// Both branches set a badge, so a recycled row never keeps the previous fan's badge.
		if(en.getIsVip() == true){
			viewHolder.vipImg.setImageResource(R.drawable.icon_shi_vip);
		} else {
			viewHolder.vipImg.setImageResource(R.drawable.icon_fei_vip);
		}
		viewHolder.name.setText(en.getName());
		viewHolder.phone.setText(en.getPhone());
		viewHolder.count.setText("已发展的轮行者："+ en.getFansCount() + "人");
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
	/**
	 * Message code 0 refreshes the list, and every other code is ignored.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};
	class ViewHolder {
		FullCornerImageView img;
		ImageView vipImg;
		TextView name;
		TextView phone;
		TextView count;
	}

}
