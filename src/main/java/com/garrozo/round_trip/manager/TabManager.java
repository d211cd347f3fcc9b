/*
 * Adds one TabHost tab whose indicator is an inflated tabs_bg view showing the given icon and
 * label. The label also serves as the tab spec tag.
 */
package com.garrozo.round_trip.manager;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.garrozo.round_trip.R;

/**
 * 主界面底部选项卡
 */
public class TabManager {

	/**
	 * 添加一个选项卡：图标、红点(第二个子控件，默认隐藏)和文字
	 * 
	 * @return 选项卡的indicator
	 */
	public static View setupTab(TabHost tabHost, String label, int iconRes, Intent intent) {
		View view = LayoutInflater.from(tabHost.getContext()).inflate(R.layout.tabs_bg, null);
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		icon.setImageResource(iconRes);
		TextView text = (TextView) view.findViewById(R.id.tabsText);
		text.setText(label);
		// The returned view is the indicator instance itself, so callers can change its children
		// after the tab is added.
		tabHost.addTab(tabHost.newTabSpec(label).setIndicator(view).setContent(intent));
		return view;
	}
}
