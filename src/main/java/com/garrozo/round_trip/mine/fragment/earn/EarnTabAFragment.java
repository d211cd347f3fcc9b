/*
 * Shows the signed-in user's referral counts and coin totals, optionally limited to a date range.
 * onCreateView binds the views, then initData sets up the adapter, reads the user id and sends a
 * request with no date range; the search button checks both dates before sending a new request.
 * Each response goes from the callback into handler, which parses it with analysisJson, fills the
 * list with a header row plus the parsed rows, and shows totalMoney and monetary. initView must
 * run before initData, because initData uses wheelList.
 */
package com.garrozo.round_trip.mine.fragment.earn;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.entity.UserInfo;
import com.garrozo.round_trip.manager.DateManager;
import com.garrozo.round_trip.mine.activity.FansDetialsActivity;
import com.garrozo.round_trip.mine.adapter.WheelAdapter;
import com.garrozo.round_trip.mine.entity.FansEntity;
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
import org.json.JSONObject;

/**
 * 轮行者
 */
public class EarnTabAFragment extends Fragment implements View.OnClickListener {
	/** 布局控件 */
	private RelativeLayout wheeLayout;// 轮行者
	private TextView wheelCountTxt;// 轮行者人数
	private EditText startTimeTxt;// 开始时间
	private EditText endTimeTxt;// 结束时间
	private TextView getGold;// 获得轱币
	/**
	 * Displays monetary from the last parsed response, next to getGold which shows totalMoney.
	 */
	private TextView loseGold;
	private ListView wheelList;

	private String id;
	private JsonService jsonService;
	/**
	 * Written by analysisJson and read by handler right after parsing; if a response has no
	 * customer object, the values from the previous response stay on screen.
	 */
	private Double totalMoney = 0d, monetary = 0d;
	private WheelAdapter adapter;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the returned view is attached by the fragment machinery,
		// not here.
		View view = inflater.inflate(R.layout.earn_taba_layout, null);
		initView(view);
		// Must follow initView, since it sets the adapter on wheelList and starts the first
		// request.
		initData();
		return view;
	}

	private void initView(View view) {
		wheeLayout = (RelativeLayout) view.findViewById(R.id.wheel_layout);
		wheeLayout.setOnClickListener(this);
		wheelCountTxt = (TextView) view.findViewById(R.id.wheel_count_txt);
		startTimeTxt = (EditText) view.findViewById(R.id.wheel_start_time);
		endTimeTxt = (EditText) view.findViewById(R.id.wheel_end_time);
		getGold = (TextView) view.findViewById(R.id.wheel_get_gold);
		loseGold = (TextView) view.findViewById(R.id.wheel_lose_gold);
		Button wheelSearchBtn = (Button) view.findViewById(R.id.wheel_search_btn);
		wheelSearchBtn.setOnClickListener(this);
		wheelList = (ListView) view.findViewById(R.id.wheel_list);
	}

	private void initData() {
		adapter = new WheelAdapter(getActivity());
		wheelList.setAdapter(adapter);

		UserInfo userInfo = SharedPreferencesUtil.getUserInfo(getActivity());
		id = userInfo.getId();

		jsonService = new JsonServiceImpl();

		// Empty start and end strings send the first query with no date range.
		getCustomerFans(id, "", "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wheel_layout:// 轮行者
			Intent intent = new Intent(getActivity(), FansDetialsActivity.class);
			// The same user id used for every query is handed to the detail screen as the "id"
			// extra.
			intent.putExtra("id", id);
			startActivity(intent);

			break;
		case R.id.wheel_search_btn:// 查询
			// Trimmed so that leading or trailing spaces don't fail the empty and format checks.
			String startTime = startTimeTxt.getText().toString().trim();

			if (TextUtils.isEmpty(startTime)) {
				StringUtil.toast(getActivity(), "开始时间不能为空");
				break;
			}

			// Only text matching yyyy-MM-dd, such as 2015-09-01 from the message, gets past this
			// check.
			if (!DateManager.isFormatDate(startTime, "yyyy-MM-dd")) {
				StringUtil.toast(getActivity(), "时间格式不对，正确格式为2015-09-01");
				break;
			}

			String endTime = endTimeTxt.getText().toString().trim();

			if (TextUtils.isEmpty(endTime)) {
				StringUtil.toast(getActivity(), "结束时间不能为空");
				break;
			}

			if (!DateManager.isFormatDate(endTime, "yyyy-MM-dd")) {
				StringUtil.toast(getActivity(), "时间格式不对，正确格式为2015-09-01");
				break;
			}

			// Any result from compareDate other than -1 stops the search and shows the
			// end-after-start message.
			if (DateManager.compareDate(startTime, endTime, "yyyy-MM-dd") != -1) {
				StringUtil.toast(getActivity(), "结束时间要大于开始时间");
				break;
			}

			getCustomerFans(id, startTime, endTime);
			break;
		}
	}

	/** 获取轮行者人数以及获得的轱币 */
	private void getCustomerFans(String id, String startTime, String endTime) {
		// All three parameters are always sent, with empty strings when no range is chosen.
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("customerId", id));
		param.add(new BasicNameValuePair("startTime", startTime));
		param.add(new BasicNameValuePair("endTime", endTime));
		jsonService.getNetworkGetData(getActivity(), Urls.getCustomerFansURL, param, true,
				new CallBack() {

					@Override
					public void receive(String value) {
						// The raw response is wrapped in a what=0 message so the views are updated
						// inside handleMessage instead of inside the callback.
						Message msg = new Message();
						msg.what = 0;
						msg.obj = value;
						handler.sendMessage(msg);

					}
				});

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The header row always comes first, so a failed or empty response still leaves
				// the header visible.
				List<FansEntity> list = new ArrayList<FansEntity>();
				// 表头
				FansEntity en = new FansEntity("推荐轮行者", "合格轮行者", "获得轱币");
				list.add(en);
				String json = (String) msg.obj;
				if (!TextUtils.isEmpty(json)) {
					List<FansEntity> entities = analysisJson(json);

					if (entities != null && entities.size() > 0) {
						list.addAll(entities);
						// The count label uses the first parsed row, built from level "1"; for
						// example, TotalFans 5 shows as "5个".
						wheelCountTxt.setText(entities.get(0).getText1() + "个");
					}
				}

				adapter.setList(list);

				getGold.setText(totalMoney + "");
				loseGold.setText(monetary + "");
				break;

			}

		}
	};

	private List<FansEntity> analysisJson(String json) {
		List<FansEntity> list = null;
		try {
			JSONObject object = new JSONObject(json);

			// The value read here is discarded.
			object.optBoolean("IsAccess");

			// getString throws when PromptMessage is absent; the catch below then returns null, so
			// only the header row is shown.
			object.getString("PromptMessage");

			JSONObject Results = object.optJSONObject("Results");
			// Without a Results object, list stays null.
			if (Results != null) {
				list = new ArrayList<FansEntity>();

				JSONObject customer = Results.optJSONObject("customer");

				if (customer != null) {
					totalMoney = customer.optDouble("TotalMoney");
					monetary = customer.optDouble("Monetary");
				}

				JSONObject fans = Results.optJSONObject("fans");

				// Levels "1", "2" and "3" each add one row, in that order. If a level or the fans
				// object is missing, an exception jumps to the catch, and the rows added so far
				// are still returned.
				JSONObject fans1 = fans.optJSONObject("1");
				int totalFans1 = fans1.optInt("TotalFans");
				int effectiveFans1 = fans1.optInt("EffectiveFans");
				// optDouble yields NaN when Money is missing, so the row shows "NaN".
				Double money1 = fans1.optDouble("Money");

				FansEntity en1 = new FansEntity(String.valueOf(totalFans1), String.valueOf(effectiveFans1),
						String.valueOf(money1));
				list.add(en1);

				JSONObject fans2 = fans.optJSONObject("2");
				int totalFans2 = fans2.optInt("TotalFans");
				int effectiveFans2 = fans2.optInt("EffectiveFans");
				Double money2 = fans2.optDouble("Money");

				FansEntity en2 = new FansEntity(String.valueOf(totalFans2), String.valueOf(effectiveFans2),
						String.valueOf(money2));
				list.add(en2);

				JSONObject fans3 = fans.optJSONObject("3");
				int totalFans3 = fans3.optInt("TotalFans");
				int effectiveFans3 = fans3.optInt("EffectiveFans");
				Double money3 = fans3.optDouble("Money");

				FansEntity en3 = new FansEntity(String.valueOf(totalFans3), String.valueOf(effectiveFans3),
						String.valueOf(money3));
				list.add(en3);

			}

		} catch (Exception e) {
			// Every exception is printed and swallowed; the caller gets whatever list was built
			// before it.
			e.printStackTrace();
		}
		return list;

	}

}
