/*
 * Shows the account's bound phone and email from cached user-center data and routes to screens for
 * binding them, changing the password or logging out. The "去修改" label written by initData or
 * onActivityResult is what onClick reads back to choose between the change wording and the bind
 * wording for BundleAccountActivity. Both binding screens are started with request code 1, and
 * onActivityResult tells their results apart by the isFlag extra.
 */
package com.garrozo.round_trip.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.entity.UserCenterInfo;
import com.garrozo.round_trip.main.LoginActivity;
import com.garrozo.round_trip.util.SharedPreferencesUtil;

/**
 * 安全设置(个人中心里的账号与安全)
 */
public class SetActivity extends BaseActivity implements View.OnClickListener{

	private TextView topTitleText;
	private RelativeLayout phoneLayout, emailLayout; // 绑定手机布局、绑定邮箱布局
	private TextView phoneTxt, emailTxt; // 是否绑定手机(绑定:去修改,未绑定:去绑定)、是否绑定邮箱
	private TextView phone, email; // 绑定手机、绑定邮箱
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_saft_layout);
		initView();
		initData();
	}
	@SuppressWarnings("deprecation")
	private void initView(){
		ImageButton backBtn = (ImageButton)findViewById(R.id.top_back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		topTitleText = (TextView)findViewById(R.id.top_title_text);
		phoneLayout = (RelativeLayout)findViewById(R.id.no_bundle_phone_layout);
		phoneLayout.setOnClickListener(this);
		emailLayout = (RelativeLayout)findViewById(R.id.no_bundle_email_layout);
		emailLayout.setOnClickListener(this);
		RelativeLayout logoutLayout = (RelativeLayout)findViewById(R.id.logout_layout);
		logoutLayout.setOnClickListener(this);
		RelativeLayout passLayout = (RelativeLayout)findViewById(R.id.update_pass_layout);
		passLayout.setOnClickListener(this);
		
		phoneTxt = (TextView)findViewById(R.id.no_bundle_phone_txt);
		emailTxt = (TextView)findViewById(R.id.no_bundle_email_txt);
		
		phone = (TextView)findViewById(R.id.no_bundle_phone);
		email = (TextView)findViewById(R.id.no_bundle_email);
	}
	
	private void initData(){
		topTitleText.setText("设置");
		UserCenterInfo userCenterInfo = SharedPreferencesUtil.getUserCenterInfo(getApplicationContext());
		if (userCenterInfo != null) {
			String number = userCenterInfo.getUserPhone();
			// The literal string "null" is treated like an empty value, so the row keeps its
			// layout default text and label.
			if (!TextUtils.isEmpty(number)&&!number.equals("null")) {
				phone.setText(number);
				phoneTxt.setText("去修改");
			}
			String emil = userCenterInfo.getEmail();
			if (!TextUtils.isEmpty(emil)&&!emil.equals("null")) {
				email.setText(emil);
				emailTxt.setText("去修改");
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
		case R.id.no_bundle_phone_layout: // 绑定手机
			Intent phoneIntent = new Intent(this, BundleAccountActivity.class);
			// The label text is the only record of whether a phone is bound; changing the label
			// wording here or in initData breaks this check.
			String phoneStr = phoneTxt.getText().toString().trim();
			if (phoneStr.equals("去修改")) {
				phoneIntent.putExtra("title", "修改绑定手机");
				phoneIntent.putExtra("hint", "手机号码");
				phoneIntent.putExtra("btnText", "修改");
			}else {
				phoneIntent.putExtra("title", "绑定手机");
				phoneIntent.putExtra("hint", "手机号码");
				phoneIntent.putExtra("btnText", "绑定");
			}
			// Phone and email share request code 1; results are told apart by the returned isFlag
			// extra, not by the code.
			startActivityForResult(phoneIntent, 1);
			break;
		case R.id.no_bundle_email_layout: // 绑定邮箱
			Intent emailIntent = new Intent(this, BundleAccountActivity.class);
			String emailStr = emailTxt.getText().toString().trim();
			if (emailStr.equals("去修改")) {
				emailIntent.putExtra("title", "修改绑定邮箱");
				emailIntent.putExtra("hint", "邮箱地址");
				emailIntent.putExtra("btnText", "修改");
			}else {
				emailIntent.putExtra("title", "绑定邮箱");
				emailIntent.putExtra("hint", "邮箱地址");
				emailIntent.putExtra("btnText", "绑定");
			}
			startActivityForResult(emailIntent, 1);
			break;
		case R.id.update_pass_layout: // 修改密码
			startJumpActivity(UpdatePasswordActivity.class);
			break;
		case R.id.logout_layout: // 退出登录
			 // Stored user info is cleared before the login screen opens; this screen is not
			 // finished and stays in the back stack.
			 SharedPreferencesUtil.removeAllUserInfo(this);
	         startJumpLoginActivity();
			break;
		default:
			break;
		}
	}
	 /**
     * 跳转到登录界面
     */
    private void startJumpLoginActivity(){
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("isBack", true);
        startActivity(intent);
    }
    /**
     * 界面跳转
     * @param cls
     */
    private void startJumpActivity(Class<?> cls){
    	Intent intent = new Intent(this, cls);
    	startActivity(intent);
    }
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or other results are ignored, leaving the shown values unchanged.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			if (data != null) {
				boolean isFlag = data.getBooleanExtra("isFlag", true); // 默认true，表示修改手机,false：表示修改邮箱
				String text = data.getStringExtra("text");
				// An email result that omits isFlag is written into the phone row.
				if (isFlag) {
					// The returned text replaces the shown value even if it is null or empty, and
					// the label switches to the change wording either way.
					phone.setText(text);
					phoneTxt.setText("去修改");
				}else {
					email.setText(text);
					emailTxt.setText("去修改");
				}
			}
		}
	}
	
}
