/*
 * Loads one product's prices from the server, lets the user pick a quantity, and submits an order
 * whose reply is passed on to PaymentActivity. initData shows a loading dialog and calls getPrice.
 * Both network callbacks post a Message to handler, which dispatches on msg.what: 0 goes to
 * analysisJson, which fills the product views, and 1 goes to analysisXml, which builds a
 * CreateOrderEntity. The unit-price TextViews act as shared state: setTextPrice reads the prices
 * back from their text each time the quantity changes through the buttons or typing.
 */
package com.garrozo.round_trip.mine.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.entity.UserInfo;
import com.garrozo.round_trip.manager.ImgLoaderManager;
import com.garrozo.round_trip.mine.entity.CreateOrderEntity;
import com.garrozo.round_trip.service.CallBack;
import com.garrozo.round_trip.service.JsonService;
import com.garrozo.round_trip.service.JsonServiceImpl;
import com.garrozo.round_trip.util.SharedPreferencesUtil;
import com.garrozo.round_trip.util.StringUtil;
import com.garrozo.round_trip.util.Urls;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitOrdersActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView topTitleText;
	private ImageView subImg;
	private TextView subTitle, subContent;
	private EditText subCount;
	private TextView oldPrice, newPrice, tOldPrice, tNewPrice, youPrice;
	private ImgLoaderManager imgLoaderManager;
	private JsonService jsonService;
	private String id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submit_order_layout);
		initView();
		initData();
	}

	private void initView(){
		ImageButton backBtn = (ImageButton)findViewById(R.id.top_back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		topTitleText = (TextView)findViewById(R.id.top_title_text);
		
		subImg = (ImageView)findViewById(R.id.sub_img);
		
		subTitle = (TextView)findViewById(R.id.sub_title);
		subContent = (TextView)findViewById(R.id.sub_content);
		
		subCount = (EditText)findViewById(R.id.sub_count);
		
		oldPrice = (TextView)findViewById(R.id.sub_old_price);
		// The strike-through flag marks this as the crossed-out original price, and anti-aliasing
		// is set alongside it because setFlags replaces the whole flag set.
		oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//原价 中划线
		newPrice = (TextView)findViewById(R.id.sub_new_price);
		
		tOldPrice = (TextView)findViewById(R.id.sub_t_old_price);
		tOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//总原价 中划线
		tNewPrice = (TextView)findViewById(R.id.sub_t_new_price);
		
		youPrice = (TextView)findViewById(R.id.sub_you_price);
		
		ImageView subMinus = (ImageView)findViewById(R.id.sub_minus);
		subMinus.setOnClickListener(this);
		ImageView subAdd = (ImageView)findViewById(R.id.sub_add);
		subAdd.setOnClickListener(this);
		Button subBtn = (Button)findViewById(R.id.sub_btn);
		subBtn.setOnClickListener(this);
		
		// Only afterTextChanged does work. Because the +/- buttons call setText, this watcher
		// fires for them too, so their totals are computed twice with the same count.
		subCount.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// A cleared field is skipped, so the totals keep their last values until a number
				// is typed again.
				if(!TextUtils.isEmpty(arg0.toString())){
					setTextPrice(Integer.parseInt(arg0.toString()));
				}
			}
		});
	}
	private void initData(){
		topTitleText.setText("提交订单");
		imgLoaderManager = new ImgLoaderManager(R.drawable.icon_pic_default_8);
		// id stays null when no user info is saved, and it is later sent as the CustomerId of the
		// order.
		jsonService = new JsonServiceImpl();
		UserInfo userInfo = SharedPreferencesUtil.getUserInfo(this);
		if(userInfo!=null){
			id = userInfo.getId();
		}
		StringUtil.showOnLoadingDialog(this);
		getPrice();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// 返回
		case R.id.top_back_btn:
			finish();
			break;
		case R.id.sub_minus:
			// An empty field counts as 0, and decrementing happens only above 1, so the buttons
			// never take the quantity below 1.
			int count = TextUtils.isEmpty(subCount.getText()) ? 0 : Integer.parseInt(subCount.getText().toString());
			if(count>1){
				count--;
				subCount.setText(String.valueOf(count));
				setTextPrice(count);
			}
			break;
		case R.id.sub_add:
			// An empty field counts as 0, so the first press gives 1.
			int number = TextUtils.isEmpty(subCount.getText()) ? 0 : Integer.parseInt(subCount.getText().toString());
			number++;
			subCount.setText(String.valueOf(number));
			setTextPrice(number);
			break;
		case R.id.sub_btn:
			String num = subCount.getText().toString();
			// Submission is refused for an empty or non-positive quantity, so the order request
			// always carries a count of at least 1.
			if(TextUtils.isEmpty(num)||Integer.parseInt(num)<=0){
				 StringUtil.toast(this, "数量必须大于0");
				 return;
			}
			StringUtil.showOnLoadingDialog(this);
			getPlaceOrder(id,num);
			break;
		}
	}

	/**
	 * The Handler is created on the UI thread with the activity, so handleMessage runs there
	 * whatever thread the network callback used. It closes the loading dialog for every reply
	 * before dispatching on what.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			StringUtil.closeOnLoadingDialog();
			switch (msg.what) {
			case 0:
				String json = (String) msg.obj;
				if(!TextUtils.isEmpty(json)){
					analysisJson(json);
				}else{
					StringUtil.toast(SubmitOrdersActivity.this, "获取数据失败");
				}
				break;
			case 1:
				String xml = (String) msg.obj;
				if(!TextUtils.isEmpty(xml)){
					// en is null when the server reports IsAccess false or the reply fails to
					// parse. In that case nothing is started, and analysisXml has already shown
					// any prompt.
					CreateOrderEntity en = analysisXml(xml);
					if(en!=null){
						Intent intent = new Intent(SubmitOrdersActivity.this,
								PaymentActivity.class);
						// The whole entity, including the payment settings copied from Content,
						// travels to PaymentActivity under the "entity" extra.
						intent.putExtra("entity", en);
						startActivity(intent);
					}
				}else{
					StringUtil.toast(SubmitOrdersActivity.this, "提交订单失败");
				}
				StringUtil.closeOnLoadingDialog();
				break;
			}
		};
	};
	/**
	 * 获取当前价格
	 */
	private void getPrice(){
		// The price request is a GET with no parameters, and the false flag is passed where
		// getPlaceOrder passes true.
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		jsonService.getNetworkGetData(this, Urls.getImagesURL, param, false, new CallBack() {
			@Override
			public void receive(String netData) {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = netData;
				handler.sendMessage(msg);
			}
		});
	}
	/**
	 * 获取下单
	 */
	private void getPlaceOrder(String id,String count){
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("CustomerId",id));
		// The product id is fixed at "1", so every order is for the same product that getPrice
		// displays.
		param.add(new BasicNameValuePair("ProductId","1"));
		param.add(new BasicNameValuePair("Quantity",count));
		jsonService.getNetworkData(this, Urls.placeOrderURL, param, true, new CallBack() {
			@Override
			public void receive(String netData) {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = netData;
				handler.sendMessage(msg);
			}
		});
	}
	
	private void analysisJson(String json){
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject Results = jsonObject.optJSONObject("Results");
			// Prices come from Results.Vip. They are formatted through String.valueOf(double), so
			// 100 shows as "100.0". The one-character suffix appended here is what setTextPrice
			// later strips.
			if(Results!=null){
				JSONObject Vip = Results.optJSONObject("Vip");
				String oldprice = String.valueOf(Vip.optDouble("OldPrice"));
				String price = String.valueOf(Vip.optDouble("Price"));
				String name = Vip.optString("Name");
				String explain = Vip.optString("Explain");
				String pictureUrl = Vip.optString("PictureUrl");
				imgLoaderManager.showImageView(subImg, Urls.URL+pictureUrl);
				subTitle.setText(name);
				subContent.setText(explain);
				oldPrice.setText(oldprice+"元");
				newPrice.setText(price+"元");
				// Totals start at a quantity of 1 once both unit prices are on screen.
				setTextPrice(1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Despite its name, this parses a JSON reply. An entity is created only when IsAccess is true;
	 * otherwise PromptMessage is toasted and null is returned.
	 */
	private CreateOrderEntity analysisXml(String xml){
		CreateOrderEntity en = null;
		try {
			JSONObject jsonObject = new JSONObject(xml);
			boolean isAccess = jsonObject.optBoolean("IsAccess");
			String promptMessage = jsonObject.optString("PromptMessage");
			if(isAccess){
				en = new CreateOrderEntity();
				JSONObject Results = jsonObject.optJSONObject("Results");
				if(Results!=null){
					JSONObject Content = Results.optJSONObject("Content");
					if(Content!=null){
						String input_charset = Content.optString("Input_charset");
						String key = Content.optString("Key");
						String partner = Content.optString("Partner");
						String private_key = Content.optString("Private_key");
						String public_key = Content.optString("Public_key");
						String seller_email = Content.optString("Seller_email");
						String sign_type = Content.optString("Sign_type");
						en.setInput_charset(input_charset);
						en.setKey(key);
						en.setPartner(partner);
						en.setPrivate_key(private_key);
						en.setPublic_key(public_key);
						en.setSeller_email(seller_email);
						en.setSign_type(sign_type);
					}
					JSONObject order = Results.optJSONObject("order");
					if(order!=null){
						int id = order.optInt("Id");
						order.optInt("CustomerId");
						JSONArray array = order.optJSONArray("Products");
						if(array!=null){
							// Each pass overwrites name, quantity and price on the same entity, so
							// with several products the last one's values remain.
							for (int i = 0; i < array.length(); i++) {
								JSONObject ob = array.optJSONObject(i);
								String name = ob.optString("Name");
								int quantity = ob.optInt("Quantity");
								Double price =ob.optDouble("Price");
								en.setName(name);
								en.setQuantity(quantity);
								en.setPrice(price);
							}
						}
						en.setId(id);
					}
				}
			}else{
				StringUtil.toast(SubmitOrdersActivity.this, promptMessage);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return en;
	}
	
	/**
	 * The unit prices are read back from the TextViews by dropping the last character, so both
	 * views must already hold a number followed by one suffix character, as analysisJson writes
	 * them. Example: "100.0元" and "80.0元" with count 3 give totals "300.0元" and "240.0元" and a
	 * saving of 20.0×3, formatted as "60.00元".
	 */
	private void setTextPrice(int count){
		String old = oldPrice.getText().toString();
		double oldC = Double.parseDouble(old.substring(0, old.length()-1));
		tOldPrice.setText(String.valueOf(oldC*count)+"元");
		String newp = newPrice.getText().toString();
		double newC = Double.parseDouble(newp.substring(0, newp.length()-1));
		tNewPrice.setText(String.valueOf(newC*count)+"元");
		//节省的钱
		double you = oldC-newC;
		youPrice.setText(new DecimalFormat("#.00").format(you*count)+"元");
	};
}
