/*
 * Logs in again at intervals with the phone number and password saved in preferences. When the
 * login result reports no access, it sends the user to the login screen. startSustainedLoadingData
 * starts a Timer whose background thread calls LoginManager, results come back through handler,
 * and closeTimer stops the cycle.
 */
package com.garrozo.round_trip.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.garrozo.round_trip.entity.UserInfo;
import com.garrozo.round_trip.main.LoginActivity;
import com.garrozo.round_trip.manager.AppManager;
import com.garrozo.round_trip.manager.LoginManager;

import java.util.Timer;
import java.util.TimerTask;

/** * 登陆工具类 */
public class LoginUtil{
	private LoginManager loginManager;
	private Context context;
	private Timer timer;
	
	public LoginUtil(Context context){
		this.context = context;
		// handler is a field initializer, so it already exists when the constructor body passes it
		// to LoginManager here.
		loginManager = new LoginManager(handler);
	}
	/** * 开始持续加载数据 */
	public void startSustainedLoadingData(){
		timer = new Timer();
		// A delay of 0 makes the first attempt run at once, then one runs every 1200 * 1000 ms,
		// i.e. every 20 minutes. An attempt is skipped when either stored value is empty.
		timer.schedule(new TimerTask() {
			@Override public void run() {
				String phoneNumber = SharedPreferencesUtil.getUserConfiguration(context, "phoneNumber");
				String userpassword = SharedPreferencesUtil.getUserConfiguration(context, "password");
				if(!TextUtils.isEmpty(phoneNumber)&&!TextUtils.isEmpty(userpassword))
					loginManager.doLogin(phoneNumber, userpassword);
			}
		}, 0, 1200 * 1000);
	}
	
	private void startLoginActivity(){
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("isBack", false);
		intent.putExtra("isShowPrompt", true);
		context.startActivity(intent);
		AppManager.getAppManager().finishAllActivity();
	}
	/**
	 * Created without a Looper argument, so it binds to the Looper of the thread constructing
	 * LoginUtil. For what 0, a null UserInfo or one without access opens the login screen.
	 */
	@SuppressLint("HandlerLeak") Handler handler = new Handler(){
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                	UserInfo userInfo = (UserInfo)msg.obj;
                	if(userInfo!=null){
                		if(!userInfo.isAccess()){
                			startLoginActivity();
	            		}
                	} else{
                		startLoginActivity();
                	}
                     break;
                     
            }
        }        
   };
   /** * 关闭计时器 */
   public void closeTimer(){
	   if(timer!=null){
		   timer.cancel();
		   timer = null;
	   }
   }
}
