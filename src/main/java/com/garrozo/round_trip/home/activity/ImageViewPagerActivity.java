/*
 * Full-screen pager over a list of store images handed in through the launching Intent.
 * initImageView reads the serialized list and the start position, and builds one ImageView per
 * entry, loading its image from the base URL plus the entry's relative path. It then gives that
 * array to the inner adapter, which serves the same prebuilt views page by page. Tapping any page
 * closes the screen.
 */
package com.garrozo.round_trip.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.home.entity.StoreDetailInfo;
import com.garrozo.round_trip.manager.ImgLoaderManager;
import com.garrozo.round_trip.util.Urls;

import java.util.List;

public class ImageViewPagerActivity extends Activity {

	private ViewPager mPager;// 页卡内容
	private ImageView[] mImageViews;// 通过一个数组来装要显示的图片
	private ImgLoaderManager imgLoaderManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_viewpager_layout);
		imgLoaderManager = new ImgLoaderManager(R.drawable.icon_pic_default_8);
		initImageView();
	}
	
	private void initImageView() {
		mPager = (ViewPager) findViewById(R.id.viewpager);
		Intent intent = getIntent();
		// The list must be present under "list"; the position falls back to the first page when
		// its extra is absent.
		List<StoreDetailInfo> list =  (List<StoreDetailInfo>)intent.getSerializableExtra("list");
		int position = intent.getIntExtra("position", 0);
		
		mImageViews = new ImageView[list.size()];
		for (int i = 0; i < list.size(); i++) {
			mImageViews[i] = new ImageView(this);
			String imgUrl = Urls.URL + list.get(i).getUrl();
			imgLoaderManager.showImageView(mImageViews[i], imgUrl);
		}
		mPager.setAdapter(new ViewAdapter());// 设置填充ViewPager页面的适配器
		// Set after the adapter so the index exists; for example, position 2 with three images
		// opens on the last one.
		mPager.setCurrentItem(position);// 设置一开始默认选中的是哪张图片
	}
	
	class ViewAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageViews != null ? mImageViews.length : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mImageViews[position]);
		}
		
		@SuppressWarnings("deprecation")
		@Override
		public Object instantiateItem(View container, int position) {
			// The view is detached first because a view that still has a parent cannot be added
			// again, which happens when the pager re-instantiates a page it already holds.
			try {
				((ViewPager) container).removeView(mImageViews[position]);
				((ViewPager) container).addView(mImageViews[position], 0);
				mImageViews[position].setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mImageViews[position];
		}
	}
	
}
