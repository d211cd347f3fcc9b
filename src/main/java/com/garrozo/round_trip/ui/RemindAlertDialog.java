/*
 * An alert dialog with a title, a message and two buttons, shown as soon as it is constructed.
 * Callers set the texts afterwards and attach a click listener to each button by id.
 */
package com.garrozo.round_trip.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garrozo.round_trip.R;

/**
 * 提醒对话框：标题（金额）、内容和两个按钮（dialog_button、dialog_close），构造后即显示。
 */
public class RemindAlertDialog extends Dialog {

	public RemindAlertDialog(Context context) {
		super(context, R.style.dialog_style);
		setContentView(R.layout.remind_dialog_layout);
		show();
	}

	public void setTitle(String title) {
		((TextView) findViewById(R.id.dialog_title)).setText(title);
	}

	public void setMessage(String message) {
		((TextView) findViewById(R.id.dialog_content)).setText(message);
	}

	/**
	 * id must be a view in remind_dialog_layout, such as dialog_button or dialog_close. Nothing
	 * here dismisses the dialog, so only the listener decides whether it closes.
	 */
	public void setButtonClickLinster(int id, View.OnClickListener listener) {
		findViewById(id).setOnClickListener(listener);
	}
}
