/*
 * Shows the VIP card number, vehicle model name and licence plate passed in by intent, and
 * activates the card binding when the user confirms. Confirm opens a loading dialog and posts the
 * customer, card and car ids. The reply returns on the handler as what 0, which closes the dialog
 * and passes the JSON to analysisJson. On success it opens VipCodeInfoActivity with the current
 * user id and closes CarInfoSelectActivity, this screen and an earlier VipCodeInfoActivity through
 * AppManager. On failure it shows the server's prompt.
 */
package com.garrozo.round_trip.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.manager.AppManager;
import com.garrozo.round_trip.service.CallBack;
import com.garrozo.round_trip.service.JsonService;
import com.garrozo.round_trip.service.JsonServiceImpl;
import com.garrozo.round_trip.util.StringUtil;
import com.garrozo.round_trip.util.Urls;
import com.garrozo.round_trip.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BundleConfirmActivity extends BaseActivity implements View.OnClickListener{

	private JsonService jsonService;
	
	private TextView conHao;
	private TextView conInfo;
	private TextView conCarHao;
	
	private String userId;
	private String cardId;
	private String cardNo;
	private String licensePlateNo;
	private String vehicleModel;
	private String vehicleModelName;
	private String customerCar_Id;
	
	private TextView topTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bundle_confirm_layout);
		
		initView();
		initData();
	}
	
	private void initView() {
		
		topTitle = (TextView) findViewById(R.id.top_title_text);
		ImageButton backButton = (ImageButton) findViewById(R.id.top_back_btn);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		
		conHao = (TextView) findViewById(R.id.con_hao);
		conInfo = (TextView) findViewById(R.id.con_info);
		conCarHao = (TextView) findViewById(R.id.con_car_hao);
		
		Button conBtn = (Button) findViewById(R.id.con_btn);
		conBtn.setOnClickListener(this);
	}

	private void initData() {
		
		topTitle.setText("VIP绑定确认");
		
		jsonService = new JsonServiceImpl();
		
		// The customer id comes from the "customer_Id" extra, not from stored login data.
		userId = getIntent().getStringExtra("customer_Id");
		customerCar_Id = getIntent().getStringExtra("customerCar_Id");
		cardId = getIntent().getStringExtra("cardId");
		cardNo = getIntent().getStringExtra("cardNo");
		licensePlateNo = getIntent().getStringExtra("licensePlateNo");
		vehicleModel = getIntent().getStringExtra("vehicleModel");
		vehicleModelName = getIntent().getStringExtra("vehicleModelName");
		
		conHao.setText(cardNo);
		conInfo.setText(vehicleModelName);
		conCarHao.setText(licensePlateNo);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
			
		case R.id.con_btn:
			StringUtil.showOnLoadingDialog(this);
			// The argument order is user, car, card, matching postActivation's (userId, carId,
			// cardId) signature.
			postActivation(userId, customerCar_Id, cardId);
			break;
		}
	}
	
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String json = (String) msg.obj;
				if(!TextUtils.isEmpty(json)){
					analysisJson(json);
				} else {
					StringUtil.toast(BundleConfirmActivity.this, "VIP绑定失败");
				}
				// Closed after parsing on every what-0 path, so the dialog never outlives the
				// reply.
				StringUtil.closeOnLoadingDialog();
				break;
			}
		}
		
	};
	
	private void postActivation(String userId, String carId, String cardId){
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("CustomerId", userId));
		param.add(new BasicNameValuePair("CustomerVipCardId", cardId));
		param.add(new BasicNameValuePair("CustomerCarId", carId));
		
		jsonService.getNetworkData(this, Urls.postActivationURL, param, true, new CallBack() {
			
			@Override
			public void receive(String jsonStr) {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = jsonStr;
				handler.sendMessage(msg);
			}
		});
	}
	
	private void analysisJson(String json){
	
		try {
			JSONObject object = new JSONObject(json);
			
			// A missing IsAccess is read as false, so the server's PromptMessage is shown. Success
			// shows a fixed text instead.
			boolean isAccess = object.optBoolean("IsAccess");
			String message = object.getString("PromptMessage");
			
			if(isAccess){
				StringUtil.toast(this, "绑定成功");
				Intent intent = new Intent(this, VipCodeInfoActivity.class);
				// The id passed on to the next screen is read again from UserUtil, not taken from
				// the userId extra.
				String id = UserUtil.getUserInfo(this);
				intent.putExtra("id", id);
				startActivity(intent);
				
				AppManager.getAppManager().finishActivity(VipCodeInfoActivity.class);
				AppManager.getAppManager().finishActivity(CarInfoSelectActivity.class);
				AppManager.getAppManager().finishActivity(BundleConfirmActivity.class);
			} else {
				StringUtil.toast(this, message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
