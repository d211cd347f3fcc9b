/*
 * Lists the customer's service records. initView binds a MyServiceAdapter to ser_list and makes
 * this activity the click listener for the back button, the header's right text and the search
 * button. initData sets both header texts, reads the "id" extra and sends one GET with it as
 * customerId. The callback passes the raw reply to handler as a what-0 Message, and handler fills
 * the adapter from analysisJson or switches to the no-data layout. The list is fetched once per
 * creation.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.main.WebViewActivity;
import com.garrozo.round_trip.mine.adapter.MyServiceAdapter;
import com.garrozo.round_trip.mine.entity.ServeRecordEntity;
import com.garrozo.round_trip.service.CallBack;
import com.garrozo.round_trip.service.JsonService;
import com.garrozo.round_trip.service.JsonServiceImpl;
import com.garrozo.round_trip.util.Urls;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的服务
 */
public class MyServiceActivity extends Activity implements View.OnClickListener {

    private TextView topTitleText;
    private TextView topRightText;

    private JsonService jsonService;

    private ListView serList;
    private String id;
    private EditText startTime;
    private EditText endTime;
    private RelativeLayout noDataLayout;
    private MyServiceAdapter adapter;

    /**
     * The parsed records fill serList. A null or empty list, or an empty body, hides serList and
     * shows the no-data layout.
     */
    Handler handler = new Handler(){
        // Runs on the main thread, because the Handler is created with the activity there, so
        // changing view visibility here is allowed.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    String json = (String) msg.obj;
                    // TextUtils.isEmpty treats null and "" alike, so either kind of reply goes to
                    // the else branch.
                    if (!TextUtils.isEmpty(json)){
                        List<ServeRecordEntity> list = analysisJson(json);
                        // The list reaches the adapter before the emptiness check, so setList also
                        // receives a null or empty list.
                        adapter.setList(list);
                        // For a non-empty list neither view's visibility is set here, so both keep
                        // the state they already had.
                        if (list == null || list.size() <= 0){
                            noDataLayout.setVisibility(View.VISIBLE);
                            serList.setVisibility(View.GONE);
                        }
                    }else {
                        noDataLayout.setVisibility(View.VISIBLE);
                        serList.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_service_layout);
        initView();
        initData();
    }

    private void initView() {
        topTitleText = (TextView) findViewById(R.id.top_title_text);
        topRightText = (TextView) findViewById(R.id.top_right_text);
        // Clicks on the header's right text reach onClick through its top_right_text case.
        topRightText.setOnClickListener(this);
        ImageButton backBtn = (ImageButton) findViewById(R.id.top_back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);

        serList = (ListView) findViewById(R.id.ser_list);
        adapter = new MyServiceAdapter(this);
        serList.setAdapter(adapter);
        startTime = (EditText) findViewById(R.id.ser_start_time);
        endTime = (EditText) findViewById(R.id.ser_end_time);
        Button searchBtn = (Button) findViewById(R.id.ser_search_btn);
        searchBtn.setOnClickListener(this);

        noDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);
    }

    private void initData() {
        topTitleText.setText("我的服务");
        topRightText.setText("预约");
        jsonService = new JsonServiceImpl();
        // Customer id from the launching intent; it is null if the extra is absent and is passed
        // on unchanged as customerId.
        id = getIntent().getStringExtra("id");
        getCustomerServersData(id);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.top_back_btn:
                finish();
                break;
            case R.id.top_right_text:
                new Intent(this, WebViewActivity.class);
                break;
        }
    }

    /**
     * 获取我的服务
     * @param id
     */
    private void getCustomerServersData(String id) {
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("customerId", id));
        jsonService.getNetworkGetData(this, Urls.getCustomerServersURL, param, true, new CallBack() {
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
     * 解析json
     * @param json
     */
    private List<ServeRecordEntity> analysisJson(String json){
        // Stays null when "Results" is missing or a JSONException is thrown; becomes an empty list
        // when "Results" exists but "ServeRecord" is absent or empty.
        List<ServeRecordEntity> list = null;
        try {
            JSONObject jobj = new JSONObject(json);
            JSONObject object = jobj.optJSONObject("Results");
            if (object != null){
                list = new ArrayList<>();
                JSONArray array = object.optJSONArray("ServeRecord");
                // optJSONArray returns null for a missing key rather than throwing, so this guard
                // is what keeps the empty-list result.
                if (array != null){
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.optJSONObject(i);
                        // Missing keys take opt defaults: 0 for the ints, "" for strings and false
                        // for HasReview. For example, {"ServeRecordId":7,"ServerName":"Wash"}
                        // becomes (7, "Wash", "", false, "", "", "", 0).
                        int serveRecordId = obj.optInt("ServeRecordId");
                        String serverName = obj.optString("ServerName");
                        String serverPicture = obj.optString("ServerPicture");
                        boolean hasReview = obj.optBoolean("HasReview");
                        String serverOnGmt = obj.optString("ServerOnGmt");
                        String storeName = obj.optString("StoreName");
                        String employeeName = obj.optString("EmployeeName");
                        int rating = obj.optInt("Rating");
                        // Arguments follow the constructor order: record id, server name, picture,
                        // review flag, time, store, employee, rating.
                        ServeRecordEntity en = new ServeRecordEntity(serveRecordId, serverName,
                                serverPicture, hasReview, serverOnGmt, storeName, employeeName, rating);
                        list.add(en);
                    }
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return list;
    }
}
