/*
 * Screen that sets a new password after a verification step. It reads a code and phone number from
 * the launching Intent, checks the two typed passwords and posts them through JsonService. The
 * network callback wraps the reply in a Message with what 0 and sends it to the handler field.
 * handleMessage then uses analysisJson to show the server prompt and read the success flag. On
 * success the stored user info is cleared and control moves to LoginActivity.
 */
package com.garrozo.round_trip.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.manager.AppManager;
import com.garrozo.round_trip.mine.activity.BaseActivity;
import com.garrozo.round_trip.service.CallBack;
import com.garrozo.round_trip.service.JsonService;
import com.garrozo.round_trip.service.JsonServiceImpl;
import com.garrozo.round_trip.util.SharedPreferencesUtil;
import com.garrozo.round_trip.util.StringUtil;
import com.garrozo.round_trip.util.Urls;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码
 */
public class ResetPwdActivity extends BaseActivity implements View.OnClickListener
{
	private TextView topTitleText;
	private EditText resetPassword;
	private EditText resetPasswordRe;
	/**
	 * Both come from Intent extras in initData and are sent unchanged in resetPwd; a missing extra
	 * leaves null here.
	 */
	private String code;
	private String phone;
	private JsonService jsonService;
	private String pwd;
	/**
	 * Created with the activity object, so it is bound to that thread's Looper; the reply can
	 * therefore touch views and start activities from handleMessage.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 0:
				String result = (String) msg.obj;
				// A null or empty reply only shows a generic failure toast; a non-empty reply that
				// reports failure shows the server's own prompt and stays on this screen.
				if (!TextUtils.isEmpty(result))
				{
					boolean isSuc = analysisJson(result);
					if (isSuc)
					{
						SharedPreferencesUtil.removeAllUserInfo(ResetPwdActivity.this);
						startJumpLoginActivity();
					}
				}
				else
				{
					StringUtil.toast(ResetPwdActivity.this, "重置密码失败");
				}

				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_pwd_layout);
		// initView must come first: initData writes the title into topTitleText, which is null
		// until initView looks it up.
		initView();
		initData();
	}

	private void initView()
	{
		ImageButton backBtn = (ImageButton) findViewById(R.id.top_back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		topTitleText = (TextView) findViewById(R.id.top_title_text);
		resetPassword = (EditText) findViewById(R.id.reset_password);
		resetPasswordRe = (EditText) findViewById(R.id.reset_password_re);
		Button resetBtn = (Button) findViewById(R.id.reset_btn);
		resetBtn.setOnClickListener(this);
	}

	private void initData()
	{
		topTitleText.setText("重置密码");
		code = getIntent().getStringExtra("code");
		phone = getIntent().getStringExtra("phone");
		jsonService = new JsonServiceImpl();
	}

	@Override
	public void onClick(View arg0)
	{
		switch (arg0.getId())
		{
		case R.id.top_back_btn:
			finish();
			break;
		case R.id.reset_btn:
			// Checks run in order (empty, length, empty confirmation, mismatch) and the first
			// failure toasts and stops. Trimming means surrounding spaces do not count. Example:
			// "abc12" has 5 characters and fails; lengths 6 and 16 both pass.
			pwd = resetPassword.getText().toString().trim();
			if (TextUtils.isEmpty(pwd))
			{
				StringUtil.toast(this, "密码不能为空");
			}
			else if (pwd.length() < 6 || pwd.length() > 16)
			{
				StringUtil.toast(this, "密码长度应在6-16之间");
			}
			else
			{
				String rePwd = resetPasswordRe.getText().toString().trim();
				if (TextUtils.isEmpty(rePwd))
				{
					StringUtil.toast(this, "确认密码不能为空");
				}
				else if (!pwd.equals(rePwd))
				{
					StringUtil.toast(this, "两次密码不一致");
				}
				else
				{
					resetPwd(pwd);
				}
			}

			break;

		default:
			break;
		}
	}

	private void resetPwd(String newPwd)
	{
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("code", code));
		param.add(new BasicNameValuePair("Phone", phone));
		// newPassword 取当前输入新密码的md5，加盐后再取一次md5
		param.add(new BasicNameValuePair("newPassword", StringUtil.Md5(StringUtil.Md5(newPwd) + "lxtx")));

		jsonService.getNetworkData(this, Urls.findPasswordURL, param, false, new CallBack()
		{

			@Override
			public void receive(String result)
			{
				Message msg = new Message();
				msg.what = 0;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 解析JSON
	 * 
	 * @param result
	 */
	private boolean analysisJson(String result)
	{
		boolean isSuc = false;
		try
		{
			JSONObject object = new JSONObject(result);
			isSuc = object.optBoolean("IsAccess");
			// getString throws when PromptMessage is missing, and the catch then forces false even
			// if IsAccess was true; optBoolean already yields false when IsAccess is absent.
			String promptMessage = object.getString("PromptMessage");
			StringUtil.toast(this, promptMessage);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			isSuc = false;
		}
		return isSuc;
	}

	private void startJumpLoginActivity()
	{
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("isBack", false);
		intent.putExtra("isClearPass", true);
		// The login screen is started before AppManager's finishAllActivity is called, so it is
		// launched while this activity is still alive.
		startActivity(intent);
		AppManager.getAppManager().finishAllActivity();
	}
}
