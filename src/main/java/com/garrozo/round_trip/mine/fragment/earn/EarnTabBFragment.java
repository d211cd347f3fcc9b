/*
 * Shows the coins earned through referrals for one month at a time, with arrows to step between
 * months. initData computes the starting month offset, shows its label and requests that month;
 * onClick moves count and requests again. commit sends the request, and its callback passes the
 * response to handler. handler parses it through analysisJson, which also stores monthMoney, then
 * switches between the list and the no-data layout and shows the month total.
 */
package com.garrozo.round_trip.mine.fragment.earn;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.entity.UserInfo;
import com.garrozo.round_trip.manager.DateManager;
import com.garrozo.round_trip.mine.adapter.EarnAdapter;
import com.garrozo.round_trip.mine.entity.EarnEntity;
import com.garrozo.round_trip.service.CallBack;
import com.garrozo.round_trip.service.JsonService;
import com.garrozo.round_trip.service.JsonServiceImpl;
import com.garrozo.round_trip.util.ConstsUtil;
import com.garrozo.round_trip.util.SharedPreferencesUtil;
import com.garrozo.round_trip.util.StringUtil;
import com.garrozo.round_trip.util.Urls;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轮行者帮我赚的轱币
 */
public class EarnTabBFragment extends Fragment implements View.OnClickListener {
	/** 布局控件 */
	private TextView earnTime;// 时间
	private ImageView earnLeft;// 上个月
	private ImageView earnRight;// 下个月
	private TextView exchangeMenoy;// 当月轱币
	private ListView exchangeList;
	private String id;
	private JsonService jsonService;
	private RelativeLayout noDataLayout;
	private TextView noTxt;
	private EarnAdapter adapter;
	/**
	 * Set by analysisJson just before handler displays it; if a response has no Results, the
	 * previous month's value is shown again.
	 */
	private double monthMoney=0d;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.earn_tabb_layout, null);
		initView(view);
		initData();
		return view;
	}

	private void initView(View view) {
		earnTime = (TextView) view.findViewById(R.id.earn_time);
		earnLeft = (ImageView) view.findViewById(R.id.earn_left);
		earnLeft.setOnClickListener(this);
		earnRight = (ImageView) view.findViewById(R.id.earn_right);
		earnRight.setOnClickListener(this);
		exchangeMenoy = (TextView) view.findViewById(R.id.exchange_menoy);
		exchangeList = (ListView) view.findViewById(R.id.exchange_list);
		
		noDataLayout= (RelativeLayout) view.findViewById(R.id.no_earn_layout);
		noTxt= (TextView) view.findViewById(R.id.no_txt);
	}

	private void initData() {
		
		// Message shown by noDataLayout whenever there are no detail rows.
		noTxt.setText("暂无轮行者帮我赚的轱币");
		
		adapter=new EarnAdapter(getActivity(),false);
		exchangeList.setAdapter(adapter);
		jsonService = new JsonServiceImpl();

		UserInfo userInfo = SharedPreferencesUtil.getUserInfo(getActivity());

		if (userInfo != null) {
			// Without a stored user, id stays null, and commit still sends it as customerId.
			id = userInfo.getId();
		}
		
		
		// The current month number minus one becomes the starting offset; in September, "09" gives
		// count 8.
		count = Integer.parseInt(DateManager.getDate(System.currentTimeMillis(), "MM"))-1;

		String time = DateManager.getCalendarMonthDate(count);
		earnTime.setText(time);

		// The request sends the label after StringUtil.replaceChar, not the displayed label
		// itself.
		commit(id, StringUtil.replaceChar(time));
	}
	/**
	 * Shared month offset that persists across clicks; initData overwrites this initial 0.
	 */
	private int count=0;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.earn_left:
			// Going back has no lower bound; every click moves one step further back.
			count--;
			String time=DateManager.getCalendarMonthDate(count);
			earnTime.setText(time);
			commit(id, StringUtil.replaceChar(time));
			break;
		case R.id.earn_right:
			count++;
			// If isExcessCalendarMonth rejects the new offset, the step is undone and a toast is
			// shown, so count and the label stay on the current month.
			if(DateManager.isExcessCalendarMonth(count)){
				String time1=DateManager.getCalendarMonthDate(count);
				earnTime.setText(time1);
				commit(id, StringUtil.replaceChar(time1));
			}else{
				count--;
				StringUtil.toast(getActivity(), ConstsUtil.earnNewMessageString);
			}
			
			break;
		}
	}

	private void commit(String id, String month) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("customerId", id));
		param.add(new BasicNameValuePair("month", month));
		// The same fixed revenueType is sent for every month requested from this tab.
		param.add(new BasicNameValuePair("revenueType", "4"));
		jsonService.getNetworkGetData(getActivity(), Urls.getHubCurrencyDetailsURL, param, true,
				new CallBack() {

					@Override
					public void receive(String value) {
						// Wraps the raw response as a what=0 message so the view updates run in
						// handleMessage.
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
				String json = (String) msg.obj;
				// An empty response counts as a failure: the list is hidden and a toast is shown.
				if (!TextUtils.isEmpty(json)) {
					List<EarnEntity> list=analysisJson(json);
					
					// A null list (unparseable JSON or no RevenueDetails) and an empty list both
					// show the no-data layout; the adapter keeps its old rows, but they are
					// hidden.
					if(list!=null&&list.size()>0){
						adapter.setList(list);
						
						noDataLayout.setVisibility(View.GONE);
						exchangeList.setVisibility(View.VISIBLE);
					}else{
						noDataLayout.setVisibility(View.VISIBLE);
						exchangeList.setVisibility(View.GONE);
					}
					
					// The month total is shown even when there are no detail rows.
					exchangeMenoy.setText(String.valueOf(monthMoney));
				}else{
					noDataLayout.setVisibility(View.VISIBLE);
					exchangeList.setVisibility(View.GONE);
					StringUtil.toast(getActivity(), "获取数据失败");
				}
				

				break;

			}

		}
	};

	private List<EarnEntity> analysisJson(String json) {
		List<EarnEntity> list = null;
		try {
			JSONObject object = new JSONObject(json);
			
			JSONObject Results=object.optJSONObject("Results");
			if(Results!=null){
			 // optDouble gives NaN when MonthMoney is missing, and that is what gets displayed.
			 monthMoney=Results.optDouble("MonthMoney");
			 
			
				JSONArray array = Results.optJSONArray("RevenueDetails");
				// Without a RevenueDetails array, list stays null and the caller shows the no-data
				// layout.
				if (array != null) {
					list = new ArrayList<EarnEntity>();

					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);

						String imgUrl = obj.optString("ImgUrl");
						String customerName = obj.optString("CustomerName");
						String revenueDate = obj.optString("RevenueDate");
						double money = obj.optDouble("Money");
						String customerPhone = obj.optString("CustomerPhone");

						// Each array element becomes one entry, in array order.
						EarnEntity en = new EarnEntity(imgUrl, customerName, revenueDate, money,
								customerPhone, "点赞", "");
						list.add(en);
					}
				}
			}

			
		} catch (JSONException e) {
			// Malformed JSON ends up here, and null is returned.
			e.printStackTrace();
		}
		return list;

	}

}
