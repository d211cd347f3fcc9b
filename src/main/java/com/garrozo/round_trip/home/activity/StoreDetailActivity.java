/*
 * Shows one store's details, taken from a StoreEntity in the launching Intent, and fills in the
 * rest from two network requests. initData renders the entity's fields, then requests the store's
 * employees and pictures and its campaign. Each reply is posted to the main-thread handler under
 * its own message code, parsed, and used to fill or hide the two image strips and the campaign
 * text. Tapping a picture opens the full-screen pager, the phone button calls the store, and the
 * map button hands the saved current location and the store's coordinates to Baidu map navigation.
 */
package com.garrozo.round_trip.home.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.adapter.ImageAdapter;
import com.garrozo.round_trip.home.entity.MapLocationEntity;
import com.garrozo.round_trip.home.entity.StoreDetailInfo;
import com.garrozo.round_trip.home.entity.StoreEntity;
import com.garrozo.round_trip.manager.DateManager;
import com.garrozo.round_trip.manager.ImgLoaderManager;
import com.garrozo.round_trip.service.CallBack;
import com.garrozo.round_trip.service.JsonService;
import com.garrozo.round_trip.service.JsonServiceImpl;
import com.garrozo.round_trip.ui.HorizontalListView;
import com.garrozo.round_trip.ui.PromptAlertDialog;
import com.garrozo.round_trip.util.SharedPreferencesUtil;
import com.garrozo.round_trip.util.Urls;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.utils.OpenClientUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreDetailActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	// title
	private TextView topTitleText;

	private JsonService jsonService;
	/**
	 * Set once in initData from the Intent and read later by the phone button and navigation, so
	 * those handlers assume initData has run.
	 */
	private StoreEntity en;
	
	private TextView activity;
	private RatingBar bar;
	private ImageView img;
	private TextView name;
	private TextView tel;
	private TextView time;
	private TextView area;
	private TextView addr;
	private RatingBar comBar1;
	private RatingBar comBar2;
	private TextView comCount;
	private TextView comName;
	private TextView comTime;
	private TextView comContent;
	
	/**
	 * The handler fills picAdapter with pictures and empAdapter with employees, and onItemClick
	 * sends picAdapter's list on to the pager.
	 */
	private ImageAdapter picAdapter;
	private ImageAdapter empAdapter;
	private HorizontalListView picList;
	private HorizontalListView empList;
	
	private ImgLoaderManager imgLoaderManager = new ImgLoaderManager();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_detail_layout);
		initView();
		initData();
	}

	private void initView() {
		topTitleText = (TextView) findViewById(R.id.top_title_text);
		ImageButton backBtn = (ImageButton) findViewById(R.id.top_back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		ImageButton topMapBtn = (ImageButton) findViewById(R.id.top_map2_btn);
		topMapBtn.setVisibility(View.VISIBLE);
		topMapBtn.setOnClickListener(this);

		activity = (TextView)findViewById(R.id.store_activity);
		activity.setOnClickListener(this);
		bar = (RatingBar)findViewById(R.id.store_rating);
		img = (ImageView)findViewById(R.id.store_img);
		name = (TextView)findViewById(R.id.store_name);
		tel = (TextView)findViewById(R.id.store_tel);
		time = (TextView)findViewById(R.id.store_time);
		area = (TextView)findViewById(R.id.store_area);
		addr = (TextView)findViewById(R.id.store_addr);
		
		ImageButton storePhone = (ImageButton)findViewById(R.id.store_phone);
		storePhone.setOnClickListener(this);
		Button storeBtn = (Button)findViewById(R.id.store_btn);
		storeBtn.setOnClickListener(this);
		
		RelativeLayout clickLayout = (RelativeLayout)findViewById(R.id.store_com_click_layout);
		clickLayout.setOnClickListener(this);
		comCount = (TextView)findViewById(R.id.store_com_count);
		comName = (TextView)findViewById(R.id.store_com_name);
		comTime = (TextView)findViewById(R.id.store_com_time);
		comBar1 = (RatingBar)findViewById(R.id.store_com_bar1);
		comBar2 = (RatingBar)findViewById(R.id.store_com_bar2);
		comContent = (TextView)findViewById(R.id.store_com_content);
		
		picList = (HorizontalListView)findViewById(R.id.store_pic_hlist);
		picList.setOnItemClickListener(this);
		empList = (HorizontalListView)findViewById(R.id.store_emp_hlist);
		empList.setOnItemClickListener(this);
		
		picAdapter = new ImageAdapter(this);
		empAdapter = new ImageAdapter(this);
		picList.setAdapter(picAdapter);
		empList.setAdapter(empAdapter);
	}

	/**
	 * Built during construction on the main thread, so handleMessage runs there and may touch
	 * views; the network callbacks only post Messages to it. Code 0 carries the store details
	 * reply and code 1 the campaign reply, and an empty reply hides what it would have filled.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String json;
			String xml;
			switch (msg.what) {
			case 0:
				json = (String)msg.obj;
				if (!TextUtils.isEmpty(json)) {
					List<StoreDetailInfo> list = analysisJson(json);
					List<StoreDetailInfo> piclist = new ArrayList<StoreDetailInfo>();
					List<StoreDetailInfo> emplist = new ArrayList<StoreDetailInfo>();
					// A null list, from a missing Results or bad JSON, and an empty list both hide
					// both strips.
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							StoreDetailInfo info = list.get(i);
							// Entries are split by their employee flag; for a reply with 2
							// employees and 3 pictures, emplist gets 2 and piclist gets 3, and
							// both strips are shown.
							if (info.isEmp()) {
								emplist.add(info);
							} else {
								piclist.add(info);
							}
						}
						
						if (piclist.size() > 0) {
							picAdapter.setList(piclist);
							picList.setVisibility(View.VISIBLE);
						} else {
							picList.setVisibility(View.GONE);
						}
						
						if (emplist.size() > 0) {
							empAdapter.setList(emplist);
							empList.setVisibility(View.VISIBLE);
						} else {
							empList.setVisibility(View.GONE);
						}
					} else {
						picList.setVisibility(View.GONE);
						empList.setVisibility(View.GONE);
					}
				} else {
					picList.setVisibility(View.GONE);
					empList.setVisibility(View.GONE);
				}
				break;
			case 1:
				xml = (String)msg.obj;
				if (!TextUtils.isEmpty(xml)) {
					// Shows the returned campaign name, or hides the campaign text when the reply
					// has none.
					String nameStr = analysisXml(xml);
					if (!TextUtils.isEmpty(nameStr)) {
						activity.setText(nameStr);
					} else {
						activity.setVisibility(View.GONE);
					}
				} else {
					activity.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	private void initData() {
		topTitleText.setText("门店详情");
		
		// The Intent must carry a StoreEntity under "entity"; every following line reads from it.
		en = (StoreEntity)getIntent().getSerializableExtra("entity");
		name.setText(en.getName());
		// Both business-hour values pass through DateManager.formartTaskTime and are joined with a
		// dash after the label.
		time.setText("营业时间："+DateManager.formartTaskTime(en.getStartBusinessHours())+" - "+DateManager.formartTaskTime(en.getEndBusinessHours()));
		tel.setText("电话："+en.getPhoneNumber());
		area.setText("区域："+en.getProvinceService());
		addr.setText("地址："+en.getDetailsAddress());
		// The rating is held as a string and parsed to a float for the bar.
		bar.setRating(Float.parseFloat(en.getRating()));
		// The review count is shown as zero, and nothing in this class updates it afterwards.
		comCount.setText("客户评价("+" "+"0"+" )");
		imgLoaderManager.showImageView(img, Urls.URL+en.getImgUrl());
		
		// The service must exist before the two requests. Their replies may come back in either
		// order, which works because each uses its own message code.
		jsonService = new JsonServiceImpl();
		getDoorCampaignByIdData(en.getId());
		getStoreDetailsByIdData(en.getId());
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
		case R.id.top_map2_btn:
			startNavi();
			break;
		case R.id.store_phone:
			// Dials the store's number straight away with ACTION_CALL, using the entity loaded in
			// initData.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+en.getPhoneNumber()));
			startActivity(intent);
			break;
		}
	}

	private void getStoreDetailsByIdData(String id) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		// This request names the store parameter store_Id, while the campaign request uses
		// storeId.
		param.add(new BasicNameValuePair("store_Id", id));

		jsonService.getNetworkGetData(this, Urls.getStoreDetailsByIdURL, param,
				false, new CallBack() {

					@Override
					public void receive(String json) {
						// Code 0 routes the reply to the details branch of the handler, which
						// parses it with analysisJson.
						Message msg = new Message();
						msg.what = 0;
						msg.obj = json;
						handler.sendMessage(msg);
					}
				});
	}
	
	private void getDoorCampaignByIdData(String id) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("storeId", id));

		jsonService.getNetworkGetData(this, Urls.getDoorCampaignByIdURL, param,
				false, new CallBack() {

					@Override
					public void receive(String json) {
						// Code 1 routes the campaign reply to analysisXml in the handler.
						Message msg = new Message();
						msg.what = 1;
						msg.obj = json;
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * Parses its argument as JSON and returns the Name of the last object in Results.Active,
	 * because each pass overwrites nameStr; for entries named A then B it returns B. It returns an
	 * empty string when Results or Active is missing, the array is empty or parsing fails.
	 */
	private String analysisXml(String xml) {
		String nameStr = "";
		try {
			JSONObject object = new JSONObject(xml);
			JSONObject result = object.optJSONObject("Results");
			if (result != null) {
				JSONArray array = result.optJSONArray("Active");
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						nameStr = obj.optString("Name");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return nameStr;
	}
	
	/**
	 * Builds one list from Results. Every Employee entry becomes an info flagged as an employee,
	 * with its id, name, image path and job title; after those, every Picture entry becomes an
	 * unflagged info with only its image path. Returns null when Results is missing or the text is
	 * not valid JSON, so the caller checks for null before splitting.
	 */
	private List<StoreDetailInfo> analysisJson(String json) {
		try {
			JSONObject object = new JSONObject(json);
			JSONObject result = object.optJSONObject("Results");
			if (result != null) {
				List<StoreDetailInfo> list = new ArrayList<StoreDetailInfo>();
				
				JSONArray array = result.optJSONArray("Employee");
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						int id = obj.optInt("Id");
						String realName = obj.optString("RealName");
						String url = obj.optString("Url");
						String jobTitle = obj.optString("JobTitle");
						StoreDetailInfo info = new StoreDetailInfo(id, realName, url, jobTitle, true);
						list.add(info);
					}
				}
				
				JSONArray arr = result.optJSONArray("Picture");
				if (arr != null) {
					for (int i = 0; i < arr.length(); i++) {
						JSONObject obj = arr.optJSONObject(i);
						String url = obj.optString("Url");
						StoreDetailInfo info = new StoreDetailInfo(0, "", url, "", false);
						list.add(info);
					}
				}
				
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.store_pic_hlist:
			Intent i = new Intent(this, ImageViewPagerActivity.class);
			// The pager gets the picture adapter's list and the tapped index, so it opens on that
			// picture; taps on the employee strip match no case and do nothing.
			i.putExtra("list", (Serializable)picAdapter.getList());
			i.putExtra("position", position);
			startActivity(i);
			break;
		}
	}

	/**
	 * The start point is the location saved in shared preferences, whose latitude and longitude
	 * are stored as strings and parsed to doubles; the end point is the store's own coordinates.
	 * If the Baidu map app cannot navigate, the exception is caught and the install prompt is
	 * built instead.
	 */
	public void startNavi() {
		MapLocationEntity entity = SharedPreferencesUtil.getLocationInfo(this);
		LatLng pt1 = new LatLng(Double.parseDouble(entity.getLat()), Double.parseDouble(entity.getLng()));
		LatLng pt2 = new LatLng(en.getLatitude(), en.getLongitude());
		// 构建 导航参数
		NaviParaOption para = new NaviParaOption().startPoint(pt1).endPoint(pt2);

		try {
			BaiduMapNavigation.openBaiduMapNavi(para, this);
		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
			showPromptAlertDialog(this);
		}

	}
	
	/**
	 * Sets up a prompt with two buttons: confirm dismisses it and calls
	 * OpenClientUtil.getLatestBaiduMapApp, while cancel only dismisses it.
	 */
	public void showPromptAlertDialog(Context context) {  
		final PromptAlertDialog dialog = new PromptAlertDialog(context);  
		dialog.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");  
		dialog.setNegativeButton(R.id.text_ok, "确认", new android.view.View.OnClickListener() {  
			@SuppressWarnings("deprecation")
			@Override  
			public void onClick(View v) {  
				dialog.dismiss();
				OpenClientUtil.getLatestBaiduMapApp(StoreDetailActivity.this);
			}  
		}, View.VISIBLE);  
		dialog.setNegativeButton(R.id.text_cancle, "取消", new android.view.View.OnClickListener() {  
			@Override  
			public void onClick(View v) {  
				dialog.dismiss();  
			}  
		}, View.VISIBLE);  
	}
	
	@SuppressWarnings("unused")
	private void startRouteMapActivity() {
		Intent intent = new Intent(this, RouteMapActivity.class);
		intent.putExtra("lat", en.getLatitude());
		intent.putExtra("lng", en.getLongitude());
		startActivity(intent);
	}
}
