/*
 * Lists the signed-in customer's bank cards in a ListView. A tap returns the chosen card to the
 * caller, and a long press deletes a card after the user confirms. onCreate reads the customer id
 * from SharedPreferencesUtil, and every onResume fetches the card list. Both the fetch and the
 * delete answer through a JsonService callback, which posts the raw JSON to handler with what 1
 * (list) or 0 (delete), so parsing and view updates run on the handler's thread. The bankEntity
 * field carries the long-pressed card from the gesture to the delete response.
 */
package com.garrozo.round_trip.mine.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.entity.BankEntity;
import com.garrozo.round_trip.entity.UserInfo;
import com.garrozo.round_trip.mine.adapter.BankSelectAdapter;
import com.garrozo.round_trip.service.CallBack;
import com.garrozo.round_trip.service.JsonService;
import com.garrozo.round_trip.service.JsonServiceImpl;
import com.garrozo.round_trip.ui.PromptAlertDialog;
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
 * 银行卡选择
 */
public class BankSelectActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private TextView topTitleText;
	private ListView bankList;
	private JsonService jsonService;
	private BankSelectAdapter adapter;
	/**
	 * Customer id, read once in initData and sent with both the list request and the delete
	 * request.
	 */
	private String id;
	/**
	 * Overwritten by every list response, so it is null until a response parses and again after
	 * one fails to parse; finishActivity hands it back as "datalist".
	 */
	private List<BankEntity> list;
	/**
	 * Card chosen by the last long press; the delete response removes this card, so a second long
	 * press before that response arrives changes which card is removed.
	 */
	private BankEntity bankEntity;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				String json = (String) msg.obj;
				if (!TextUtils.isEmpty(json)) {
					// Only a true IsAccess removes the long-pressed card; a failed or empty
					// response keeps it, but the loading dialog opened by the confirm button is
					// still closed below.
					boolean access = analysisJson(json);
					if (access) {
						adapter.remove(bankEntity);
					}
				}
				StringUtil.closeOnLoadingDialog();
				break;

			case 1:
				String xml = (String) msg.obj;
				if (!TextUtils.isEmpty(xml)) {
					// A null or empty result skips setList, so the adapter keeps its earlier rows
					// even though list itself has been overwritten.
					list = analysisXml(xml);
					if (list != null && list.size() > 0) {
						adapter.setList(list);
					}
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_select_layout);
		// initView must run first because initData sets the title on topTitleText and binds the
		// adapter to bankList, which initView looks up.
		initView();
		initData();
	}

	private void initView() {
		ImageButton backBtn = (ImageButton) findViewById(R.id.top_back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		ImageButton addBtn = (ImageButton) findViewById(R.id.top_add_btn);
		addBtn.setVisibility(View.VISIBLE);
		addBtn.setOnClickListener(this);
		topTitleText = (TextView) findViewById(R.id.top_title_text);
		bankList = (ListView) findViewById(R.id.bank_list);
		bankList.setOnItemClickListener(this);
		bankList.setOnItemLongClickListener(this);
	}

	private void initData() {
		topTitleText.setText("银行卡选择");
		adapter = new BankSelectAdapter(this);
		bankList.setAdapter(adapter);
		jsonService = new JsonServiceImpl();
		UserInfo userInfo = SharedPreferencesUtil.getUserInfo(this);
		id = userInfo.getId();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching on every resume refreshes the rows after the user returns from
		// AddBankCardActivity.
		commit(id);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bank_relayout:
			Intent intent = new Intent(this, AddBankCardActivity.class);
			startActivity(intent);
			break;

		case R.id.top_back_btn:
			finishActivity();
			break;

		case R.id.top_add_btn:
			Intent intentAdd = new Intent(this, AddBankCardActivity.class);
			startActivity(intentAdd);
			break;

		default:
			break;
		}
	}

	private void commit(String id) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();

		// The list request sends the id as customerId; the delete request below uses CustomerId
		// and CustomerBankCardId.
		param.add(new BasicNameValuePair("customerId", id));

		jsonService.getNetworkGetData(this, Urls.getCustomerBrankCardURL, param, true, new CallBack() {

			@Override
			public void receive(String json) {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = json;
				handler.sendMessage(msg);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			BankEntity bankEntity = (BankEntity) data.getSerializableExtra("entity");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BankEntity bankEntity = (BankEntity) parent.getItemAtPosition(position);
		Intent intent = new Intent(this, BankSelectActivity.class);
		// resultType 0 marks a single selected card, while finishActivity sends 1 with the whole
		// list.
		intent.putExtra("resultType", 0);
		intent.putExtra("entity", bankEntity);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Kept in the field so that handler case 0 knows which row to remove once the server
		// confirms.
		bankEntity = (BankEntity) parent.getItemAtPosition(position);
		showPromptAlertDialog(this, String.valueOf(bankEntity.getId()), "是否要删除该银行卡？");
		// Returning true consumes the long press, so onItemClick does not also fire and return the
		// card.
		return true;
	}

	private void deleteBankCard(String id, String bankId) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();

		param.add(new BasicNameValuePair("CustomerId", id));
		param.add(new BasicNameValuePair("CustomerBankCardId", bankId));

		jsonService.getNetworkData(this, Urls.deleteCustomerBankCardURL, param, true, new CallBack() {

			@Override
			public void receive(String json) {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = json;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 解析银行卡列表
	 * 
	 * @param json
	 *            JSON数据
	 */
	private List<BankEntity> analysisXml(String json) {
		// Reads Results.customerBankList into BankEntity objects; a missing field defaults to 0,
		// an empty string or false. For {"Results":{"customerBankList":[]}} the result is an empty
		// list; without Results or the array, or on malformed JSON, it is null.
		List<BankEntity> list = null;
		try {

			JSONObject jsonObject = new JSONObject(json);
			JSONObject resultsObject = jsonObject.optJSONObject("Results");
			if (resultsObject != null) {
				JSONArray bankArray = resultsObject.optJSONArray("customerBankList");
				if (bankArray != null) {
					list = new ArrayList<BankEntity>();
					for (int i = 0; i < bankArray.length(); i++) {
						JSONObject obj = bankArray.optJSONObject(i);
						int id = obj.optInt("Id");
						String bankName = obj.optString("BankName");
						String bankCardType = obj.optString("BankCardType");
						String bankCardNo = obj.optString("BankCardNo");
						boolean isAllowDeleted = obj.optBoolean("IsAllowDeleted");
						BankEntity entity = new BankEntity(id, bankName, bankCardType, bankCardNo, isAllowDeleted);
						list.add(entity);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Returns IsAccess and shows a toast with either a success text or the server's PromptMessage.
	 * PromptMessage is read with getString, so a response without it throws and yields false even
	 * when IsAccess is true.
	 */
	private boolean analysisJson(String json) {
		boolean isAccess = false;
		try {
			JSONObject object = new JSONObject(json);
			isAccess = object.optBoolean("IsAccess");
			String result = object.getString("PromptMessage");
			if (isAccess) {
				StringUtil.toast(this, "删除成功");
			} else {
				StringUtil.toast(this, result);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			isAccess = false;
		}
		return isAccess;
	}

	/**
	 * The confirm button dismisses the dialog, shows the loading dialog that handler case 0
	 * closes, and deletes card id for the activity's customer. The parameter id shadows the field,
	 * which is why the field is reached as BankSelectActivity.this.id.
	 */
	public void showPromptAlertDialog(Context context, final String id, String msg) {
		final PromptAlertDialog dialog = new PromptAlertDialog(context);
		dialog.setMessage(msg);
		dialog.setNegativeButton(R.id.text_ok, "删除", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				StringUtil.showOnLoadingDialog(context);
				deleteBankCard(BankSelectActivity.this.id, id);
			}
		}, View.VISIBLE);

		dialog.setNegativeButton(R.id.text_cancle, "取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		}, View.VISIBLE);
	}

	private void finishActivity() {
		Intent intent = new Intent(this, ExchangeActivity.class);
		intent.putExtra("resultType", 1);
		// If no list response has parsed yet, list is null and the caller receives a null
		// datalist.
		intent.putExtra("datalist", (Serializable) list);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through finishActivity, so the caller gets RESULT_OK with the list instead of
		// the default cancelled result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
