/*
 * Builds a dropdown menu whose rows come from two parallel ExpressUtil arrays, an icon id and a
 * label for each row, and shows them in a ListView through CenterAdapter. Every row click goes to
 * the listener the caller passes in. showPopupWindow shows the menu below an anchor view, or hides
 * it if it is already open.
 */
package com.garrozo.round_trip.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.mine.adapter.CenterAdapter;
import com.garrozo.round_trip.mine.entity.ImgEntity;
import com.garrozo.round_trip.util.ExpressUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心右上角的菜单：账号安全、我的消息、我的爱车、修改密码、退出登录，点击交给 itemsOnClick。
 */
public class MinePopWindow extends PopupWindow {

	public MinePopWindow(Context context, AdapterView.OnItemClickListener itemsOnClick) {
		super(context);
		View popView = LayoutInflater.from(context).inflate(R.layout.mine_popupwindow, null);
		setContentView(popView);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// 可获得焦点且外部可点，返回键和点外面都能关闭
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setAnimationStyle(R.style.PopupWindowAnimation);

		// One ImgEntity per drawable id. imgName is read with the same index, so it needs at least
		// as many entries as drawableId.
		List<ImgEntity> list = new ArrayList<ImgEntity>();
		int[] drawableId = ExpressUtil.imgGridDrawableId();
		String[] imgName = ExpressUtil.imgGridName();
		for (int i = 0; i < drawableId.length; i++) {
			list.add(new ImgEntity(drawableId[i], imgName[i]));
		}
		ListView popList = (ListView) popView.findViewById(R.id.pop_list);
		CenterAdapter adapter = new CenterAdapter(context);
		popList.setAdapter(adapter);
		adapter.setList(list);
		popList.setOnItemClickListener(itemsOnClick);
	}

	/**
	 * 显示在 parent 下方；已显示时再调用则关闭
	 */
	public void showPopupWindow(View parent) {
		// Two calls in a row show and then hide the menu. A call with a different anchor while the
		// menu is open only dismisses it and does not move it.
		if (!isShowing()) {
			showAsDropDown(parent);
		} else {
			dismiss();
		}
	}
}
