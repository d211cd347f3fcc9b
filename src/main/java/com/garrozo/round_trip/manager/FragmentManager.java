/*
 * Swaps fragments into one container of a FragmentActivity, picking them by index from the list
 * that initFragment stores; initFragment must be called before switchFragment.
 */
package com.garrozo.round_trip.manager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * 选项卡碎片切换：选中的碎片替换当前的，每次选中都重新创建并加载
 */
public class FragmentManager {

	private FragmentActivity activity;
	/** 放碎片的容器id */
	private int containerId;
	private List<Fragment> fragments;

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
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		// replace removes whatever fragment is in the container and adds the one at index. An
		// index outside the list throws IndexOutOfBoundsException.
		ft.replace(containerId, fragments.get(index));
		ft.commit();
	}
}
