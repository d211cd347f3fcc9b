/*
 * Full-screen popup listing CityEntity items through PopWindowTextAdapter, with clicks forwarded
 * to a caller-supplied listener. A dark translucent background, outside touches and the
 * pop_dismiss view all close it. showPopupWindow toggles between showing it below an anchor view
 * and dismissing it.
 */
package com.garrozo.round_trip.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.adapter.PopWindowTextAdapter;
import com.garrozo.round_trip.home.entity.CityEntity;

import java.util.List;

public class MyPopupWindow extends PopupWindow {

	private View mPopView;

	@SuppressWarnings("deprecation")
	public MyPopupWindow(Context context, final List<CityEntity> list,
			final AdapterView.OnItemClickListener itemsOnClick) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPopView = inflater
				.inflate(R.layout.store_popup_layout, null);
		setContentView(mPopView);

		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		setFocusable(true);

		// ARGB colour: black with alpha 0xb0 (176 of 255).
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);
		setOutsideTouchable(true);

		ListView popList = (ListView) mPopView.findViewById(R.id.pop_list);
		popList.setOnItemClickListener(itemsOnClick);
		
		PopWindowTextAdapter adapter = new PopWindowTextAdapter(context);
		popList.setAdapter(adapter);
		// The list is handed over after setAdapter, so the adapter's own setList must refresh the
		// view.
		adapter.setList(list);

		// 设置PopupWindow以外部位的监听
		View view = mPopView.findViewById(R.id.pop_dismiss);
		// Alpha 80 of 255 on the dismiss area's background leaves it mostly transparent.
		view.getBackground().setAlpha(80);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Toggles visibility: the first call drops the popup below parent, and a second call while it
	 * is showing dismisses it.
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			this.showAsDropDown(parent);
		} else {
			this.dismiss();
		}
	}
}
