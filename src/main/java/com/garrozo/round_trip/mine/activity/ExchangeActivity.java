/*
 * Shows the wallet balance handed in by the caller, loads the user's bank cards, and submits a
 * withdrawal of a typed amount to the first card in list. When the screen is created it reads the
 * user id from SharedPreferencesUtil and requests the card list. Both network callbacks post a
 * Message to handler, with what 0 for the card list and what 1 for the withdrawal, so parsing and
 * view updates happen on the handler's thread. The field list is shared state: the card response,
 * BankSelectActivity (request 0) and AddBankCardActivity (request 1) all fill it, and its first
 * entry is both the card shown and the card submitted. A successful withdrawal lowers the balance
 * text, and leaving by either back path returns that balance with RESULT_OK.
 */
package com.garrozo.round_trip.mine.activity;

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
import com.garrozo.round_trip.entity.UserInfo;
import com.garrozo.round_trip.service.CallBack;
import com.garrozo.round_trip.service.JsonService;
import com.garrozo.round_trip.service.JsonServiceImpl;
import com.garrozo.round_trip.util.SharedPreferencesUtil;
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

/**  
 * 申请兑换界面
 */
public class ExchangeActivity extends Activity implements View.OnClickListener {

	/**
	 * wa_menoy holds the balance text that a successful withdrawal subtracts from and that
	 * finishActivity returns to the caller.
	 */
	private TextView topTitleText, wa_menoy;
	private EditText ex_menoy;
	private TextView ex_no_bank, ex_bank_name, ex_bank_str;
	private ImageView ex_bank_img;
	private RelativeLayout exRelayout;
	private JsonService jsonService;
	/**
	 * Null until the card response is parsed. An empty or null list means no card, which blocks
	 * submitting and sends ex_layout to the add-card screen.
	 */
	private List<BankEntity> list;
	/**
	 * User id from the saved user info, sent as customerId in both requests.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_layout);
		// initView must run first because initData writes to the views it looks up.
		initView();
		initData();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		ImageButton backBtn = (ImageButton) this.findViewById(R.id.top_back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		topTitleText = (TextView) this.findViewById(R.id.top_title_text);
		wa_menoy = (TextView) this.findViewById(R.id.wa_menoy);
		ex_menoy = (EditText) this.findViewById(R.id.ex_menoy);
		ex_no_bank = (TextView) this.findViewById(R.id.ex_no_bank);
		ex_bank_img = (ImageView) this.findViewById(R.id.ex_bank_img);
		ex_bank_name = (TextView) this.findViewById(R.id.ex_bank_name);
		ex_bank_str = (TextView) this.findViewById(R.id.ex_bank_str);
		exRelayout = (RelativeLayout) this.findViewById(R.id.ex_relayout);
		RelativeLayout ex_layout = (RelativeLayout) this.findViewById(R.id.ex_layout);
		ex_layout.setOnClickListener(this);
		Button ok_btn = (Button) this.findViewById(R.id.ok_btn);
		ok_btn.setOnClickListener(this);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		topTitleText.setText("申请兑换");
		String balance = this.getIntent().getStringExtra("balance");
		wa_menoy.setText(balance);
		jsonService = new JsonServiceImpl();
		UserInfo userInfo = SharedPreferencesUtil.getUserInfo(this);
		id = userInfo.getId();
		// The one-argument overload fetches the card list, and its answer arrives in handler as
		// what 0.
		commit(id);
	}

	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.top_back_btn:
			finishActivity();
			break;
		// Request codes 0 and 1 tell onActivityResult whether the answer came from the card picker
		// or from the add-card screen.
		case R.id.ex_layout:
			// 跳转到选择银行卡
			if (list != null && list.size() > 0) {
				Intent intent = new Intent(this, BankSelectActivity.class);
				// The whole list is passed so the picker can offer every known card; putExtra
				// needs it typed as Serializable.
				intent.putExtra("datalist", (Serializable) list);
				startActivityForResult(intent, 0);
			} else {
				// 跳转到添加银行卡
				Intent intent = new Intent(this, AddBankCardActivity.class);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.ok_btn:
			// A withdrawal is only attempted once at least one card is known.
			if (list != null && list.size() > 0) {
				String money = ex_menoy.getText().toString().trim();
				// Sends the id of the card shown, list's first entry, with the amount passed as typed after
				// trimming; no number check happens here.
				commit(id, String.valueOf(list.get(0).getId()), money);
			} else {
				StringUtil.toast(this, "请选择银行卡");
			}
			break;
		}
	}
	
	/**
	 * 获取银行卡列表数据
	 * 
	 * @param id 用户id
	 */
	private void commit(String id) {
		// Uses getNetworkGetData, while the withdrawal overload uses getNetworkData.
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("customerId", id));
		jsonService.getNetworkGetData(ExchangeActivity.this, Urls.getCustomerBrankCardURL, param, true, new CallBack() {
			
			@Override
			public void receive(String result) {
				Message msg = new Message();
				// The callback touches no views; it tags the raw text with what 0 and leaves the
				// work to handler.
				msg.what = 0;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * 申请提现
	 * 
	 * @param id 用户id
	 * @param bankCardId 银行卡id
	 * @param money 提现金额
	 */
	private void commit(String id, String bankCardId, String money) {
		// Sends the user id, the card id and the amount string as form pairs; the answer reaches
		// handler as what 1.
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("customerId", id));
		param.add(new BasicNameValuePair("CustomerBankCard_Id", bankCardId));
		param.add(new BasicNameValuePair("ApplyMoney", money));
		jsonService.getNetworkData(ExchangeActivity.this, Urls.applyCashWithdrawalsURL, param, true, new CallBack() {
			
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
	 * 解析银行卡列表数据
	 * 
	 * @param jsonStr
	 */
	private List<BankEntity> analysisJson(String jsonStr) {
		// Returns null when the text is not JSON or when Results or customerBankList is missing,
		// and an empty list for an empty array; handler treats both as no card. Missing fields
		// fall back to optInt 0 and optString "".
		List<BankEntity> list = null;
		try {
			JSONObject mainJsonObject = new JSONObject(jsonStr);
			JSONObject resultJSONObject = mainJsonObject.optJSONObject("Results");
			if (resultJSONObject != null) {
				JSONArray customerBankListArray = resultJSONObject.optJSONArray("customerBankList");
				if (customerBankListArray != null) {
					list = new ArrayList<BankEntity>();
					for (int i = 0; i < customerBankListArray.length(); i++) {
						JSONObject customerBankObject = customerBankListArray.optJSONObject(i);
						int id = customerBankObject.optInt("Id");
						String bankName = customerBankObject.optString("BankName");
						String bankCardType = customerBankObject.optString("BankCardType");
						String bankCardNo = customerBankObject.optString("BankCardNo");
						boolean isAllowDeleted = customerBankObject.optBoolean("IsAllowDeleted");
						BankEntity bankEntity = new BankEntity(id, bankName, bankCardType, bankCardNo, isAllowDeleted);
						list.add(bankEntity);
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
	 * 解析申请提现
	 * 
	 * @param jsonStr
	 * @return true 提现申请成功 false 提现申请失败
	 */
	private boolean analysisXml(String jsonStr) {
		// Returns IsAccess, which is false when absent, and toasts PromptMessage. Because
		// getString throws when PromptMessage is missing, that case ends in the catch and returns
		// false.
		boolean isAccess = false;
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			isAccess = jsonObject.optBoolean("IsAccess");
			String PromptMessage = jsonObject.getString("PromptMessage");
			StringUtil.toast(this, PromptMessage);
		} catch (JSONException e) {
			e.printStackTrace();
			isAccess = false;
		}
		return isAccess;
	}
	
	/**
	 * Created with the activity, so handleMessage runs on the thread that built it, where views
	 * may be changed.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String result = (String) msg.obj;
				// A null or empty response shows the no-card placeholder and leaves list
				// unchanged.
				if (!TextUtils.isEmpty(result)) {
					list = analysisJson(result);
					if (list != null && list.size() > 0) {
						BankEntity en = list.get(0);
						ex_bank_name.setText(en.getBankName());
						ex_bank_str.setText(en.getBankCardNo() + en.getBankCardType());
						// Only these two bank names set an icon; any other name keeps whatever
						// background the image had before.
						if ("中国工商银行".equals(en.getBankName())) {
							ex_bank_img.setBackgroundResource(R.drawable.icon_bank_gs);
						}
						if ("中国农业银行".equals(en.getBankName())) {
							ex_bank_img.setBackgroundResource(R.drawable.icon_bank_ly);
						}
						ex_no_bank.setVisibility(View.GONE);
						exRelayout.setVisibility(View.VISIBLE);
					} else {
						ex_no_bank.setVisibility(View.VISIBLE);
						exRelayout.setVisibility(View.GONE);
					}
				} else {
					ex_no_bank.setVisibility(View.VISIBLE);
					exRelayout.setVisibility(View.GONE);
				}
				break;
			case 1:
				String dataString = (String) msg.obj;
				if (!TextUtils.isEmpty(dataString)) {
					boolean isAccess = analysisXml(dataString);
					if (isAccess) {
						// Both texts are parsed and passed to StringUtil.subDouble; for example, a
						// balance "100" and an amount "30" become 100.0 and 30.0 before the result
						// is written back as the new balance.
						Double balance = Double.parseDouble(wa_menoy.getText().toString().trim());
						Double exchange = Double.parseDouble(ex_menoy.getText().toString().trim());
						wa_menoy.setText(String.valueOf(StringUtil.subDouble(balance, exchange)));
					}
				} else {
					// Only an empty response gets this failure toast; a non-empty response that
					// fails relies on the toast from analysisXml.
					StringUtil.toast(ExchangeActivity.this, "兑换轱币失败");
				}
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or data-less results leave the current card and list untouched.
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				if (requestCode == 0) {
					// A missing resultType reads as 0, the single-card branch.
					int resultType = data.getIntExtra("resultType", 0);
					if (resultType == 0) {
						BankEntity bankEntity = (BankEntity) data.getSerializableExtra("entity");
						ex_bank_name.setText(bankEntity.getBankName());
						ex_bank_str.setText(bankEntity.getBankCardNo() + bankEntity.getBankCardType());
						if ("中国工商银行".equals(bankEntity.getBankName())) {
							ex_bank_img.setBackgroundResource(R.drawable.icon_bank_gs);
						}
						if ("中国农业银行".equals(bankEntity.getBankName())) {
							ex_bank_img.setBackgroundResource(R.drawable.icon_bank_ly);
						}
						ex_no_bank.setVisibility(View.GONE);
						exRelayout.setVisibility(View.VISIBLE);
						// 提交的是显示的这张卡
						list = new ArrayList<BankEntity>();
						list.add(bankEntity);
					} else if (resultType == 1) {
						// In this branch the picker returns a whole list, which replaces the
						// field; its first entry becomes the displayed and submitted card.
						list = (List<BankEntity>) data.getSerializableExtra("datalist");
						if (list != null && list.size() > 0) {
							BankEntity en  = list.get(0);
							ex_bank_name.setText(en.getBankName());
							ex_bank_str.setText(en.getBankCardNo() + en.getBankCardType());
							if ("中国工商银行".equals(en.getBankName())) {
								ex_bank_img.setBackgroundResource(R.drawable.icon_bank_gs);
							}
							if ("中国农业银行".equals(en.getBankName())) {
								ex_bank_img.setBackgroundResource(R.drawable.icon_bank_ly);
							}
							ex_no_bank.setVisibility(View.GONE);
							exRelayout.setVisibility(View.VISIBLE);
						} else {
							ex_no_bank.setVisibility(View.VISIBLE);
							exRelayout.setVisibility(View.GONE);
						}
					}
				}
				// A newly added card becomes the only entry, so it is both shown and used by the
				// next submit.
				if (requestCode == 1) {
					BankEntity bankEntity = (BankEntity) data.getSerializableExtra("entity");
					ex_bank_name.setText(bankEntity.getBankName());
					ex_bank_str.setText(bankEntity.getBankCardNo() + bankEntity.getBankCardType());
					if ("中国工商银行".equals(bankEntity.getBankName())) {
						ex_bank_img.setBackgroundResource(R.drawable.icon_bank_gs);
					}
					if ("中国农业银行".equals(bankEntity.getBankName())) {
						ex_bank_img.setBackgroundResource(R.drawable.icon_bank_ly);
					}
					ex_no_bank.setVisibility(View.GONE);
					exRelayout.setVisibility(View.VISIBLE);
					list = new ArrayList<BankEntity>();
					list.add(bankEntity);
				}
			}
		}
	}

	private void finishActivity() {
		// The balance extra carries the possibly reduced amount back to the activity that started
		// this one for a result.
		Intent intent = new Intent(this, MyWalletActivity.class);
		intent.putExtra("balance", wa_menoy.getText().toString().trim());
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// The hardware back key goes through finishActivity so the balance still gets returned;
		// returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
