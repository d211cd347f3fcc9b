/*
 * Shows a list of bookings; each row gives a service name, a store, a licence plate, a formatted
 * booking time, a tyre type and an image, with a cancel button. Each text line is a string
 * resource label followed by a value from the entity. The cancel button does not cancel anything
 * itself. It sends a message with code 1 and the booking id to the Handler given to the
 * constructor, so the owner of that handler decides what happens next. New data arrives through
 * setList, which redraws the list.
 */
package com.garrozo.round_trip.mine.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.manager.DateManager;
import com.garrozo.round_trip.manager.ImgLoaderManager;
import com.garrozo.round_trip.mine.entity.BespeakEntity;
import com.garrozo.round_trip.util.Urls;

import java.util.List;

public class MyBespeakAdapter extends BaseAdapter{

	/**
	 * Holds whatever list setList received, without copying it. Until then it is null and getCount
	 * reports 0, so no rows are requested.
	 */
	private List<BespeakEntity> list;
	
	private ImgLoaderManager imgLoaderManager = null;
	private Context context;
	/**
	 * Receives the cancel requests posted from row buttons; it must be non-null before any button
	 * is tapped.
	 */
	private Handler handler;
	
	public MyBespeakAdapter(Context context,Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
		imgLoaderManager = new ImgLoaderManager();
	}
	
	public void setList(List<BespeakEntity> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}
	
	public List<BespeakEntity> getList() {
		return list;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		final BespeakEntity en = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.my_bespeak_item_layout,null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView.findViewById(R.id.bespeak_img);
			viewHolder.name = (TextView)convertView.findViewById(R.id.bespeak_name);
			viewHolder.men = (TextView)convertView.findViewById(R.id.bespeak_men);
			viewHolder.che = (TextView)convertView.findViewById(R.id.bespeak_che);
			viewHolder.time = (TextView)convertView.findViewById(R.id.bespeak_time);
			viewHolder.specif = (TextView)convertView.findViewById(R.id.bespeak_specif);
			viewHolder.btn = (Button)convertView.findViewById(R.id.bespeak_cancle_btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.name.setText(en.getServerName());
		// Each line is the resource label followed directly by the value, with no separator added
		// here.
		viewHolder.men.setText(getString(R.string.my_bespeak_men) + en.getStoreName());
		viewHolder.che.setText(getString(R.string.my_bespeak_che) + en.getLicensePlateNo());
		// DateManager.dateReplace is given 19 along with the raw booking time, and its result
		// follows the time label.
		viewHolder.time.setText(getString(R.string.my_bespeak_time) + DateManager.dateReplace(19, en.getSubscribeTime()));
		viewHolder.specif.setText(getString(R.string.my_bespeak_specif) + en.getAfterTireType());
		imgLoaderManager.showImageView(viewHolder.img,Urls.URL + en.getImgUrl());
		// A new listener is set on every bind because rows are recycled. It captures this
		// position's entity, so a reused button posts the id of the booking now shown, not the one
		// the row was first built for.
		viewHolder.btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// what 1 marks a cancel request, and obj carries the booking id.
				Message msg = new Message();
				msg.obj = en.getId();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}
	/**
	 * Resolves a string resource through the stored context.
	 */
	private String getString(int id){
		return context.getResources().getString(id);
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
		TextView name;
		TextView men;
		TextView che;
		TextView time;
		TextView specif;
		Button btn;
	}

}
