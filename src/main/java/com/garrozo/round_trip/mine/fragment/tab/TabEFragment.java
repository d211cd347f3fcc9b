/*
 * Shows the user's orders that are awaiting a review in a list, with an empty-state layout when
 * there are none. When the view is created it looks up the widgets, reads the user ID from shared
 * preferences, attaches the adapter and shows a loading dialog. Each onResume requests all of the
 * customer's orders. The network callback hands the raw JSON to the handler as message 0. The
 * handler parses it, keeps only the awaiting-review orders, fills the adapter, switches between
 * the list and the empty layout, and closes the dialog.
 */
package com.garrozo.round_trip.mine.fragment.tab;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.entity.UserInfo;
import com.garrozo.round_trip.mine.adapter.TabAAdapter;
import com.garrozo.round_trip.mine.entity.OrderEntity;
import com.garrozo.round_trip.mine.entity.OrderItemEntity;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：待评价Tab页<br>
 * */ 
public class TabEFragment extends Fragment {
	/**列表*/
	private ListView tabList;
	/**适配器*/
	private TabAAdapter adapter;
	/**用户ID*/
	private String id;
	/**接口服务*/
	private JsonService jsonService;
	/**空布局*/
	private RelativeLayout noDataLayout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.taba_layout, null);
		initView(view);
		// initData must follow initView, because it sets the adapter on the tabList that initView
		// looks up.
		initData();
		
		
		return view;
	}
	
	private void initView(View view){
		tabList = (ListView) view.findViewById(R.id.tab_list);
		noDataLayout = (RelativeLayout) view.findViewById(R.id.no_data_layout);
	}
	
	/**
	 * Runs once per view creation; the id and jsonService it sets are reused by every later
	 * getAllData call from onResume.
	 */
	private void initData(){
		//从sharedpreferences中把用户ID取出来方便获取数据的时候用
		UserInfo userInfo = SharedPreferencesUtil.getUserInfo(getActivity());
		id = userInfo.getId();
		
		jsonService = new JsonServiceImpl();
		adapter = new TabAAdapter(getActivity(), id, jsonService);
		tabList.setAdapter(adapter);
		// The dialog is opened only here, but the handler closes it after every response,
		// including responses from later resumes.
		StringUtil.showOnLoadingDialog(getActivity());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Fetches on every resume rather than once, so the list is rebuilt whenever the fragment
		// returns to the foreground.
		getAllData(id);
	}
	
	/**
	 * 功能：获取购买全部数据
	 * @param id 用户ID
	 */
	private void getAllData(String id){
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("customerId", id));
		// The callback does not touch views; it forwards the JSON as message 0 so that the
		// handler, not the callback, updates the UI.
		jsonService.getNetworkGetData(getActivity(), Urls.customerOrdersURL, param, true, new CallBack() {
			
			@Override
			public void receive(String json) {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = json;
				handler.sendMessage(msg);
			}
		});
	}
	
	/**消息机制*/
	Handler handler = new Handler(){

		// The handler is created with no Looper argument, so it is bound to the looper of the
		// thread that constructs the fragment; view changes made here run on that thread.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch(msg.what){
			case 0:
				String json = (String) msg.obj;
				// A null or empty response, a parse failure (null list) and a result with no
				// awaiting-review orders all end the same way: the empty layout is shown and the
				// list is hidden.
				if(!TextUtils.isEmpty(json)){
					List<OrderEntity> list = analysisJson(json);
					if(list != null && list.size() > 0){
						adapter.setList(list);
						noDataLayout.setVisibility(View.GONE);
						tabList.setVisibility(View.VISIBLE);
					}else{
						noDataLayout.setVisibility(View.VISIBLE);
						tabList.setVisibility(View.GONE);
					}
				}else{
					noDataLayout.setVisibility(View.VISIBLE);
					tabList.setVisibility(View.GONE);
				}
				
				// Reached for every message-0 outcome, so the loading dialog closes whether or not
				// data arrived.
				StringUtil.closeOnLoadingDialog();
				break;
			}
		}
		
	};

	/**
	 * 功能：解析订单json，只保留待评价的订单
	 * @param json json
	 * @return 订单列表
	 */
	private List<OrderEntity> analysisJson(String json) {
		// Stays null if the JSON cannot be parsed or has no "Results" object. It becomes an empty
		// list when "Results" exists but no order passes the status filter.
		List<OrderEntity> list = null;
		
		try {
			JSONObject object = new JSONObject(json);
			
			JSONObject result = object.optJSONObject("Results");
			if(result != null){
				list = new ArrayList<OrderEntity>();
				
				JSONArray array = result.optJSONArray("orders");
				// The null check inside the loop condition lets a missing "orders" array produce
				// an empty list instead of failing.
				for(int i = 0; array != null && i < array.length(); i++){
					JSONObject obj = array.optJSONObject(i);
					// This local id is the order's numeric Id; it shadows the String user-ID
					// field.
					int id = obj.optInt("Id");
					String orderStatus = obj.optString("OrderStatus");
					
					// Only orders with exactly this status text are kept; every other order is
					// skipped.
					if("待评价".equals(orderStatus)){
						int productTotal = obj.optInt("ProductTotal");
						// Drops the first character and removes thousands separators before
						// parsing; for example, "$1,234.50" becomes "1,234.50", then "1234.50",
						// which parses to 1234.5.
						Double orderTotal = Double.parseDouble(obj.optString("OrderTotal").substring(1).replace(",", ""));
						
						List<OrderItemEntity> itemEntities = new ArrayList<OrderItemEntity>();
						JSONArray arr = obj.optJSONArray("OrderItemModels");
						// Only the first entry of OrderItemModels is read, so each order carries
						// at most one item; an order with no items gets an empty item list.
						if(arr != null && arr.length() > 0){
							JSONObject ob = arr.optJSONObject(0);
							int productId = ob.optInt("ProductId");
							String imgUrl = ob.optString("ImgUrl");
							String productName = ob.optString("ProductName");
							String description = ob.optString("Description");
							Double oldPrice = Double.parseDouble(ob.optString("OldPrice").substring(1).replace(",",""));
							int quantity = ob.optInt("Quantity");
							
							OrderItemEntity e = new OrderItemEntity(productId, imgUrl, productName, description, oldPrice, quantity);
							itemEntities.add(e);
						}
						
						OrderEntity en = new OrderEntity(id, orderStatus, productTotal, orderTotal, itemEntities);
						list.add(en);
					}
				}
			}
		} catch (JSONException e) {
			// A parse error is only logged, and the caller receives whatever list was built so
			// far.
			e.printStackTrace();
		}
		
		return list;
	}
}
