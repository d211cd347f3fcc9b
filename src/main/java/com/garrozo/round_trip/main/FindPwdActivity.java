/*
 * Screen for recovering a password by phone. The verification button checks the number, locks
 * itself for a countdown and requests a code; the find button checks the number and code and asks
 * the server to validate them. Network and countdown callbacks never touch views directly: they
 * post Messages to one handler, with what 0 for the send reply, 1 for the validation reply and 2
 * for each countdown tick. A successful validation opens ResetPwdActivity with the phone and the
 * code.
 */
package com.garrozo.round_trip.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.mine.activity.BaseActivity;
import com.garrozo.round_trip.service.CallBack;
import com.garrozo.round_trip.service.JsonService;
import com.garrozo.round_trip.service.JsonServiceImpl;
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
 * 找回密码界面
 */
public class FindPwdActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView topTitleText;
	private EditText findAccount;
	private EditText findVerification;
	private Button verificationBtn;
	private JsonService jsonService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_pwd_layout);
		initView();
		initData();
	}
	
	private void initView() {
		
		ImageButton backBtn = (ImageButton)this.findViewById(R.id.top_back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		
		topTitleText = (TextView)this.findViewById(R.id.top_title_text);
		
		findAccount = (EditText)this.findViewById(R.id.find_account);
		findVerification = (EditText)this.findViewById(R.id.find_verification);
		
		verificationBtn = (Button)this.findViewById(R.id.verification_btn);
		verificationBtn.setOnClickListener(this);
		
		Button findBtn = (Button)this.findViewById(R.id.find_btn);
		findBtn.setOnClickListener(this);
	}
	
	private void initData() {
		topTitleText.setText("找回密码");
		jsonService = new JsonServiceImpl();
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
		case R.id.verification_btn:
			// The number must be non-empty and pass StringUtil.isMobile before the button is
			// locked or anything is sent.
			String phone = findAccount.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				StringUtil.toast(this, "手机号不能为空");
			} else if (!StringUtil.isMobile(phone)) {
				StringUtil.toast(this, "手机号格式不正确");
			} else {
				// The button is disabled before the request, so further taps cannot start a second
				// countdown or request. It is enabled again only when a tick reaches 0.
				ButtonClick(false);
				TimeUtil.getCountDown(59,new TimeUtil.Callback() {
					
					@Override
					public void onResult(int res) {
						Message msg = new Message();
						msg.what = 2;
						msg.obj = res;
						handler.sendMessage(msg);
					}
				});
				sendVerificationCode(phone);
			}
			break;
		case R.id.find_btn:
			String phoneNumber = findAccount.getText().toString().trim();
			if (TextUtils.isEmpty(phoneNumber)) {
				StringUtil.toast(this, "手机号不能为空");
			} else if (!StringUtil.isMobile(phoneNumber)) {
				StringUtil.toast(this, "手机号格式不正确");
			} else {
				String code = findVerification.getText().toString().trim();
				if (TextUtils.isEmpty(code)) {
					StringUtil.toast(this, "验证码不能为空");
				} else {
					// The loading dialog opened here is closed in the handler's case 1 after the
					// reply is handled, whatever the result.
					StringUtil.showOnLoadingDialog(this);
					validCode(phoneNumber, code);
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 判断是否能点击
	 * 
	 * @param is
	 */
	private void ButtonClick(boolean is) {
		if (is) {
			verificationBtn.setClickable(true);
			verificationBtn.setEnabled(true);
			verificationBtn.setBackgroundResource(R.drawable.button_click_lit);
		}else {
			verificationBtn.setClickable(false);
			verificationBtn.setEnabled(false);
			verificationBtn.setBackgroundResource(R.drawable.verification_button_gray_selector);
		}
	}
	
	/**
	 * 发送验证码到手机号
	 * 
	 * @param phoneNumber
	 */
	private void sendVerificationCode(String phoneNumber) {
		
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		// The phone number and false are appended as path segments, and the parameter list stays
		// empty.
		jsonService.getNetworkGetData(this, Urls.sendMessageURL+"/"+phoneNumber+"/"+false, param,
				false, new CallBack() {
					@Override
					public void receive(String result) {
						
						Message msg = new Message();
						msg.what = 0;
						msg.obj = result;
						handler.sendMessage(msg);
					}
		});
	}
	
	/**
	 * 验证验证码是否匹配
	 * 
	 * @param phoneNumber
	 * @param code
	 */
	private void validCode(String phoneNumber, String code) {
		
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("code", code));
		param.add(new BasicNameValuePair("Phone", phoneNumber));
		jsonService.getNetworkData(this, Urls.validCodeURL, param,
				false, new CallBack() {
					@Override
					public void receive(String result) {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = result;
						handler.sendMessage(msg);
					}
		});
		
		
	}
	
	/**
	 * 用于发送验证码回调的
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The send reply is parsed only so that its PromptMessage is toasted; the returned
				// flag is ignored.
				String result = (String)msg.obj;
				analysisVerificationCodeJson(result);
				break;
			case 1:
				String json = (String)msg.obj;
				// An empty reply is reported as a network failure; otherwise IsAccess decides
				// whether to move on to ResetPwdActivity.
				if (!TextUtils.isEmpty(json)) {
					boolean isSuccess = analysisVerificationCodeJson(json);
					if (isSuccess) {
						Intent intent = new Intent(FindPwdActivity.this, ResetPwdActivity.class);
						// The extras are read from the input fields at reply time, so any edits
						// made while the request ran are what ResetPwdActivity receives.
						intent.putExtra("code", findVerification.getText().toString().trim());
						intent.putExtra("phone", findAccount.getText().toString().trim());
						startActivity(intent);
					} else {
						StringUtil.toast(FindPwdActivity.this, "验证码不正确");
					}
				} else {
					StringUtil.toast(FindPwdActivity.this, "获取验证数据失败,请先检查网络设置");
				}
				StringUtil.closeOnLoadingDialog();
				break;
			case 2:
				// msg.obj holds the boxed Integer from the countdown callback, and each tick shows
				// the remaining count as the button text.
				int size = (Integer)msg.obj;
				verificationBtn.setText(String.valueOf(size));
				// At 0 the button is re-enabled and its label restored, which ends the lock taken
				// in the verification case.
				if (size == 0) {
					ButtonClick(true);
					verificationBtn.setText("获取验证码");
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Returns IsAccess, which is false when absent, and toasts PromptMessage. getString throws
	 * when PromptMessage is missing, so a reply like {"IsAccess":true} without it lands in the
	 * catch and returns false.
	 */
	private boolean analysisVerificationCodeJson(String json) {
		
		boolean key = false;
		try {
			JSONObject jsonObject = new JSONObject(json);
			key = jsonObject.optBoolean("IsAccess");
			String message = jsonObject.getString("PromptMessage");
			StringUtil.toast(this, message);
		} catch (JSONException e) {
			e.printStackTrace();
			key = false;
		}
		return key;
	}
}
