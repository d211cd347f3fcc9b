/*
 * Shows and edits the signed-in user's basic profile: head image, user name, real name, sex,
 * phone, email, area and a masked referrer number. initData reads the cached customer id and
 * requests the basic data. analysisUserJson parses the reply, which is posted as message 1 to the
 * shared handler; the handler fills the views and saves the record to preferences. Edits go out
 * through child activities started for a result and read back in onActivityResult, or through
 * UpdateBasicDataManager, whose reply arrives as message 9. A new head image is shown, then
 * message 99 starts an upload thread that posts message 100 back to the same handler.
 */
package com.garrozo.round_trip.mine.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.entity.ReturnInfo;
import com.garrozo.round_trip.entity.StateNationEntity;
import com.garrozo.round_trip.entity.UserBasicInfo;
import com.garrozo.round_trip.entity.UserCenterInfo;
import com.garrozo.round_trip.entity.UserInfo;
import com.garrozo.round_trip.manager.BitmapManager;
import com.garrozo.round_trip.manager.PhotoManager;
import com.garrozo.round_trip.mine.MineActivity;
import com.garrozo.round_trip.mine.entity.HeaderImageEntity;
import com.garrozo.round_trip.mine.entity.SiteEntity;
import com.garrozo.round_trip.mine.manager.GetAreaManager;
import com.garrozo.round_trip.mine.manager.UpdateBasicDataManager;
import com.garrozo.round_trip.service.CallBack;
import com.garrozo.round_trip.service.JsonService;
import com.garrozo.round_trip.service.JsonServiceImpl;
import com.garrozo.round_trip.ui.CircleImageView;
import com.garrozo.round_trip.ui.CustomPhotoDialog;
import com.garrozo.round_trip.ui.CustomSexDialog;
import com.garrozo.round_trip.util.ConstsUtil;
import com.garrozo.round_trip.util.FileUtil;
import com.garrozo.round_trip.util.HttpAssist;
import com.garrozo.round_trip.util.SharedPreferencesUtil;
import com.garrozo.round_trip.util.StringUtil;
import com.garrozo.round_trip.util.Urls;
import com.google.gson.Gson;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本信息
 */
public class UserInfoActivity extends Activity implements View.OnClickListener{

	private TextView topTitleText,usernameTxt, nameTxt, sexTxt, telTxt, 
	                 emailTxt, addrTxt, fefereesTxt;
	private CircleImageView headImg;
	private PhotoManager photoManager;
	private JsonService jsonService;
	private CustomPhotoDialog customPhotoDialog; //照相dialog
	/**
	 * Holds the most recently chosen sex. onClick sets it before the request is sent, and message
	 * 9 reads it to pick the label to show.
	 */
	private boolean gender;
	/**
	 * Customer id taken from the cached UserCenterInfo. It stays null when none is cached, and it
	 * is sent as it stands in every request and upload URL.
	 */
	private String id;
	private SiteEntity siteEntity;
	/**
	 * Area text returned by the picker. It is written in onActivityResult and shown by message 9
	 * only when the server accepts the change.
	 */
	private String area;
	/**
	 * Filled either from the cached list or by the area manager's own handler. The address row
	 * opens no picker while this is null or empty.
	 */
	private List<StateNationEntity> stateNationEntities;
	/**
	 * Set when an album result arrives. The upload thread and finishActivity both read it.
	 */
	private File picFile;
	
	private UpdateBasicDataManager dataManager;
	/**
	 * The first two codes are passed to photoManager.doHandlerPhoto. All seven are matched again
	 * in onActivityResult, so they must stay distinct.
	 */
	private final int PIC_FROM_LOCALPHOTO = 0;// 本地相册设置
	private final int PIC_FROM_CAMERA = 1;// 相机拍照设置
	private final int UPDATE_USERNAME = 2;
	private final int UPDATE_NAME = 3;
	private final int SELECT_AREA = 4;
	private final int PHONE_NUMBER = 5;
	private final int EMAIL = 6;
	private CustomSexDialog customSexDialog; //性别dialog
	
	/** 处理网络请求结果及上传头像的消息 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// The handler is created on the main thread with the activity, so the network callback and
		// the upload thread can post here and views are touched only on that thread.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: // 获取头像图片
				// The bitmap is rounded before it is shown. A null bitmap leaves the current image
				// in place.
				Bitmap bitmap=(Bitmap) msg.obj;
				if(bitmap!=null)
					headImg.setImageBitmap(BitmapManager.getRoundedCornerBitmap(bitmap));
				break;
			case 1://获取基本信息
				UserBasicInfo userBasicInfo = (UserBasicInfo) msg.obj;
				if(userBasicInfo != null){
					
					boolean access = userBasicInfo.isAccess();
					if(access){
						usernameTxt.setText(userBasicInfo.getUserName());
						String realName = userBasicInfo.getRealName();
						// optString returns the text "null" for a JSON null, so that text is
						// treated like an empty value here and in the checks below.
						if(TextUtils.isEmpty(realName) || realName.equals("null")){
							realName = "";
						}
						nameTxt.setText(realName);
						
						boolean male = userBasicInfo.isSex();
						if(male){
							gender = true;
							sexTxt.setText("男");
						}else{
							gender = false;
							sexTxt.setText("女");
						}
						
						
						// An empty phone or email shows the placeholder "去绑定". onClick compares
						// the view text against this exact string to choose between bind and
						// modify titles, so the two must match.
						if(!TextUtils.isEmpty(userBasicInfo.getPhoneNumber()) && !userBasicInfo.getPhoneNumber().equals("null")){
							telTxt.setText(userBasicInfo.getPhoneNumber());
						}else{
							telTxt.setText("去绑定");
						}
						if(!TextUtils.isEmpty(userBasicInfo.getEmail()) && !userBasicInfo.getEmail().equals("null")){
							emailTxt.setText(userBasicInfo.getEmail());
						}else{
							emailTxt.setText("去绑定");
						}
						
						String add = userBasicInfo.getAddress();
						if(TextUtils.isEmpty(add) || add.equals("null")){
							add = "";
						}
						addrTxt.setText(add);
						// Once an address exists, the drawable on the address row is removed.
						// onClick also refuses to reopen the picker when the text is not empty.
						if(!TextUtils.isEmpty(add)){
							addrTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						}
						
						
						// Shows the referrer number with its 4th to 7th characters masked.
						fefereesTxt.setText(replaceFeferees(userBasicInfo.getParentPhone()));
						
						//保存到本地
						SharedPreferencesUtil.saveUserBasicInfo(UserInfoActivity.this, userBasicInfo);
					}else{
						// A reply the server rejected shows its prompt and leaves every view
						// unchanged.
						StringUtil.toast(UserInfoActivity.this, userBasicInfo.getPromptMessage());
					}
					
				}else{
					StringUtil.toast(UserInfoActivity.this, "获取基本数据失败");
				}
				
				break;
			case 9://修改性别或地区
				ReturnInfo returnInfo = (ReturnInfo) msg.obj;
				if(returnInfo != null){
					boolean access = returnInfo.isAccess();
					if(access){
						// Message 9 answers both sex and address changes, so both labels are
						// refreshed from the pending fields whichever one was sent.
						if(gender){
							sexTxt.setText(R.string.man);
						}else{
							sexTxt.setText(R.string.woman);
						}
						if(!TextUtils.isEmpty(area) && !area.equals("null")){
							addrTxt.setText(area);
						}
						
						StringUtil.toast(UserInfoActivity.this, returnInfo.getPromptMessage());
					}else{
						// A refused area is not shown later, after another change is accepted.
						area = null;
						StringUtil.toast(UserInfoActivity.this, returnInfo.getPromptMessage());
					}
				}else{
					StringUtil.toast(UserInfoActivity.this, "修改失败");
				}
				
				break;
			case 99:
				// The upload runs off the main thread because network I/O is not allowed there. An
				// exception is only printed, and no message 100 is sent.
				new Thread(){  
					@Override  
					public void run() {  
						try{  
							HeaderImageEntity entity = HttpAssist.uploadFile(UserInfoActivity.this,  
									picFile, Urls.imgUploadURL+"?customerId="+id);

							Message msg = new Message();  
							msg.what = 100;
							msg.obj = entity;
							handler.sendMessage(msg);  
						}catch(Exception e){  
							e.printStackTrace();  
						}  
					}  
				}.start();

				break;
			case 100:
				HeaderImageEntity entity = (HeaderImageEntity) msg.obj;
				if(entity != null){
					boolean success = entity.isSuccess();
					if(success){
						//更新保存到本地的url
						UserInfo userInfo = SharedPreferencesUtil.getUserInfo(UserInfoActivity.this);
						userInfo.setUrl(entity.getResult());
						SharedPreferencesUtil.saveUserInfo(UserInfoActivity.this, userInfo);
	                    
						StringUtil.toast(UserInfoActivity.this, "上传头像成功！");
					}else{
						StringUtil.toast(UserInfoActivity.this, "上传头像失败！");
					}
				}else{
					StringUtil.toast(UserInfoActivity.this, "上传头像失败！");
				}
				
				break;
			default:
				break;
			}
		}
	};
	
	
	@Override  
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_layout);
		
		// initView must run first, because initData writes into the views it looks up.
		initView();
		initData();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		ImageButton backBtn = (ImageButton) findViewById(R.id.top_back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);

		topTitleText = (TextView) findViewById(R.id.top_title_text);

		RelativeLayout usernameLayout = (RelativeLayout) findViewById(R.id.mine_username_layout);
		usernameLayout.setOnClickListener(this);
		
		RelativeLayout nameLayout = (RelativeLayout) findViewById(R.id.mine_name_layout);
		nameLayout.setOnClickListener(this);

		RelativeLayout sexLayout = (RelativeLayout) findViewById(R.id.mine_sex_layout);
		sexLayout.setOnClickListener(this);

		RelativeLayout telLayout = (RelativeLayout) findViewById(R.id.mine_tel_layout);
		telLayout.setOnClickListener(this);

		RelativeLayout emailLayout = (RelativeLayout) findViewById(R.id.mine_email_layout);
		emailLayout.setOnClickListener(this);

		RelativeLayout addrLayout = (RelativeLayout) findViewById(R.id.mine_addr_layout);
		addrLayout.setOnClickListener(this);

		usernameTxt = (TextView) findViewById(R.id.mine_username_txt);
		nameTxt = (TextView) findViewById(R.id.mine_name_txt);
		sexTxt = (TextView) findViewById(R.id.mine_sex_txt);
		telTxt = (TextView) findViewById(R.id.mine_tel_txt);
		emailTxt = (TextView) findViewById(R.id.mine_email_txt);
		addrTxt = (TextView) findViewById(R.id.mine_addr_txt);
		fefereesTxt = (TextView) findViewById(R.id.mine_feferees_txt);
		
		headImg = (CircleImageView) findViewById(R.id.mine_head_img);
		headImg.setOnClickListener(this);

	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		topTitleText.setText("基本资料");
		photoManager = new PhotoManager();
		jsonService = new JsonServiceImpl();
		
		//有缓存的头像图片则直接显示
		Bitmap head = ConstsUtil.headBitmap;
		// The cached head bitmap is shown as it is, without the rounding that message 0 applies.
		if(head != null){
			headImg.setImageBitmap(head);
		}
		
		//从本地preference获取个人主页信息
		UserCenterInfo userCenterInfo = SharedPreferencesUtil.getUserCenterInfo(this);
		// Without a cached UserCenterInfo, id stays null and no basic data is requested.
		if(userCenterInfo != null){
			id = userCenterInfo.getId();
			getBasicData(id);
		}
		dataManager = new UpdateBasicDataManager(this, handler);
		
		// The cached area list is used when present. Otherwise it is requested through the
		// manager. Its reply is message 9, as UpdateBasicDataManager's are, so it gets a handler of
		// its own.
		GetAreaManager areaManager = new GetAreaManager(this, new Handler() {
			public void handleMessage(Message msg) {
				stateNationEntities = (List<StateNationEntity>) msg.obj;
			}
		});
		// A non-null cached list is used directly. Otherwise the list arrives later through the
		// handler above.
		List<StateNationEntity> enList = areaManager.getAreaList();
		if(enList != null){
			stateNationEntities = enList;
		}else{
			areaManager.getAreaData();
		}
	}

	/** 点击事件 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.top_back_btn:
			finishActivity();
			break;
		case R.id.mine_head_img:
			showPhotoDialog();
			break;
		case R.id.mine_name_layout://修改真实名字
			Intent nameIntent = new Intent(UserInfoActivity.this, UpdateUserNameActivity.class);
			// The current text is passed so the editor can prefill it, and "type" tells it which
			// field to change.
			String personName = nameTxt.getText().toString().trim();
			nameIntent.putExtra("name", personName);
			nameIntent.putExtra("type", "RealName");
			startActivityForResult(nameIntent, UPDATE_NAME);
			break;
		case R.id.photograph_btn:
			closePhotoDialog();
			photoManager.doHandlerPhoto(PIC_FROM_CAMERA, UserInfoActivity.this);
			break;
		case R.id.album_btn:
			closePhotoDialog();
			photoManager.doHandlerPhoto(PIC_FROM_LOCALPHOTO,UserInfoActivity.this);
			break;
		case R.id.sex_man_btn:
			closeSexDialog();
			// gender is set before the request so that message 9 can label the result.
			gender = true;
			// Only the field name and its value are filled. The remaining slots carry the address
			// parts that SELECT_AREA sends.
			dataManager.setBasicData(id, "Sex", "true", "", "", "", "", "", "");
			break;
		case R.id.sex_woman_btn:
			closeSexDialog();
			gender = false;
			dataManager.setBasicData(id, "Sex", "false", "", "", "", "", "", "");
			break;
		case R.id.mine_username_layout://修改用户名
			Intent usernameIntent = new Intent(UserInfoActivity.this, UpdateUserNameActivity.class);
			String username = usernameTxt.getText().toString().trim();
			usernameIntent.putExtra("name", username);
			usernameIntent.putExtra("type", "UserName");
			startActivityForResult(usernameIntent, UPDATE_USERNAME);
			break;
		case R.id.mine_sex_layout:
			showSexDialog();
			break;
		case R.id.mine_addr_layout:
			
			// This local hides the area field. The picker opens only when no address is shown and
			// the area list has loaded; if the list is missing, nothing happens.
			String area = addrTxt.getText().toString().trim();
			if(TextUtils.isEmpty(area)){
				if(stateNationEntities != null && stateNationEntities.size()>0){
					Intent intent = new Intent(UserInfoActivity.this,WheelActivity.class);
					// The list object itself must be serializable at run time, because List as a
					// type is not.
					intent.putExtra("datalist", (Serializable)stateNationEntities);
					startActivityForResult(intent, SELECT_AREA);
				}
			}else{
				StringUtil.toast(UserInfoActivity.this, "地区一旦填写，就无法修改!");
			}
			break;
		case R.id.mine_tel_layout://手机号码
			Intent phoneIntent = new Intent(UserInfoActivity.this, BundleAccountActivity.class);
			String phone = telTxt.getText().toString().trim();
			// Any text other than the placeholder means a phone is already bound, so the modify
			// wording is used.
			if(!phone.equals("去绑定")){
				phoneIntent.putExtra("title", "修改绑定手机");
				phoneIntent.putExtra("hint", "手机号码");
				phoneIntent.putExtra("btnText", "修改");
			}else{
				phoneIntent.putExtra("title", "绑定手机");
				phoneIntent.putExtra("hint", "手机号码");
				phoneIntent.putExtra("btnText", "绑定");
			}
			startActivityForResult(phoneIntent, PHONE_NUMBER);
			break;
		case R.id.mine_email_layout:
			Intent emailIntent = new Intent(UserInfoActivity.this, BundleAccountActivity.class);
			String email = emailTxt.getText().toString().trim();
			if(!email.equals("去绑定")){
				emailIntent.putExtra("title", "修改绑定邮箱");
				emailIntent.putExtra("hint", "邮箱地址");
				emailIntent.putExtra("btnText", "修改");
			}else{
				emailIntent.putExtra("title", "绑定邮箱");
				emailIntent.putExtra("hint", "邮箱地址");
				emailIntent.putExtra("btnText", "绑定");
			}
			startActivityForResult(emailIntent, EMAIL);
			break;
		
		}
	}
	
	/**
	 * 获取基本数据
	 * 
	 * @param id
	 *            用户id
	 */
	public void getBasicData(String id) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("customerId", id));
		// The reply is parsed on the callback and then posted as message 1, so a parse failure
		// reaches the handler as a null object and produces the failure toast.
		jsonService.getNetworkGetData(this, Urls.getBasicDataURL, params,
				true, new CallBack() {
					@Override
					public void receive(String result) {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = analysisUserJson(result);
						handler.sendMessage(msg);
					}
				});
	}
	
	/**
	 * A cancelled or failed result leaves every field unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PIC_FROM_LOCALPHOTO: // 本地相册
				try {
					// getHeadFile only gates this branch. The preview is decoded from the fixed
					// name "uphead.jpeg" in the user cache path, while the upload sends picFile.
					picFile = photoManager.getHeadFile();
					if(picFile != null){
						//从指定目录读取图片
						String filePath=FileUtil.getUserCachePath();
						try{
							BitmapFactory.Options options=new BitmapFactory.Options();
							// inSampleSize 2 halves each side, so a 1200x1600 image decodes to
							// 600x800 and uses a quarter of the memory.
							options.inSampleSize=2;
							Bitmap bmp=BitmapFactory.decodeFile(filePath+"uphead.jpeg",options);
							headImg.setImageBitmap(BitmapManager.getRoundedCornerBitmap(bmp));
							// The preview is shown first, and message 99 then starts the upload.
							handler.sendEmptyMessage(99);
						}catch(Exception e){
							e.printStackTrace();
							StringUtil.toast(UserInfoActivity.this, "上传头像失败！");
						}
					}else{
						StringUtil.toast(UserInfoActivity.this, "获取图片路径失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			case PIC_FROM_CAMERA: // 拍照
				try {
					// A camera result only starts cropping here; nothing is shown or uploaded in
					// this branch.
					photoManager.cropImageUriByTakePhoto();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case UPDATE_USERNAME: //修改用户名
				String name = data.getStringExtra("text");
				// An empty returned name leaves the current user name in place.
				if(!TextUtils.isEmpty(name)){
					usernameTxt.setText(name);
				}
				
				break;
			case UPDATE_NAME://修改真实名字
				String userName = data.getStringExtra("text");
				if(!TextUtils.isEmpty(userName)){
					nameTxt.setText(userName);
				}
				break;
			case SELECT_AREA: //选择地区
				 // This assigns the field, not a local, so that message 9 can show the area once
				 // the server accepts it.
				 area = data.getStringExtra("text");
				// A missing id defaults to 0.
				int proviceId = data.getIntExtra("proviceId",0);
				int cityId = data.getIntExtra("cityId",0);
				int countyId = data.getIntExtra("countyId", 0);

				// 将区域转换为实体进行序列化
				siteEntity = new SiteEntity(area, proviceId, cityId,countyId);
				
				// The site is sent both as Gson JSON and as separate id strings; for example,
				// proviceId 12 becomes "12".
				dataManager.setBasicData(id, "Address", "",
						"", new Gson().toJson(siteEntity), ""+proviceId, ""+cityId, ""+countyId, area);
				break;
			case PHONE_NUMBER://绑定、修改手机
				boolean isFlagP = data.getBooleanExtra("isFlag", false);
				String phoneText = data.getStringExtra("text");
				// The phone view changes only when isFlag is true, but preferences are updated in
				// both cases.
				if(isFlagP){
					telTxt.setText(phoneText);
				}
				
				updateUserBasicInfo(phoneText,isFlagP);
				break;
			case EMAIL:   //绑定、修改email
				// For email, the view changes only when isFlag is false. The same flag then picks
				// which field updateUserBasicInfo overwrites.
				boolean isFlagE = data.getBooleanExtra("isFlag", true);
				String emailText = data.getStringExtra("text");
				if(!isFlagE){
					emailTxt.setText(emailText);
				}
				
				updateUserBasicInfo(emailText,isFlagE);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 更新到本地的SharedPreferences
	 * @param text  更新的内容
	 * @param isFlag true修改手机号码，false修改邮箱
	 */
	private void updateUserBasicInfo(String text,boolean isFlag){
		// The saved record is read, one field is replaced, and the record is saved back. Message 1
		// stores this record, so it exists once basic data has loaded.
		UserBasicInfo userBasicInfo = SharedPreferencesUtil.getUserBasicInfo(this);
		if(!isFlag){
			userBasicInfo.setEmail(text);
		}else{
			userBasicInfo.setPhoneNumber(text);
		}
		
		SharedPreferencesUtil.saveUserBasicInfo(this, userBasicInfo);
	}
	
	/**
	 * 解析json获取基本信息
	 */
	private UserBasicInfo analysisUserJson(String json) {
		UserBasicInfo info = null;
		// Empty input returns null, which message 1 reports as a failure.
		if (TextUtils.isEmpty(json)) {
		} else {
			try {
				JSONObject obj = new JSONObject(json);
				boolean isAccess = obj.optBoolean("IsAccess");
				// getString throws when PromptMessage is missing. The exception is caught below
				// and null is returned.
				String promptMessage = obj.getString("PromptMessage");
				JSONObject results = obj.optJSONObject("Results");

				// A rejected reply, or one with no Results object, gets the two-argument object,
				// so the handler shows only its prompt.
				if (isAccess && results != null) {
					JSONObject customerObj = results.optJSONObject("Customer");
					String userAvatar = customerObj.optString("UserAvatar");
					String userName = customerObj.optString("UserName");
					String realName = customerObj.optString("RealName");
					// Missing keys fall back to defaults: optBoolean gives false, optInt gives 0
					// and optString gives "".
					boolean sex = customerObj.optBoolean("Sex");

					String address = customerObj.optString("Address");
					int stateProvinceId = customerObj.optInt("StateProvinceId");
					int stateCityId = customerObj.optInt("StateCityId");
					int countyId = customerObj.optInt("CountyId");

					String phoneNumber = customerObj.optString("PhoneNumber");
					String email = customerObj.optString("Email");

					String parentPhone = customerObj.optString("ParentPhone");

					info = new UserBasicInfo(userAvatar, userName, realName,
							sex, address, stateProvinceId, stateCityId,
							countyId, phoneNumber, email, parentPhone,
							isAccess, promptMessage);
				} else {
					info = new UserBasicInfo(isAccess, promptMessage);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return info;
	}
	
	
	/** 显示照相dialog */
	private void showPhotoDialog() {
		// The activity is passed as the listener, so the photograph and album buttons arrive in
		// onClick.
		customPhotoDialog = new CustomPhotoDialog(this, R.style.myDialog,
				"拍照", "相册", UserInfoActivity.this);
	}

	/** 关闭照相dialog */
	private void closePhotoDialog() {
		// The dialog is dismissed only while it is showing, so repeated clicks are harmless.
		if (customPhotoDialog != null && customPhotoDialog.isShowing())
			customPhotoDialog.dismiss();
	}
	
	/**显示性别Dialog*/
	private void showSexDialog(){
		// The sex dialog's man and woman buttons also arrive in onClick.
		customSexDialog = new CustomSexDialog(this, R.style.myDialog, UserInfoActivity.this);
	}
	
	/**关闭性别Dialog*/
	private void closeSexDialog(){
		if(customSexDialog != null && customSexDialog.isShowing()){
			customSexDialog.dismiss();
		}
	}
	
	
	/** 返回上一个页面 */
	private void finishActivity() {
		// The result carries the new picture path and user name, so the calling screen can refresh
		// without another request.
		Intent intent = new Intent(this, MineActivity.class);
		if(picFile != null){
			intent.putExtra("headImgPath", picFile.getPath()+"");
		}
		String username = usernameTxt.getText().toString().trim();
		if(!TextUtils.isEmpty(username)){
			intent.putExtra("username", username);
		}
		UserInfoActivity.this.setResult(RESULT_OK,intent);
		UserInfoActivity.this.finish();
	}
	
	/**
	 * 替换推荐人号码的第4到第7位为*
	 */
	private String replaceFeferees(String number){
		StringBuffer sb=new StringBuffer();
		// Indices 3 to 6 become "*". For example, "13812345678" becomes "138****5678", "12345"
		// becomes "123**", and an empty string stays empty.
		for (int i = 0; i < number.length(); i++) {
	         if(i>=3 && i<=6)
	        	 sb.append("*");
	         else 
	        	 sb.append(number.charAt(i));
	        }
		return sb.toString();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through finishActivity so the result is set before the default
		// handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
