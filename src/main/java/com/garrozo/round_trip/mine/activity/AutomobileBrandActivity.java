/*
 * Shows car brands from the server in a ListView and opens CarVehicleActivity for the tapped
 * brand. onCreate sets the layout, then initView wires the views and initData attaches an empty
 * BrandAdapter before getBrands sends the request, so the adapter exists when the callback fills
 * it. analysisJson turns Results.CarBrands into a list of JSONObjects that the adapter reads
 * directly. An empty or unparseable response replaces the list with the no-data layout.
 */
package com.garrozo.round_trip.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.manager.ImgLoaderManager;
import com.garrozo.round_trip.service.CallBack;
import com.garrozo.round_trip.service.JsonService;
import com.garrozo.round_trip.service.JsonServiceImpl;
import com.garrozo.round_trip.util.Urls;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 汽车品牌：按首字母分组列出品牌，选中后进入车系车型
 */
public class AutomobileBrandActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ListView brandList;
	private RelativeLayout noDataLayout;
	private BrandAdapter adapter;
	private JsonService jsonService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brand_layout);
		initView();
		initData();
	}

	private void initView() {
		TextView topTitle = (TextView) findViewById(R.id.top_title_text);
		topTitle.setText("选择品牌");
		ImageButton backButton = (ImageButton) findViewById(R.id.top_back_btn);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		brandList = (ListView) findViewById(R.id.listView);
		brandList.setOnItemClickListener(this);
		noDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);
	}

	private void initData() {
		adapter = new BrandAdapter();
		// The adapter starts with a null list, which getCount reports as zero rows until data
		// arrives.
		brandList.setAdapter(adapter);
		jsonService = new JsonServiceImpl();
		getBrands();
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
	 * 获取品牌列表，回调在主线程
	 */
	private void getBrands() {
		jsonService.getNetworkGetData(this, Urls.getPingpURL, new ArrayList<NameValuePair>(), false, new CallBack() {
			@Override
			public void receive(String json) {
				// Empty text and unparseable JSON both produce a null list and take the no-data
				// branch.
				List<JSONObject> list = TextUtils.isEmpty(json) ? null : analysisJson(json);
				if (list != null && list.size() > 0) {
					// The adapter's list field is set directly, and notifyDataSetChanged then
					// redraws the rows.
					adapter.list = list;
					adapter.notifyDataSetChanged();
				} else {
					brandList.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Results.CarBrands[]{Id, Name, ImgUrl, FirstLetter}，服务端已按首字母排序
	 */
	private List<JSONObject> analysisJson(String json) {
		try {
			JSONObject result = new JSONObject(json).optJSONObject("Results");
			if (result != null) {
				JSONArray array = result.optJSONArray("CarBrands");
				if (array != null) {
					List<JSONObject> list = new ArrayList<JSONObject>();
					for (int i = 0; i < array.length(); i++) {
						// Each array entry is kept as its own JSONObject; no fields are copied
						// out.
						list.add(array.optJSONObject(i));
					}
					return list;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition asks the adapter's getItem, so this is the brand JSONObject for the
		// tapped row.
		JSONObject brand = (JSONObject) parent.getItemAtPosition(position);
		Intent intent = new Intent(this, CarVehicleActivity.class);
		// Id is read as an int and passed on as a string, so a missing Id becomes "0".
		intent.putExtra("brandId", String.valueOf(brand.optInt("Id")));
		intent.putExtra("imgUrl", brand.optString("ImgUrl"));
		startActivity(intent);
	}

	/**
	 * 品牌列表，首字母变化处显示字母标签
	 */
	class BrandAdapter extends BaseAdapter {
		List<JSONObject> list;
		ImgLoaderManager imgLoaderManager = new ImgLoaderManager();

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows are reused as they are, so every field below is set again on each
				// call.
				convertView = LayoutInflater.from(AutomobileBrandActivity.this).inflate(R.layout.list_item, null);
			}
			JSONObject brand = list.get(position);
			String letter = brand.optString("FirstLetter");
			TextView tag = (TextView) convertView.findViewById(R.id.tv_lv_item_tag);
			tag.setText(letter);
			// A header shows on the first row and wherever the letter differs from the row above.
			// With letters A, A, B, headers show on rows 0 and 2.
			tag.setVisibility(position == 0 || !letter.equals(list.get(position - 1).optString("FirstLetter"))
					? View.VISIBLE : View.GONE);
			((TextView) convertView.findViewById(R.id.tv_lv_item_name)).setText(brand.optString("Name"));
			// ImgUrl is prefixed with Urls.URL. The loader's tag check keeps a recycled row from
			// showing the image of an earlier position.
			imgLoaderManager.showImageView((ImageView) convertView.findViewById(R.id.tv_lv_item_img),
					Urls.URL + brand.optString("ImgUrl"));
			return convertView;
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}
}
