/*
 * Shows one message's content and send date. initData reads the title, customerId and messageId
 * extras as strings, shows the title at once and sends a single GET with both ids. The callback
 * passes the raw reply to handler as a what-0 Message. handler parses a non-empty reply into the
 * two text views, and shows a toast for an empty one. The request is sent once per creation, not
 * on resume.
 */
package com.garrozo.round_trip.mine.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.manager.DateManager;
import com.garrozo.round_trip.service.CallBack;
import com.garrozo.round_trip.service.JsonService;
import com.garrozo.round_trip.service.JsonServiceImpl;
import com.garrozo.round_trip.util.StringUtil;
import com.garrozo.round_trip.util.Urls;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消息详情
 */
public class MyMessageDetailActivity extends Activity implements View.OnClickListener {

    private TextView topTitleText;
    private TextView contentTxt;
    private TextView timeTxt;

    private JsonService jsonService;

    private String id;
    private String messageId;

    /**
     * Created on the main thread with the activity, so the view writes in analysisJson run there.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    String json = (String) msg.obj;
                    if (!TextUtils.isEmpty(json)){
                        analysisJson(json);
                    }else {
                        // Only a null or empty reply gets this toast; a reply without "Results",
                        // or with invalid JSON, leaves the content and time views as laid out.
                        StringUtil.toast(MyMessageDetailActivity.this, "获取数据失败");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_message_detail_layout);
        initView();
        initData();
    }

    private void initView() {
        ImageButton backBtn = (ImageButton) findViewById(R.id.top_back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);

        topTitleText = (TextView) findViewById(R.id.top_title_text);
        contentTxt = (TextView) findViewById(R.id.message_content_txt);
        timeTxt = (TextView) findViewById(R.id.message_time_txt);
    }

    private void initData() {
        jsonService = new JsonServiceImpl();

        String title = getIntent().getStringExtra("title");
        id = getIntent().getStringExtra("customerId");
        messageId = getIntent().getStringExtra("messageId");
        // The header title comes from the list screen's extra, not from the reply, so it shows
        // before the request returns.
        topTitleText.setText(title);

        getCustomerMessageData(id, messageId);
    }

    /**
     * 获取我的消息详情
     * @param id
     */
    private void getCustomerMessageData(String id, String messageId) {
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("customerId", id));
        param.add(new BasicNameValuePair("messageId", messageId));
        jsonService.getNetworkGetData(this, Urls.customerMessageDetailsURL, param, true, new CallBack() {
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
    private void analysisJson(String json){
        try {
            JSONObject jobj = new JSONObject(json);
            JSONObject object = jobj.optJSONObject("Results");
            if (object != null){
                // Reads the single "message" object under "Results"; only its Content and SendTime
                // reach the views.
                JSONObject obj = object.optJSONObject("message");
                obj.optString("Title");
                String content = obj.optString("Content");
                String sendTime = obj.optString("SendTime");
                contentTxt.setText(content);
                // SendTime goes to DateManager.getTimeDate together with the pattern "yyyy-MM-dd",
                // and the result is what the time view shows.
                timeTxt.setText(DateManager.getTimeDate(sendTime, "yyyy-MM-dd"));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.top_back_btn:
                finish();
                break;
        }
    }
}
