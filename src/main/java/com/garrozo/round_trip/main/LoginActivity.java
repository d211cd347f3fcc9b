/*
 * Login screen. It pre-fills saved credentials, sends the typed account and password through
 * LoginManager, and handles the reply in case 0 of its handler, whose obj is cast to UserInfo; the
 * handler is given to LoginManager when that is created. On success it stores the credentials, the
 * ticket and the user info, finishes every activity through AppManager and opens MainActivity.
 * Intent extras shape the screen: isBack and isLoginBack control the back paths, isShowPrompt
 * wipes stored user info and shows a dialog, and isClearPass empties the password field.
 */
package com.garrozo.round_trip.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.entity.UserInfo;
import com.garrozo.round_trip.manager.AppManager;
import com.garrozo.round_trip.manager.LoginManager;
import com.garrozo.round_trip.ui.PromptAlertDialog;
import com.garrozo.round_trip.util.ConstsUtil;
import com.garrozo.round_trip.util.SharedPreferencesUtil;
import com.garrozo.round_trip.util.StringUtil;

/**
 * 登录界面
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    private ImageButton backBtn;

    private EditText account;

    private EditText password;

    /**
     * These two are set from the inputs just before doLogin and read back by the handler when
     * saving the configuration, so they must be assigned before the request starts.
     */
    private String phoneNumber;

    private String userpassword;

    private LoginManager loginManager;

    private boolean isBack;

    private boolean isLoginBack;

    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    UserInfo userInfo = (UserInfo) msg.obj;
                    // A null UserInfo and a refused one both leave the user on this screen; only a
                    // refused one shows the server's prompt message.
                    if (userInfo != null) {
                        if (userInfo.isAccess()) {
                            SharedPreferencesUtil.saveUserConfiguration(LoginActivity.this,
                                    phoneNumber, userpassword, userInfo.getTicket());
                            SharedPreferencesUtil.saveUserInfo(LoginActivity.this, userInfo);
                            startJumpOtherActivity();

                            StringUtil.toast(LoginActivity.this, "登录成功!");
                        } else {
                            StringUtil.toast(LoginActivity.this, userInfo.getPromptMessage());
                        }
                    } else {
                        StringUtil.toast(LoginActivity.this, "登录失败");
                    }
                    // Runs for every reply, so the dialog opened in onClick closes whatever the
                    // outcome.
                    StringUtil.closeOnLoadingDialog();
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);

        initView();

        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        backBtn = (ImageButton) this.findViewById(R.id.top_back_btn);
        backBtn.setOnClickListener(this);

        Button loginBtn = (Button) this.findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(this);

        TextView register = (TextView) this.findViewById(R.id.login_regist);
        register.setOnClickListener(this);

        TextView ref = (TextView) this.findViewById(R.id.login_ref);
        ref.setOnClickListener(this);

        account = (EditText) this.findViewById(R.id.account);
        password = (EditText) this.findViewById(R.id.password);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        isLoginBack = this.getIntent().getBooleanExtra("isLoginBack", false);
        // isBack defaults to true, so a plain start shows the back button; isLoginBack defaults to
        // false.
        isBack = this.getIntent().getBooleanExtra("isBack", true);
        if (isBack) {
            backBtn.setVisibility(View.VISIBLE);
        } else {
            backBtn.setVisibility(View.GONE);
        }
        // This local shadows the phoneNumber field, which stays unset until the login button is
        // pressed.
        String phoneNumber = SharedPreferencesUtil.getUserConfiguration(this, "phoneNumber");
        if (!TextUtils.isEmpty(phoneNumber)) {
            account.setText(phoneNumber);
        }
        String pwd = SharedPreferencesUtil.getUserConfiguration(this, "password");
        if (!TextUtils.isEmpty(pwd)) {
            password.setText(pwd);
        }
        boolean isShowPrompt = this.getIntent().getBooleanExtra("isShowPrompt", false);
        // Runs after the saved password was filled in, so clearing the field here overrides it;
        // stored user info is removed before the dialog is built.
        if (isShowPrompt) {
            SharedPreferencesUtil.removeAllUserInfo(this);
            password.setText("");
            showPromptAlertDialog(this);
        }

        boolean isClearPass = this.getIntent().getBooleanExtra("isClearPass", false);
        if (isClearPass) {
            password.setText("");
        }
        // Created last and handed the handler that will receive the login reply.
        loginManager = new LoginManager(handler);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.top_back_btn:
                startJumpActivity();

                break;
            case R.id.login_btn:
                if(StringUtil.isNotFastDoubleClick()){ //防止连续点击事件
                    // The account is checked first, so an empty account is reported even when the
                    // password is also empty.
                    phoneNumber = account.getText().toString().trim();
                   
                    if (TextUtils.isEmpty(phoneNumber)) {
                        StringUtil.toast(getApplicationContext(), "用户名不能为空");
                        return;
                    }
                    userpassword = password.getText().toString().trim();
                    if (TextUtils.isEmpty(userpassword)) {
                        StringUtil.toast(getApplicationContext(), "密码不能为空");
                        return;
                    }
                    StringUtil.showOnLoadingDialog(this);
                    loginManager.doLogin(phoneNumber, userpassword);
                }
                break;
            case R.id.login_regist:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.login_ref:
                startActivity(new Intent(this, FindPwdActivity.class));
                break;
        }
    }

    /**
     * 判断从什么页面进入登录页面
     */
    private void startJumpActivity() {
        // Only when back is allowed and isLoginBack is false does this reset ConstsUtil.mainType
        // to 0, clear the activity stack and reopen MainActivity; this screen finishes in every
        // case.
        if (isBack) {
            if (!isLoginBack) {
                ConstsUtil.mainType = 0;
                // 销毁所有activity
                AppManager.getAppManager().finishAllActivity();
                startActivity(new Intent(this, MainActivity.class));
            }
        }
        finish();
    }

    /**
     * 登录成功以后跳转的页面
     */
    private void startJumpOtherActivity() {
        // 销毁所有activity
        AppManager.getAppManager().finishAllActivity();

        startActivity(new Intent(this, MainActivity.class));
        // Closes this screen after MainActivity has been started.
        finish();
    }

    public void showPromptAlertDialog(Context activity) {
        // Both buttons only dismiss the dialog and change no other state.
        final PromptAlertDialog dialog = new PromptAlertDialog(activity);
        dialog.setMessage("登录失效，请重新登录");
        dialog.setNegativeButton(R.id.text_ok, "是", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, View.VISIBLE);
        dialog.setNegativeButton(R.id.text_cancle, "否", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With isBack false this screen cannot be left by going back; otherwise the key takes
            // the same path as the top back button.
            if (!isBack) {
                // 回到桌面而不结束当前Activity
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addCategory(Intent.CATEGORY_HOME);
                startActivity(i);
            } else {
                startJumpActivity();
            }
            // Returning true consumes the key in both branches, so the default back handling never
            // runs.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
