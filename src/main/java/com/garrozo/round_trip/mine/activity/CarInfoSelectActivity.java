/*
 * Shows the signed-in customer's cars and, when one is tapped, opens BundleConfirmActivity with
 * that car's details and the card id and number this screen was started with. initData stores the
 * card values both in fields and in static ConstsUtil fields, reads the user id and shows the
 * loading dialog. The request itself is sent from onResume, so it runs on first display and again
 * each time the screen returns to the front, for example after the add button's brand flow. Each
 * response reaches the handler as what 0 and is parsed by analysisXml, which either fills the list
 * or leads to the no-data layout.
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
import com.garrozo.round_trip.mine.adapter.CarInfoSelectAdapter;
import com.garrozo.round_trip.mine.entity.CarInfoEntity;
import com.garrozo.round_trip.mine.entity.CarModelEntity;
import com.garrozo.round_trip.service.CallBack;
import com.garrozo.round_trip.service.JsonService;
import com.garrozo.round_trip.service.JsonServiceImpl;
import com.garrozo.round_trip.util.ConstsUtil;
import com.garrozo.round_trip.util.StringUtil;
import com.garrozo.round_trip.util.Urls;
import com.garrozo.round_trip.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆选择
 */
public class CarInfoSelectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView carList;
    private RelativeLayout noDataLayout;
    private CarInfoSelectAdapter adapter;
    private JsonService jsonService;
    /**
     * userId comes from UserUtil when the activity is created and is reused by every refresh in
     * onResume. cardId and cardNo are forwarded in onItemClick.
     */
    private String userId, cardId, cardNo;
    private TextView topTitleText;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    String xml = (String) msg.obj;
                    if (!TextUtils.isEmpty(xml)) {
                        List<CarInfoEntity> list = analysisXml(xml);
                        // The success branch sets both visibilities explicitly, so a refresh that
                        // finds cars after an earlier empty result shows the list again.
                        if (list != null && list.size() > 0) {
                            adapter.setList(list);
                            carList.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                        } else {
                            carList.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        carList.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        // Only a null or empty response raises the failure toast. A response that
                        // parses to no cars just shows the no-data layout.
                        StringUtil.toast(getApplicationContext(), "获取数据失败");
                    }
                    // Called after every response, including refreshes from later onResume calls
                    // that never reopened the dialog.
                    StringUtil.closeOnLoadingDialog();
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_info_layout);

        initView();
        initData();
    }

    private void initView() {
        ImageButton backBtn = (ImageButton) findViewById(R.id.top_back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);

        ImageButton addBtn = (ImageButton) findViewById(R.id.top_add_btn);
        addBtn.setVisibility(View.VISIBLE);
        addBtn.setOnClickListener(this);

        topTitleText = (TextView) findViewById(R.id.top_title_text);

        noDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);
        carList = (ListView) findViewById(R.id.vip_list);
        carList.setOnItemClickListener(this);
    }

    private void initData() {

        topTitleText.setText("车辆选择");

        jsonService = new JsonServiceImpl();
        adapter = new CarInfoSelectAdapter(this);
        carList.setAdapter(adapter);

        userId = UserUtil.getUserInfo(this);

        cardId = getIntent().getStringExtra("cardId");
        cardNo = getIntent().getStringExtra("cardNo");
        // Copied into static fields so the card values can be reached from other classes without
        // intent extras.
        ConstsUtil.cardId = cardId;
        ConstsUtil.cardNo = cardNo;
        // The dialog is opened once here. The matching close happens in the handler after the
        // first response requested from onResume.
        StringUtil.showOnLoadingDialog(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        getMyCarInfoData(userId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back_btn:
                finish();
                break;
            case R.id.top_add_btn:
                // ConstsUtil.addCarType is set to 1 before AutomobileBrandActivity starts. On
                // return, onResume reloads the list, so a newly added car can appear.
                ConstsUtil.addCarType = 1;
                startActivity(new Intent(this, AutomobileBrandActivity.class));
                break;
        }
    }

    /**
     * 获取车主车辆列表数据
     */
    private void getMyCarInfoData(String id) {

        // hasVipCar is always sent as the string false alongside the customer id.
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("customerId", id));
        param.add(new BasicNameValuePair("hasVipCar","false"));
        jsonService.getNetworkGetData(this, Urls.getCustomerCarURL, param, true, new CallBack() {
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
    private List<CarInfoEntity> analysisXml(String json) {
        // Returns null on a JSON parse error or a missing Results object, and an empty list when
        // customerCares is absent. Otherwise it returns one entity per element.
        List<CarInfoEntity> list = null;
        try {
            JSONObject object = new JSONObject(json);
            JSONObject jsonObject = object.optJSONObject("Results");

            if (jsonObject != null) {
                list = new ArrayList<CarInfoEntity>();
                JSONArray array = jsonObject.optJSONArray("customerCares");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.optJSONObject(i);
                        int id = obj.optInt("Id");
                        int customer_Id = obj.optInt("Customer_Id");
                        boolean isVipCar = obj.optBoolean("IsVipCar");
                        String licensePlateNo = obj.optString("LicensePlateNo");
                        boolean isDefault = obj.optBoolean("IsDefault");

                        // Starts as an empty entity so that a car without a CarModel object still
                        // has a non-null model, which onItemClick dereferences.
                        CarModelEntity carModelEntity = new CarModelEntity();
                        JSONObject ob = obj.optJSONObject("CarModel");
                        if (ob != null){
                            int cid = ob.optInt("Id");
                            String name = ob.optString("Name");
                            int carBrandId = ob.optInt("CarBrand_Id");
                            String carBrandName = ob.optString("CarBrandName");
                            String carBrandImage = ob.optString("CarBrandImage");
                            String manufacturer = ob.optString("Manufacturer");
                            String vehicleModel = ob.optString("VehicleModel");
                            String cC = ob.optString("CC");
                            int year = ob.optInt("Year");

                            carModelEntity = new CarModelEntity(cid,name,carBrandId,carBrandName,carBrandImage,
                                    manufacturer,vehicleModel,cC,year);
                        }

                        CarInfoEntity entity = new CarInfoEntity(id, customer_Id, isVipCar, licensePlateNo, isDefault,carModelEntity,false);

                        // Default cars are inserted at the front: for A, B (default), C the list
                        // becomes B, A, C. If two cars are marked default, the later one ends up
                        // first.
                        if (isDefault) {
                            list.add(0, entity);
                        } else {
                            list.add(entity);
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

        // Ids go out as strings via String.valueOf. The model fields come from the CarModelEntity,
        // which may be the empty one built when the car had no CarModel.
        CarInfoEntity en = (CarInfoEntity) parent.getItemAtPosition(position);
        Intent intent = new Intent(this, BundleConfirmActivity.class);
        intent.putExtra("customerCar_Id", String.valueOf(en.getId()));
        intent.putExtra("customer_Id", String.valueOf(en.getCustomer_Id()));
        intent.putExtra("cardId",  cardId);
        intent.putExtra("cardNo",cardNo);
        intent.putExtra("licensePlateNo",en.getLicensePlateNo());
        intent.putExtra("vehicleModel",en.getCarModelEntity().getVehicleModel());
        intent.putExtra("vehicleModelName",en.getCarModelEntity().getName());
        startActivity(intent);

    }
}
