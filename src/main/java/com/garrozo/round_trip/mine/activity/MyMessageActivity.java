/*
 * Shows the customer's messages as a list and opens a detail screen for a tapped one. onCreate
 * finds the views, binds a MyMessageAdapter to the list, shows a loading dialog and stores the
 * "id" extra. onResume then sends a GET with that id as customerId, so the list is fetched again
 * each time the screen returns to the front. The callback wraps the reply in a what-0 Message for
 * handler, which parses it, fills the adapter or shows the no-data layout, and closes the dialog.
 */
package com.garrozo.round_trip.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.mine.adapter.MyMessageAdapter;
import com.garrozo.round_trip.mine.entity.MyMessageEntity;
import com.garrozo.round_trip.service.CallBack;
import com.garrozo.round_trip.service.JsonService;
import com.garrozo.round_trip.service.JsonServiceImpl;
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
 * 我的消息
 */
public class MyMessageActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView topTitleText;
    private ListView messageList;
    private MyMessageAdapter adapter;

    private JsonService jsonService;
    private String id;
    private RelativeLayout noDataLayout;

    /**
     * Created on the main thread together with the activity, so the view changes in handleMessage
     * run there whatever thread delivered the reply.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    String json = (String) msg.obj;
                    // A null or empty reply, a null parse result and an empty list all end the
                    // same way: the no-data layout is shown and the list hidden.
                    if (!TextUtils.isEmpty(json)){
                        List<MyMessageEntity> list = analysisJson(json);
                        if (list != null && list.size() > 0){
                            adapter.setList(list);
                            noDataLayout.setVisibility(View.GONE);
                            messageList.setVisibility(View.VISIBLE);
                        }else {
                            noDataLayout.setVisibility(View.VISIBLE);
                            messageList.setVisibility(View.GONE);
                        }
                    }else {
                        noDataLayout.setVisibility(View.VISIBLE);
                        messageList.setVisibility(View.GONE);
                    }
                    // Runs on every reply, whether data arrived or not, so the dialog opened in
                    // initData does not stay up after an empty or unparsable fetch.
                    StringUtil.closeOnLoadingDialog();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_info_layout);
        // initView must run first, since initData writes to topTitleText and messageList, which
        // are looked up there.
        initView();
        initData();
    }

    private void initView() {
        ImageButton backBtn = (ImageButton) findViewById(R.id.top_back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);

        topTitleText = (TextView) findViewById(R.id.top_title_text);
        noDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);
        messageList = (ListView) findViewById(R.id.vip_list);

        messageList.setOnItemClickListener(this);
    }

    private void initData() {
        topTitleText.setText("我的消息");
        jsonService = new JsonServiceImpl();
        adapter = new MyMessageAdapter(this);
        messageList.setAdapter(adapter);
        StringUtil.showOnLoadingDialog(this);
        id = getIntent().getStringExtra("id");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from MyMessageDetailActivity fetches the list again
        // with the same stored id.
        getMessageData(id);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.top_back_btn:
                finish();
                break;
        }
    }

    /**
     * 获取我的消息
     * @param id
     */
    private void getMessageData(String id) {
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("customerId", id));
        // receive only wraps the raw string; all parsing and view work happen later in handler.
        jsonService.getNetworkGetData(this, Urls.getCustomerMessageURL, param, true, new CallBack() {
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
     * @return
     */
    private List<MyMessageEntity> analysisJson(String json){
        // Returns null when the body has no "Results" object or is not valid JSON, and an empty
        // list when "messages" is missing or has no entries.
        List<MyMessageEntity> list = null;
        try {
            JSONObject jobj = new JSONObject(json);
            JSONObject object = jobj.optJSONObject("Results");
            if (object != null){
                list = new ArrayList<>();
                JSONArray array = object.optJSONArray("messages");
                // Testing array != null in the loop condition turns a missing "messages" key into
                // an empty list instead of a null one.
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    // The opt getters fall back to defaults for missing keys: 0 for Id, "" for
                    // Title and SendTime, false for IsReading. For example, {"Id":5,"Title":"A"}
                    // becomes the entity (5, "A", "", false).
                    int id = obj.optInt("Id");
                    String title = obj.optString("Title");
                    String sendTime = obj.optString("SendTime");
                    boolean isReading = obj.optBoolean("IsReading");
                    MyMessageEntity e = new MyMessageEntity(id, title, sendTime, isReading);
                    list.add(e);
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The cast relies on the adapter returning a MyMessageEntity from getItem for position i.
        MyMessageEntity en = (MyMessageEntity) adapterView.getItemAtPosition(i);
        Intent intent = new Intent(this, MyMessageDetailActivity.class);
        intent.putExtra("customerId", id);
        intent.putExtra("title", en.getTitle());
        // Sent as a String because the detail screen reads it with getStringExtra; an int extra
        // would read back as null there. An Id of 42 is sent as "42".
        intent.putExtra("messageId", String.valueOf(en.getId()));
        startActivity(intent);
    }
}
