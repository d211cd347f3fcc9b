/*
 * Shows the wallet exchange screen: it loads the withdrawable balance, exchange rules and default
 * bank card, lets the user pick or add a card, and submits an exchange request. Each network
 * call's callback wraps its response string in a Message whose what code (0 card list, 1
 * submission, 2 page data) tells handler which parser and UI update to run. The field list is the
 * shared state, and its element 0 is the card that is shown and submitted. The id from the
 * launching intent goes into every request. Leaving the screen always goes through finishActivity,
 * which returns the displayed balance to the caller.
 */
package com.garrozo.round_trip.mine.activity.wallet;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.entity.BankEntity;
import com.garrozo.round_trip.mine.activity.AddBankCardActivity;
import com.garrozo.round_trip.mine.activity.BankSelectNewActivity;
import com.garrozo.round_trip.mine.activity.MyWalletActivity;
import com.garrozo.round_trip.mine.activity.MyWalletExchangeActivity;
import com.garrozo.round_trip.service.CallBack;
import com.garrozo.round_trip.service.JsonService;
import com.garrozo.round_trip.service.JsonServiceImpl;
import com.garrozo.round_trip.util.StringUtil;
import com.garrozo.round_trip.util.Urls;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeNewActivity extends Activity implements View.OnClickListener{
	private TextView topTitleText,ex_bank_name, ex_bank_str,ex_content;
	private TextView wa_menoy;
	private EditText ex_menoy;
	private ImageView ex_bank_img;
	private RelativeLayout exRelayout,exNoRelayout;
	/**
	 * Starts empty and is filled by the page data response, replaced by the card-list response, or
	 * updated from the selection and add-card screens. It can become null when the selection
	 * screen returns no list, which is why every use checks for null first.
	 */
	private List<BankEntity> list = new ArrayList<BankEntity>();
	private JsonService jsonService;//json请求服务
	/**
	 * Read once in initData and sent as the customerId parameter of every request, then forwarded
	 * to MyWalletExchangeActivity after a successful exchange.
	 */
	private String id;//用户Id
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_new_layout);
		initView();
		initData();
	}

	private void initView() {
		ImageButton backBtn = (ImageButton)findViewById(R.id.top_back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		topTitleText = (TextView) findViewById(R.id.top_title_text);
		wa_menoy = (TextView)findViewById(R.id.wa_menoy);
		ex_menoy = (EditText)findViewById(R.id.ex_menoy);
		ex_bank_img = (ImageView)findViewById(R.id.ex_bank_img);
		ex_bank_name = (TextView)findViewById(R.id.ex_bank_name);
		ex_bank_str = (TextView)findViewById(R.id.ex_bank_str);
		ex_content = (TextView)findViewById(R.id.ex_content);
		exRelayout = (RelativeLayout)findViewById(R.id.ex_relayout);
		exRelayout.setOnClickListener(this);
		exNoRelayout = (RelativeLayout)findViewById(R.id.ex_no_relayout);
		exNoRelayout.setOnClickListener(this);
		Button ok_btn = (Button)findViewById(R.id.ok_btn);
		ok_btn.setOnClickListener(this);
	}
	private void initData(){
		topTitleText.setText("兑换");
		jsonService = new JsonServiceImpl();
		id = getIntent().getStringExtra("id");
		// One request fills both the balance and rule text and the default card, so the card views
		// stay in their layout state until this response arrives.
		getApplyCash(id);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_btn:
			finishActivity();
			break;
		case R.id.ex_relayout:
			// The picker opens only when at least one card is known. With no card, the user
			// reaches the add-card screen through ex_no_relayout instead. Request code 0 is
			// matched in onActivityResult.
			if(list!=null&&list.size()>0){
				Intent intent = new Intent(ExchangeNewActivity.this, BankSelectNewActivity.class);
				intent.putExtra("datalist", (Serializable)list);
				startActivityForResult(intent, 0);
			}
			break;
		case  R.id.ok_btn:
			if(list!=null&&list.size()>0){
				if(StringUtil.isNotFastDoubleClick()){
					String money = ex_menoy.getText().toString().trim();
					// The card at index 0 of list is always the one submitted. onActivityResult
					// keeps the chosen card there (for resultType 0 it clears the list first). The
					// amount is sent as typed, trimmed. The request runs only when
					// StringUtil.isNotFastDoubleClick() returns true.
					commit(id,String.valueOf(list.get(0).getId()),money);
				}
			}else{
				StringUtil.toast(this, "请选择银行卡");
			}
			break;
		case R.id.ex_no_relayout:
			Intent intent = new Intent(ExchangeNewActivity.this, AddBankCardActivity.class);
			// Request code 1 makes onActivityResult treat the returned "entity" extra as a newly
			// added card.
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}
	/**
	 * 获取兑换页面数据
	 */
	private void getApplyCash(String id){
		List<NameValuePair> param = new ArrayList<NameValuePair>();
    	param.add(new BasicNameValuePair("customerId", id));
    	// The callback does no parsing itself. It only posts the raw string with what 2, so
    	// analysisResultJson runs inside handler.handleMessage.
    	jsonService.getNetworkGetData(ExchangeNewActivity.this, Urls.getApplyCashWithdrawalsURL, param, true, new CallBack() {
            @Override
            public void receive(String resultJson) {
            	Message message = new Message();
            	message.what = 2;
            	message.obj = resultJson;
            	handler.sendMessage(message);
            }
        });
	}
	/**
	 * 获取银行卡列表
	 */
	private void commitS(String id){
		List<NameValuePair> param = new ArrayList<NameValuePair>();
    	param.add(new BasicNameValuePair("customerId", id));
    	// Its response goes to handler case 0, which replaces the whole field list with the parsed
    	// cards.
    	jsonService.getNetworkGetData(ExchangeNewActivity.this, Urls.getCustomerBrankCardURL, param, true, new CallBack() {
            @Override
            public void receive(String resultJson) {
            	Message message = new Message();
            	message.what = 0;
            	message.obj = resultJson;
            	handler.sendMessage(message);
            }
        });
	}
	private void commit(String id,String bankId,String menoy){
		List<NameValuePair> param = new ArrayList<NameValuePair>();
    	param.add(new BasicNameValuePair("customerId", id));
    	param.add(new BasicNameValuePair("CustomerBankCard_Id", bankId));
    	param.add(new BasicNameValuePair("ApplyMoney", menoy));
    	jsonService.getNetworkData(ExchangeNewActivity.this, Urls.applyCashWithdrawalsURL, param, true, new CallBack() {
            @Override
            public void receive(String resultXml) {
            	Message message = new Message();
            	message.what = 1;
            	message.obj = resultXml;
            	handler.sendMessage(message);
            }
        });
	}
	
	/**
	 * Created without a Looper argument during field initialisation, so it binds to the thread
	 * that constructs the activity. The view updates in handleMessage run there, whichever thread
	 * the CallBack fires on.
	 */
	Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		switch (msg.what) {
			case 0:
				String resultJson = (String) msg.obj;
				if (!TextUtils.isEmpty(resultJson)) {
					// analysisJson returns null on malformed JSON or IsAccess false, and an empty
					// list when customerBankList is empty. Both cases fall to the no-card layout
					// below.
					list = analysisJson(resultJson);
					if(list!=null&&list.size()>0){
						BankEntity en =	list.get(0);
						ex_bank_name.setText(en.getBankName());
						ex_bank_str.setText(en.getBankCardNo()+en.getBankCardType());
						// Only these two bank names set an icon. Any other name leaves whatever
						// background ex_bank_img already had.
						if("中国工商银行".equals(en.getBankName())){
							ex_bank_img.setBackgroundResource(R.drawable.icon_bank_gs); 
						}
						if("中国农业银行".equals(en.getBankName())){
							ex_bank_img.setBackgroundResource(R.drawable.icon_bank_ly); 
						}
						exNoRelayout.setVisibility(View.GONE);
						exRelayout.setVisibility(View.VISIBLE);
					}else{
						exNoRelayout.setVisibility(View.VISIBLE);
						exRelayout.setVisibility(View.GONE);
					}
				}else{
					exNoRelayout.setVisibility(View.VISIBLE);
					exRelayout.setVisibility(View.GONE);
				}
				break;
			case 1:
				String resultXml = (String) msg.obj;
				if(!TextUtils.isEmpty(resultXml)){
					// On failure analysisXml has already shown the server's PromptMessage as a
					// toast, and the screen stays open so the user can retry.
					if(analysisXml(resultXml)){
						// Both texts must parse as numbers, or parseDouble throws. The reduced
						// balance is written back so that finishActivity, called just below,
						// returns the post-exchange balance to the caller.
						Double balance = Double.parseDouble(wa_menoy.getText().toString().trim());
						Double exchange = Double.parseDouble(ex_menoy.getText().toString().trim());
						wa_menoy.setText(String.valueOf(StringUtil.subDouble(balance, exchange)));
						Intent intent = new Intent(ExchangeNewActivity.this,MyWalletExchangeActivity.class);
						intent.putExtra("id", id);
						startActivity(intent);
						finishActivity();
					}
				}else{
					StringUtil.toast(ExchangeNewActivity.this, "兑换轱币失败");
				}
				break;
			case 2:
				String resultJson2 = (String) msg.obj;
				if(!TextUtils.isEmpty(resultJson2)){
					analysisResultJson(resultJson2);
				}else{
					exNoRelayout.setVisibility(View.VISIBLE);
					exRelayout.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
    	}
    };
	/**
	 * 解析银行卡json
	 * @param json
	 */
	private List<BankEntity>  analysisJson(String json){
		// The local list shadows the field, so this method only builds and returns a new list and
		// never touches the screen's state.
		boolean isSuccess = false;
		List<BankEntity>  list = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
        	isSuccess = jsonObject.optBoolean("IsAccess");
        	JSONObject obj = jsonObject.optJSONObject("Results");
        	if(isSuccess){
        		if(obj!=null){
        			JSONArray array = obj.optJSONArray("customerBankList");
        			if(array!=null){
        				list = new ArrayList<BankEntity>();
        				for(int i=0;i<array.length();i++){
        					JSONObject ob = array.optJSONObject(i);
        					// Missing keys fall back to optInt 0, optString "" and optBoolean
        					// false rather than failing the whole parse.
        					int Id = ob.optInt("Id");
        					String BankName = ob.optString("BankName");
        					String BankCardType = ob.optString("BankCardType");
        					String BankCardNo = ob.optString("BankCardNo");
        					boolean isAllowDeleted = ob.optBoolean("isAllowDeleted");
        					list.add(new BankEntity(Id, BankName, BankCardType, BankCardNo, isAllowDeleted));
        				}
        			}
        		}
        		
        	}
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}
	/**
	 * 解析兑换轱币的xml
	 * @param xml
	 */
	private boolean analysisXml(String xml) {
		boolean isSuccess = false;
		try {
			JSONObject jsonObject = new JSONObject(xml);
			isSuccess = jsonObject.optBoolean("IsAccess");
			String message = jsonObject.getString("PromptMessage");
			if(isSuccess){
				StringUtil.toast(ExchangeNewActivity.this, "轱币兑换成功");
			}else{
				StringUtil.toast(ExchangeNewActivity.this, message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;
	}
	/**
	 * 兑换轱币页面数据解析
	 * @param json
	 */
	private void analysisResultJson(String json){
		try {
			JSONObject jsonObject = new JSONObject(json);
        	boolean isSuccess = jsonObject.optBoolean("IsAccess");
        	JSONObject obj = jsonObject.optJSONObject("Results");
        	if(isSuccess&&obj!=null){
        		JSONObject ob = obj.optJSONObject("CustomerModel");
        		// optDouble yields NaN when ReadyMoney is missing, and String.valueOf always
        		// prints a decimal. For example, 500 is shown as "500.0", and that exact text
        		// later goes through parseDouble and into the "balance" result.
        		double redyMoney = ob.optDouble("ReadyMoney");
        		wa_menoy.setText(String.valueOf(redyMoney));
        		double MinWithdraw = ob.optDouble("MinWithdraw");
        		int totalApply = ob.optInt("TotalApply");
        		// With MinWithdraw 100 and TotalApply 3, the text reads
        		// "每次兑换轱币数为100.0以上，且为100.0的倍数，本月还可以兑换3次。", because the double is concatenated with
        		// its ".0".
        		ex_content.setText("每次兑换轱币数为"+MinWithdraw+"以上，且为"+MinWithdraw+"的倍数，本月还可以兑换"+totalApply+"次。");
        		
        		JSONObject o =  obj.optJSONObject("BankModel");
        		if(o!=null){
        			int Id = o.optInt("Id");
					String BankName = o.optString("BankName");
					String BankCardType = o.optString("BankCardType");
					String BankCardNo = o.optString("BankCardNo");
					boolean isAllowDeleted = o.optBoolean("isAllowDeleted");
					// The card is appended, not substituted. On first load list is empty, so this
					// card becomes element 0, the one displayed and submitted.
					list.add(new BankEntity(Id, BankName, BankCardType, BankCardNo, isAllowDeleted));
					if(list!=null&&list.size()>0){
						BankEntity en =	list.get(0);
						ex_bank_name.setText(en.getBankName());
						ex_bank_str.setText(en.getBankCardNo()+en.getBankCardType());
						if("中国工商银行".equals(en.getBankName())){
							ex_bank_img.setBackgroundResource(R.drawable.icon_bank_gs); 
						}
						if("中国农业银行".equals(en.getBankName())){
							ex_bank_img.setBackgroundResource(R.drawable.icon_bank_ly); 
						}
						exNoRelayout.setVisibility(View.GONE);
						exRelayout.setVisibility(View.VISIBLE);
					}else{
						exNoRelayout.setVisibility(View.VISIBLE);
						exRelayout.setVisibility(View.GONE);
					}
        		}
        	}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled results and results without data leave the current card and list unchanged.
		if(resultCode==RESULT_OK&&data!=null){
			if(requestCode==0){
				// A missing resultType extra defaults to 0 and is read as a single chosen card.
				int resultType = data.getIntExtra("resultType", 0);
				if(resultType==0){
					BankEntity en = (BankEntity) data.getSerializableExtra("entity");
					ex_bank_name.setText(en.getBankName());
					ex_bank_str.setText(en.getBankCardNo()+en.getBankCardType());
					if("中国工商银行".equals(en.getBankName())){
						ex_bank_img.setBackgroundResource(R.drawable.icon_bank_gs); 
					}
					if("中国农业银行".equals(en.getBankName())){
						ex_bank_img.setBackgroundResource(R.drawable.icon_bank_ly); 
					}
					exNoRelayout.setVisibility(View.GONE);
					exRelayout.setVisibility(View.VISIBLE);
					// Clearing before adding makes the chosen card the only entry, so it is at
					// index 0 when ok_btn submits.
					list.clear();
					list.add(en);
				}else if(resultType==1){
					@SuppressWarnings("unchecked")
					List<BankEntity> datalist = (List<BankEntity>) data.getSerializableExtra("datalist");
					if(datalist!=null&&datalist.size()>0){
						BankEntity en =	datalist.get(0);
						ex_bank_name.setText(en.getBankName());
						ex_bank_str.setText(en.getBankCardNo()+en.getBankCardType());
						if("中国工商银行".equals(en.getBankName())){
							ex_bank_img.setBackgroundResource(R.drawable.icon_bank_gs); 
						}
						if("中国农业银行".equals(en.getBankName())){
							ex_bank_img.setBackgroundResource(R.drawable.icon_bank_ly); 
						}
						exNoRelayout.setVisibility(View.GONE);
						exRelayout.setVisibility(View.VISIBLE);
					}else{
						exNoRelayout.setVisibility(View.VISIBLE);
						exRelayout.setVisibility(View.GONE);
					}
					// The returned list replaces the field even when it is null or empty. In that
					// case ok_btn shows the "请选择银行卡" toast until a card is added.
					list = datalist;
				}
			}
			if(requestCode==1){
				BankEntity en = (BankEntity) data.getSerializableExtra("entity");
				ex_bank_name.setText(en.getBankName());
				ex_bank_str.setText(en.getBankCardNo()+en.getBankCardType());
				if("中国工商银行".equals(en.getBankName())){
					ex_bank_img.setBackgroundResource(R.drawable.icon_bank_gs); 
				}
				if("中国农业银行".equals(en.getBankName())){
					ex_bank_img.setBackgroundResource(R.drawable.icon_bank_ly); 
				}
				exNoRelayout.setVisibility(View.GONE);
				exRelayout.setVisibility(View.VISIBLE);
				// The new card goes to the end of list. When list was empty it becomes element 0.
				list.add(en);
			}
		}
	}
	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back is consumed (true) so the default finish does not run, and the balance result is
		// always set by finishActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity();
			result = true;
		} else
			result = super.onKeyDown(keyCode, event);
		return result;
	 } 
	 private void finishActivity(){
		 Intent intent = new Intent(this,MyWalletActivity.class);
		 // The caller receives the balance as the displayed text, trimmed. That is either the
		 // loaded ReadyMoney or the value reduced after a successful exchange.
		 intent.putExtra("balance", wa_menoy.getText().toString().trim());
		 setResult(RESULT_OK, intent);
		 finish();
	 }
}
