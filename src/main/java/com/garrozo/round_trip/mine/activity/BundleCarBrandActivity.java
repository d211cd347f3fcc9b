/*
 * Collects a licence plate for the car model passed in as "brandId" and adds the car for the
 * logged-in user. Save validates the plate, uppercases it and posts it through addCustomerCar. The
 * server reply comes back on the handler as what 0 and is parsed by analysisJson. On success the
 * next screen depends on ConstsUtil.addCarType: 1 goes to CarInfoSelectActivity with the stored
 * card extras and 2 goes to MyCarActivity. The screens of the car-adding flow, this one included,
 * are then closed through AppManager.
 */
package com.garrozo.round_trip.mine.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.manager.AppManager;
import com.garrozo.round_trip.service.CallBack;
import com.garrozo.round_trip.service.JsonService;
import com.garrozo.round_trip.service.JsonServiceImpl;
import com.garrozo.round_trip.util.ConstsUtil;
import com.garrozo.round_trip.util.StringUtil;
import com.garrozo.round_trip.util.Urls;
import com.garrozo.round_trip.util.UserUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BundleCarBrandActivity extends BaseActivity implements View.OnClickListener{

	private TextView topTitle;
	private TextView topRight;
	private EditText bundleCarEdit; 
	
	private JsonService jsonService;
	
	private String brandId;
	private String userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bundle_car_brand_layout);
		
		initView();
		initData();
	}
	
	private void initView() {
		topTitle = (TextView) findViewById(R.id.top_title_text);
		topRight = (TextView) findViewById(R.id.top_right_text);
		topRight.setOnClickListener(this);
		
		ImageButton backButton = (ImageButton) findViewById(R.id.top_back_btn);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		bundleCarEdit = (EditText) findViewById(R.id.bundle_car);
	}

	private void initData() {
		topTitle.setText("绑定车牌");
		
		topRight.setText("保存");
		
		jsonService = new JsonServiceImpl();
		
		// UserUtil.getUserInfo returns a String here, which is used as the customer id.
		userId = UserUtil.getUserInfo(this);
		brandId = getIntent().getStringExtra("brandId");
		Log.i("tag", userId + " : " + brandId);
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
			
		case R.id.top_right_text:
			// The plate is uppercased both for the check and for sending, so "渝a12345" passes and
			// is sent as "渝A12345".
			String plateNo = bundleCarEdit.getText().toString().trim();
			if(TextUtils.isEmpty(plateNo)){
				StringUtil.toast(this, "车牌号不能为空");
				return;
			} else if(!patternPlateNO(plateNo.toUpperCase())){
				StringUtil.toast(this, "车牌号格式应为,渝AXXXXX");
				return;
			}
			
			StringUtil.showOnLoadingDialog(this);
			addCustomerCar(userId, brandId, plateNo.toUpperCase());
			break;
		}
	}
	
	private boolean patternPlateNO(String plateNo){
		Pattern pattern = Pattern.compile("^[\u4e00-\u9fa5]{1}[A-Z0-9]{6}$");
		Matcher matcher = pattern.matcher(plateNo);
		return matcher.matches();
	}
	
	/**
	 * The loading dialog shown in onClick stays open until the handler receives the reply.
	 */
	private void addCustomerCar(String userId, String brandId, String plateNo){
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("Customer_Id", userId));
		param.add(new BasicNameValuePair("LicensePlateNo", plateNo));
		param.add(new BasicNameValuePair("CarInfo_Id", brandId));
		// "KIL" and "HorseNomber" are always sent as "0".
		param.add(new BasicNameValuePair("KIL", "0"));
		param.add(new BasicNameValuePair("HorseNomber", "0"));
		
		jsonService.getNetworkData(this, Urls.addCustomerCarURL, param, true, new CallBack() {
			
			@Override
			public void receive(String jsonStr) {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = jsonStr;
				handler.sendMessage(msg);
			}
		});
	}
	
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String json = (String) msg.obj;
				if(!TextUtils.isEmpty(json)){
					analysisJson(json);
				} else {
					StringUtil.toast(BundleCarBrandActivity.this, "添加失败");
				}
				// Runs after parsing on both the empty and non-empty paths, so every reply closes
				// the dialog opened before the request.
				StringUtil.closeOnLoadingDialog();
				break;
			}
		}
		
	};
	
	private void analysisJson(String json){
		try {
			JSONObject jsonObject = new JSONObject(json);
			
			// A missing IsAccess counts as false, and a missing PromptMessage makes getString
			// throw, so no navigation happens in that case.
			boolean isAccess = jsonObject.optBoolean("IsAccess");
			String message = jsonObject.getString("PromptMessage");
			
			StringUtil.toast(this, message);
			
			if(isAccess){
				Intent intent = new Intent();
				
				// For addCarType 1, the card id and number kept in ConstsUtil are forwarded to the
				// selection screen.
				if(ConstsUtil.addCarType == 1){
					intent.putExtra("cardId", ConstsUtil.cardId);
					intent.putExtra("cardNo", ConstsUtil.cardNo);
					intent.setClass(this, CarInfoSelectActivity.class);
				} else if(ConstsUtil.addCarType == 2){
					intent.setClass(this, MyCarActivity.class);
				}
				
				// The destination is started before the AppManager calls below close the earlier
				// screens of the flow and this one.
				intent.putExtra("id", userId);
				startActivity(intent);
				
				AppManager.getAppManager().finishActivity(MyCarActivity.class);
				AppManager.getAppManager().finishActivity(CarInfoSelectActivity.class);
				AppManager.getAppManager().finishActivity(AutomobileBrandActivity.class);
				AppManager.getAppManager().finishActivity(CarVehicleActivity.class);
				AppManager.getAppManager().finishActivity(CarDisplacementActivity.class);
				AppManager.getAppManager().finishActivity(CarByWhereActivity.class);
				AppManager.getAppManager().finishActivity(BundleCarBrandActivity.class);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
