/*
 * A two-button prompt dialog that shows itself as soon as it is constructed. setMessage and
 * setNegativeButton then fill in a window that is already visible.
 */
package com.garrozo.round_trip.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garrozo.round_trip.R;

/**
 * 提示对话框：一段提示文字和两个按钮（text_ok、text_cancle），构造后即显示。
 */
public class PromptAlertDialog extends Dialog {

	public PromptAlertDialog(Context context) {
		super(context, R.style.dialog_style);
		setContentView(R.layout.dialog_layout);
		show();
	}

	public void setMessage(String message) {
		((TextView) findViewById(R.id.dialog_content)).setText(message);
	}

	/**
	 * 设置按钮的文字、点击事件和可见性，id 为 R.id.text_ok 或 R.id.text_cancle
	 */
	public void setNegativeButton(int id, String text, View.OnClickListener listener, int visibility) {
		// Works for either button, whatever its name. Passing View.GONE hides that button and
		// leaves a single-button prompt.
		TextView button = (TextView) findViewById(id);
		button.setText(text);
		button.setOnClickListener(listener);
		button.setVisibility(visibility);
	}
}
