/*
 * Dialog, inflated from photo_dialog, with two tappable rows that both report to one
 * caller-supplied click listener, plus caller-supplied top and bottom captions. It shows itself at
 * the end of construction and closes on back or an outside touch.
 */
package com.garrozo.round_trip.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrozo.round_trip.R;

public class CustomPhotoDialog extends Dialog {
	private RelativeLayout photographBtn;
	private RelativeLayout albumBtn;
	
	public CustomPhotoDialog(Context mContext, int theme, String topTitle,
			String botTitle, android.view.View.OnClickListener onClick) {
		super(mContext, theme);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View layout = inflater.inflate(R.layout.photo_dialog, null);
		photographBtn = (RelativeLayout) layout.findViewById(R.id.photograph_btn);
		// Both rows share one listener, so the caller must tell them apart by view id
		// (photograph_btn or album_btn).
		photographBtn.setOnClickListener(onClick);
		albumBtn = (RelativeLayout)layout.findViewById(R.id.album_btn);
		albumBtn.setOnClickListener(onClick);
		TextView tvTop = (TextView) layout.findViewById(R.id.top_txt);
		tvTop.setText(topTitle);
		TextView tvBot = (TextView) layout.findViewById(R.id.bot_txt);
		tvBot.setText(botTitle);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		setContentView(layout);
		// The constructor shows the dialog, so callers only create it.
		show();
	}
}
