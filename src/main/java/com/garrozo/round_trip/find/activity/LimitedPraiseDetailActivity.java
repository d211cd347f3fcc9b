/*
 * Shows one timed grab event and lets the user claim a coin reward from it. On create, the event
 * passed in the intent supplies its id, and a GET request for that id returns JSON that
 * analysisXml turns into a LimitePraise with a phase code. Message 5 then sets up the layout for
 * that phase, starting a MyCount countdown when the event has not begun. The countdowns are handed
 * the same handler, and messages 1 to 3 move the screen from the waiting layout to a usable grab
 * button. A click on that button, allowed only once isFinish is set, posts the claim, and message
 * 4 shows the outcome in a dialog that links to LimitedPraiseDetailListActivity.
 */
package com.garrozo.round_trip.find.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.find.entity.LimitePraise;
import com.garrozo.round_trip.manager.DateManager;
import com.garrozo.round_trip.manager.ImgLoaderManager;
import com.garrozo.round_trip.service.CallBack;
import com.garrozo.round_trip.service.JsonService;
import com.garrozo.round_trip.service.JsonServiceImpl;
import com.garrozo.round_trip.ui.RemindAlertDialog;
import com.garrozo.round_trip.util.MyCount;
import com.garrozo.round_trip.util.StringUtil;
import com.garrozo.round_trip.util.Urls;
import com.garrozo.round_trip.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LimitedPraiseDetailActivity extends Activity implements
		OnClickListener {
	private ImageButton backBtn;
	private TextView topTitleText;
	private TextView topRightText;

	private ImgLoaderManager imgLoaderManager = new ImgLoaderManager();
	private JsonService jsonService;
	/**
	 * userId and grabId are set once in initData and reused by the claim request and by both
	 * routes to the detail list.
	 */
	private String userId;
	private int grabId;
	
	private ImageView img;
	private TextView hour;    
	private TextView min;    
	private TextView second;    
	private TextView sed;  
	private TextView qiang;
	private LinearLayout startLayout;
	private LinearLayout endLayout;
	/**
	 * Countdown to the event start; it is created only in the type 1 branch of message 5 and is
	 * stopped by messages 1 and 2.
	 */
	private MyCount myStartCount;
	//活动是否结束
	private boolean isFinish;
	//是否完成秒
	private boolean isFinish59;
	/**
	 * Like isFinish59 but for message 2, so the button is enabled and the seconds countdown
	 * started only once, however many times that code arrives.
	 */
	private boolean isFinish15;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				startLayout.setVisibility(View.VISIBLE);
				endLayout.setVisibility(View.GONE);
				break;
			case 1:
				// This guard makes repeated 1 messages replace the start countdown only once.
				// msg.obj carries the remaining seconds as a Long, and the new countdown shows
				// them in sed while the button stays grey.
				if(!isFinish59){
					isFinish59 = true;
					startLayout.setVisibility(View.GONE);
					endLayout.setVisibility(View.VISIBLE);
					qiang.setBackgroundResource(R.drawable.icon_qiang_hui);
					myStartCount.onFinish();
					myStartCount.pause();
					myStartCount.cancel();
					long tt = (Long) msg.obj*1000;
					MyCount mc = new MyCount(tt, 1000);
					mc.set(sed, handler);
					mc.start();
				}
				break;
			case 2:
				//秒
				if(!isFinish15){
					isFinish15 = true;
					startLayout.setVisibility(View.GONE);
					endLayout.setVisibility(View.VISIBLE);
					// Unlike message 1, this makes the button clickable, but onClick ignores the
					// click until message 3 sets isFinish.
					qiang.setBackgroundResource(R.drawable.qiang_button_selector);
					qiang.setOnClickListener(LimitedPraiseDetailActivity.this);
					myStartCount.onFinish();
					myStartCount.pause();
					myStartCount.cancel();
					long tt = (Long) msg.obj*1000;
					MyCount mc = new MyCount(tt, 1000);
					mc.set(sed, handler);
					mc.start();
				}
				// This is checked on every 2 message. When the value is 1 second (1 * 1000 ==
				// 1000), message 3 follows a second later.
				if((Long) msg.obj*1000 == 1000){
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							handler.sendEmptyMessage(3);
							
						}
					}, 1000);
				}
				break;
			case 3:
				// From here a click on qiang sends the claim request.
				isFinish = true;
				sed.setVisibility(View.INVISIBLE);
				qiang.setVisibility(View.VISIBLE);
				topRightText.setVisibility(View.VISIBLE);
				break;
			case 4:
				String str = (String) msg.obj;
				if(!TextUtils.isEmpty(str)){
					// An empty response, including a failed request, shows the failure toast; the
					// loading dialog is closed in both cases.
					analysisJson(str);
				}else{
					StringUtil.toast(LimitedPraiseDetailActivity.this, "抢赞失败!");
				}
				StringUtil.closeOnLoadingDialog();
				break;
			case 5:
				String xml = (String) msg.obj;
				if(!TextUtils.isEmpty(xml)){
					// This is null when IsAccess is false, Results is missing or parsing fails,
					// and the toast in analysisXml is then the only feedback.
					LimitePraise en = analysisXml(xml);
					if(en!=null){
						imgLoaderManager.showImageView(img, Urls.URL+en.getImgesUrl());
						int type = en.getTimeType();
						// Type 0 is the running phase. If the user has already claimed, both
						// layouts are hidden and only the detail link stays; otherwise the button
						// is enabled at once.
						if(type==0){
							if(en.isHasGrabPraise()){
								startLayout.setVisibility(View.GONE);
								endLayout.setVisibility(View.GONE);
								topRightText.setVisibility(View.VISIBLE);
							}else{
								isFinish = true;
								topRightText.setVisibility(View.GONE);
								startLayout.setVisibility(View.GONE);
								endLayout.setVisibility(View.VISIBLE);
								sed.setVisibility(View.INVISIBLE);
								qiang.setBackgroundResource(R.drawable.qiang_button_selector);
								qiang.setOnClickListener(LimitedPraiseDetailActivity.this);
							}

						}else if(type==1){
							topRightText.setVisibility(View.GONE);
							// Both timestamps are cut to their first 19 characters and the T
							// separator is replaced so they match the pattern; each must be at
							// least 19 characters long.
							String actstartTime = en.getActivityStartTime().substring(0, 19).replace("T", " ");
							String currentTime = en.getCurrentDate().substring(0, 19).replace("T", " ");
							long time = DateManager.timeDifference(actstartTime, currentTime, "yyyy-MM-dd HH:mm:ss").getTime();
							// At least a minute before the start, the hour/minute/second countdown
							// runs with sed preset to 59.
							if(time >= 1000*60){
								startLayout.setVisibility(View.VISIBLE);
								sed.setText("59");
								myStartCount = new MyCount(time, 1000);
								myStartCount.set(hour,min,second,handler);
								myStartCount.start();
							}else if(time < 1000*60 && time >= 0){
								startLayout.setVisibility(View.GONE);
								long myhour=time / 1000 / 3600;
								long myminute=(time / 1000 - 3600 * myhour) / 60;
								long mysecond=time / 1000 - 3600 * myhour- myminute * 60;
								sed.setText(String.valueOf(mysecond-1));
								endLayout.setVisibility(View.VISIBLE);
								qiang.setBackgroundResource(R.drawable.icon_qiang_hui);
								myStartCount = new MyCount(time, 1000);
								myStartCount.set(hour,min,second,handler);
								myStartCount.start();
							}else{
								isFinish = true;
								topRightText.setVisibility(View.GONE);
								startLayout.setVisibility(View.GONE);
								endLayout.setVisibility(View.VISIBLE);
								sed.setVisibility(View.INVISIBLE);
								qiang.setBackgroundResource(R.drawable.qiang_button_selector);
								qiang.setOnClickListener(LimitedPraiseDetailActivity.this);
							}

						}else if(type==2){
							topRightText.setVisibility(View.VISIBLE);
							startLayout.setVisibility(View.GONE);
							endLayout.setVisibility(View.GONE);
						}
					}
				}else{
					StringUtil.toast(LimitedPraiseDetailActivity.this, "获取抢赞数据失败!");
				}
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.limit_detail_layout);
		initView();
		initData();
	}

	private void initView() {
		backBtn = (ImageButton) this.findViewById(R.id.top_back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);;
		topTitleText = (TextView) this.findViewById(R.id.top_title_text);
		topRightText = (TextView) this.findViewById(R.id.top_right_text);
		topRightText.setOnClickListener(this);
		
		img = (ImageView) this.findViewById(R.id.de_img);
		hour = (TextView)findViewById(R.id.time_hour); 
        min = (TextView)findViewById(R.id.time_minute);    
        second = (TextView)findViewById(R.id.time_second);    
        sed = (TextView)findViewById(R.id.time_sed);
        qiang = (TextView)findViewById(R.id.de_qiang);
        startLayout = (LinearLayout) findViewById(R.id.de_start_layout);
        endLayout = (LinearLayout) findViewById(R.id.de_end_layout);
	}

	private void initData() {
		topTitleText.setText("限时抢赞");
		topRightText.setText("详情");
		jsonService = new JsonServiceImpl();
		// The caller must put a LimitePraise under "en"; only its id is used, and everything shown
		// is fetched again.
		LimitePraise en = (LimitePraise) getIntent().getSerializableExtra("en");
		grabId = en.getId();
		userId = UserUtil.getUserInfo(this);
		getGrabPraiseData(userId, grabId);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.de_qiang:
			// Before isFinish is set the click is ignored. After the request is sent the button is
			// hidden, so it cannot be pressed again on this screen.
			if(isFinish){
				StringUtil.showOnLoadingDialog(this);
				getActivityData(userId, grabId);
				topRightText.setVisibility(View.VISIBLE);
				qiang.setVisibility(View.GONE);
				sed.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.top_back_btn:
			this.finish();
			break;

		case R.id.top_right_text:
			Intent intent = new Intent(LimitedPraiseDetailActivity.this, LimitedPraiseDetailListActivity.class);
			intent.putExtra("grabId", grabId);
			startActivity(intent);
			break;
		}
	}
	
	private void getActivityData(String userId, int grabPraiseActivityId) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("CustomerId", userId));
		param.add(new BasicNameValuePair("GrabPraiseActivity_Id", String.valueOf(grabPraiseActivityId)));
		jsonService.getNetworkData(this, Urls.insertGrabPraiseActivityDetailURL, param, true, new CallBack() {
			@Override
			public void receive(String json) {
				Message msg = new Message();
				msg.what = 4;
				msg.obj = json;
				handler.sendMessage(msg);
			}
			
		});
	}

	
	private void getGrabPraiseData(String userId, int grabPraiseActivityId) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("customerId", userId));
		param.add(new BasicNameValuePair("id", String.valueOf(grabPraiseActivityId)));
		jsonService.getNetworkGetData(this, Urls.getGrabPraiseActivityByIdURL, param, true, new CallBack() {
			@Override
			public void receive(String xml) {
				Message msg = new Message();
				msg.what = 5;
				msg.obj = xml;
				handler.sendMessage(msg);
			}
			
		});
	}

	/**
	 * When IsAccess is true and Results is present, the Money value is the dialog title and goes
	 * into the message. When IsAccess is false, the title is "0.00" and the message is the
	 * server's PromptMessage. A missing PromptMessage throws and is only logged, so no dialog
	 * appears.
	 */
	private void analysisJson(String json) {
		try {
			JSONObject object = new JSONObject(json);
			boolean isAccess = object.optBoolean("IsAccess");
			String message = object.getString("PromptMessage");
			if(isAccess){
				JSONObject obj = object.optJSONObject("Results");
				if(obj != null){
					// optDouble gives NaN when Money is absent, and that value is then shown in
					// the dialog.
					Double money = obj.optDouble("Money");
					//弹出抢赞成功
					showRemindAlertDialog(String.valueOf(money), "恭喜您,获得"+money+"轱币,已放入我的轱币");
				}
			}else{
				showRemindAlertDialog("0.00", message);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}

	/**
	 * 解析抢赞活动并判断活动时间
	 * @param json
	 * @return
	 */
	private LimitePraise analysisXml(String json) {
		try {
			JSONObject object = new JSONObject(json);
			boolean isAccess = object.optBoolean("IsAccess");
			String message = object.getString("PromptMessage");
			JSONObject obj = object.optJSONObject("Results");
			// A false IsAccess or a missing Results shows the server message as a toast and
			// returns null.
			if(isAccess && obj != null){
				boolean hasGrabPraise = obj.optBoolean("hasGrabPraise");
				JSONObject objAct = obj.optJSONObject("grabPraiseActivity");
				int id = objAct.optInt("Id");
				String name = objAct.optString("Name");
				String imgesUrl = objAct.optString("ImgesUrl");
				String activityStartTime = objAct.optString("ActivityStartTime");
				String activityEndTime = objAct.optString("ActivityEndTime");
				String currentDate = objAct.optString("CurrentDate");

				//将日期转为字符   yyyy-MM-ddTHH:mm:ss
				String actstartTime = activityStartTime.substring(0, 19).replace("T", " ");
				String actendTime = activityEndTime.substring(0, 19).replace("T", " ");
				String currentTime = currentDate.substring(0, 19).replace("T", " ");

				// The phase comes from the signs of two comparisons: type compares the current
				// time with the start, and jstype compares the end with the current time. Both
				// positive gives 0 with the time until the end. A negative type gives 1 with the
				// time until the start. Anything else, including equal times, gives 2.
				int type = DateManager.compareDate(currentTime, actstartTime, "yyyy-MM-dd HH:mm:ss");
				int jstype = DateManager.compareDate(actendTime, currentTime, "yyyy-MM-dd HH:mm:ss");
				if(type>0 && jstype >0){
					long time = DateManager.timeDifference(actendTime, currentTime, "yyyy-MM-dd HH:mm:ss").getTime();
					return new LimitePraise(id, name, imgesUrl, activityStartTime, activityEndTime, currentDate, 0, time, hasGrabPraise);
				}else if(type<0){
					long time = DateManager.timeDifference(actstartTime, currentTime, "yyyy-MM-dd HH:mm:ss").getTime();
					return new LimitePraise(id, name, imgesUrl, activityStartTime, activityEndTime, currentDate, 1, time, hasGrabPraise);
				}else{
					return new LimitePraise(id, name, imgesUrl, activityStartTime, activityEndTime, currentDate, 2, 0, hasGrabPraise);
				}
			}else{
				StringUtil.toast(this, message);
			}


		} catch (JSONException e) {
			e.printStackTrace();
		}	
		return null;
	}
	
	/**
	 * Both buttons dismiss the dialog; the main one also opens the detail list for this event, the
	 * same target as the top-right link.
	 */
	private void showRemindAlertDialog(String money, String message){
		final RemindAlertDialog remindDialog = new RemindAlertDialog(this);
		remindDialog.setTitle(money);
		remindDialog.setMessage(message);
		remindDialog.setButtonClickLinster(R.id.dialog_button, new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				remindDialog.dismiss();
				Intent intent = new Intent(LimitedPraiseDetailActivity.this, LimitedPraiseDetailListActivity.class);
				intent.putExtra("grabId", grabId);
				startActivity(intent);
			}
		});
		remindDialog.setButtonClickLinster(R.id.dialog_close, new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				remindDialog.dismiss();
			}
		});
	}
}
