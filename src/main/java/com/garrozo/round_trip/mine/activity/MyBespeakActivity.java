/*
 * Shows the signed-in customer's appointment records in a list and lets a record be cancelled.
 * Startup reads the customer id from saved user info and requests the records. Each network
 * callback posts a Message to the handler, so parsing and view changes happen inside
 * handleMessage. Code 0 carries the record-list reply and code 1 carries an int record id to
 * cancel; the adapter is built with this same handler. Code 2 carries the cancel reply. The id
 * being cancelled is held in bespeakId between the request and its reply, so the reply can drop
 * the matching row.
 */
package com.garrozo.round_trip.mine.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.entity.UserInfo;
import com.garrozo.round_trip.mine.adapter.MyBespeakAdapter;
import com.garrozo.round_trip.mine.entity.BespeakEntity;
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
 * <p>Title：MyBespeakActivity</p>
 * <p>Description:我的预约界面展示</p>
 */

public class MyBespeakActivity extends Activity implements View.OnClickListener {


    private TextView topTitleText;
    private ListView bespeakList;
    private MyBespeakAdapter adapter;

    private JsonService jsonService;
    /**
     * Customer id taken from the saved UserInfo; it stays null when no user info is stored, and
     * bespeak is still called with that null.
     */
    private String id;
    /**
     * Record id of the cancel currently in flight: written when message 1 arrives and read later
     * by analysisXml to find the row to remove.
     */
    private int bespeakId;
    private RelativeLayout noDataLayout;

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    String json = (String) msg.obj;
                    // Both a null or empty reply and a parse that yields no records show the
                    // no-data layout; a non-empty list only refreshes the adapter and leaves
                    // visibility as it is.
                    if (!TextUtils.isEmpty(json)){
                        List<BespeakEntity> list = analysisJson(json);
                        if (list != null && list.size() >0){
                            adapter.setList(list);
                        }else{
                            noDataLayout.setVisibility(View.VISIBLE);
                            bespeakList.setVisibility(View.GONE);
                        }
                    }else{
                        noDataLayout.setVisibility(View.VISIBLE);
                        bespeakList.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    // msg.obj must hold an Integer here, because the cast unboxes it; any other
                    // object type throws ClassCastException.
                    bespeakId = (int) msg.obj;
                    cancleBespeak(bespeakId);
                    break;
                case 2:
                    String xml = (String) msg.obj;
                    // An empty cancel reply means the request returned nothing, so only the
                    // failure toast is shown and the list is left unchanged.
                    if (!TextUtils.isEmpty(xml)){
                        analysisXml(xml);
                    }else{
                        StringUtil.toast(MyBespeakActivity.this,"取消预约失败");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_bespeak_layout);
        initView();
        initData();
    }

    private void initView() {
        ImageButton backBtn = (ImageButton) findViewById(R.id.top_back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        topTitleText = (TextView) findViewById(R.id.top_title_text);
        bespeakList = (ListView) findViewById(R.id.bespeak_list);
        noDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);

    }

    /**
     * The adapter is attached before the request starts, so message 0 always finds it ready for
     * setList; jsonService must exist before bespeak uses it.
     */
    private void initData() {
        topTitleText.setText("我的预约");
        adapter = new MyBespeakAdapter(this,handler);
        bespeakList.setAdapter(adapter);
        jsonService = new JsonServiceImpl();
        UserInfo userInfo = SharedPreferencesUtil.getUserInfo(this);
        if (userInfo != null){
            id = userInfo.getId();
        }
        bespeak(id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_back_btn:
               finish();
                break;
        }
    }

    private void bespeak(String id){
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("customerId",id));
        jsonService.getNetworkGetData(this, Urls.getCusRecordByCustomerIdURL, param, true, new CallBack() {
            @Override
            public void receive(String json) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = json;
                handler.sendMessage(msg);
            }
        });
    }

    private void cancleBespeak(int id){
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("Id",String.valueOf(id)));
        jsonService.getNetworkGetData(this, Urls.cancleURL, param, false, new CallBack() {
            @Override
            public void receive(String json) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = json;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Expects an object whose Results holds a CustomerRecord array. It returns null when Results
     * is absent or on any JSONException, and an empty list when the array is missing. getString on
     * PromptMessage throws if that key is absent, so such a reply yields null even when records
     * are present. Record fields are read with opt calls, so a missing number becomes 0 and a
     * missing string becomes empty.
     */
    private List<BespeakEntity> analysisJson(String json){
        List<BespeakEntity> list = null;
        try {
            JSONObject object = new JSONObject(json);
            boolean isAccess = object.optBoolean("IsAccess");
            String errStr = object.getString("PromptMessage");
            JSONObject result = object.optJSONObject("Results");
            if (result != null){
                list = new ArrayList<BespeakEntity>();
                JSONArray array = result.optJSONArray("CustomerRecord");
                for (int i = 0; array != null && i<array.length(); i++){
                    JSONObject obj = array.optJSONObject(i);
                    int id = obj.optInt("Id");
                    String serverName = obj.optString("ServerName");
                    String serverPicture = obj.optString("ServerPicture");
                    String storeName = obj.optString("StoreName");
                    String licensePlateNo = obj.optString("LicensePlateNo");
                    String name = obj.optString("Name");
                    int serverId = obj.optInt("ServerId");
                    String subscribeTime = obj.optString("SubscribeTime");
                    String subscribeTimeStr = obj.optString("SubscribeTimeStr");
                    String contactPerson = obj.optString("ContactPerson");
                    String contactPhone = obj.optString("ContactPhone");
                    int customer_Id = obj.optInt("Customer_Id");
                    String imgUrl = obj.optString("ImgUrl");
                    String frontTireType = obj.optString("FrontTireType");
                    String afterTireType = obj.optString("AfterTireType");
                    String horseNomber = obj.optString("HorseNomber");
                    BespeakEntity en = new BespeakEntity(id,serverName,serverPicture,storeName,licensePlateNo,name,serverId,subscribeTime,subscribeTimeStr,contactPerson,contactPhone,customer_Id,imgUrl,frontTireType,afterTireType,horseNomber);
                    list.add(en);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * Parses the cancel reply and toasts its PromptMessage whatever the outcome. Only when
     * IsAccess is true does it edit the list returned by the adapter, removing rows whose id
     * equals bespeakId, and pass it back with setList. For example, ids [5, 8] with bespeakId 8
     * become [5]. If the list ends up empty, the no-data layout replaces the ListView.
     */
    private void analysisXml(String xml){
        try {
            JSONObject object = new JSONObject(xml);
            boolean isAccess = object.optBoolean("IsAccess");
            String errStr = object.getString("PromptMessage");
            StringUtil.toast(MyBespeakActivity.this,errStr);
            if (isAccess){
                List<BespeakEntity> list = adapter.getList();
                for (int i = 0; i<list.size(); i++){
                    if (list.get(i).getId() == bespeakId){
                        list.remove(list.get(i));
                    }
                }
                if (list.size() >0){
                    adapter.setList(list);
                }else{
                    noDataLayout.setVisibility(View.VISIBLE);
                    bespeakList.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
