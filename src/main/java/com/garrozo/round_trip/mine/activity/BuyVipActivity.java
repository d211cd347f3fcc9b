/*
 * Shows the VIP offer image. Buying leads to SubmitOrdersActivity when user info is stored, or to
 * LoginActivity otherwise. The phone button starts a direct call.
 */
package com.garrozo.round_trip.mine.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.main.LoginActivity;
import com.garrozo.round_trip.manager.ImgLoaderManager;
import com.garrozo.round_trip.util.ConstsUtil;
import com.garrozo.round_trip.util.Urls;
import com.garrozo.round_trip.util.UserUtil;

import java.util.Random;

public class BuyVipActivity extends BaseActivity implements View.OnClickListener {

	private ImageView buyImg;
	private TextView topTitleText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_vip_layout);
		
		initView();
		initData();
	}

	private void initView(){
		topTitleText = (TextView) findViewById(R.id.top_title_text);
		ImageButton backBtn = (ImageButton) findViewById(R.id.top_back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		
		Button buyBtn = (Button) findViewById(R.id.buy_btn);
		buyBtn.setOnClickListener(this);
		
		ImageButton buyTel = (ImageButton) findViewById(R.id.buy_phone);
		buyTel.setOnClickListener(this);
		
		buyImg = (ImageView) findViewById(R.id.buy_img);
	}
	
	private void initData(){
		topTitleText.setText("活动介绍");
		
		// A random temp value from 0 to 9999 is appended, so the image URL usually differs each
		// time the screen opens.
		String imgUrl = Urls.URL + "Content/Images/WeChat.Img/VIPjieshao.png" 
						+"?temp=" + (new Random()).nextInt(10000);
		
		ImgLoaderManager manager = new ImgLoaderManager(R.drawable.icon_pic_default_9);
		manager.showImageView(buyImg, imgUrl);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
			
		case R.id.buy_btn:
			String userInfo = UserUtil.getUserInfo(this);
			// An empty user-info string is treated as not logged in.
			if(!TextUtils.isEmpty(userInfo)){
				startActivity(new Intent(this, SubmitOrdersActivity.class));
			} else{
				// Sets ConstsUtil.mainType to 0 and the "isLoginBack" extra to true before opening
				// the login screen.
				ConstsUtil.mainType = 0;
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("isLoginBack", true);
				startActivity(intent);
			}
			break;
			
		case R.id.buy_phone:
			// ACTION_CALL dials at once without showing the dialer, and Android allows it only
			// with the CALL_PHONE permission.
			startActivity(new Intent("android.intent.action.CALL",Uri.parse("tel:" + "4000000000")));
			break;
		}
	}

}
