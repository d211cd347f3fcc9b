/*
 * Service outlet detail screen, with a header of text views and three rating bars above four
 * tabbed fragments. onCreate finds the views, fills the header with fixed label text and fixed
 * ratings, then builds ServiceA to ServiceD and shows index 0 in tab_content through the project's
 * FragmentManager. initData reads no intent extras and no network data. onCheckedChanged maps
 * ser_radio_1 through ser_radio_4 to indices 0 to 3, and the back button finishes the activity.
 */
package com.garrozo.round_trip.mine.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.manager.FragmentManager;
import com.garrozo.round_trip.mine.fragment.service.ServiceAFragment;
import com.garrozo.round_trip.mine.fragment.service.ServiceBFragment;
import com.garrozo.round_trip.mine.fragment.service.ServiceCFragment;
import com.garrozo.round_trip.mine.fragment.service.ServiceDFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的服务网点详情
 */
public class MyServiceLocationDetailActivity extends FragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private TextView topTitleText;

    private ImageView serImg;
    private TextView serName;
    private TextView serPhone;
    private TextView serMen;
    private TextView serRen;
    private TextView serCar;
    private TextView serGold;
    private TextView serState;
    private TextView serText;
    private RatingBar ratingBar1;
    private RatingBar ratingBar2;
    private RatingBar ratingBar3;
    private LinearLayout infoLayout;

    /**
     * Project FragmentManager that holds the four service tabs; it is null until initFragment, the
     * last step of onCreate.
     */
    private FragmentManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_service_lcation_detail_layout);
        // initView must come first, because initData writes to the text views and rating bars that
        // it looks up.
        initView();
        initData();
        initFragment();
    }

    private void initView() {
        topTitleText = (TextView) findViewById(R.id.top_title_text);
        ImageButton backBtn = (ImageButton) findViewById(R.id.top_back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);

        serImg = (ImageView) findViewById(R.id.ser_img);
        serName = (TextView) findViewById(R.id.ser_name);
        serPhone = (TextView) findViewById(R.id.ser_phone);
        serMen = (TextView) findViewById(R.id.ser_men);
        serRen = (TextView) findViewById(R.id.ser_ren);
        serCar = (TextView) findViewById(R.id.ser_car);
        serGold = (TextView) findViewById(R.id.ser_gold);
        serState = (TextView) findViewById(R.id.ser_state);
        serText = (TextView) findViewById(R.id.ser_text);
        ratingBar1 = (RatingBar) findViewById(R.id.rating_bar1);
        ratingBar2 = (RatingBar) findViewById(R.id.rating_bar2);
        ratingBar3 = (RatingBar) findViewById(R.id.rating_bar3);
        infoLayout = (LinearLayout) findViewById(R.id.ser_info_layout);

        RadioGroup group = (RadioGroup) findViewById(R.id.radioGroup);
        group.setOnCheckedChangeListener(this);

        Button serBtn = (Button) findViewById(R.id.ser_btn);
        serBtn.setOnClickListener(this);
    }

    private void initData() {
        topTitleText.setText("详情");
        // The name, car, gold, state and text views are cleared, and the three service labels get
        // label text with no value after it; nothing later in this class fills them.
        serName.setText("");
        serPhone.setText("服务时间：");
        serMen.setText("服务门店：");
        serRen.setText("服务人员：");
        serCar.setText("");
        serGold.setText("");
        serState.setText("");
        serText.setText("");
        // The ratings are constants rather than data: 5, 2 and 4 for the three bars.
        ratingBar1.setRating(5);
        ratingBar2.setRating(2);
        ratingBar3.setRating(4);
    }

    private void initFragment() {
        // List order sets the indices: ServiceAFragment is 0 and ServiceDFragment is 3, matching
        // ser_radio_1 to ser_radio_4 in onCheckedChanged.
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(new ServiceAFragment());
        fragments.add(new ServiceBFragment());
        fragments.add(new ServiceCFragment());
        fragments.add(new ServiceDFragment());

        manager = new FragmentManager(this, R.id.tab_content);
        manager.initFragment(fragments);
        // Shows the first tab without waiting for a radio check.
        manager.switchFragment(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.top_back_btn:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        // Any other checked id leaves the current fragment shown.
        switch (checkId){
            case R.id.ser_radio_1:
                manager.switchFragment(0);
                break;
            case R.id.ser_radio_2:
                manager.switchFragment(1);
                break;
            case R.id.ser_radio_3:
                manager.switchFragment(2);
                break;
            case R.id.ser_radio_4:
                manager.switchFragment(3);
                break;
        }
    }
}
