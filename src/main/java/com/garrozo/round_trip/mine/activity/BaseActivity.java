/*
 * Registers each subclass instance with AppManager in onCreate, so subclasses must call
 * super.onCreate for this to happen.
 */
package com.garrozo.round_trip.mine.activity;

import android.app.Activity;
import android.os.Bundle;

import com.garrozo.round_trip.manager.AppManager;

/**
 * 界面基类：加入Activity栈，便于统一结束
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}
}
