/*
 * Changes the logged-in user's password. onClick validates the three fields locally, checking the
 * old password against the one saved in preferences, the new length, and the confirmation.
 * updatePassword then sends hashed values, and the reply comes back through handler to
 * analysisJson. On success the new password is saved, LoginActivity is started, and this screen
 * finishes. initData must run first because it loads the id, phone number and saved password that
 * the later steps read.
 */
package com.garrozo.round_trip.mine.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.garrozo.round_trip.entity.UserInfo;
import com.garrozo.round_trip.main.LoginActivity;
import com.garrozo.round_trip.service.CallBack;
import com.garrozo.round_trip.service.JsonService;
import com.garrozo.round_trip.service.JsonServiceImpl;
import com.garrozo.round_trip.util.SharedPreferencesUtil;
import com.garrozo.round_trip.util.StringUtil;
import com.garrozo.round_trip.util.Urls;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 【修改密码】界面 UpdatePasswordActivity
 * 
 */
@SuppressLint("HandlerLeak")
public class UpdatePasswordActivity extends Activity implements
		View.OnClickListener {
	private TextView topTitle;// 头部名称
	private EditText oldPassword,newPassword,newPasswordRe;
	private JsonService jsonService;
	private String password,id,phoneNumber;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_pwd_layout);
		initView();
		initData();
	}

	// 初始化控件
	private void initView() {
		topTitle = (TextView) findViewById(R.id.top_title_text);
		ImageButton backButton = (ImageButton) findViewById(R.id.top_back_btn);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		
		oldPassword = (EditText)findViewById(R.id.old_password);
		newPassword = (EditText)findViewById(R.id.new_password);
		newPasswordRe = (EditText)findViewById(R.id.new_password_re);
		
		Button updateBtn = (Button)findViewById(R.id.update_btn);
		updateBtn.setOnClickListener(this);
	}

	// 初始化对象赋值
	private void initData() {
		topTitle.setText("修改密码");
		jsonService = new JsonServiceImpl();
		UserInfo userInfo = SharedPreferencesUtil.getUserInfo(this);
		id  = userInfo.getId();
		phoneNumber = SharedPreferencesUtil.getUserConfiguration(this, "phoneNumber");
		// The stored password is the local reference that onClick compares the typed old password
		// against before any request is made.
		password = SharedPreferencesUtil.getUserConfiguration(this, "password");
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
		case R.id.update_btn:
			String oldPwd = oldPassword.getText().toString().trim();
			if(TextUtils.isEmpty(oldPwd)){
				StringUtil.toast(this, "原始密码不能为空");
				return;
			}
			// The comparison uses the trimmed input, so surrounding spaces typed by the user are
			// ignored.
			if(!oldPwd.equals(password)){
				StringUtil.toast(this, "原始密码不正确");
				return;
			}
			String newPwd = newPassword.getText().toString().trim();
			if(TextUtils.isEmpty(newPwd)){
				StringUtil.toast(this, "新密码不能为空");
				return;
			}
			// The length is checked after trimming. For example, "12345 " becomes "12345", which
			// has 5 characters and is rejected.
			if(newPwd.length()<6||newPwd.length()>16){
				StringUtil.toast(this,"密码长度应在6-16之间");
				return;
			}
			String newPwdRe = newPasswordRe.getText().toString().trim();
			if(TextUtils.isEmpty(newPwdRe)){
				StringUtil.toast(this, "确认密码不能为空");
				return;
			}
			if(!newPwd.equals(newPwdRe)){
				StringUtil.toast(this, "新密码和确认密码不一致");
				return;
			}
			updatePassword(id,oldPwd,newPwd);
			break;
		}
	}
	private void updatePassword(String id,String oldPwd,String newPwd){
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("CustomerId",id));
		// Each password is MD5-hashed, a fixed suffix is appended, and the result is hashed again.
		// The confirmation field repeats the new password's hash because equality was already
		// checked in onClick.
		param.add(new BasicNameValuePair("OldPassword",StringUtil.Md5((StringUtil.Md5(oldPwd)+"lxtx"))));
		param.add(new BasicNameValuePair("NewPassword",StringUtil.Md5((StringUtil.Md5(newPwd)+"lxtx"))));
		param.add(new BasicNameValuePair("ConfirmNewPassword",StringUtil.Md5((StringUtil.Md5(newPwd)+"lxtx"))));
		jsonService.getNetworkData(this, Urls.updatePasswordURL, param, true, new CallBack() {
			@Override
			public void receive(String netData) {
				Message msg = new Message();
				msg.what=0;
				msg.obj=netData;
				handler.sendMessage(msg);
			}
		});
	} 
	/**
	 * Only what 0 is handled. Unlike SubmitOrdersActivity, no loading dialog is shown or closed.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String json = (String)msg.obj;
				if(!TextUtils.isEmpty(json)){
					analysisJson(json);
				}else{
					StringUtil.toast(UpdatePasswordActivity.this, "密码修改失败");
				}
				break;
			}
		};
	};
	private void analysisJson(String json){
		try {
			JSONObject jsonObject = new JSONObject(json);
			boolean isAccess = jsonObject.optBoolean("IsAccess");
			// getString throws JSONException when PromptMessage is absent, so a reply without it
			// is caught below and shows no toast even if IsAccess is true.
			String promptMessage = jsonObject.getString("PromptMessage");
			if(isAccess){
				StringUtil.toast(this, "密码修改成功");
				// The password is re-read from the field, which still holds the value validated in
				// onClick.
				String newPwd = newPassword.getText().toString().trim();
				String ticket = SharedPreferencesUtil.getUserConfiguration(this, "ticket");
				// The phone number and existing ticket are kept, and only the saved password is
				// replaced, so the next local old-password check uses the new value.
				SharedPreferencesUtil.saveUserConfiguration(this, phoneNumber, newPwd, ticket);
				startLoginActivity();
				UpdatePasswordActivity.this.finish();
			}else{
				StringUtil.toast(this, promptMessage);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	private void startLoginActivity(){
		Intent intent = new Intent(this,LoginActivity.class);
		// Both flags are passed as true for LoginActivity to read. This activity then finishes, so
		// back navigation from login does not return here.
		intent.putExtra("isBack", true);
		intent.putExtra("isClearPass", true);
		startActivity(intent);
	}
}
