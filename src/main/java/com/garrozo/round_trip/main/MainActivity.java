/*
 * Hosts the app's four tabs in a TabHost, each tab backed by its own activity, and guards the
 * second and third tabs (indices 1 and 2) behind login. Clicks on those tabs check for a stored
 * user id and either open LoginActivity or switch tabs. onCreate must build the tabs before
 * initData, because initData uses mTabHost and the red dot view. It also starts an asynchronous
 * version check, initialises ShareSDK and starts LoginUtil's repeated loading, which onDestroy
 * stops. The back key exits only when pressed twice within 1800 ms.
 */
package com.garrozo.round_trip.main;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;

import cn.sharesdk.framework.ShareSDK;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.find.FindActivity;
import com.garrozo.round_trip.home.HomeActivity;
import com.garrozo.round_trip.listener.LoginListener;
import com.garrozo.round_trip.listener.MessageListener;
import com.garrozo.round_trip.manager.AppManager;
import com.garrozo.round_trip.manager.TabManager;
import com.garrozo.round_trip.manager.VersionManager;
import com.garrozo.round_trip.mine.MineCenterActivity;
import com.garrozo.round_trip.more.MoreActivity;
import com.garrozo.round_trip.service.DownLoadService;
import com.garrozo.round_trip.ui.PromptAlertDialog;
import com.garrozo.round_trip.util.ConstsUtil;
import com.garrozo.round_trip.util.LoginUtil;
import com.garrozo.round_trip.util.StringUtil;
import com.garrozo.round_trip.util.Urls;
import com.garrozo.round_trip.util.UserUtil;

public class MainActivity extends TabActivity {
	private TabHost mTabHost;
	private String TAB_HOME = "轮胎服务";
	private String TAB_FIND = "发现";
	private String TAB_MINE = "个人中心";
	private String TAB_MORE = "更多";
	private LoginUtil loginUtil;

	private ImageView dot;// 个人中心中间红点

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		AppManager.getAppManager().addActivity(this);
		initView();
		initData();
		checkVersion(this);
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
		initLoginUtil();
	}

	private void initView() {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();

		Intent intent = new Intent().setClass(this, HomeActivity.class);
		TabManager.setupTab(mTabHost, TAB_HOME, R.drawable.tab_icon_home_bg, intent);

		intent = new Intent().setClass(this, FindActivity.class);
		View findView = TabManager.setupTab(mTabHost, TAB_FIND, R.drawable.tab_icon_find_bg, intent);

		intent = new Intent().setClass(this, MineCenterActivity.class);
		View mineView = TabManager.setupTab(mTabHost, TAB_MINE, R.drawable.tab_icon_mine_bg, intent);

		intent = new Intent().setClass(this, MoreActivity.class);
		TabManager.setupTab(mTabHost, TAB_MORE, R.drawable.tab_icon_more_bg, intent);

		// Replacing the tab view's click listener means the TabHost no longer switches to this tab
		// on its own, so startLoginActivity decides whether the switch happens. The static
		// mainType is recorded first so a later MainActivity can reopen this tab.
		findView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ConstsUtil.mainType = 1;
				startLoginActivity(ConstsUtil.mainType);
			}
		});
		mineView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ConstsUtil.mainType = 2;
				startLoginActivity(ConstsUtil.mainType);
			}
		});
		// The indicator view of the tab at index 2 is expected to hold an ImageView as its second
		// child, which depends on the layout TabManager.setupTab inflates.
		dot = (ImageView) ((ViewGroup) mTabHost.getTabWidget().getChildAt(2)).getChildAt(1);

	}

	private void initData() {
		LoginListener loginListener = LoginListener.getInstance();
		// Assigning the singleton's callback replaces whatever listener an earlier activity left
		// there; this one ignores the event.
		loginListener.loginCallbackListener = new LoginListener.LoginCallbackListener() {

			@Override
			public void event(boolean isLoginBack) {
			}
		};
		MessageListener messageListener = MessageListener.getInstance();
		// The singleton now holds a reference to this activity's dot, so red dot counts from
		// anywhere update this tab. Any count of 1 or more shows it, and 0 or less hides it.
		messageListener.messageRedDotListener = new MessageListener.MessageRedDotListener() {

			@Override
			public void result(int redDotCount) {
				if (redDotCount > 0) {
					dot.setVisibility(View.VISIBLE);
				} else {
					dot.setVisibility(View.GONE);
				}

			}
		};
		// mainType is static, so a tab requested before login (1 or 2) is the one shown when
		// MainActivity is next created, for example after registration starts it again.
		mTabHost.setCurrentTab(ConstsUtil.mainType);
	}

	/**
	 * 检测版本信息
	 * 
	 * @param context
	 */
	private void checkVersion(final Context context) {
		final VersionManager info = new VersionManager(getApplicationContext());
		info.getVersionData(new VersionManager.VersionCallBack() {

			@Override
			public void callBack(String json) {
				VersionManager versionInfo = info.anayVersion(json);
				if (versionInfo != null) {
					String version = versionInfo.getVersion();
					String apkUrl = versionInfo.getApkUrl();
					String nowVersion = StringUtil.getVersionName(getApplicationContext());
					// This is a plain string inequality, so any difference prompts an update,
					// including a remote version that is older than the installed one.
					if (!version.equals(nowVersion)) {
						showPromptAlertDialog(context, apkUrl);
					}
				}
			}
		});

	}

	/**
	 * 提示框
	 */
	public void showPromptAlertDialog(final Context context, final String apkUrl) {
		final PromptAlertDialog dialog = new PromptAlertDialog(context);
		dialog.setMessage("检测到新版本,是否进行更新");
		dialog.setNegativeButton(R.id.text_ok, "是", new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
				Intent intent = new Intent(context, DownLoadService.class);
				// apkUrl is treated as a path relative to the base URL and is passed to
				// DownLoadService as the "apkUrl" extra.
				intent.putExtra("apkUrl", Urls.URL + apkUrl);
				context.startService(intent);
			}
		}, View.VISIBLE);
		dialog.setNegativeButton(R.id.text_cancle, "否", new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		}, View.VISIBLE);
	}

	/**
	 * 启动登陆界面
	 * 
	 * @param type
	 */
	private void startLoginActivity(int type) {
		String userId = UserUtil.getUserInfo(MainActivity.this);
		// A null or empty stored id counts as logged out. In that case the tab is not switched and
		// LoginActivity opens with isLoginBack set.
		if (TextUtils.isEmpty(userId)) {
			// 当前未登录
			Intent intent = new Intent(MainActivity.this, LoginActivity.class);
			intent.putExtra("isLoginBack", true);
			startActivity(intent);
		} else {
			mTabHost.setCurrentTab(type);
		}
	}

	/* 退出时间 (毫秒) */
	private long firstTime = 0;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 按返回键退出程序
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			exitProgrames();

			// Consuming the event stops the tab's activity from handling back itself.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 退出程序
	 */
	public void exitProgrames() {
		// firstTime starts at 0, so the first press always shows the toast. For example, a press
		// at t followed by one at t+1000 ms exits, while one at t+2000 ms shows the toast again
		// and restarts the window.
		if (System.currentTimeMillis() - firstTime > 1800) {
			StringUtil.toast(getApplicationContext(), "再按一次退出程序");
			firstTime = System.currentTimeMillis();
		} else {
			finish();
			int pid = android.os.Process.myPid();
			android.os.Process.killProcess(pid);
		}
	}

	private void initLoginUtil() {
		loginUtil = new LoginUtil(this);
		loginUtil.startSustainedLoadingData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// loginUtil is still null if onCreate did not reach initLoginUtil. Closing the timer stops
		// the loading that startSustainedLoadingData began.
		if (loginUtil != null) {
			loginUtil.closeTimer();
		}
	}

}
