/*
 * Sends blocking HTTP requests through Apache HttpClient and returns the response body as a
 * string, or null when the status is not 200 or the request fails. The POST and GET methods add
 * headers from stored user settings. When showLogin is true they add UserName, an Authorization
 * value from UserUtil.getAESPasswordString over the URL and stored password, and Ticket. Otherwise
 * they add a single Authorization value from StringUtil.getAESString over the URL. uploadData
 * posts a multipart body with no extra headers. Every call builds its own DefaultHttpClient, so
 * the methods share no state.
 */
package com.garrozo.round_trip.service;

import android.content.Context;

import com.garrozo.round_trip.util.StringUtil;
import com.garrozo.round_trip.util.UserUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 说明：网络Post工具类
 *
 */
public class HttpUtils {
	/**
	 * 获取服务器回传的JSON数据，失败时返回null
	 */
	public static String getPostData(Context mContext,
			String URL, List<NameValuePair> parameters, boolean showLogin) {
		// 用来存放JSON数据
		String strResult = null;
		try {
			// HttpPost对象
			HttpPost httpPost = new HttpPost(URL);
			
			// Headers and body are added only for a non-null, non-empty list, so an empty list
			// sends a bare POST with no Authorization header at all.
			if (parameters != null && parameters.size() > 0) {

				if (showLogin) {
					// Values come from the user configuration keys "phoneNumber", "password" and
					// "ticket".
					httpPost.addHeader("UserName", UserUtil.getUserConfiguration(mContext, "phoneNumber"));
					// The POST form parameters travel in the body, so the Authorization value is
					// computed over the plain URL, the same base the GET method uses.
					httpPost
							.addHeader("Authorization", UserUtil
									.getAESPasswordString(URL, UserUtil
											.getUserConfiguration(mContext,
													"password")));
					httpPost.addHeader("Ticket", UserUtil
							.getUserConfiguration(mContext, "ticket"));
				} else {
					httpPost.addHeader("Authorization", StringUtil
							.getAESString(URL));
				}
				
				// Parameters are sent as an application/x-www-form-urlencoded body in UTF-8.
				httpPost.setEntity(new UrlEncodedFormEntity(parameters,
						"UTF-8"));
			}

			// 使用DefaultHttpClient类的execute方法发送HTTP POST请求，并返回HttpResponse对象
			HttpClient httpClient = new DefaultHttpClient();
			//设置HttpClient超时
			HttpParams httpParameters = httpClient.getParams();  
	        // A connect or read taking over 10,000 ms throws; the catch below turns that into a
	        // null result.
	        HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);  
	        HttpConnectionParams.setSoTimeout(httpParameters, 10000);  
	        HttpConnectionParams.setSocketBufferSize(httpParameters, 20480); 
			
			// HttpResponse对象
			HttpResponse httpResponse = httpClient.execute(httpPost);
			
			// Any status other than 200 leaves strResult null, even if the server sent a body.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = httpResponse.getEntity();
				// 读取网络返回的数据并转换为String类型
				if (entity != null) {
					strResult = EntityUtils.toString(entity, "UTF-8");
					strResult = new String(strResult.getBytes("UTF-8"),"UTF-8");
				}
			}
		} catch (Exception e) {
			// Any failure, including a header lookup that throws, ends in a null return.
			e.printStackTrace();
			strResult = null;
		}

		// 返回服务器回传的JSON数据
		return strResult;
	}
	
	/**
	 * Posts a prebuilt multipart entity with HTTP/1.1 forced and no timeouts or auth headers set;
	 * it returns the body on 200, otherwise null.
	 */
	public static String uploadData(String URL, MultipartEntity entity) {
		// 用来存放JSON数据
		String strResult = null;
		
      // 使用DefaultHttpClient类的execute方法发送HTTP POST请求，并返回HttpResponse对象
      HttpClient httpClient = new DefaultHttpClient();
      httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
      HttpPost httpPost = new HttpPost(URL);
      try {
          httpPost.setEntity(entity);
          HttpResponse httpResponse = httpClient.execute(httpPost);
          int code = httpResponse.getStatusLine().getStatusCode();
          if(code == HttpStatus.SC_OK){
              // A 200 response with no entity makes toString throw; the catch below leaves the
              // result null.
              strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
          }
      } catch (Exception e) {
          e.printStackTrace();
      }
      return strResult;
	}
	
	
	/**
	 * Get方式请求网络数据
	 * @param URL
	 *            请求地址
	 * @param params
	 *            参数集合
	 * @return 服务器返回的字符串，失败时为null
	 */
	public static String httpGetData(Context mContext, String URL,
			List<NameValuePair> params, boolean showLogin) {
	    HttpGet httpRequest = null;
	    //取得HttpClient 对象
	    HttpClient httpclient = new DefaultHttpClient();
	    try {
		    String parmas = "";
			// params must not be null: the loop would throw NullPointerException, which neither
			// catch clause handles. Only values are URL-encoded, not names.
			for (NameValuePair nameValuePair : params) {
				parmas += nameValuePair.getName() + "=" + URLEncoder.encode(String.valueOf(nameValuePair.getValue()), "UTF-8") + "&"; 
			}
			// Values are URL-encoded. Drops the trailing '&', e.g. [a=1, b=2] gives "a=1&b=2".
			if(parmas.length()>0){
				parmas = parmas.substring(0, parmas.length()-1);
			}
			
			// With an empty list the URL is sent with a bare trailing "?".
			String requestUrl = URL+"?"+parmas;
	        httpRequest= new HttpGet(requestUrl);
			if (showLogin) {
				httpRequest.addHeader("UserName",UserUtil.getUserConfiguration(mContext, "phoneNumber"));
				// The part before the first "?" is URL itself, unless URL already carried a query
				// string.
				httpRequest.addHeader("Authorization",
						UserUtil.getAESPasswordString(requestUrl.substring(0, requestUrl.indexOf("?")),UserUtil.getUserConfiguration(mContext, "password")));
				httpRequest.addHeader("Ticket",UserUtil.getUserConfiguration(mContext, "ticket"));
			} else {
				httpRequest.addHeader("Authorization", StringUtil.getAESString(requestUrl.substring(0, requestUrl.indexOf("?"))));
			}
	        //发出HTTP request
	        HttpResponse httpResponse = httpclient.execute(httpRequest);
			// A non-200 status falls through to the null return.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = httpResponse.getEntity();
				// 读取网络返回的数据并转换为String类型
				return EntityUtils.toString(entity, "UTF-8");
			}
	    } catch (ParseException e) {
	    	// Only ParseException and IOException are caught here; other runtime exceptions reach
	    	// the caller.
	    	e.printStackTrace();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    }
		return null;
	}
	
}
