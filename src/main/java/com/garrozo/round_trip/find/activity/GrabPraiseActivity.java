/*
 * Shows one advertisement for a found-type and lets the user praise it, with a countdown (started
 * with 3) between taps. countDown disables the button and starts the countdown, whose ticks come
 * back to the handler as message 1. While no ad is stored or the first countdown is still running,
 * it fetches an ad (message 0); otherwise it submits a praise for the stored ad (message 2). The
 * handler stores the latest accepted ad and re-enables the button when the countdown reports 0.
 * After a paid praise it fetches the next ad and shows a short popup. The flags isClick and
 * isFirstInfo, shared by countDown and the handler, decide what a tap does.
 */
package com.garrozo.round_trip.find.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.find.entity.FoundInfo;
import com.garrozo.round_trip.manager.ImgLoaderManager;
import com.garrozo.round_trip.service.CallBack;
import com.garrozo.round_trip.service.JsonService;
import com.garrozo.round_trip.service.JsonServiceImpl;
import com.garrozo.round_trip.ui.PromptAlertDialog;
import com.garrozo.round_trip.ui.flake.FlakeView;
import com.garrozo.round_trip.util.StringUtil;
import com.garrozo.round_trip.util.TimeUtil;
import com.garrozo.round_trip.util.Urls;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞
 */
public class GrabPraiseActivity extends Activity implements View.OnClickListener {
	/**
	 * Anchor view that the praise popup is centred on.
	 */
	private RelativeLayout topLayout;
	private ImageButton topBackBtn;
	private LinearLayout grabBtn;//点赞按钮
	private LinearLayout grabUnBtn;//不可点赞按钮
	private ImageView grabImg;//图片
	private TextView topTitleText;
	private TextView grabZan;
	private TextView grabUnZan;
	/**
	 * Sent as "foundTypeId" on every ad fetch.
	 */
	private String itemId;
	private String userId;
	private JsonService jsonService;
	/**
	 * True from the start of a countdown until the handler sees it reach 0; while true, countDown
	 * ignores every call.
	 */
	private boolean isClick;
	/**
	 * Last ad whose response had access; its id is what a praise submission sends, and each
	 * successful fetch replaces it.
	 */
	private FoundInfo foundInfo;
	/**
	 * Stays true until the first countdown ends, so the opening countdown only fetches an ad and
	 * never submits a praise.
	 */
	private boolean isFirstInfo = true;
	/**
	 * A single instance serves every popup. showPopWindows attaches it and detaches it before
	 * dismissing, because a View can have only one parent.
	 */
	private FlakeView flakeView;
    private ImgLoaderManager imgLoaderManager;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				try {
					String json =(String) msg.obj;
					if(!TextUtils.isEmpty(json)){
						// analysisJson returns null for a parse failure or for an access response
						// without "foundInfo"; that case ends in the "ads used up" dialog, which
						// finishes the page.
						FoundInfo foundInfo = analysisJson(json);
						if(foundInfo != null){
							if(foundInfo.isAccess()){
								GrabPraiseActivity.this.foundInfo = foundInfo;
	                            // For example, a PraiseTotal of 12 is shown as "(12)".
	                            grabZan.setText("(" + foundInfo.getPraiseTotal() + ")");
	                            imgLoaderManager.showImageView(grabImg, Urls.URL + foundInfo.getImgesUrl());
							}else{
								StringUtil.toast(GrabPraiseActivity.this, foundInfo.getPromptMessage());
							}
						}else{
							showPromptAlertDialog(GrabPraiseActivity.this,"很遗憾，此类广告已点完！");
						}
					}else{
						showPromptAlertDialog(GrabPraiseActivity.this,"网络缓慢，请稍后再试！");
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception while handling the ad closes the page instead of leaving it
					// half filled.
					finish();
				}
				break;
			case 1:
				// The countdown callback posts the int boxed as an Integer, and this cast unboxes
				// it.
				int time = (int)msg.obj;
				grabUnZan.setText(String.valueOf(time));
				// Reaching 0 swaps the buttons back and clears isFirstInfo, so the next tap
				// submits a praise for the loaded ad instead of fetching one.
				if(time == 0){
					isClick = false;
					grabBtn.setVisibility(View.VISIBLE);
					grabUnBtn.setVisibility(View.GONE);
					//首次倒计时结束后，之后的点击改为提交点赞
					if(isFirstInfo){
						isFirstInfo = false;
					}
				}
				break;
			case 2:
				String xml = (String) msg.obj;
				if(!TextUtils.isEmpty(xml)){
					// analysisXml returns "" for a parse failure or a response without
					// Results.msg; that falls through silently, and only an empty raw response
					// gets the failure toast.
					String slip = analysisXml(xml);
					if(!TextUtils.isEmpty(slip)){
						// For example, "0.5,3" gives zan[0] "0.5" and zan[1] "3", and the popup
						// shows "+0.5" and a count of 3.
						String[] zan = slip.split(",");
						// A praise is shown only when Money is non-empty and the page is still
						// open. An empty Money gives ",N" and nothing happens.
						if(!TextUtils.isEmpty(zan[0]) && !isFinishing()){
							//获取下一支广告
							getActivityData(itemId, userId);
							//点赞弹窗
		    				showPopWindows(topLayout, zan[0],zan[1]);
						}
					}
				}else{
					StringUtil.toast(GrabPraiseActivity.this, "点赞失败");
				}
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grab_praise_layout);
		initView();
		initData();
	}

	private void initView() {
		topBackBtn = (ImageButton) findViewById(R.id.top_back_btn);
		topBackBtn.setVisibility(View.VISIBLE);
		topBackBtn.setOnClickListener(this);
		topTitleText = (TextView) findViewById(R.id.top_title_text);
		topLayout = (RelativeLayout)findViewById(R.id.top_layout);
		grabImg = (ImageView)findViewById(R.id.grab_img);//广告图片
		grabBtn = (LinearLayout)findViewById(R.id.grab_btn);//点赞按钮
		// Alpha 140 out of 255 makes the button background about 55% opaque.
		grabBtn.getBackground().setAlpha(140);
		grabBtn.setOnClickListener(this);
		grabZan = (TextView)findViewById(R.id.grab_zan);//可点赞数量
		grabUnBtn = (LinearLayout)findViewById(R.id.grab_un_btn);//不可点赞按钮
		grabUnBtn.getBackground().setAlpha(140);
		grabUnZan = (TextView)findViewById(R.id.grab_un_zan);
		
		// Only attached to the screen inside the praise popup; onResume and onPause drive its
		// pause state.
		flakeView = new FlakeView(this);
	}
	private void initData() {
		// Extras: itemId is the found-type id, userId the customer id, and name becomes the title.
		itemId = getIntent().getStringExtra("itemId");
		userId = getIntent().getStringExtra("userId");
		String name = getIntent().getStringExtra("name");
		topTitleText.setText(name);
        jsonService = new JsonServiceImpl();
        imgLoaderManager = new ImgLoaderManager(R.drawable.icon_pic_default_7);
        
        //第一次获取广告直接倒计时显示
		countDown();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// Taps go through countDown, which drops them while a countdown is running.
		case R.id.grab_btn:
			countDown();
			break;
		case R.id.top_back_btn:
			finish();
			break;
		}
	}
    // 根据类型、客户ID  获取广告
	private void getActivityData(String typeId,String userId) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair(
				"foundTypeId", typeId));
		param.add(new BasicNameValuePair(
				"customerId",userId ));
		// The GET variant of the service; the response string is handed to the handler as message
		// 0.
		jsonService.getNetworkGetData(this, Urls.getFoundInfoByTypeIdURL, param, false, new CallBack() {
			@Override
			public void receive(String json) {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = json;
				handler.sendMessage(msg);
			}
		});
	}
   // 根据广告ID、客户ID  提交点赞
	private void insertCustomerOfFound(String foundInfoId,String userId) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair(
				"FoundInfoId", foundInfoId));
		param.add(new BasicNameValuePair(
				"CustomerId",userId ));
		// Submits through getNetworkData rather than the GET call used for fetching; the response
		// is handled as message 2.
		jsonService.getNetworkData(this, Urls.insertCustomerOfFoundURL, param, true, new CallBack() {
			@Override
			public void receive(String json) {
				Message msg = new Message();
				msg.what = 2;
				msg.obj = json;
				handler.sendMessage(msg);
			}
		});
	}
	
	private FoundInfo analysisJson(String json){
		JSONObject object;
		try {
			// Outcomes: IsAccess true with Results.foundInfo gives a full FoundInfo. IsAccess true
			// with Results but no foundInfo gives null. IsAccess false or no Results gives
			// FoundInfo(IsAccess, PromptMessage). A missing PromptMessage or invalid JSON throws
			// JSONException and gives null.
			object = new JSONObject(json);
			boolean IsAccess = object.optBoolean("IsAccess");
			String PromptMessage = object.getString("PromptMessage");
			JSONObject ResultsObject = object.optJSONObject("Results");
			if(IsAccess && ResultsObject != null){
				JSONObject foundInfoObject = ResultsObject.optJSONObject("foundInfo");
				if(foundInfoObject != null){
					int Id = foundInfoObject.optInt("Id");
					String Name = foundInfoObject.optString("Name");
		    		String ImgesUrl = foundInfoObject.optString("ImgesUrl");
		    		int PraiseTotal = foundInfoObject.optInt("PraiseTotal");
		    		// optDouble yields NaN and optInt yields 0 when a key is missing.
		    		double SingleMoney = foundInfoObject.optDouble("SingleMoney");
		    		FoundInfo foundInfo = new FoundInfo(Id, Name, ImgesUrl, PraiseTotal, SingleMoney, IsAccess);
		    		return foundInfo;
				}
			}else{
				FoundInfo foundInfo = new FoundInfo(IsAccess, PromptMessage);
				return foundInfo;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private String analysisXml(String xml){
		JSONObject object;
		try {
			// The response is parsed as JSON despite the method name. When Results.msg exists,
			// "Money,CLICKS" is returned whatever IsAccess says. Otherwise a denied response
			// toasts its PromptMessage and "" is returned.
			object = new JSONObject(xml);
			boolean IsAccess = object.optBoolean("IsAccess");
	    	String PromptMessage = object.getString("PromptMessage");
	    	JSONObject ResultsObject = object.optJSONObject("Results");
	    	if(ResultsObject != null){
	    		JSONObject msgObject = ResultsObject.optJSONObject("msg");
	    		if(msgObject != null){
	    			String Money = msgObject.optString("Money");
	    			int CLICKS = msgObject.optInt("CLICKS");
	    			// For example, Money "0.5" and CLICKS 3 give "0.5,3"; a missing CLICKS becomes
	    			// 0.
	    			return Money + "," + CLICKS;
	    		}
	    	}
	    	if(!IsAccess){
	    		StringUtil.toast(this, PromptMessage);
	    	}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
	/** 倒计时 */
	private void countDown() {
		//假装点赞  保证不连续点击
		if(!isClick){
			// Set before any request so that taps during the countdown cannot send a second
			// request.
			isClick = true;
			grabBtn.setVisibility(View.GONE);
			grabUnBtn.setVisibility(View.VISIBLE);
			TimeUtil.setNeed(false);
			
			// Each tick is only posted here; all view changes happen in the handler's case 1.
			TimeUtil.getCountDown(3, new TimeUtil.Callback() {
			
				@Override
				public void onResult(int time) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = time;
					handler.sendMessage(msg);
				}
			
			
			});
			//第一次点赞获取广告  获取成功后是用最新广告的id
			if(foundInfo != null && !isFirstInfo){
				insertCustomerOfFound(String.valueOf(foundInfo.getId()), userId);
			}else{
				getActivityData(itemId, userId);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        // Animation follows the activity lifecycle: resumed here, paused in onPause.
        flakeView.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		flakeView.pause();
	}
	
	 private PopupWindow showPopWindows(View parent,String num,String clicks){
		 // Builds a full-screen popup showing the earned amount and today's praise count, with
		 // flakeView inside, and closes it after 2200 ms.
		 View view = getLayoutInflater().inflate(R.layout.popwindow_dialog_layout, null);
			RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.dialog_layout);
			TextView tvNum = (TextView) view.findViewById(R.id.dialog_title);
			TextView tvClicks = (TextView) view.findViewById(R.id.dialog_content);
			tvNum.setText("+" + num);
			tvClicks.setText("今日已经点了"+ clicks +"次赞");
			final LinearLayout container = (LinearLayout)view.findViewById(R.id.container);
			// Works only while flakeView has no parent, which holds because the previous popup
			// removed it before dismissing.
			container.addView(flakeView);
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
			flakeView.addFlakes(32);
			flakeView.subtractFlakes(32);
			flakeView.setLayerType(View.LAYER_TYPE_NONE, null);
			// Given a background drawable and focus so that the popup takes touches and the back
			// key while shown.
			final PopupWindow pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.half_color));
			pop.setBackgroundDrawable(dw);
			pop.setOutsideTouchable(true);
			pop.setFocusable(true);
			pop.showAtLocation(parent, Gravity.CENTER, 0, 0);
			// Sleeps on a background thread, then detaches flakeView and dismisses on the UI
			// thread, because views may only be changed there.
			Thread thread= new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Thread.sleep(2200);
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								container.removeAllViews();
								pop.dismiss();
							}
						});
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
				}
			});
			thread.start();
			return pop;
	 }
	 
	    /**
         * 提示对话框，关闭后结束页面
         */
        public void showPromptAlertDialog(Context context, String titleStr) {
        	// Both buttons dismiss the dialog and finish the activity, so either choice leaves the
        	// page.
        	final PromptAlertDialog dialog = new PromptAlertDialog(context);
        	dialog.setMessage(titleStr);
        	dialog.setNegativeButton(R.id.text_ok, "确定", new View.OnClickListener() {
        		
        		@Override
        		public void onClick(View arg0) {
        			dialog.dismiss();
        			GrabPraiseActivity.this.finish();
        		}
        	}, View.VISIBLE);
        	dialog.setNegativeButton(R.id.text_cancle, "取消", new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
        			GrabPraiseActivity.this.finish();
				}
			}, View.VISIBLE);
        }
}
