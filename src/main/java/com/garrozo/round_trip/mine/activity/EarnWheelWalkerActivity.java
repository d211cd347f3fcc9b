/*
 * Hosts two revenue tabs under a title bar and switches between them with a radio group.
 * initFragment builds the fragment list, whose indices are the tab indices, gives it to the
 * project's own FragmentManager class (not the support library's) with R.id.tab_content as the
 * container, and shows tab 0. onCheckedChanged then maps each radio button id to a list index.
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
import com.garrozo.round_trip.mine.fragment.earn.EarnTabAFragment;
import com.garrozo.round_trip.mine.fragment.earn.EarnTabBFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮行者帮我赚的
 * 
 */

public class EarnWheelWalkerActivity extends FragmentActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	private TextView topTitleText;
	/**
	 * Created only in initFragment, which onCreate runs after initView has registered the radio
	 * listener. onCheckedChanged depends on it.
	 */
	private FragmentManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.earn_wheel_layout);
		initView();
		initData();
		initFragment();
	}

	private void initView() {
		ImageButton backBtn = (ImageButton) findViewById(R.id.top_back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		topTitleText = (TextView) findViewById(R.id.top_title_text);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(this);
	}

	private void initData() {
		topTitleText.setText("轮行者帮我赚的");
	}

	private void initFragment() {
		// 碎片集合 其中下标标识tabIndex
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new EarnTabAFragment());
		fragmentList.add(new EarnTabBFragment());
		manager = new FragmentManager(this, R.id.tab_content);
		manager.initFragment(fragmentList);
		// Index 0 is EarnTabAFragment, the same index that order_radio_1 selects.
		manager.switchFragment(0);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other checked id matches no case and leaves the current fragment showing.
		switch (checkedId) {
		case R.id.order_radio_1:
			manager.switchFragment(0);
			break;

		case R.id.order_radio_2:
			manager.switchFragment(1);
			break;

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
		}
	}

}
