/*
 * Shows the signed-in customer's bank cards as rows inflated into a LinearLayout. Tapping a row
 * returns that card to the caller; long-pressing a deletable card asks for confirmation and then
 * deletes it. initData takes the customer id from SharedPreferencesUtil, and each onResume fetches
 * the list. The fetch and delete callbacks post raw JSON to handler, which parses it and rebuilds
 * all rows through initListLayout. The list field holds both the rendered data and what back
 * returns, and bankEntity carries the long-pressed card to the delete response.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.entity.BankEntity;
import com.garrozo.round_trip.entity.UserInfo;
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
public class BankSelectNewActivity extends Activity implements View.OnClickListener {

	private TextView topTitleText;
	private LinearLayout bankList;
	private JsonService jsonService;
	private String id;
	/**
	 * Backs the rendered rows: the delete response removes a card from it and re-renders, and
	 * finishActivity returns it as "datalist".
	 */
	private List<BankEntity> list;
	/**
	 * Set only by a long press on a deletable row; it is the same instance held in list, which
	 * lets list.remove in handler locate it.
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
					boolean access = analysisJson(json);
					if (access) {
						// Removing the last card leaves an empty list, and initListLayout then
						// clears every row.
						if (list != null && list.size() > 0) {
							list.remove(bankEntity);
							initListLayout(list);
						}
					}
				}
				StringUtil.closeOnLoadingDialog();
				break;

			case 1:
				String xml = (String) msg.obj;
				if (!TextUtils.isEmpty(xml)) {
					// Overwritten on every response; a null or empty result skips initListLayout,
					// so the rows from the previous load stay visible.
					list = analysisXml(xml);
					if (list != null && list.size() > 0) {
						initListLayout(list);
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
		setContentView(R.layout.bank_select_new_layout);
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
		bankList = (LinearLayout) findViewById(R.id.bank_list_layout);
	}

	private void initData() {
		topTitleText.setText("银行卡选择");
		jsonService = new JsonServiceImpl();
		UserInfo userInfo = SharedPreferencesUtil.getUserInfo(this);
		id = userInfo.getId();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching on every resume makes a card added in AddBankCardActivity appear on return.
		commit(id);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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

		// The list request names the id customerId; the delete request uses CustomerId and
		// CustomerBankCardId.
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

	private void initListLayout(List<BankEntity> list) {
		// Each call rebuilds the layout from scratch, so the rows match exactly the list passed
		// in.
		bankList.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			final BankEntity entity = list.get(i);
			// Inflating with a null parent drops the root layout params of the item layout; the
			// LinearLayout applies its own defaults in addView.
			View convertView = LayoutInflater.from(this).inflate(R.layout.bank_s_item_layout, null);
			ImageView img = (ImageView) convertView.findViewById(R.id.exch_img);
			TextView name = (TextView) convertView.findViewById(R.id.exch_name);
			TextView text = (TextView) convertView.findViewById(R.id.exch_text);
			// Only these two bank names get a specific icon; any other name keeps the background
			// defined by the item layout.
			if ("中国工商银行".equals(entity.getBankName())) {
				img.setBackgroundResource(R.drawable.icon_bank_gs);
			}
			if ("中国农业银行".equals(entity.getBankName())) {
				img.setBackgroundResource(R.drawable.icon_bank_ly);
			}
			name.setText(entity.getBankName());
			// Card number and type are joined with no separator; for example "1234" and "Debit"
			// give "1234Debit".
			text.setText(entity.getBankCardNo() + entity.getBankCardType());
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// resultType 0 returns just this row's card, while finishActivity uses 1 for
					// the whole list.
					Intent intent = new Intent(BankSelectNewActivity.this, BankSelectNewActivity.class);
					intent.putExtra("resultType", 0);
					intent.putExtra("entity", entity);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			convertView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// When IsAllowDeleted is false the long press does nothing, but returning true
					// still consumes it, so the row's click handler does not also fire.
					if (entity.isAllowDeleted()) {
						bankEntity = entity;
						showPromptAlertDialog(BankSelectNewActivity.this, String.valueOf(entity.getId()), "是否要删除该银行卡？");
					}
					return true;
				}
			});
			bankList.addView(convertView);
		}
	}

	/**
	 * 解析银行卡列表
	 * 
	 * @param json
	 *            JSON数据
	 */
	private List<BankEntity> analysisXml(String json) {
		// Reads Results.customerBankList into BankEntity objects; a missing field defaults to 0,
		// an empty string or false. An empty array yields an empty list; a missing Results or
		// array, or malformed JSON, yields null.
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
	 * Because getString throws when PromptMessage is absent, such a response counts as a failure
	 * even if IsAccess is true.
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
	 * The confirm button dismisses the dialog, opens the loading dialog that handler case 0
	 * closes, and deletes card id for the customer in the field reached as
	 * BankSelectNewActivity.this.id, since the parameter id shadows it.
	 */
	public void showPromptAlertDialog(Context context, final String id, String msg) {
		final PromptAlertDialog dialog = new PromptAlertDialog(context);
		dialog.setMessage(msg);
		dialog.setNegativeButton(R.id.text_ok, "删除", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				StringUtil.showOnLoadingDialog(context);
				deleteBankCard(BankSelectNewActivity.this.id, id);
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
		// list is null when no response has parsed, and the caller then receives a null datalist.
		intent.putExtra("datalist", (Serializable) list);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through finishActivity, so the caller receives RESULT_OK with the current
		// list instead of a cancelled result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
