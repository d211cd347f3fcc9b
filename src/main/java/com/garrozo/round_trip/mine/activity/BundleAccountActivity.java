/*
 * Lets the logged-in user bind a phone number or an email address, with the screen set up from the
 * "title", "hint" and "btnText" intent extras. In phone mode the verification button starts a
 * 59-second countdown through TimeUtil and requests a code. Countdown ticks (what 1), the code
 * response (what 0) and the save result (what 9, a ReturnInfo) all reach the UI through the one
 * handler, so field changes happen on the main thread. The isNeed flag lets a rejected code
 * request override the countdown display. After a successful save, finishActivity hands the bound
 * value and isFlag back to the caller with RESULT_OK.
 */
package com.garrozo.round_trip.mine.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.entity.ReturnInfo;
import com.garrozo.round_trip.entity.UserInfo;
import com.garrozo.round_trip.mine.manager.UpdateBasicDataManager;
import com.garrozo.round_trip.service.CallBack;
import com.garrozo.round_trip.service.JsonService;
import com.garrozo.round_trip.service.JsonServiceImpl;
import com.garrozo.round_trip.util.SharedPreferencesUtil;
import com.garrozo.round_trip.util.StringUtil;
import com.garrozo.round_trip.util.TimeUtil;
import com.garrozo.round_trip.util.Urls;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class BundleAccountActivity extends BaseActivity implements View.OnClickListener{

	private EditText findAccount;
	private EditText findVerification;
	private Button findBtn;
	private LinearLayout emailLayout;
	
	private TextView topTitleText;
	
	private JsonService jsonService;
	private UpdateBasicDataManager dataManager;
	
	private String hint;
	private String id;
	
	private Button verificationBtn;
	/**
	 * Set to true when the server rejects a code request; while it is true, countdown ticks no
	 * longer change the button, so it keeps the "获取验证码" label.
	 */
	private boolean isNeed;
	
	/**
	 * Holds the most recent save result; finishActivity sets a result for the caller only when
	 * this is true, so backing out before a successful save returns no data.
	 */
	private boolean isAccess;
	/**
	 * True when the phone branch was submitted and false for email; the caller receives it as the
	 * "isFlag" extra.
	 */
	private boolean isFlag;
	
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String json = (String) msg.obj;
				if(!TextUtils.isEmpty(json)){
					analysisVerificationCodeJson(json);
				} else {
					StringUtil.toast(BundleAccountActivity.this, "获取验证码失败");
				}
				break;
				
			case 1:
				// Each tick carries the remaining seconds, so the button shows 59, 58, ... down to
				// 0, and at 0 it is enabled again and relabelled.
				int count = (Integer) msg.obj;
				if(!isNeed){
					verificationBtn.setText(String.valueOf(count));
					if(count==0){
						ButtonClick(true);
						verificationBtn.setText("获取验证码");
					}
				}
				break;
				
			case 9:
				// The loading dialog opened in the find_btn branch of onClick is closed before the
				// result is read, including when info is null.
				StringUtil.closeOnLoadingDialog();
				ReturnInfo info = (ReturnInfo) msg.obj;
				if(info != null ){
					isAccess = info.isAccess();
					if(isAccess){
						StringUtil.toast(BundleAccountActivity.this, info.getPromptMessage());
						finishActivity();
					} else {
						StringUtil.toast(BundleAccountActivity.this, info.getPromptMessage());
					}
					
				} else {
					StringUtil.toast(BundleAccountActivity.this, "操作失败");
				}
				break;
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bundle_account_layout);
		
		initView();
		initData();
		
	}
	
	private void initView() {
		
		ImageButton backBtn = (ImageButton) findViewById(R.id.top_back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		
		topTitleText = (TextView) findViewById(R.id.top_title_text);
		
		findAccount = (EditText) findViewById(R.id.find_account);
		findVerification = (EditText) findViewById(R.id.find_verification);
		verificationBtn = (Button) findViewById(R.id.verification_btn);
		verificationBtn.setOnClickListener(this);
		findBtn = (Button) findViewById(R.id.find_btn);
		findBtn.setOnClickListener(this);
		emailLayout = (LinearLayout) findViewById(R.id.find_email_layout);
	}

	private void initData() {
		
		String title = getIntent().getStringExtra("title");
		topTitleText.setText(title);
		
		UserInfo userInfo = SharedPreferencesUtil.getUserInfo(this);
		id = userInfo.getId();
		
		hint = getIntent().getStringExtra("hint");
		findAccount.setHint(hint);
		
		// In email mode an email icon is drawn at the input's left and find_email_layout is
		// hidden; any other hint shows that layout.
		if(hint.equals("邮箱地址")){
			findAccount.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_big_email), 
				null, 
				null, 
				null);
			emailLayout.setVisibility(View.GONE);
		} else {
			emailLayout.setVisibility(View.VISIBLE);
		}
		
		String btnText = getIntent().getStringExtra("btnText");
		findBtn.setText(btnText);
		jsonService = new JsonServiceImpl();
		dataManager = new UpdateBasicDataManager(this, handler);
	}

	@Override
	public void onClick(View v) {
		String content = null;
		switch (v.getId()) {
		case R.id.top_back_btn:
			finishActivity();
			break;
			
		case R.id.verification_btn:
			content = findAccount.getText().toString().trim();
			if(TextUtils.isEmpty(content)){
				StringUtil.toast(this, "手机号不能为空");
				return;
			} else if(!StringUtil.isMobile(content)){
				StringUtil.toast(this, "手机号格式不正确");
				return;
			}
			
			// Cleared before each new countdown so ticks show again after an earlier rejected
			// request.
			isNeed = false;
			ButtonClick(false);
			
			// Paired with setNeed(true) in analysisVerificationCodeJson, which is called when the
			// server refuses to send a code.
			TimeUtil.setNeed(false);
			TimeUtil.getCountDown(59, new TimeUtil.Callback() {
				
				@Override
				public void onResult(int time) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = time;
					handler.sendMessage(msg);
				}
				
			});
			
			// The countdown starts before the request goes out, so the button stays disabled while
			// the response is pending.
			sendVerificationCode(content);
			break;
			
		case R.id.find_btn:
			
			content = findAccount.getText().toString().trim();
			// The mode is chosen by comparing hint with the phone label; any other hint, including
			// the email one, goes to the email branch.
			if(hint.equals("手机号码")){
				
				String verification = findVerification.getText().toString().trim();
				if(TextUtils.isEmpty(content)) {
					StringUtil.toast(this, "输入手机号不能为空");
					return;
				} else if(!StringUtil.isMobile(content)){
					StringUtil.toast(this, "手机号格式不正确");
					return;
				}
				
				if(TextUtils.isEmpty(verification)){
					StringUtil.toast(this, "验证码不能为空");
					return;
				}
				
				isFlag = true;
				
				StringUtil.showOnLoadingDialog(this);
				// Saves the field "PhoneNumber" together with the entered code; the remaining
				// arguments are passed as empty strings.
				dataManager.setBasicData(id, "PhoneNumber", content, verification, "", "", "", "", "");
				
			} else {
				if(TextUtils.isEmpty(content)){
					StringUtil.toast(this, "输入邮箱不能为空");
					return;
				} else if(!StringUtil.isEmail(content)){
					StringUtil.toast(this, "邮箱格式不正确");
					return;
				}
				
				// Email needs no verification code, so an empty string goes in the code position.
				isFlag = false;
				
				StringUtil.showOnLoadingDialog(this);
				dataManager.setBasicData(id, "Email", content, "", "", "", "", "", "");
			}
			
			break;
		}
		
	}
	
	private void sendVerificationCode(String phoneNum){
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		// The phone number and "/true" are appended as path segments of a GET request, and the
		// parameter list stays empty.
		jsonService.getNetworkGetData(this, Urls.sendMessageURL + "/" + phoneNum + "/true", param, false, new CallBack() {
			
			@Override
			public void receive(String jsonStr) {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = jsonStr;
				handler.sendMessage(msg);
			}
		});
	}
	
	private void analysisVerificationCodeJson(String json){
		try {
			JSONObject object = new JSONObject(json);
			String message = object.getString("PromptMessage");
			
			StringUtil.toast(this, message);
			
			// optBoolean yields false when IsAccess is missing, so a missing flag is treated as a
			// refusal. If PromptMessage is missing, getString throws first and the countdown
			// simply runs out.
			boolean isAccess = object.optBoolean("IsAccess");
			if(!isAccess){
				isNeed = true;
				ButtonClick(true);
				verificationBtn.setText("获取验证码");
				TimeUtil.setNeed(true);
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Clickable state, enabled state and background are switched together, so the grey drawable
	 * always marks a disabled button.
	 */
	private void ButtonClick(boolean isClickable){
		if(isClickable){
			verificationBtn.setClickable(true);
			verificationBtn.setEnabled(true);
			verificationBtn.setBackgroundResource(R.drawable.button_click_lit);
		} else {
			verificationBtn.setClickable(false);
			verificationBtn.setEnabled(false);
			verificationBtn.setBackgroundResource(R.drawable.verification_button_gray_selector);
		}
	}
	
	/**
	 * Reached from the back button, the back key and a successful save.
	 */
	private void finishActivity(){
		if(isAccess){
			Intent intent = new Intent();
			intent.putExtra("isFlag", isFlag);
			intent.putExtra("text", findAccount.getText().toString().trim());
			setResult(RESULT_OK, intent);
		}
		
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through finishActivity so that a save that already succeeded still
		// reports its result; returning true consumes the event.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finishActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
