/*
 * Shows the signed-in customer's orders whose status equals one fixed string, with a no-data panel
 * when none match. onCreateView inflates the layout, finds the views and builds the adapter and
 * service. onResume then requests all of the customer's orders by id on every resume. The service
 * callback forwards the raw JSON to the handler as a message. The handler filters and parses it
 * through analysisJson, gives the matches to the adapter and chooses whether the list or the panel
 * is visible.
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

public class TabBFragment extends Fragment {
    private ListView tabList;
    private RelativeLayout noDataLayout;

    private TabAAdapter adapter;
    /**
     * Customer id taken from the stored user info in initData; it is set before onResume uses it
     * because onCreateView runs first.
     */
    private String id;
    private JsonService jsonService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root the inflater does not apply the layout's root layout parameters against
        // a parent.
        View view = inflater.inflate(R.layout.taba_layout, null);

        // Order matters: initData uses tabList, which initView assigns.
        initView(view);
        initData();

        return view;
    }

    private void initView(View view){
        tabList = (ListView) view.findViewById(R.id.tab_list);
        noDataLayout = (RelativeLayout) view.findViewById(R.id.no_data_layout);
    }

    private void initData(){
        UserInfo userInfo = SharedPreferencesUtil.getUserInfo(getActivity());
        this.id = userInfo.getId();
        jsonService = new JsonServiceImpl();
        // Shares this fragment's customer id and service instance with the adapter.
        adapter = new TabAAdapter(getActivity(),id,jsonService);

        tabList.setAdapter(adapter);

        // Opened once when the view is created and closed by the handler after the first response;
        // fetches from later resumes run without it.
        StringUtil.showOnLoadingDialog(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The server returns all orders, so each resume downloads the full set and filters it
        // again.
        getAllData(id);
    }

    private void getAllData(String id){
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("customerId", id));
        jsonService.getNetworkGetData(getActivity(), Urls.customerOrdersURL,param, true, new CallBack() {
            @Override
            public void receive(String json) {
                // The handler acts only on what 0; obj carries the JSON string.
                Message msg = new Message();
                msg.what = 0;
                msg.obj = json;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Created without a Looper argument, so it posts to the Looper of the thread that constructs
     * the fragment, keeping view changes off the callback's thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    String json = (String) msg.obj;
                    if(!TextUtils.isEmpty(json)){
                        List<OrderEntity> list = analysisJson(json);
                        // An empty list here also covers a response with orders where none has the
                        // wanted status; the panel is shown and the adapter keeps any earlier
                        // data.
                        if(list!=null && list.size()>0){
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
                    // Runs after every branch of case 0, so the dialog closes even when nothing is
                    // shown.
                    StringUtil.closeOnLoadingDialog();

                    break;
            }
        }
    };

    /**
     * Yields null when Results is missing and an empty list when the orders array is missing or
     * nothing matches.
     */
    private List<OrderEntity> analysisJson(String json){
        List<OrderEntity> list = null;
        try {
            JSONObject object = new JSONObject(json);
            JSONObject result =  object.optJSONObject("Results");
            if(result!=null){
                list = new ArrayList<OrderEntity>();
                JSONArray array = result.optJSONArray("orders");
                // The null check sits in the loop condition, so a missing orders array ends the
                // loop at once and the list stays empty.
                for(int i=0;array!=null && i<array.length();i++){
                    JSONObject obj = array.optJSONObject(i);
                    int id = obj.optInt("Id");
                    String orderStatus = obj.optString("OrderStatus");
                    // Exact string match; orders with any other status are skipped before their
                    // totals are parsed, so a malformed total on a skipped order throws nothing.
                    if("待付款".equals(orderStatus)){
                        int productTotal = obj.optInt("ProductTotal");
                        // Strips the first character and all commas, so "$2,050.50" gives
                        // "2050.50" and 2050.5; an empty value throws
                        // StringIndexOutOfBoundsException, which the JSONException handler does
                        // not catch.
                        Double orderTotal = Double.parseDouble(obj.optString("OrderTotal").substring(1).replace(",",""));

                        List<OrderItemEntity> itemEntities = new ArrayList<OrderItemEntity>();
                        JSONArray arr = obj.optJSONArray("OrderItemModels");
                        // Only the first OrderItemModels entry becomes an item; without that
                        // array, or with an empty one, the order has no items.
                        if(arr!=null && arr.length()>0){
                            JSONObject ob = arr.optJSONObject(0);
                            int productId = ob.optInt("ProductId");
                            String imgUrl = ob.optString("ImgUrl");
                            String productName = ob.optString("ProductName");
                            String description = ob.optString("Description");
                            // Like OrderTotal, this strips the leading character and every comma.
                            Double oldPrice = Double.parseDouble(ob.optString("OldPrice").substring(1).replace(",",""));
                            int quantity = ob.optInt("Quantity");
                            OrderItemEntity e = new OrderItemEntity(productId,imgUrl,productName,description,oldPrice,quantity);
                            itemEntities.add(e);
                        }

                        OrderEntity en = new OrderEntity(id,orderStatus,productTotal,orderTotal,itemEntities);
                        list.add(en);
                    }
                }
            }

        } catch (JSONException e) {
            // Only new JSONObject(json) throws JSONException in this method, so list is still null
            // when this runs.
            e.printStackTrace();
        }
        return list;
    }

}
