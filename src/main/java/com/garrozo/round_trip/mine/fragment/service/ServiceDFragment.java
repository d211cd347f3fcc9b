/*
 * Shows a fixed detail page by inflating service_d_layout with no parent, so the layout root's own
 * layout parameters are not applied.
 */
package com.garrozo.round_trip.mine.fragment.service;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrozo.round_trip.R;

/**
 * 四轮定位服务详情：主销内倾角
 */
public class ServiceDFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.service_d_layout, null);
	}
}
