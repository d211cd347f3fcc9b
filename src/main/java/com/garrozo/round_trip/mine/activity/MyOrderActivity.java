/*
 * Order screen that shows one of five tab fragments in tab_content, chosen through a radio group.
 * initFragment builds TabA to TabE in that order, hands them to the project's own FragmentManager
 * and shows index 0. onCheckedChanged maps order_radio_1 through order_radio_5 to indices 0 to 4,
 * and the back button finishes the activity.
 */
package com.garrozo.round_trip.mine.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.manager.FragmentManager;
import com.garrozo.round_trip.mine.fragment.tab.TabAFragment;
import com.garrozo.round_trip.mine.fragment.tab.TabBFragment;
import com.garrozo.round_trip.mine.fragment.tab.TabCFragment;
import com.garrozo.round_trip.mine.fragment.tab.TabDFragment;
import com.garrozo.round_trip.mine.fragment.tab.TabEFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class MyOrderActivity extends FragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * This is the app's com.garrozo.round_trip.manager.FragmentManager, not the support library
     * class. It is created in initFragment, so it is null until onCreate reaches that step.
     */
    private FragmentManager manager;

    private TextView topTitleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order_layout);
        initView();
        initData();
        initFragment();
    }

    private void initView() {
        ImageButton backBtn = (ImageButton) findViewById(R.id.top_back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);

        topTitleText = (TextView) findViewById(R.id.top_title_text);

        RadioGroup group = (RadioGroup) findViewById(R.id.radioGroup);
        group.setOnCheckedChangeListener(this);
    }

    private void initData() {
        topTitleText.setText("我的订单");
    }

    private void initFragment() {
        // A fragment's list position is the index that switchFragment uses, so adding or
        // reordering a tab means changing the mapping in onCheckedChanged as well.
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(new TabAFragment());
        fragments.add(new TabBFragment());
        fragments.add(new TabCFragment());
        fragments.add(new TabDFragment());
        fragments.add(new TabEFragment());

        manager = new FragmentManager(this, R.id.tab_content);
        manager.initFragment(fragments);
        // Shows the first tab without waiting for a radio check.
        manager.switchFragment(0);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        // Any checked id other than the five order radios leaves the shown fragment unchanged.
        switch (checkId){
            case R.id.order_radio_1:
                manager.switchFragment(0);
                break;
            case R.id.order_radio_2:
                manager.switchFragment(1);
                break;
            case R.id.order_radio_3:
                manager.switchFragment(2);
                break;
            case R.id.order_radio_4:
                manager.switchFragment(3);
                break;
            case R.id.order_radio_5:
                manager.switchFragment(4);
                break;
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
