/*
 * Binds a list of service records to ListView rows showing name, review state, store, technician,
 * time and picture. setList hands the data in and refreshes the view. getView reuses inflated rows
 * through a ViewHolder kept in each row's tag. One image loader, created with the adapter, fetches
 * each picture by prefixing Urls.URL to the record's path.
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
import com.garrozo.round_trip.manager.DateManager;
import com.garrozo.round_trip.manager.ImgLoaderManager;
import com.garrozo.round_trip.mine.entity.ServeRecordEntity;
import com.garrozo.round_trip.util.Urls;

import java.util.List;

/**
 * Lists service records.
 */
public class MyServiceAdapter extends BaseAdapter{

	/**
	 * Stays null until setList is called; getCount and getItem treat null as empty, so getView is
	 * never reached for it.
	 */
	private List<ServeRecordEntity> list;
	
	private ImgLoaderManager imgLoaderManager = null;
	private Context context;
	
	public MyServiceAdapter(Context context) {
		super();
		this.context = context;
		imgLoaderManager = new ImgLoaderManager();
	}
	
	/**
	 * Stores the caller's list reference as is, so later changes to that list show up on the next
	 * refresh.
	 */
	public void setList(List<ServeRecordEntity> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ServeRecordEntity en = list.get(position);
		ViewHolder viewHolder;
		// Only a fresh row pays for inflation and view lookups; a recycled row gets its holder
		// back from the tag, so every field below must be set on every call or values from an
		// earlier record would remain.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.my_service_item_layout,null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView.findViewById(R.id.service_img);
			viewHolder.name = (TextView)convertView.findViewById(R.id.service_name);
			viewHolder.state = (TextView)convertView.findViewById(R.id.service_state);
			viewHolder.men = (TextView)convertView.findViewById(R.id.service_men);
			viewHolder.employee = (TextView)convertView.findViewById(R.id.service_che);
			viewHolder.time = (TextView)convertView.findViewById(R.id.service_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.name.setText(en.getServerName());
		// A record with a review shows reviewed, any other shows not reviewed.
		viewHolder.state.setText(en.isHasReview() ? "已评价" : "未评价");
		viewHolder.men.setText(context.getResources().getString(R.string.my_bespeak_men) + en.getStoreName());
		viewHolder.employee.setText("技师：" + en.getEmployeeName());
		viewHolder.time.setText(context.getResources().getString(R.string.my_bespeak_time) + DateManager.dateReplace(19, en.getServerOnGmt()));
		imgLoaderManager.showImageView(viewHolder.img,Urls.URL + en.getServerPicture());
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
		TextView name;
		TextView state;
		TextView men;
		TextView employee;
		TextView time;
	}

}
