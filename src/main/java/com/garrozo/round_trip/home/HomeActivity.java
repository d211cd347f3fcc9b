/*
 * Shows a home screen: a pull-to-refresh list whose header holds a rotating image carousel with
 * page dots and a grid of service shortcuts. On create and on each pull-to-refresh, two GET
 * requests run, and their callbacks post the raw text to the handler. Message 0 carries carousel
 * JSON that is parsed and built into pages and dots. Message 2 carries area and store JSON that is
 * parsed and saved to shared preferences. A pool thread sends message 1 every 4.5 seconds to
 * advance the pager, and onPageSelected keeps the dots and oldPosition in step. The location
 * client is started in onResume and stopped in onStop.
 */
package com.garrozo.round_trip.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrozo.round_trip.MyApplication;
import com.garrozo.round_trip.R;
import com.garrozo.round_trip.home.activity.EmergencyActivity;
import com.garrozo.round_trip.home.activity.StoreListActivity;
import com.garrozo.round_trip.home.entity.CityEntity;
import com.garrozo.round_trip.home.entity.ImageBean;
import com.garrozo.round_trip.home.entity.StateEntity;
import com.garrozo.round_trip.main.LoginActivity;
import com.garrozo.round_trip.manager.ImgLoader;
import com.garrozo.round_trip.mine.activity.BuyVipActivity;
import com.garrozo.round_trip.mine.adapter.CenterAdapter;
import com.garrozo.round_trip.mine.entity.ImgEntity;
import com.garrozo.round_trip.service.CallBack;
import com.garrozo.round_trip.service.JsonService;
import com.garrozo.round_trip.service.JsonServiceImpl;
import com.garrozo.round_trip.service.ThreadManager;
import com.garrozo.round_trip.ui.ChildViewPagerExtend;
import com.garrozo.round_trip.ui.MyGridView;
import com.garrozo.round_trip.ui.scroll.XListView;
import com.garrozo.round_trip.util.ConstsUtil;
import com.garrozo.round_trip.util.ExpressUtil;
import com.garrozo.round_trip.util.FileUtil;
import com.garrozo.round_trip.util.SharedPreferencesUtil;
import com.garrozo.round_trip.util.Urls;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 主页面
 */
public class HomeActivity extends Activity implements View.OnClickListener,
		ViewPager.OnPageChangeListener ,AdapterView.OnItemClickListener ,XListView.IXListViewListener{
	/** 标题 **/
	private TextView topTitle;
	/** 主体布局 **/
	private XListView bodyLayout;
	/** 主体布局页面 **/
	private View bodyView;
	/** 首页viewPager布局 **/
	private ChildViewPagerExtend mPager;
	/** 首页viewPager广告列表 **/
	private ImageView[] mImageViews;
	/** 显示页标的viewGroup **/
	private ViewGroup mGroup;
	/** 显示页标的小圆点列表 **/
	private ImageView[] Points;
	/** 首页功能网格 **/
	private MyGridView gridview;
	/**
	 * Taken from the application object in initBDMap, so it is null until the first onResume and
	 * onStop checks for that.
	 */
	public LocationClient mLocationClient = null;
	/** json数据数据的访问类 **/
	private JsonService jsonService;
	/** 上一个viewPager中显示的位置 默认为0 **/
	private int oldPosition = 0;
	/** 小圆点的大小 **/
	private int pointSize = 0;
	/** 小圆点的间距 **/
	private int pointIntervalSize = 0;
	/** 标记是否第一次图片切换 **/
	private boolean isFirstInfo;
	/** 标记循环是否继续执行 **/
	private boolean isAutoScrolling = true;
	/** 循环显示的页数 **/
	private int pageCount = 0;
	
	/**
	 * Created with no looper argument, so it runs on the thread that builds the activity; the
	 * network callbacks and the scroll thread reach the UI only through it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Only the carousel response ends the pull-to-refresh indicator; the store
				// response (message 2) does not touch it.
				bodyLayout.stopRefresh();
				bodyLayout.setRefreshTime();
				String shufflingFigure = (String) msg.obj;
				if (!TextUtils.isEmpty(shufflingFigure)) {
					List<ImageBean> shufflingFigureList = analysisJson(shufflingFigure);
					if (shufflingFigureList != null
							&& shufflingFigureList.size() > 0) {
						// An empty or unparsable response keeps the carousel that is already
						// shown.
						initAdvert(shufflingFigureList);
					}
				}
				break;
			case 1:
				try {
					oldPosition = oldPosition + 1;
					// Wraps the step around the page count: with 3 images and oldPosition 2,
					// oldPosition becomes 3 and pageCount becomes 3 % 3 = 0, so the pager returns
					// to the first image.
					pageCount = oldPosition % (mImageViews.length);
					mPager.setCurrentItem(pageCount);
				} catch (Exception e) {
					e.printStackTrace();
					// Reached if a tick arrives while mImageViews is still null, which makes the
					// modulo line throw.
					mPager.setCurrentItem(0);
				}
				break;
			case 2:
				String StoreInfo = (String) msg.obj;
				if (!TextUtils.isEmpty(StoreInfo)) {
					StateEntity se = analysisXml(StoreInfo);
					if (se != null) {
						SharedPreferencesUtil.saveStoreInfo(HomeActivity.this,se);
					}
				}
				break;
			}
			
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_layout);
		initView();
		initData();
		initGrid();
	}

	private void initView() {
		topTitle = (TextView) findViewById(R.id.top_title_text);
		ImageButton topLoginBtn = (ImageButton) findViewById(R.id.top_login_btn);
		topLoginBtn.setVisibility(View.GONE);
		topLoginBtn.setOnClickListener(this);
		bodyLayout = (XListView) findViewById(R.id.home_body);
		bodyView = LayoutInflater.from(this).inflate(R.layout.home_body_layout,
				null);
		// The whole home body is a header of the XListView, and the adapter is null, so the list
		// exists only to provide pull-to-refresh around that header.
		bodyLayout.addHeaderView(bodyView);
		// Pulling up to load more is turned off; onLoadMore is left empty to match.
		bodyLayout.setPullLoadEnable(false);
		bodyLayout.setRefreshTime();
		bodyLayout.setXListViewListener(this, 1);
		bodyLayout.setAdapter(null);
		mPager = (ChildViewPagerExtend) bodyView
				.findViewById(R.id.viewpager);
		mGroup = (ViewGroup) bodyView.findViewById(R.id.viewgroup);
		gridview = (MyGridView) bodyView.findViewById(R.id.home_gridview);
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridview.setOnItemClickListener(this);
	}

	private void initData() {
		topTitle.setText("轮行天下");
		// Dot size and spacing are read once here, before initAdvert uses them to lay out the
		// dots.
		pointSize = (int) getResources().getDimension(R.dimen.point_size);
		pointIntervalSize = (int) getResources().getDimension(R.dimen.point_interval_size);
		jsonService = new JsonServiceImpl();
		// The jsonService assignment above must come before these two requests, which call through
		// it.
		getShufflingFigure();// 获取轮播广告的图片
		getAreaAndStoreTotal();// 获取门店信息
	}
	
	private void initBDMap() {
		// Reuses the application's shared client, so each onResume only sets options on it and
		// starts it again.
		mLocationClient = ((MyApplication) getApplication()).mLocationClient;
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
		option.setCoorType("gcj02");//返回的定位结果使用gcj02坐标系
		option.setScanSpan(0);//只发起一次定位请求
		option.setIsNeedAddress(true);//返回的定位结果包含地址信息
		option.setOpenGps(true);//设置是否使用gps
		option.setLocationNotify(true);//设置是否当GPS有效时按照1S/1次频率输出GPS结果
		option.setIgnoreKillProcess(true);//定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程
		option.setEnableSimulateGps(false);//设置是否需要过滤gps仿真结果
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}
	
	/**
	 * 获取首页轮播图片
	 */
	private void getShufflingFigure(){
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		// The false argument is passed through to JsonService unchanged; the reply string goes to
		// the handler as message 0, so parsing happens on the handler's thread.
		jsonService.getNetworkGetData(this,Urls.getShufflingFigureURL, param,false, new CallBack() {
			@Override
			public void receive(String shufflingFigure) {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = shufflingFigure ;
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 *获取门店信息
	 */
	private void getAreaAndStoreTotal(){
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		// Same request pattern as the carousel, but the reply is tagged as message 2 so the
		// handler parses and saves it as store data.
		jsonService.getNetworkGetData(this,Urls.getAreaAndStoreTotalURL, param,false, new CallBack() {
			@Override
			public void receive(String StoreInfo) {
				Message msg = new Message();
				msg.what = 2 ;
				msg.obj = StoreInfo ;
				handler.sendMessage(msg);
			}
		});
	}
	
	
	/**
	 * Rebuilds every page and dot on each successful response, so a refresh replaces the carousel
	 * instead of adding to it.
	 */
	private void initAdvert(List<ImageBean> shufflingFigure) {
		mImageViews = new ImageView[shufflingFigure.size()];
		for (int i = 0; i < shufflingFigure.size(); i++) {
			// The loop index is copied into a final local so the loader callback can fill the
			// matching page when the image arrives later.
			final int count = i ;
			mImageViews[i] = new ImageView(this);
			mImageViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
			String url = Urls.URL+shufflingFigure.get(i).getImgUrl();
			String path = FileUtil.getUserCachePath();
			// Returns a bitmap right away when one is already available, otherwise null; refresh
			// is called later with the loaded image.
			Bitmap bitmap = ImgLoader.getInstance().loadImg(0,url, path, new ImgLoader.ImgCallback() {
				@Override
				public void refresh(Bitmap bm) {
					if(bm != null){
						mImageViews[count].setImageBitmap(bm);
					}
				}
			});
			if(bitmap != null){
				mImageViews[i].setImageBitmap(bitmap);
			}else{
				// Shown as a placeholder until refresh supplies the downloaded image.
				Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.icon_pic_default_4) ;
				mImageViews[i].setImageBitmap(b);
			}
		}
		Points = new ImageView[shufflingFigure.size()];
		// Clears the dots from any earlier response so their count matches the new page count.
		mGroup.removeAllViews();
		for (int i = 0; i < shufflingFigure.size(); i++) {
			ImageView view = new ImageView(this);
			view.setLayoutParams(new ViewGroup.LayoutParams(pointSize, pointSize));
			view.setPadding(pointIntervalSize, pointIntervalSize, pointIntervalSize, pointIntervalSize);
			Points[i] = view;
			if (i == 0) {
				// The first dot starts highlighted; onPageSelected moves the highlight after that.
				view.setImageDrawable(getResources().getDrawable(R.drawable.dot_focused));
			} else {
				view.setImageDrawable(getResources().getDrawable(R.drawable.dot_normal));
			}
			mGroup.addView(view);
		}
		mPager.setAdapter(new ViewAdapter());
		mPager.setOnPageChangeListener(this);
		// pageCount keeps its value from earlier ticks, so after a refresh the pager returns to
		// the last auto-scrolled index.
		this.mPager.setCurrentItem(pageCount);
		// The flag stops a second scroll thread from starting on later refreshes.
		if(! isFirstInfo){
			isFirstInfo = true ;
			/** 开启一个线程来线程循环 */
			executeSwitchPicture();
		}
	}
	
	
	/**
	 * 添加首页的list数据
	 */
	private void initGrid(){
		List<ImgEntity> imgEntityList = new ArrayList<ImgEntity>();
		int [] imgId = ExpressUtil.imgHomeDrawableId();
		String []imgNmae = ExpressUtil.imgHomeName();
		// The two arrays are paired by index, so the name array must be at least as long as the id
		// array.
		for(int i = 0 ; i < imgId.length ; i++){
			imgEntityList.add(new ImgEntity(imgId[i], imgNmae[i]));
		}
		CenterAdapter adapter = new CenterAdapter(this);
		gridview.setAdapter(adapter);
		adapter.setList(imgEntityList);
	}
	
	
	
	/**
	 * 执行图片滚动
	 */
	private void executeSwitchPicture(){
		ThreadManager.getPool().execute(
				new Runnable() {
					// Sleeps first, so the first page change comes 4.5 seconds after the thread
					// starts.
					public void run() {
						// 设置图片可以滚动
						while (isAutoScrolling) {
							try {
								Thread.sleep(4500);
								handler.sendEmptyMessage(1);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_login_btn:
			// The login button is hidden in initView, so this branch runs only if that button is
			// made visible.
			ConstsUtil.mainType = 2 ;
			startActivity(new Intent(HomeActivity.this,LoginActivity.class));
			break;
		}
	}
	
	/**
	 * Pages are the prebuilt ImageViews in mImageViews; the count is 0 until the first carousel
	 * response arrives.
	 */
	class ViewAdapter extends PagerAdapter {
		public int getCount() {
			return mImageViews != null ? mImageViews.length : 0;
		}
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mImageViews[position]);
		}
		/**
		 * The touch listener is set on the whole pager, so a tap on any page opens BuyVipActivity,
		 * whatever the position.
		 */
		public Object instantiateItem(View container, final int position) {
			try {
				// 先移除再添加，避免子view已有父view时抛出IllegalStateException
				((ChildViewPagerExtend) container).removeView(mImageViews[position]);
				((ChildViewPagerExtend) container).addView(mImageViews[position], 0);
				((ChildViewPagerExtend) container).setOnSingleTouchListener(new ChildViewPagerExtend.OnSingleTouchListener() {
					@Override
					public void onSingleTouch() {
						HomeActivity.this.startActivity(new Intent(HomeActivity.this,BuyVipActivity.class));
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mImageViews[position];
		}
	}
	
	/**
	 * 解析json数据获取图片
	 * 
	 * @param json
	 * @return
	 */
	private List<ImageBean> analysisJson(String json) {
		// Returns null when "Results" is missing or parsing fails. Returns an empty list when
		// "list" is missing or has no entries. The caller skips both cases.
		List<ImageBean> shufflingFgure = null ;
		try {
			// Throws JSONException for text that is not valid JSON; the catch below then leaves
			// the result null.
			JSONObject jsonObject = new JSONObject(json);
			JSONObject ResultsObject = jsonObject.optJSONObject("Results");
			if (ResultsObject != null) {
				shufflingFgure = new ArrayList<ImageBean>();
				JSONArray listJsOnArray = ResultsObject.optJSONArray("list");
				for(int i = 0 ; listJsOnArray != null && i < listJsOnArray.length() ; i++){
					JSONObject listJSONObject = listJsOnArray.optJSONObject(i);
					String imgUrl = listJSONObject.optString("ImgUrl");
					String pagedUrl = listJSONObject.optString("PagedUrl");
					ImageBean item = new ImageBean(imgUrl, pagedUrl);
					shufflingFgure.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return shufflingFgure ;
	}
	
	
	
	/**
	 * 解析xml数据获取所有的城市名称和门店数量
	 * 
	 * @param xml
	 * @return
	 */
	private StateEntity analysisXml(String xml) {
		// Returns null when "Results" is missing, when there is no "state" array or no state has a
		// "cities" array, or when the text is not valid JSON.
		StateEntity stateEntity = null ;
		try {
			JSONObject jSONObject = new JSONObject(xml);
			JSONObject resultsJSONObject = jSONObject.optJSONObject("Results");
			if (resultsJSONObject != null) {
			
				// One county list is shared by all states, so the result has the last state with a
				// cities array as its id and name, and it holds the counties of every state read.
				List<CityEntity> cityEntityList = new ArrayList<CityEntity>();
				JSONArray stateJSONArray = resultsJSONObject.optJSONArray("state");
				for(int i = 0 ; stateJSONArray != null && i < stateJSONArray.length() ; i++){
					JSONObject stateJSONObject = stateJSONArray.optJSONObject(i);
					int stateId = stateJSONObject.optInt("stateId");
					String stateName = stateJSONObject.optString("stateName");
					JSONArray citiesJSONArray = stateJSONObject.optJSONArray("cities");
					if(citiesJSONArray != null){
						for(int j = 0 ; j < citiesJSONArray.length() ; j++){
							JSONObject citiesJSONObject = citiesJSONArray.optJSONObject(j);
							int cityId = citiesJSONObject.optInt("cityId");
							String cityName = citiesJSONObject.optString("cityName");
							JSONArray countiesJSONArray = citiesJSONObject.optJSONArray("counties");
							if(countiesJSONArray != null){
								for(int k = 0 ; k < countiesJSONArray.length() ; k++){
									JSONObject countiesJSONObject = countiesJSONArray.optJSONObject(k);
									int countyId = countiesJSONObject.optInt("countyId");
									String countyName = countiesJSONObject.optString("countyName");
									int storeTotal = countiesJSONObject.optInt("storeTotal");
									// Each county becomes one CityEntity built from county id,
									// county name and store count; the state and city ids and
									// names are read but not stored.
									CityEntity cityEntity = new CityEntity(countyId,countyName,storeTotal);
									cityEntityList.add(cityEntity);
								}
							}
						}
						// Assigned after each state with a cities array, which replaces any
						// earlier state's entity.
						stateEntity = new StateEntity(stateId,stateName,cityEntityList);
					}
				}
				return stateEntity ;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return stateEntity;	
	}


	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Loops over mImageViews, so it relies on Points having been built with the same length in
		// initAdvert.
		for (int i = 0; i < mImageViews.length; i++) {
			if (position == i) {
				Points[i].setImageDrawable(getResources().getDrawable(R.drawable.dot_focused));
			} else {
				Points[i].setImageDrawable(getResources().getDrawable(R.drawable.dot_normal));
			}
		}
		// Syncing oldPosition here means the next timer tick continues from a page the user swiped
		// to, not from the last automatic page.
		oldPosition = position;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ImgEntity ie = (ImgEntity)parent.getItemAtPosition(position);
		// Compares the tile names; a name that matches none of these branches does nothing when
		// tapped.
		if(ie.getImgName().equals("救急")){
			startActivity(new Intent(this,EmergencyActivity.class));
		}else if(ie.getImgName().equals("四轮定位")){
			// Each store-service tile opens the same list screen and passes its tile name as the
			// "name" extra.
			startStoreListActivity("四轮定位") ;
		}else if (ie.getImgName().equals("换轮胎")) {
			startStoreListActivity("换轮胎") ;
		}else if (ie.getImgName().equals("动平衡")) {
			startStoreListActivity("动平衡") ;
		}else if (ie.getImgName().equals("四轮换位")) {
			startStoreListActivity("四轮换位") ;
		}else if (ie.getImgName().equals("充装氮气")) {
			startStoreListActivity("充装氮气") ;
		}else if (ie.getImgName().equals("补胎")) {
			startStoreListActivity("补胎") ;
		}else if (ie.getImgName().equals("防爆胎")) {
			startStoreListActivity("防爆胎") ;
		}
	}
	
	
	private void startStoreListActivity(String name){
		Intent intent = new Intent(this,StoreListActivity.class);
		intent.putExtra("name", name);
		startActivity(intent);
	}

	@Override
	public void onRefresh(int id) {
		// Runs the same two requests as initData; the new responses rebuild the carousel and
		// overwrite the saved store data.
		getShufflingFigure();// 获取轮播广告的图片
		getAreaAndStoreTotal();// 获取门店信息
	}

	@Override
	public void onLoadMore(int id) {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so a location request is made each time the screen comes back.
		initBDMap();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(mLocationClient != null){
			// Stops location updates while the screen is not visible; onResume starts the client
			// again.
			mLocationClient.stop();
		}
	}

	@Override
	protected void onDestroy() {
		// Only the scroll loop is stopped here; the handler and pending network callbacks are left
		// as they are.
		super.onDestroy();
		// 停止图片循环滚动的线程
		isAutoScrolling = false;
	}

	
	
}
