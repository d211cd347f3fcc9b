/*
 * Lists the customer's cars, where a long press opens a two-button dialog that either makes that
 * car the default or deletes it. The customer id comes from the launching Intent's "id" extra.
 * Every onResume posts message 3, which reloads the list, so returning from the add-car screen
 * refreshes it. Network callbacks post code 0 for the list, 1 for the set-default reply and 2 for
 * the delete reply to the handler. The handler first closes the loading dialog, then parses the
 * reply and updates the views. The long-pressed car is kept in infoEntity and carId for the dialog
 * buttons to act on.
 */
package com.garrozo.round_trip.mine.activity;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.garrozo.round_trip.ui.CustomPhotoDialog;
import com.garrozo.round_trip.ui.PromptAlertDialog;
import com.garrozo.round_trip.util.ConstsUtil;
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
 * <p>Title：MyCarActivity</p>
 * <p>Description: 我的汽车界面展示</p>
 */

public class MyCarActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemLongClickListener {


    private TextView topTitleText;
    private ListView carList;
    private CarInfoSelectAdapter adapter;


    private JsonService jsonService;
    /**
     * id is the customer id from the Intent and is null if the extra is absent; carId is the
     * string form of the long-pressed car's id, set in onItemLongClick.
     */
    private String id,carId;
    private RelativeLayout noDataLayout;
    private CustomPhotoDialog customPhotoDialog ;
    /**
     * The car last long-pressed, set in onItemLongClick and used by the delete button's VIP check
     * and by adapter.remove after a successful delete.
     */
    private CarInfoEntity infoEntity;
    /**
     * False until onDestroy sets it. It is checked before showing the add-car prompt, so a list
     * reply that arrives after the activity is destroyed opens no dialog.
     */
    boolean isExec;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every message code, including 3 from onResume, so the loading dialog shown
            // in initData closes as soon as the first message is handled.
            StringUtil.closeOnLoadingDialog();
            switch (msg.what) {
                case 0:
                    String json = (String) msg.obj;
                    if (!TextUtils.isEmpty(json)) {
                        List<CarInfoEntity> list = analysisJson(json);
                        if (list != null && list.size() > 0) {
                            adapter.setList(list);
                            carList.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                        } else {
                            // A reply that parses to no cars, or fails to parse, offers to add a
                            // car unless the activity is already destroyed.
                            if (!isExec){
                                showPromptAlertDialog(MyCarActivity.this);
                            }
                            carList.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        carList.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        StringUtil.toast(getApplicationContext(), "获取数据失败");
                    }
                    break;
                case 1:
                    String defualtXml = (String) msg.obj;
                    if (!TextUtils.isEmpty(defualtXml)) {
                        // After a successful default change, the whole list is fetched again
                        // rather than patched locally, because analysisJson moves the default car
                        // to the front and only a reload rebuilds that order.
                        boolean isAccess = analysisXml(defualtXml);
                        if (isAccess) {
                            getMyCarInfoData(id);
                        }
                    } else {
                        StringUtil.toast(getApplicationContext(), "设为默认车辆失败");
                    }
                    break;
                case 2:
                    String deleteXml = (String) msg.obj;
                    if (!TextUtils.isEmpty(deleteXml)){
                        // A successful delete removes only the held infoEntity from the adapter,
                        // with no reload; a failed or empty reply leaves the list as it was.
                        boolean isAccess = analysisXml(deleteXml);
                        if (isAccess){
                            adapter.remove(infoEntity);

                        }
                    }else {
                        StringUtil.toast(getApplicationContext(),"删除车辆失败");
                    }
                    break;
                case 3:
                    getMyCarInfoData(id);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_car_layout);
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
        carList = (ListView) findViewById(R.id.car_list);
        carList.setOnItemLongClickListener(this);
        noDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);
    }

    private void initData() {
        topTitleText.setText("我的爱车");
        jsonService = new JsonServiceImpl();
        adapter = new CarInfoSelectAdapter(this);
        carList.setAdapter(adapter);
        id = getIntent().getStringExtra("id");
        // Opened here and closed at the top of handleMessage; the first message to arrive is
        // normally the 3 that onResume posts.
        StringUtil.showOnLoadingDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posting message 3 instead of loading directly sends the reload through the handler,
        // which also closes the loading dialog. This runs on every resume, including the first one
        // after onCreate.
        handler.sendEmptyMessage(3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back_btn:
                finish();
                break;
            case R.id.photograph_btn://设为默认
                changeDefualtCar(id, carId);
                closeDialog();
                break;
            // Second dialog button, labelled delete: VIP cars are refused with a toast. The dialog
            // closes in both cases.
            case R.id.album_btn:
                if (!infoEntity.isVipCar()){
                deleteCustomerCar(id,carId);
                }else {
                    StringUtil.toast(this,"Vip车不能被删除");
                }
                closeDialog();
                break;
            case R.id.top_add_btn:
                // Static flag in ConstsUtil set to 2 before the brand screen opens; the prompt
                // dialog's confirm button sets the same value before starting the same screen.
                ConstsUtil.addCarType = 2;
                startActivity(new Intent(this, AutomobileBrandActivity.class));
                break;

        }
    }


    private void getMyCarInfoData(String id) {
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("customerId", id));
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

    private void changeDefualtCar(String id, String carId) {
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("Customer_Id", id));
        param.add(new BasicNameValuePair("Id", carId));
        // Unlike the list and delete requests, this goes through getNetworkData rather than
        // getNetworkGetData, and it sends the customer id and car id under the keys Customer_Id
        // and Id.
        jsonService.getNetworkData(this, Urls.changeDefualtCarURL, param, true, new CallBack() {
            @Override
            public void receive(String json) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = json;
                handler.sendMessage(msg);
            }
        });
    }

    private void deleteCustomerCar(String id ,String carId){
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("customerId",id));
        param.add(new BasicNameValuePair("customerCarId", carId));
        jsonService.getNetworkGetData(this, Urls.deleteCustomerCarURL, param, true, new CallBack() {
            @Override
            public void receive(String json) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = json;
                handler.sendMessage(msg);
            }
        });
    }
    @Override
    protected void onDestroy() {
        isExec = true;
        super.onDestroy();
    }

    /**
     * Reads Results.customerCares. It returns null when Results is missing or on a JSONException,
     * and an empty list when the array is absent. Each car with IsDefault true is inserted at
     * index 0 and the rest are appended. For example, A, B(default), C becomes [A], then [B, A],
     * then [B, A, C]. With several defaults, the last one read comes first. A car without CarModel
     * keeps a no-arg CarModelEntity.
     */
    private List<CarInfoEntity> analysisJson(String json) {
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
                        CarModelEntity carModelEntity = new CarModelEntity();
                        JSONObject ob = obj.optJSONObject("CarModel");
                        if (ob != null) {
                            int cid = ob.optInt("Id");
                            String name = ob.optString("Name");
                            int carBrandId = ob.optInt("CarBrand_Id");
                            String carBrandName = ob.optString("CarBrandName");
                            String carBrandImage = ob.optString("CarBrandImage");
                            String manufacturer = ob.optString("Manufacturer");
                            String vehicleModel = ob.optString("VehicleModel");
                            String cC = ob.optString("CC");
                            int year = ob.optInt("Year");
                            carModelEntity = new CarModelEntity(cid, name, carBrandId, carBrandName, carBrandImage, manufacturer, vehicleModel, cC, year);
                        }
                        CarInfoEntity entity = new CarInfoEntity(id, customer_Id, isVipCar, licensePlateNo, isDefault, carModelEntity,true);
                        if (isDefault) {
                            list.add(0, entity);
                        } else {
                            list.add(entity);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns IsAccess, which is false when the key is absent or the text is not valid JSON, and
     * toasts PromptMessage whenever the reply parses.
     */
    private boolean analysisXml(String xml) {
        boolean isAccess = false;
        try {
            JSONObject object = new JSONObject(xml);
            isAccess = object.optBoolean("IsAccess");
            String promptMessage = object.optString("PromptMessage");
            StringUtil.toast(this, promptMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isAccess;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        showPhotoDialog();
        this.infoEntity = (CarInfoEntity) parent.getItemAtPosition(position);
        this.carId = String.valueOf(infoEntity.getId());

        return true;
    }

    /**
     * Both buttons are set through setNegativeButton with different view ids. The confirm button
     * dismisses the dialog and opens the brand picker; the cancel button only dismisses it.
     */
    public  void showPromptAlertDialog(Context context){
        final PromptAlertDialog dialog = new PromptAlertDialog(context);
        dialog.setMessage("暂无我的爱车信息，是否立即添加？");
        dialog.setNegativeButton(R.id.text_ok, "是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ConstsUtil.addCarType = 2;
                startActivity(new Intent(MyCarActivity.this,AutomobileBrandActivity.class));
            }
        }, View.VISIBLE);
        dialog.setNegativeButton(R.id.text_cancle, "否", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, View.VISIBLE);
    }

    /**
     * A fresh dialog is created on each long press with this activity as its click listener, and
     * the field now refers to the newest one, which is the one closeDialog dismisses.
     */
    private void showPhotoDialog(){
        customPhotoDialog = new CustomPhotoDialog(this,R.style.myDialog, "设为默认", "删除", this);
    }
    /**
     * Dismisses only when a dialog exists and is showing, so it does nothing before the first long
     * press.
     */
    private void closeDialog() {
        if (customPhotoDialog != null && customPhotoDialog.isShowing()) {
            customPhotoDialog.dismiss();
        }
    }
}
