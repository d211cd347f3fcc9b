/*
 * Lists the car models that match a brand, model name and displacement passed in by the previous
 * screen, and opens a detail screen for the one picked. onCreate binds the views, then initData
 * reads the intent extras, shows the loading dialog and sends one GET request. The JsonService
 * callback wraps the response in a message with what 0. The handler parses it with analysisJson
 * and either fills the adapter or swaps the list for the no-data layout, then closes the dialog.
 * The imgUrl extra is not sent to the server but is copied into every parsed entity.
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
import com.garrozo.round_trip.mine.adapter.CarByWhereAdapter;
import com.garrozo.round_trip.mine.entity.CarByWhereEntity;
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
 * 车型选择中的车型详情
 */
public class CarByWhereActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView topTitle;
    private ListView carList;
    private RelativeLayout noDataLayout;
    private CarByWhereAdapter adapter;
    private JsonService jsonService;
    /**
     * Set once in initData from the intent. imgUrl is read later by analysisJson, and it is
     * assigned before getDisplacement is called, so it is in place when the response is parsed.
     */
    private String text, brandId,cc,imgUrl;
    /**
     * Created along with the activity, so it is bound to the main thread's looper. The network
     * callback only posts a message here, leaving all adapter and view changes to this thread
     * whatever thread the callback arrives on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    String json = (String) msg.obj;
                    // A null or empty response and a list with no entries end in the same no-data
                    // state. Nothing later makes the list visible again, since initData sends just
                    // one request.
                    if (!TextUtils.isEmpty(json)) {
                        List<CarByWhereEntity> list = analysisJson(json);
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
                    // Reached on every what-0 path, which pairs it with the showOnLoadingDialog
                    // call in initData.
                    StringUtil.closeOnLoadingDialog();
                    break;
                default:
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

        //数据列表
        carList = (ListView) findViewById(R.id.car_list);
        carList.setOnItemClickListener(this);

        //无数据布局
        noDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);

    }

    /**
     * Must run after initView, because it writes to topTitle and carList.
     */
    private void initData() {

        topTitle.setText("车型选择");

        adapter = new CarByWhereAdapter(this);
        carList.setAdapter(adapter);

        jsonService = new JsonServiceImpl();

        text = getIntent().getStringExtra("text");//车型的名字
        brandId = getIntent().getStringExtra("brandId");//车标ID
        cc = getIntent().getStringExtra("cc");//排量
        imgUrl = getIntent().getStringExtra("imgUrl");

        StringUtil.showOnLoadingDialog(CarByWhereActivity.this);
        // The name and cc are sent as they are; HttpUtils encodes the request's values.
        getDisplacement(brandId, text, cc);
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
     * Builds the three query pairs in this order and hands them with the URL to getNetworkGetData.
     * The received string is forwarded unchanged as msg.obj, so all checks happen in the handler.
     */
    private void getDisplacement(String brandId, String text, String cc) {

        List<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("CarBrandId", brandId));
        param.add(new BasicNameValuePair("VehicleModelName", text));
        param.add(new BasicNameValuePair("CC", cc));
        jsonService.getNetworkGetData(this, Urls.getCarInfoByWhereURL, param, false, new CallBack() {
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
    private List<CarByWhereEntity> analysisJson(String json) {
        // Returns null when the string is not valid JSON or has no Results object, and an empty
        // list when Results has no CarInfo array. Otherwise it returns one entity per array
        // element, in server order. The handler treats null and empty alike.
        List<CarByWhereEntity> list = null;
        try {
            JSONObject object = new JSONObject(json);
            JSONObject result = object.optJSONObject("Results");
            if (result != null) {
                JSONArray array = result.optJSONArray("CarInfo");
                list = new ArrayList<CarByWhereEntity>();
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.optJSONObject(i);
                        String name = obj.optString("Name");
                        // optInt and optString fall back to 0 and an empty string when a key is
                        // missing, so absent fields give default values rather than an exception.
                        int carBrand_Id = obj.optInt("CarBrand_Id");
                        String carBrand = obj.optString("CarBrand");
                        String manufacturer = obj.optString("Manufacturer");
                        String vehicleModel = obj.optString("VehicleModel");
                        String cC = obj.optString("CC");
                        boolean published = obj.optBoolean("Published");
                        boolean deleted = obj.optBoolean("Deleted");
                        String createdOnUtc = obj.optString("CreatedOnUtc");
                        String frontTireType = obj.optString("FrontTireType");
                        String afterTireType = obj.optString("AfterTireType");
                        int year = obj.optInt("Year");
                        int id = obj.optInt("Id");
                        CarByWhereEntity en = new CarByWhereEntity(
                                name, carBrand_Id,carBrand,manufacturer,vehicleModel,cC,published,deleted,
                                createdOnUtc,frontTireType,afterTireType,year,id,imgUrl);
                        list.add(en);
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

        // The cast expects the adapter to return CarByWhereEntity items. The entity's own Id, not
        // the brand id received earlier, is what travels under the brandId key.
        CarByWhereEntity en = (CarByWhereEntity) parent.getItemAtPosition(position);
        Intent intent = new Intent(this, BundleCarBrandActivity.class);
        intent.putExtra("brandId", String.valueOf(en.getId()));
        startActivity(intent);
    }
}
