/*
 * Lists the displacements available for a brand and model name, and passes the chosen one on to
 * CarByWhereActivity along with the brand id, model name and image URL this screen received. Views
 * are bound first, then initData reads the extras and sends one GET request. The callback posts
 * the response to the handler as what 0, where analysisJson flattens it into strings for the
 * adapter, or the no-data layout is shown. Unlike the screen it leads to, this one shows or closes
 * no loading dialog.
 */
package com.garrozo.round_trip.mine.activity;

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
import com.garrozo.round_trip.mine.adapter.VehicleItemAdapter;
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
 * 车型选择中的排量详情
 */
public class CarDisplacementActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView topTitle;
    private ListView carList;
    private RelativeLayout noDataLayout;
    private VehicleItemAdapter adapter;
    private JsonService jsonService;
    /**
     * Read from the intent in initData and kept only to be forwarded unchanged in onItemClick.
     * imgUrl is never sent in the request.
     */
    private String text, brandId,imgUrl;
    /**
     * Built with the activity on the main thread, so the view updates in handleMessage run there
     * whatever thread delivers the callback.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    String json = (String) msg.obj;
                    // Null, empty, unparsable and empty-result responses all hide the list and
                    // show the no-data layout.
                    if (!TextUtils.isEmpty(json)) {
                        List<String> list = analysisJson(json);
                        if (list != null && list.size() > 0) {
                            adapter.setList(list);
                        } else {
                            carList.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        carList.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.car_displacement_layout);

        initView();
        initData();
    }

    private void initView() {
        //title
        topTitle = (TextView) findViewById(R.id.top_title_text);

        //返回键
        ImageButton backButton = (ImageButton) findViewById(R.id.top_back_btn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        //列表
        carList = (ListView) findViewById(R.id.car_list);
        carList.setOnItemClickListener(this);

        //无数据
        noDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);
    }

    private void initData() {

        topTitle.setText("排量");

        adapter = new VehicleItemAdapter(this);
        carList.setAdapter(adapter);

        jsonService = new JsonServiceImpl();

        text = getIntent().getStringExtra("text");//车型的名字
        brandId = getIntent().getStringExtra("brandId");//车标ID
        imgUrl = getIntent().getStringExtra("imgUrl");

        // The name is sent as it is; HttpUtils encodes the request's values.
        getDisplacement(brandId, text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back_btn:
                finish();
                break;

        }
    }

    /**
     * Sends CarBrandId and VehicleModelName as query pairs. The displacement is what this request
     * looks up, so it is not a parameter here.
     */
    private void getDisplacement(String brandId, String text) {


        List<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("CarBrandId", brandId));
        param.add(new BasicNameValuePair("VehicleModelName", text));
        jsonService.getNetworkGetData(this, Urls.getDisplacementURL, param, false, new CallBack() {
            @Override
            public void receive(String json) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = json;
                handler.sendMessage(msg);
            }
        });
    }

    //解析返回来的全部数据
    private List<String> analysisJson(String json) {
        // Expects Results.CC to be an array of objects, each carrying its own CC array of strings,
        // and flattens them in order, keeping duplicates. For example, [{CC:[1.6,2.0]},{CC:[1.8]}]
        // gives 1.6, 2.0, 1.8. Returns null if parsing fails or Results is missing, and an empty
        // list when the outer CC array is absent.
        List<String> list = null;
        try {
            JSONObject object = new JSONObject(json);
            JSONObject result = object.optJSONObject("Results");
            if (result != null) {
                JSONArray array = result.optJSONArray("CC");
                list = new ArrayList<String>();
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.optJSONObject(i);
                        // Objects without an inner CC array are skipped rather than ending the
                        // loop.
                        JSONArray array1 = obj.optJSONArray("CC");
                        if (array1 != null) {
                            for (int j = 0; j < array1.length(); j++) {
                                list.add(array1.getString(j));
                            }
                        }
                    }

                    return list;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Items are the plain strings built by analysisJson, so the cast relies on the adapter
        // returning them as they are.
        String cc = (String) parent.getItemAtPosition(position);

        // These four extras are the ones CarByWhereActivity reads in its initData.
        Intent intent = new Intent(this, CarByWhereActivity.class);
        intent.putExtra("brandId", brandId);
        intent.putExtra("text", text);
        intent.putExtra("cc", cc);
        intent.putExtra("imgUrl", imgUrl);
        startActivity(intent);
    }
}
