package com.garrozo.round_trip.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.garrozo.round_trip.R;

/**
 * Same pattern as CustomPhotoDialog. photographBtn and albumBtn hold the man and woman rows.
 */
public class CustomSexDialog extends Dialog {
	private RelativeLayout photographBtn;
	private RelativeLayout albumBtn;
	public CustomSexDialog(Context mContext, int theme,
			android.view.View.OnClickListener onClick) {
		super(mContext, theme);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View layout = inflater.inflate(R.layout.sex_dialog, null);
		photographBtn = (RelativeLayout) layout.findViewById(R.id.sex_man_btn);
		photographBtn.setOnClickListener(onClick);
		albumBtn = (RelativeLayout)layout.findViewById(R.id.sex_woman_btn);
		albumBtn.setOnClickListener(onClick);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		setContentView(layout);
		// The dialog is shown as soon as it is constructed.
		show();
	}

}
