/*
 * Shows the amount passed in the Intent and, when the pay button is pressed, starts an Alipay
 * payment for type 0 or a WeChat payment for type 1 using the price, name and orderId extras. The
 * WeChat API object is created and registered in onCreate, after initData, and is handed to
 * WxPayManager on each payment; any other type value does nothing.
 */
package com.garrozo.round_trip.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.manager.pay.alipay.AlipayPayManager;
import com.garrozo.round_trip.manager.pay.wx.WxPayManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class SurePaymentActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView topTitle;
	private TextView money;
	private String price;// 价格
	private String subject;// 商品名称
	private String body;// 商品描述
	private String orderId;//订单号
	private int payType;
	private String id;
	private IWXAPI msgApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sure_pay_layout);
		initView();
		initData();
		//系统获取ID,填写自己应用的ID
		msgApi = WXAPIFactory.createWXAPI(this, null);
		//将该app注册到微信
		msgApi.registerApp("YOUR_WX_APP_ID");
	}

	private void initView() {
		topTitle = (TextView) findViewById(R.id.top_title_text);
		ImageButton backButton = (ImageButton) findViewById(R.id.top_back_btn);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		
		money = (TextView)findViewById(R.id.sure_money);
		Button payBtn = (Button)findViewById(R.id.pay_btn);
		payBtn.setOnClickListener(this);
	}

	private void initData() {
		topTitle.setText("确认付款");
		price = getIntent().getStringExtra("price");
		subject = getIntent().getStringExtra("name");
		orderId = getIntent().getStringExtra("orderId");
		// A missing "type" extra defaults to 0, which selects the Alipay branch.
		payType = getIntent().getIntExtra("type", 0);
		body = "AlipayPay";
		money.setText("支付金额："+price+"元");
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
		case R.id.pay_btn:
			if(payType == 0){
				//支付宝支付
				AlipayPayManager payManager = new AlipayPayManager(
						SurePaymentActivity.this);
				payManager.setParams(subject, body, price, orderId);
				payManager.pay();
			}else if(payType == 1){
				//微信支付
				WxPayManager wxPayManager = new WxPayManager(SurePaymentActivity.this,msgApi);
				// The WeChat payment starts only when the manager reports that the installed app
				// supports the API; otherwise the press has no visible effect here.
				boolean isPaySupported = wxPayManager.checkWXAppSupportAPI();
				if(isPaySupported){
					// 金额换算为分
					String total_fee = String.valueOf(Math.round(Double.parseDouble(price) * 100));
					//设置数据
					wxPayManager.setParams(subject, total_fee, orderId);
					wxPayManager.startPayExecute();
				}	
			}
			
			break;
		}
	}
}
