/*
 * Lets the user add a bank card by picking one of two banks from a dialog, entering the holder
 * name, card number and branch, and choosing a region in WheelActivity, then posts these with the
 * stored user id. The region list comes from GetAreaManager's list if it returns one. When it
 * returns null, a later message 9 on the shared handler supplies the list. The network reply
 * arrives on the same handler as message 1. On success, a BankEntity built from resultBankId and
 * the card's last four characters is returned to the caller and the activity finishes.
 */
package com.garrozo.round_trip.mine.activity;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.entity.BankEntity;
import com.garrozo.round_trip.entity.StateNationEntity;
import com.garrozo.round_trip.entity.UserInfo;
import com.garrozo.round_trip.mine.manager.GetAreaManager;
import com.garrozo.round_trip.service.CallBack;
import com.garrozo.round_trip.service.JsonService;
import com.garrozo.round_trip.service.JsonServiceImpl;
import com.garrozo.round_trip.ui.CustomPhotoDialog;
import com.garrozo.round_trip.util.SharedPreferencesUtil;
import com.garrozo.round_trip.util.StringUtil;
import com.garrozo.round_trip.util.Urls;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加银行卡
 * 
 */
public class AddBankCardActivity extends Activity implements View.OnClickListener {

	private TextView bankType;
	private EditText bankName;
	private EditText bankCard;
	private TextView bankAddr;
	private EditText bankHang;

	private CustomPhotoDialog customPhotoDialog;
	/**
	 * Bank code sent as BankId, either "1" or "2". Only the two dialog buttons set it, and it
	 * stays null until one of them is tapped.
	 */
	private String bankId;
	/**
	 * Region id from WheelActivity's result, sent as a decimal string. It stays 0 until a region
	 * comes back.
	 */
	private int countyId;
	private JsonService jsonService;
	private String id;
	private TextView topTitleText;
	/**
	 * Area list handed to WheelActivity. It stays null until initData or message 9 fills it.
	 */
	private List<StateNationEntity> stateNationEntities;
	/**
	 * Id taken from Results.BankId on a successful save and put into the returned BankEntity. It
	 * is 0 until then.
	 */
	private int resultBankId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_bank_layout);

		initView();
		initData();
	}

	private void initView() {
		ImageButton backBtn = (ImageButton) findViewById(R.id.top_back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		topTitleText = (TextView) findViewById(R.id.top_title_text);

		bankName = (EditText) findViewById(R.id.bank_name);
		bankCard = (EditText) findViewById(R.id.bank_card);
		bankHang = (EditText) findViewById(R.id.bank_hang);
		bankAddr = (TextView) findViewById(R.id.bank_addr);
		bankType = (TextView) findViewById(R.id.wallet_txt_3);

		RelativeLayout bank_layout = (RelativeLayout) findViewById(R.id.bank_layout);
		bank_layout.setOnClickListener(this);
		RelativeLayout wallet_layout_6 = (RelativeLayout) findViewById(R.id.wallet_layout_6);
		wallet_layout_6.setOnClickListener(this);

		Button saveBtn = (Button) findViewById(R.id.save_btn);
		saveBtn.setOnClickListener(this);
	}

	private void initData() {
		topTitleText.setText("添加银行卡");
		jsonService = new JsonServiceImpl();

		UserInfo userInfo = SharedPreferencesUtil.getUserInfo(this);
		id = userInfo.getId();

		// The handler is passed in so the manager can reply to this activity. getAreaData is
		// called only when getAreaList returns null, and the list then arrives later as message 9.
		GetAreaManager areaManager = new GetAreaManager(this, handler);
		List<StateNationEntity> enList = areaManager.getAreaList();
		if (enList != null) {
			stateNationEntities = enList;
		} else {
			areaManager.getAreaData();
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
		case R.id.bank_layout:
			showPhotoDialog();
			break;

		// These buttons live in the bank dialog and report here because showPhotoDialog passes
		// this activity as the dialog's listener. Each one sets the label and code, then closes
		// the dialog.
		case R.id.album_btn:
			bankType.setText("中国工商银行卡");
			bankId = "1";
			closeDialog();
			break;

		case R.id.photograph_btn:
			bankType.setText("中国农业银行卡");
			bankId = "2";
			closeDialog();
			break;

		case R.id.wallet_layout_6:// 选择地区
			// The picker opens only when isNotFastDoubleClick returns true and an area list has
			// arrived. Otherwise the tap does nothing.
			if (StringUtil.isNotFastDoubleClick()) {
				if (stateNationEntities != null && stateNationEntities.size() > 0) {
					Intent intent = new Intent(this, WheelActivity.class);
					intent.putExtra("datalist", (Serializable) stateNationEntities);
					startActivityForResult(intent, 1);
				}
			}
			break;
		case R.id.save_btn:
			// Checks run in field order and stop at the first failure with a toast, so only one
			// message shows per tap.
			String type = bankType.getText().toString().trim();
			if (TextUtils.isEmpty(type)) {
				StringUtil.toast(this, "请选择银行卡类型");
				return;
			}

			String name = bankName.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				StringUtil.toast(this, "姓名不能为空");
				return;
			}

			String card = bankCard.getText().toString().trim();
			if (TextUtils.isEmpty(card)) {
				StringUtil.toast(this, "卡号不能为空");
				return;
			}
			// Length is counted after trimming and the bounds are inclusive, so 15 characters fail
			// and both 16 and 19 pass.
			if (card.length() < 16 || card.length() > 19) {
				StringUtil.toast(this, "卡号位数应在16-19之间");
				return;
			}

			String addr = bankAddr.getText().toString().trim();
			// The placeholder text is rejected as well, so a region must come back from
			// WheelActivity before saving.
			if (TextUtils.isEmpty(addr) || addr.equals("请选择开户行所在地区")) {
				StringUtil.toast(this, "请选择开户行所在地区");
				return;
			}

			String hang = bankHang.getText().toString().trim();
			if (TextUtils.isEmpty(hang)) {
				StringUtil.toast(this, "开户行不能为空");
				return;
			}

			// The reply to this request comes back on the handler as message 1.
			commit(id, bankId, name, card, String.valueOf(countyId), hang);
			break;
		default:
			break;
		}
	}

	private void showPhotoDialog() {
		// This activity is passed as the click listener, which routes the dialog's album_btn and
		// photograph_btn taps to onClick.
		customPhotoDialog = new CustomPhotoDialog(this, R.style.myDialog, "中国农业银行卡",
				"中国工商银行卡", this);
	}

	private void closeDialog() {
		// The null check covers closeDialog running before any dialog has been built.
		if (customPhotoDialog != null) {
			if (customPhotoDialog.isShowing()) {
				customPhotoDialog.dismiss();
			}
		}
	}

	/**
	 * 提交数据
	 * 
	 * @param id
	 * @param bankId
	 * @param name
	 * @param cardNo
	 * @param countyId
	 * @param openingBank
	 */
	private void commit(String id, String bankId, String name, String cardNo, String countyId,
			String openingBank) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("CustomerId", id));
		param.add(new BasicNameValuePair("BankId", bankId));
		param.add(new BasicNameValuePair("Name", name));
		param.add(new BasicNameValuePair("CardNo", cardNo));
		param.add(new BasicNameValuePair("CountyId", countyId));
		param.add(new BasicNameValuePair("OpeningBank", openingBank));

		// The callback only forwards the raw reply to the handler as message 1, so parsing and UI
		// changes happen in handleMessage.
		jsonService.getNetworkData(this, Urls.addCustomerBankCardURL, param, true,
				new CallBack() {
					@Override
					public void receive(String json) {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = json;
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * The handler is created with the activity on the main thread, so replies from the network
	 * callback and from GetAreaManager are handled there, dispatched on msg.what.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				// A null or empty reply toasts a generic failure. A non-empty reply that
				// analysisJson rejects relies on the toast from analysisJson itself.
				if (!TextUtils.isEmpty(json)) {
					boolean isAccess = analysisJson(json);
					if (isAccess) {
						String bankName;
						// Code "1" maps to the first bank name and any other code to the second,
						// matching the labels set in onClick.
						if (bankId.equals("1")) {
							bankName = "中国工商银行";
						} else {
							bankName = "中国农业银行";
						}
						// The card field is read again at reply time and only its last four
						// characters are kept. For a 16-digit number ending in 1234, the label
						// ends in 1234. The save check required at least 16 characters, so the
						// substring has room.
						String card = bankCard.getText().toString();
						BankEntity en = new BankEntity(resultBankId, bankName, "储蓄卡", "尾号  "
								+ card.substring(card.length() - 4), true);
						Intent intent = new Intent(AddBankCardActivity.this,
								BankSelectActivity.class);
						intent.putExtra("entity", en);
						// The result goes to whichever activity started this one for a result.
						// Naming BankSelectActivity only sets the Intent's component.
						setResult(RESULT_OK, intent);
						finish();
					}
				} else {
					StringUtil.toast(AddBankCardActivity.this, "添加银行卡失败");
				}
				break;
			case 9:
				List<StateNationEntity> enList = (List<StateNationEntity>) msg.obj;
				// A null or empty list keeps the previous one.
				if (enList != null && enList.size() > 0) {
					stateNationEntities = enList;
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 解析json
	 */
	private boolean analysisJson(String json) {
		boolean isAccess = false;
		try {
			// A missing IsAccess reads as false through optBoolean. A missing PromptMessage
			// throws, which lands in the catch and returns false with no toast.
			JSONObject object = new JSONObject(json);
			isAccess = object.optBoolean("IsAccess");
			String promptMessage = object.getString("PromptMessage");

			JSONObject result = object.optJSONObject("Results");
			// The success toast and the id capture need both IsAccess and a Results object. If
			// IsAccess is true but Results is absent, the prompt is toasted, true is still
			// returned and resultBankId keeps its prior value.
			if (isAccess && result != null) {
				StringUtil.toast(AddBankCardActivity.this, "添加成功");
				resultBankId = result.optInt("BankId");
			} else {
				StringUtil.toast(AddBankCardActivity.this, promptMessage);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			isAccess = false;
		}
		return isAccess;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 matches the region picker. A cancelled or data-less result leaves the
		// address text and countyId unchanged.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			if (data != null) {
				String text = data.getStringExtra("text");
				bankAddr.setText(text);
				// countyId falls back to 0 when the extra is absent.
				countyId = data.getIntExtra("countyId", 0);
			}

		}
	}
}
