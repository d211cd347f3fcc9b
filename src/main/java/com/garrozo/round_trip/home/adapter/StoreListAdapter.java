/*
 * Binds a list of StoreEntity rows to store_list_item_layout views and reuses each row's child
 * views through a ViewHolder kept in the view's tag. setList swaps the data and redraws, and
 * getView fills in one row's text, rating and image. If ImgLoader has no image yet, the row shows
 * a default picture. When the image callback later fires with a bitmap, it posts to the handler,
 * which calls notifyDataSetChanged so that rows are bound again and loadImg is asked once more.
 */
package com.garrozo.round_trip.home.adapter;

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
import android.widget.RatingBar;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.home.entity.StoreEntity;
import com.garrozo.round_trip.manager.DateManager;
import com.garrozo.round_trip.manager.ImgLoader;
import com.garrozo.round_trip.util.FileUtil;
import com.garrozo.round_trip.util.Urls;

import java.util.List;

public class StoreListAdapter extends BaseAdapter {
	
	private List<StoreEntity> list;
	private Context context;
	/**
	 * Read once when the adapter is built, then passed to every loadImg call.
	 */
	private String fileName=FileUtil.getUserCachePath();
	
	public StoreListAdapter(Context context) {
		this.context=context;
	}
	
	/**
	 * Keeps the given list itself rather than a copy, so later changes to it appear only after
	 * another notifyDataSetChanged.
	 */
	public void setList(List<StoreEntity> list){
		this.list=list;
		notifyDataSetChanged();
	}
	
	public List<StoreEntity> getList(){
		return this.list;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so nothing is drawn before setList is first called.
		return list!=null?list.size():0;
	}

	@Override
	public StoreEntity getItem(int position) {
		return list!=null?list.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final StoreEntity en=list.get(position);
		final ViewHolder viewHolder;
		// Only a new inflation looks up the child views; a recycled convertView already carries
		// its ViewHolder in its tag.
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.store_list_item_layout, null);
			viewHolder=new ViewHolder();
			viewHolder.img=(ImageView)convertView.findViewById(R.id.store_img);
			viewHolder.bar=(RatingBar)convertView.findViewById(R.id.store_rating);
			viewHolder.name=(TextView)convertView.findViewById(R.id.store_name);
			viewHolder.juli=(TextView)convertView.findViewById(R.id.store_juli);
			viewHolder.tel=(TextView)convertView.findViewById(R.id.store_tel);
			viewHolder.area=(TextView)convertView.findViewById(R.id.store_area);
			viewHolder.addr=(TextView)convertView.findViewById(R.id.store_addr);
			viewHolder.btn=(TextView)convertView.findViewById(R.id.store_yuyue);
			viewHolder.time=(TextView)convertView.findViewById(R.id.store_time);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		viewHolder.name.setText(en.getName());
		viewHolder.time.setText("营业时间："+DateManager.formartTaskTime(en.getStartBusinessHours())+" - "
		                        +DateManager.formartTaskTime(en.getEndBusinessHours()));
		viewHolder.juli.setText(String.valueOf(en.getsResult())+"km");
		viewHolder.tel.setText("电话："+en.getPhoneNumber());
		viewHolder.area.setText("区域："+en.getProvinceService());
		viewHolder.addr.setText("地址："+en.getDetailsAddress());
		// The rating is stored as a string, and a value that does not parse as a float throws
		// NumberFormatException here.
		viewHolder.bar.setRating(Float.parseFloat(en.getRating()));
		
		// Only the bitmap returned now is shown. The callback never sets this row's image; it only
		// triggers a redraw, and the image arrives through the next getView.
		Bitmap bitmap=ImgLoader.getInstance().loadImg(0, Urls.URL+en.getImgUrl(), fileName, new ImgLoader.ImgCallback() {
			@Override
			public void refresh(Bitmap bitmap) {
				if (bitmap!=null) {
					handler.sendEmptyMessage(0);
				}
			}
		});
		
		// A null result falls back to icon_pic_default_4, so a recycled row never keeps the
		// previous store's picture.
		if (bitmap!=null) {
			viewHolder.img.setImageBitmap(bitmap);
		}else{
			Bitmap b=BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_pic_default_4);
			viewHolder.img.setImageBitmap(b);
		}
		
		viewHolder.btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
			}
		});
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView img;
		RatingBar bar;
		TextView name;
		TextView juli;
		TextView tel;
		TextView area;
		TextView addr;
		TextView time;
		TextView btn;
	}
	
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that built
	 * the adapter, and notifyDataSetChanged is called there.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			notifyDataSetChanged();
		};
	};

}
