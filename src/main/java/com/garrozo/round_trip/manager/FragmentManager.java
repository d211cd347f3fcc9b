package com.garrozo.round_trip.manager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * 选项卡碎片切换：碎片只添加一次，切换时隐藏当前的、显示选中的
 */
public class FragmentManager {

	private FragmentActivity activity;
	/** 放碎片的容器id */
	private int containerId;
	private List<Fragment> fragments;
	/** 当前显示的下标，-1为还没有显示 */
	private int currentIndex = -1;

	public FragmentManager(FragmentActivity activity, int containerId) {
		this.activity = activity;
		this.containerId = containerId;
	}

	/**
	 * 碎片集合，下标即选项卡的tabIndex
	 */
	public void initFragment(List<Fragment> fragments) {
		this.fragments = fragments;
	}

	public void switchFragment(int index) {
		Fragment fragment = fragments.get(index);
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		if (currentIndex != -1) {
			ft.hide(fragments.get(currentIndex));
		}
		if (fragment.isAdded()) {
			ft.show(fragment);
		} else {
			ft.add(containerId, fragment);
		}
		ft.commit();
		currentIndex = index;
	}
}
