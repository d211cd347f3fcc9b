/*
 * Logs a user in off the main thread and reports the outcome through the Handler given to the
 * constructor. doLogin hashes the password and builds the UserName and Authorization parameters.
 * On a ThreadManager pool thread it posts them with getPostData and parses the reply with
 * analysisJson. It then sends a Message with what 0 whose obj is a UserInfo or null. getPostData
 * is static and can be used on its own.
 */
package com.garrozo.round_trip.manager;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.garrozo.round_trip.entity.UserInfo;
import com.garrozo.round_trip.service.ThreadManager;
import com.garrozo.round_trip.util.StringUtil;
import com.garrozo.round_trip.util.Urls;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件名称：LoginManager.java
 * 功能描述：用户---登陆模块管理类
 */
public class LoginManager
{
	private Handler handler;

	public LoginManager(Handler handler)
	{
		this.handler = handler;
	}

	/**
	 * 执行登陆
	 * @param userName
	 * @param userpassword
	 */
	public void doLogin(final String userName, String userpassword)
	{
		final List<NameValuePair> param = new ArrayList<NameValuePair>();
		final String password = StringUtil.Md5(StringUtil.Md5(userpassword) + "lxtx");
		// UserName must stay first and Authorization second, because getPostData with isLogin true
		// copies parameters 0 and 1 into headers by position.
		param.add(new BasicNameValuePair("UserName", userName));
		// Authorization 由登录地址和加密后的密码生成
		param.add(new BasicNameValuePair("Authorization", StringUtil.getAESLoginString(Urls.loginURL, password)));

		ThreadManager.getPool().execute(new Runnable()
		{
			@Override
			public void run()
			{
				String result = getPostData(Urls.loginURL, param, true);

				UserInfo userInfo = analysisJson(result);

				Message msg = new Message();
				msg.what = 0;
				msg.obj = userInfo;
				// obj is null when the request failed, the body was empty or the JSON could not be
				// read, so the receiver must check for null before using UserInfo.
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 获取POST提交请求后返回的数据
	 * @param URL
	 * @param parameters
	 * @return
	 */
	public static String getPostData(String URL, List<NameValuePair> parameters, boolean isLogin)
	{
		String result = null;
		try
		{
			int TIME_OUT = 10 * 1000;
			HttpPost request = new HttpPost(URL);

			if (parameters != null && parameters.size() > 0)
			{
				if (isLogin)
				{
					request.addHeader("UserName", parameters.get(0).getValue());
					request.addHeader("Authorization", parameters.get(1).getValue());
				}

				request.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
			}

			HttpClient httpClient = new DefaultHttpClient();
			HttpParams httpParameters = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, TIME_OUT);
			// Connect and read timeouts are each 10 seconds (10 * 1000 ms), with a 20 KB socket
			// buffer.
			HttpConnectionParams.setSoTimeout(httpParameters, TIME_OUT);
			HttpConnectionParams.setSocketBufferSize(httpParameters, 20 * 1024);

			HttpResponse httpResponse = httpClient.execute(request);

			// Any status other than 200, a missing entity or any exception thrown above leaves
			// result null.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				HttpEntity entity = httpResponse.getEntity();
				if (entity != null)
				{
					String entityString = EntityUtils.toString(entity, "UTF-8");
					result = new String(entityString.getBytes("UTF-8"), "UTF-8");
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 解析JSON
	 * @param result
	 * @return
	 */
	private UserInfo analysisJson(String result)
	{
		UserInfo userInfo = null;
		String promptMsg = "", userId = "", ticket = "";
		boolean isSuc = false;
		if (!TextUtils.isEmpty(result))
		{
			try
			{
				JSONObject object = new JSONObject(result);
				isSuc = object.optBoolean("IsAccess");
				promptMsg = object.getString("PromptMessage");
				JSONObject obj = object.optJSONObject("Results");
				// Only a true flag together with a Results object gives a UserInfo carrying
				// CustomerId and Ticket; otherwise it carries just the flag and prompt. A missing
				// PromptMessage throws, and the method then returns null.
				if (isSuc && obj != null)
				{
					userId = obj.optString("CustomerId");
					ticket = obj.optString("Ticket");
					userInfo = new UserInfo(userId, ticket, isSuc, promptMsg);
				}
				else
				{
					userInfo = new UserInfo(isSuc, promptMsg);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return userInfo;
	}
}
