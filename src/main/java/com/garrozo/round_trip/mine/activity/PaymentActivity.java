/*
 * Displays an order passed as the serializable "entity" extra and lets the user choose one of two
 * payment types before continuing to SurePaymentActivity. Tapping either option layout stores
 * payType and toggles the matching check image, and the pay button refuses to continue while
 * payType is still -1. selectPaymentMethod sends customer, order and method to the server; its
 * reply reaches the handler, which extracts a signed string with analysisJson and opens
 * SurePaymentActivity with it alongside the same order fields. The order entity, orderId and
 * payType are shared between the click path and the handler path.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.entity.UserInfo;
import com.garrozo.round_trip.mine.adapter.MyBespeakAdapter;
import com.garrozo.round_trip.mine.entity.CreateOrderEntity;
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
 * 我的预约--选择支付类型
 */
public class PaymentActivity extends BaseActivity implements View.OnClickListener{

	private TextView topTitleText; // 顶部标题
	private TextView orderHao, orderRen, orderName, orderCount, orderMenoy; // 订单号、收款人、商品名称、商品数量、商品价格
	private ImageView zfImg, wxImg; // 下面选择
	private int payType = -1; // 支付方式（0:支付宝，1:微信）
	private MyBespeakAdapter adapter;
	private JsonService jsonService;
	private String id;
	/**
	 * Order received from the previous screen; initData and both paths that start
	 * SurePaymentActivity read it without a null check, so the extra must be present.
	 */
	private CreateOrderEntity en;
	private String orderId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_layout);
		initView();
		initData();
	}
	
	private void initView(){
		ImageButton backBtn = (ImageButton)findViewById(R.id.top_back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		topTitleText = (TextView)findViewById(R.id.top_title_text);
		orderHao = (TextView)findViewById(R.id.pay_order_hao);
		orderRen = (TextView)findViewById(R.id.pay_order_ren);
		orderName = (TextView)findViewById(R.id.pay_order_name);
		orderCount = (TextView)findViewById(R.id.pay_order_count);
		orderMenoy = (TextView)findViewById(R.id.pay_order_menoy);
		zfImg = (ImageView)findViewById(R.id.pay_zf_img);
		wxImg = (ImageView)findViewById(R.id.pay_wx_img);
		LinearLayout zfLayout = (LinearLayout)findViewById(R.id.pay_zf_layout);
		zfLayout.setOnClickListener(this);
		LinearLayout wxLayout = (LinearLayout)findViewById(R.id.pay_wx_layout);
		wxLayout.setOnClickListener(this);
		Button payBtn = (Button)findViewById(R.id.pay_btn);
		payBtn.setOnClickListener(this);
	}
	
	private void initData(){
		topTitleText.setText("选择支付方式");
		en = (CreateOrderEntity)getIntent().getSerializableExtra("entity");
		orderHao.setText(String.valueOf(en.getId()));
		orderRen.setText("示例商户");
		orderName.setText(en.getName());
		orderCount.setText(String.valueOf(en.getQuantity()));
		orderMenoy.setText(en.getPrice()+"元");
		// Kept as text because it is passed on in intents and request parameters as a string.
		orderId = String.valueOf(en.getId());
		
		jsonService = new JsonServiceImpl();
		UserInfo userInfo = SharedPreferencesUtil.getUserInfo(this);
		if (userInfo != null) {
			// id stays null when no user info is stored.
			id = userInfo.getId();
		}
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
		case R.id.pay_zf_layout:
			payType = 0;
			selectPay(payType);
			break;
		case R.id.pay_wx_layout:
			payType = 1;
			selectPay(payType);
			break;
		case R.id.pay_btn:
			// -1 means no option has been tapped yet; only the layout clicks replace it, with 0 or
			// 1.
			if (payType != -1) {
				Intent sureIntent = new Intent(this, SurePaymentActivity.class);
				sureIntent.putExtra("name", en.getName());
				// Price is sent as a string, so the receiving screen must read it with
				// getStringExtra.
				sureIntent.putExtra("price", String.valueOf(en.getPrice()));
				sureIntent.putExtra("orderId", orderId);
				sureIntent.putExtra("type", payType);
				startActivity(sureIntent);
			}else {
				StringUtil.toast(this, "请选择支付方式");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only 0 and 1 change the images; any other value leaves both as they were.
	 */
	private void selectPay(int type){
		if (type == 0) {
			zfImg.setVisibility(View.VISIBLE);
			wxImg.setVisibility(View.GONE);
		}else if (type == 1) {
			zfImg.setVisibility(View.GONE);
			wxImg.setVisibility(View.VISIBLE);
		}
	}
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String json = (String)msg.obj;
				if (!TextUtils.isEmpty(json)) {
					// Becomes an empty string when the server denies access or the JSON cannot be
					// parsed, and the next screen is still opened in that case.
					String sgin = analysisJson(json);
					Intent sureIntent = new Intent(PaymentActivity.this, SurePaymentActivity.class);
					sureIntent.putExtra("name", en.getName());
					sureIntent.putExtra("price", String.valueOf(en.getPrice()));
					sureIntent.putExtra("orderId", orderId);
					sureIntent.putExtra("sgin", sgin);
					sureIntent.putExtra("type", payType);
					startActivity(sureIntent);
				}else {
					StringUtil.toast(PaymentActivity.this, "获取数据失败,请先检查网络设置");
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Posts the three form fields through getNetworkData and forwards the raw response to the
	 * handler as what 0, the code the handler checks.
	 */
	private void selectPaymentMethod(String id, String orderId, String menthod){
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("CustomerId", id));
		param.add(new BasicNameValuePair("OrderId", orderId));
		param.add(new BasicNameValuePair("Paymentmethod", menthod));
		jsonService.getNetworkData(this, Urls.selectPaymentMethodURL, param, true, new CallBack() {
			@Override
			public void receive(String text) {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = text;
				handler.sendMessage(msg);
			}
		});
	}
	
	private String analysisJson(String json){
		try {
			JSONObject jsonObject = new JSONObject(json);
			boolean IsAccess = jsonObject.optBoolean("IsAccess");
			// getString throws when PromptMessage is missing; that is caught below and yields an
			// empty result even if access was granted.
			String PromptMessage = jsonObject.getString("PromptMessage");
			JSONObject obj = jsonObject.optJSONObject("Results");
			if (IsAccess) {
				// With access granted but no Results object, the method falls through to the empty
				// string.
				if (obj != null) {
					String SignedString = obj.optString("SignedString");
					return SignedString;
				}
			}else {
				// Shows the server's message when IsAccess is false or absent, since optBoolean
				// defaults to false.
				StringUtil.toast(this, PromptMessage);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
	
}
