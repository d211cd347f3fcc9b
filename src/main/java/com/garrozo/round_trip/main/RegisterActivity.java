/*
 * Runs the registration screen. It validates the form, requests an SMS code while counting down 59
 * seconds on the code button, and lets the user pick an area through WheelActivity. It then posts
 * the registration and, on success, logs in with the same credentials and opens MainActivity.
 * Every network callback and timer tick reaches the UI as a Message on the shared handler, where
 * what picks the step: 0 is the login result, 1 the registration response, 2 the code response, 3
 * a countdown tick and 9 the area list. account and pwd are captured on submit and reused by the
 * handler.
 */
package com.garrozo.round_trip.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.entity.StateNationEntity;
import com.garrozo.round_trip.entity.UserInfo;
import com.garrozo.round_trip.manager.LoginManager;
import com.garrozo.round_trip.mine.activity.BaseActivity;
import com.garrozo.round_trip.mine.activity.WheelActivity;
import com.garrozo.round_trip.mine.manager.GetAreaManager;
import com.garrozo.round_trip.service.CallBack;
import com.garrozo.round_trip.service.JsonService;
import com.garrozo.round_trip.service.JsonServiceImpl;
import com.garrozo.round_trip.util.SharedPreferencesUtil;
import com.garrozo.round_trip.util.StringUtil;
import com.garrozo.round_trip.util.TimeUtil;
import com.garrozo.round_trip.util.Urls;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private TextView topTitleText;
	private EditText registerAccount;
	private EditText registerVerification;
	private Button registerVerificationBtn;
	private EditText registerPassword;
	private EditText registerPasswordRe;// 重复密码
	private TextView registerAddr;
	private CheckBox registerBox;
	private EditText registerRecommend;// 推荐人手机号
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				UserInfo userInfo = (UserInfo) msg.obj;
				if (userInfo != null) {
					// On success the account, the plain password and the ticket are saved together
					// with the user info before MainActivity starts and this screen finishes.
					if (userInfo.isAccess()) {
						SharedPreferencesUtil
								.saveUserConfiguration(RegisterActivity.this,
										account, pwd, userInfo.getTicket());
						SharedPreferencesUtil.saveUserInfo(RegisterActivity.this,
								userInfo);
						startActivity(new Intent(RegisterActivity.this,
								MainActivity.class));
						RegisterActivity.this.finish();
					} else {
						StringUtil.toast(RegisterActivity.this,
								userInfo.getPromptMessage());
					}
				} else {
					StringUtil.toast(RegisterActivity.this, "登录失败");
				}
				break;
			case 1:
				String regsterInfo = (String) msg.obj;
				// A failed registration has already been toasted by analysisRegister. The loading
				// dialog closes on every path, including success, before the login result in case
				// 0 arrives.
				if (!TextUtils.isEmpty(regsterInfo)) {
					boolean isRgister = analysisRegister(regsterInfo);
					if (isRgister) {
						loginManager.doLogin(account, pwd);
					}
				} else {
					StringUtil.toast(RegisterActivity.this, "注册失败!");
				}
				StringUtil.closeOnLoadingDialog();
				break;

			case 2:
				String verificationCodeJson = (String) msg.obj;
				analysisVerificationCodeJson(verificationCodeJson);
				break;
			case 3:
				int time = (Integer) msg.obj;
				// isNeed is set once a code request fails, so later ticks are ignored and cannot
				// overwrite the restored button label. Otherwise each tick shows the remaining
				// seconds, and at 0 the button is enabled again.
				if (!isNeed) {
					registerVerificationBtn.setText(String.valueOf(time));
					if (time == 0) {
						ButtonClick(true);
						registerVerificationBtn.setText("获取验证码");
					}
				}
				break;
			case 9:// GetAreaManager取到的地区列表
				stateNationEntities = (List<StateNationEntity>) msg.obj;
				break;
			}
		}
	};
	private JsonService jsonService;
	private List<StateNationEntity> stateNationEntities;
	/**
	 * The three area ids stay 0 until the area picker returns a result.
	 */
	private int countyId;
	private int cityId;
	private int proviceId;
	private LoginManager loginManager;
	private String account;
	private String pwd;
	/**
	 * Set to true when the code request fails and reset to false when a new request starts. It
	 * tells case 3 whether to ignore countdown ticks.
	 */
	private boolean isNeed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		initView();
		initData();
	}

	private void initView() {
		ImageButton topLeftBtn = (ImageButton) findViewById(R.id.top_back_btn);// 返回
		topLeftBtn.setVisibility(View.VISIBLE);
		topLeftBtn.setOnClickListener(this);
		topTitleText = (TextView) findViewById(R.id.top_title_text);// 标题
		registerAccount = (EditText) findViewById(R.id.register_account);
		registerVerification = (EditText) findViewById(R.id.register_verification);
		registerPassword = (EditText) findViewById(R.id.register_password);
		registerPasswordRe = (EditText) findViewById(R.id.register_password_re);
		registerRecommend = (EditText) findViewById(R.id.register_recommend);
		registerAddr = (TextView) findViewById(R.id.register_addr);
		registerAddr.setOnClickListener(this);
		registerVerificationBtn = (Button) findViewById(R.id.register_verification_btn);// 验证码
		registerVerificationBtn.setOnClickListener(this);
		Button registerBtn = (Button) findViewById(R.id.register_btn);
		registerBtn.setOnClickListener(this);
		TextView registerAgree = (TextView) findViewById(R.id.register_agree);
		TextPaint tp = registerAgree.getPaint();
		tp.setFlags(Paint.UNDERLINE_TEXT_FLAG); // 加上下划线
		registerAgree.setOnClickListener(this);
		registerBox = (CheckBox) findViewById(R.id.register_box);

	}

	private void initData() {
		topTitleText.setText("注册");// 设置标题
		jsonService = new JsonServiceImpl();
		// Sharing the handler makes LoginManager's login result arrive as case 0.
		loginManager = new LoginManager(handler);
		GetAreaManager getAreaManager = new GetAreaManager(this, handler);
		List<StateNationEntity> areaList = getAreaManager.getAreaList();
		// A cached area list is used directly. Otherwise the list is fetched, and the result
		// arrives later as message 9.
		if (areaList != null) {
			stateNationEntities = areaList;
		} else {
			getAreaManager.getAreaData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
		case R.id.register_verification_btn:// 获取验证码
			String phone = registerAccount.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				StringUtil.toast(RegisterActivity.this, "手机号不能为空");

			} else {
				if (StringUtil.isMobile(phone)) {
					isNeed = false;
					// The button is disabled and the countdown starts before the server answers. A
					// failed response re-enables the button through analysisVerificationCodeJson.
					ButtonClick(false);
					TimeUtil.setNeed(false);
					TimeUtil.getCountDown(59, new TimeUtil.Callback() {
						@Override
						public void onResult(int time) {
							Message msg = new Message();
							msg.what = 3;
							msg.obj = time;
							handler.sendMessage(msg);

						}
					});
					sendVerificationCode(phone);
				} else {
					StringUtil.toast(RegisterActivity.this, "手机号格式不正确");
				}
			}
			break;
		case R.id.register_addr:
			// If the area list has not loaded, the user is asked to check the network instead of
			// opening an empty picker.
			if (StringUtil.isNotFastDoubleClick()) {
				if (stateNationEntities != null && stateNationEntities.size() > 0) {
					Intent intent = new Intent(RegisterActivity.this,
							WheelActivity.class);
					intent.putExtra("datalist",
							(Serializable) stateNationEntities);
					startActivityForResult(intent, 1);
				} else {
					StringUtil.toast(RegisterActivity.this, "获取地区数据失败，请检查网络设置");
				}
			}
			break;
		case R.id.register_agree:
			Intent intent = new Intent(RegisterActivity.this,
					WebViewActivity.class);
			intent.putExtra("title", "用户协议");
			intent.putExtra("url", Urls.registrationAgreementURL);
			startActivity(intent);
			break;
		case R.id.register_btn:
			// The checks run in form order, and the first failure shows its toast and returns, so
			// only one error appears per tap.
			account = registerAccount.getText()
					.toString().trim();
			if (TextUtils.isEmpty(account)) {
				StringUtil.toast(RegisterActivity.this, "手机号不能为空");
				return;
			} else {
				if (!StringUtil.isMobile(account)) {
					StringUtil.toast(RegisterActivity.this, "手机号格式不正确");
					return;
				}
			}
			String verification = registerVerification.getText().toString()
					.trim();
			if (TextUtils.isEmpty(verification)) {
				StringUtil.toast(RegisterActivity.this, "验证码不能为空");
				return;
			}
			pwd = registerPassword.getText().toString()
					.trim();
			if (TextUtils.isEmpty(pwd)) {
				StringUtil.toast(RegisterActivity.this, "密码不能为空");
				return;
			} else if (pwd.length() < 6 || pwd.length() > 16) {
				StringUtil.toast(RegisterActivity.this, "密码长度应在6-16之间");
				return;
			} else {
				String passwordre = registerPasswordRe.getText().toString()
						.trim();
				if (TextUtils.isEmpty(passwordre)) {
					StringUtil.toast(RegisterActivity.this, "确认密码不能为空");
					return;
				} else if (!pwd.equals(passwordre)) {
					StringUtil.toast(RegisterActivity.this, "两次密码不一致");
					return;
				}
			}
			String addr = registerAddr.getText().toString().trim();
			if (TextUtils.isEmpty(addr)) {
				StringUtil.toast(RegisterActivity.this, "地区不能为空");
				return;
			}
			if (!registerBox.isChecked()) {
				StringUtil.toast(RegisterActivity.this, "请接受安途用户协议");
				return;
			}
			String recommed = registerRecommend.getText().toString().trim();//推荐人手机号
			// The referral number is optional. When it is given, it must pass the same mobile
			// check as the account.
			if (!TextUtils.isEmpty(recommed)) {
				if (!StringUtil.isMobile(recommed)) {
					StringUtil.toast(RegisterActivity.this, "推荐人手机号格式不正确");
					return;
				}
			}
			// The loading dialog stays up until the registration response is handled in case 1.
			StringUtil.showOnLoadingDialog(RegisterActivity.this);
			doRegister(account, verification, pwd, addr, recommed);
			break;
		default:
			break;
		}

	}

	/**
	 * 发送验证码
	 * 
	 * @param phone
	 */
	private void sendVerificationCode(String phone) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// The phone number and a literal true are sent as path segments, giving a URL of the form
		// base/phone/true, and no query pairs are added.
		jsonService.getNetworkGetData(this, Urls.sendMessageURL + "/" + phone
				+ "/" + true, pairs, false, new CallBack() {

			@Override
			public void receive(String responseInfo) {
				Message msg = new Message();
				msg.what = 2;
				msg.obj = responseInfo;
				handler.sendMessage(msg);

			}
		});

	}

	/**
	 * 注册
	 * 
	 * @param userName
	 * @param verification
	 * @param pwd
	 * @param addr
	 * @param recommed
	 */
	private void doRegister(String userName, String verification, String pwd,
			String addr, String recommed) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("Phone", userName));
		pairs.add(new BasicNameValuePair("AuthCode", verification));
		pairs.add(new BasicNameValuePair("Password",
				StringUtil.Md5(StringUtil.Md5(pwd) + "lxtx")));
		pairs.add(new BasicNameValuePair("ConfirmPassword",
				StringUtil.Md5(StringUtil.Md5(pwd) + "lxtx")));
		pairs.add(new BasicNameValuePair("CompleteAddress", addr));
		pairs.add(new BasicNameValuePair("StateProvinceId", String.valueOf(proviceId)));
		pairs.add(new BasicNameValuePair("StateCityId", String.valueOf(cityId)));
		// Any id that the picker did not deliver is sent as 0.
		pairs.add(new BasicNameValuePair("CountyId", String.valueOf(countyId)));
		// This value is an empty string when no referral was entered.
		pairs.add(new BasicNameValuePair("ReferralPhoneNumber", recommed));
		pairs.add(new BasicNameValuePair("IsRegistrationAgreement", String
				.valueOf(true)));
		jsonService.getNetworkData(this, Urls.registerURL, pairs, false,
				new CallBack() {

					@Override
					public void receive(String responseInfo) {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = responseInfo;
						handler.sendMessage(msg);

					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// The label changes only when text is present, but all three ids are always
				// overwritten and fall back to 0 when missing.
				String addr = data.getStringExtra("text");
				if (!TextUtils.isEmpty(addr)) {
					registerAddr.setText(addr);
				}
				proviceId = data.getIntExtra("proviceId", 0);
				cityId = data.getIntExtra("cityId", 0);
				countyId = data.getIntExtra("countyId", 0);
				break;
			}
		}
	}

	/**
	 * 注册解析
	 * 
	 * @param result
	 * @return
	 */
	private boolean analysisRegister(String result) {
		boolean isRegister;

		try {
			JSONObject json = new JSONObject(result);
			// optBoolean yields false when IsAccess is missing. getString then throws if
			// PromptMessage is missing, and the catch turns even an IsAccess true response into a
			// failure.
			isRegister = json.optBoolean("IsAccess");
			String msg = json.getString("PromptMessage");
			if (isRegister) {
				StringUtil.toast(RegisterActivity.this, "注册成功");
			} else {
				StringUtil.toast(RegisterActivity.this, msg);
			}
		} catch (JSONException e) {
			isRegister = false;
			e.printStackTrace();
		}
		return isRegister;
	}

	/**
	 * 解析验证码json
	 * 
	 * @param json
	 */
	private void analysisVerificationCodeJson(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			// The server's prompt is shown whether or not the request succeeded. If parsing fails,
			// nothing changes and the countdown keeps running.
			boolean isAccess = jsonObject.optBoolean("IsAccess");
			String PromptMessage = jsonObject.getString("PromptMessage");
			StringUtil.toast(RegisterActivity.this, PromptMessage);
			// On failure, isNeed makes pending ticks no-ops, the button is restored, and TimeUtil
			// is told setNeed(true).
			if (!isAccess) {
				isNeed = true;
				ButtonClick(true);
				registerVerificationBtn.setText("获取验证码");
				TimeUtil.setNeed(true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Clickable, enabled and background are always switched together so the button looks the same
	 * as it behaves.
	 */
	private void ButtonClick(boolean isClick) {
		if (isClick) {
			registerVerificationBtn.setClickable(true);
			registerVerificationBtn.setEnabled(true);
			registerVerificationBtn.setBackgroundResource(R.drawable.button_click_lit);
		} else {
			registerVerificationBtn.setClickable(false);
			registerVerificationBtn.setEnabled(false);
			registerVerificationBtn.setBackgroundResource(R.drawable.verification_button_gray_selector);
		}
	}

}
