/*
 * Lets the user pick a province, city and county on three linked WheelViews, using a datalist
 * passed in the intent. onCreate fills the province wheel and calls updateCities, which reloads
 * the city wheel for the current province. updateCities then calls updateCounties, which reloads
 * the county wheel for the current city. onChanged repeats this chain when the province or city
 * wheel moves, so the cities and counties fields always match what the second and third wheels
 * show. onClick reads those fields to build the result intent.
 */
package com.garrozo.round_trip.mine.activity;

import android.content.Intent;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.entity.CityNationEntity;
import com.garrozo.round_trip.entity.CountyNationEntity;
import com.garrozo.round_trip.entity.StateNationEntity;
import com.garrozo.round_trip.ui.wheel.OnWheelChangedListener;
import com.garrozo.round_trip.ui.wheel.WheelView;
import com.garrozo.round_trip.ui.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区选择：传入 datalist(List<StateNationEntity>)，确定后返回
 * text(省市区名称)、proviceId、cityId、countyId(没有的为0)
 */
public class WheelActivity extends BaseActivity implements OnWheelChangedListener, View.OnClickListener {
	private WheelView provinceWheel;
	private WheelView cityWheel;
	private WheelView countyWheel;
	private List<StateNationEntity> datalist;
	private List<CityNationEntity> cities;
	private List<CountyNationEntity> counties;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wheel_layout);
		provinceWheel = (WheelView) findViewById(R.id.id_province);
		cityWheel = (WheelView) findViewById(R.id.id_city);
		countyWheel = (WheelView) findViewById(R.id.id_district);
		Button confirmBtn = (Button) findViewById(R.id.confirm_btn);
		confirmBtn.setOnClickListener(this);

		// datalist must be present in the intent and non-empty, because the loop and updateCities
		// read it directly.
		datalist = (List<StateNationEntity>) getIntent().getSerializableExtra("datalist");
		List<String> names = new ArrayList<String>();
		for (StateNationEntity en : datalist) {
			names.add(en.getStateName());
		}
		provinceWheel.setViewAdapter(new TextAdapter(names));
		// Fills the city and county wheels for province 0 before the listeners are attached, so
		// this setup does not trigger onChanged.
		updateCities();
		provinceWheel.addChangingListener(this);
		cityWheel.addChangingListener(this);
	}

	/** 省变化后刷新市和区 */
	private void updateCities() {
		cities = datalist.get(provinceWheel.getCurrentItem()).getCities();
		List<String> names = new ArrayList<String>();
		for (CityNationEntity en : cities) {
			names.add(en.getCityName());
		}
		cityWheel.setViewAdapter(new TextAdapter(names));
		// Resetting to 0 keeps the index valid when the new city list is shorter than the old one.
		cityWheel.setCurrentItem(0);
		updateCounties();
	}

	/** 市变化后刷新区 */
	private void updateCounties() {
		// A province with no cities gets an empty county list instead of an index lookup into an
		// empty list.
		counties = cities.isEmpty() ? new ArrayList<CountyNationEntity>()
				: cities.get(cityWheel.getCurrentItem()).getCounties();
		List<String> names = new ArrayList<String>();
		for (CountyNationEntity en : counties) {
			names.add(en.getCountyName());
		}
		countyWheel.setViewAdapter(new TextAdapter(names));
		countyWheel.setCurrentItem(0);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Only the province and city wheels register this listener; changes on the county wheel
		// need no follow-up.
		if (wheel == provinceWheel) {
			updateCities();
		} else if (wheel == cityWheel) {
			updateCounties();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_btn:
			StateNationEntity state = datalist.get(provinceWheel.getCurrentItem());
			// The text grows by space-separated names. A province, city and county give "P C D",
			// while a province without cities gives just its name, with cityId and countyId left
			// at 0.
			String text = state.getStateName();
			int cityId = 0;
			int countyId = 0;
			// 没有市或区的地区只返回已有的部分
			if (!cities.isEmpty()) {
				CityNationEntity city = cities.get(cityWheel.getCurrentItem());
				text += " " + city.getCityName();
				cityId = city.getCityId();
			}
			if (!counties.isEmpty()) {
				CountyNationEntity county = counties.get(countyWheel.getCurrentItem());
				text += " " + county.getCountyName();
				countyId = county.getCountyId();
			}
			Intent intent = new Intent();
			intent.putExtra("text", text);
			// The key is spelled proviceId, and callers must read it under that exact name.
			intent.putExtra("proviceId", state.getStateId());
			intent.putExtra("cityId", cityId);
			intent.putExtra("countyId", countyId);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	/**
	 * 滚轮的文字项
	 */
	private class TextAdapter extends DataSetObservable implements WheelViewAdapter {
		private List<String> items;

		TextAdapter(List<String> items) {
			this.items = items;
		}

		@Override
		public int getItemsCount() {
			return items.size();
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			// The given view is reused as a TextView when there is one, so every style property is
			// set again on each call.
			TextView text = convertView != null ? (TextView) convertView : new TextView(WheelActivity.this);
			text.setText(items.get(index));
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			text.setTextColor(0xff454545);
			text.setGravity(Gravity.CENTER);
			// Converts 10 dp to pixels; at density 2.0 this gives 20 px of top and bottom padding.
			int padding = (int) (10 * getResources().getDisplayMetrics().density);
			text.setPadding(0, padding, 0, padding);
			text.setSingleLine();
			return text;
		}

		@Override
		public View getEmptyItem(View convertView, ViewGroup parent) {
			// 不显示空项
			return null;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observer bookkeeping is delegated to DataSetObservable, which the class extends for
			// this purpose.
			registerObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			unregisterObserver(observer);
		}
	}
}
