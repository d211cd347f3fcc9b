/*
 * Dialog from sex_dialog offering two rows, sex_man_btn and sex_woman_btn, which both report to
 * one caller-supplied listener. It shows on construction and is cancelable by back or an outside
 * touch.
 */
package com.garrozo.round_trip.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.garrozo.round_trip.R;

/**
 * Same pattern as CustomPhotoDialog.
 */
public class CustomSexDialog extends Dialog {
	private RelativeLayout manBtn;
	private RelativeLayout womanBtn;
	public CustomSexDialog(Context mContext, int theme,
			android.view.View.OnClickListener onClick) {
		super(mContext, theme);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View layout = inflater.inflate(R.layout.sex_dialog, null);
		manBtn = (RelativeLayout) layout.findViewById(R.id.sex_man_btn);
		// The caller distinguishes the two choices by the clicked view's id.
		manBtn.setOnClickListener(onClick);
		womanBtn = (RelativeLayout)layout.findViewById(R.id.sex_woman_btn);
		womanBtn.setOnClickListener(onClick);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		setContentView(layout);
		show();
	}

}
