/*
 * Shows the user's personal center: a header with avatar, name and VIP badge, a grid of feature
 * entries, and a popup menu behind the top-right button. onCreate builds the views and grid data,
 * then posts message 1 to the handler, which reads the stored user info and loads the avatar; the
 * image loader's callback posts message 0 back with a fetched bitmap. Clicks on grid cells and on
 * popup rows both land in onItemClick, which tells them apart by the parent view id and picks a
 * screen by the item's name. Tapping the avatar starts UserInfoActivity with request code 1, and
 * the file path it returns replaces the avatar.
 */
package com.garrozo.round_trip.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.entity.UserInfo;
import com.garrozo.round_trip.main.LoginActivity;
import com.garrozo.round_trip.manager.AppManager;
import com.garrozo.round_trip.manager.BitmapManager;
import com.garrozo.round_trip.manager.ImgLoader;
import com.garrozo.round_trip.mine.activity.BaseActivity;
import com.garrozo.round_trip.mine.activity.BuyVipActivity;
import com.garrozo.round_trip.mine.activity.MyBespeakActivity;
import com.garrozo.round_trip.mine.activity.MyCarActivity;
import com.garrozo.round_trip.mine.activity.MyMessageActivity;
import com.garrozo.round_trip.mine.activity.MyOrderActivity;
import com.garrozo.round_trip.mine.activity.MyServiceActivity;
import com.garrozo.round_trip.mine.activity.MyShareActivity;
import com.garrozo.round_trip.mine.activity.MyWalletActivity;
import com.garrozo.round_trip.mine.activity.SetActivity;
import com.garrozo.round_trip.mine.activity.UpdatePasswordActivity;
import com.garrozo.round_trip.mine.activity.UserInfoActivity;
import com.garrozo.round_trip.mine.activity.VipCodeInfoActivity;
import com.garrozo.round_trip.mine.adapter.CenterAdapter;
import com.garrozo.round_trip.mine.entity.ImgEntity;
import com.garrozo.round_trip.ui.CircleImageView;
import com.garrozo.round_trip.ui.MinePopWindow;
import com.garrozo.round_trip.util.ExpressUtil;
import com.garrozo.round_trip.util.FileUtil;
import com.garrozo.round_trip.util.SharedPreferencesUtil;
import com.garrozo.round_trip.util.Urls;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心/更多/设置界面
 * 
 */
public class MineActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private TextView topTitle;
	private ImageButton topMoreBtn;
	private ImageView mineVipImg;
	private CircleImageView mineHeadImg;
	private TextView mineNameTxt;
	private GridView gridview;

	/**
	 * Built in initData with this activity as the listener, so clicks on its list arrive in
	 * onItemClick with the parent id pop_list.
	 */
	private MinePopWindow popWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_layout);
		initView();
		initData();
		// Queues message 1 rather than calling initUserInfo directly, so the user info is read
		// after onCreate returns, on the thread that created the handler.
		handler.sendEmptyMessage(1);
	}

	private void initView() {
		topTitle = (TextView) findViewById(R.id.top_title_text);
		topMoreBtn = (ImageButton) findViewById(R.id.top_more_btn);
		topMoreBtn.setVisibility(View.VISIBLE);
		topMoreBtn.setOnClickListener(this);
		mineVipImg = (ImageView) findViewById(R.id.mine_vip_img);
		mineHeadImg = (CircleImageView) findViewById(R.id.mine_head_img);
		mineHeadImg.setOnClickListener(this);
		mineNameTxt = (TextView) findViewById(R.id.mine_name_txt);
		gridview = (GridView) findViewById(R.id.mine_gridview);
		// A transparent selector hides the grid's pressed or selected highlight.
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridview.setOnItemClickListener(this);
	}

	private void initData() {
		topTitle.setText("个人中心");
		CenterAdapter adapter = new CenterAdapter(this);
		gridview.setAdapter(adapter);
		List<ImgEntity> list = new ArrayList<ImgEntity>();
		// The two arrays are paired by index; the loop runs over drawableId's length, so imgName
		// needs at least as many entries or the loop throws.
		int[] drawableId = ExpressUtil.imgDrawableId();
		String[] imgName = ExpressUtil.imgName();
		for (int i = 0; i < drawableId.length; i++) {
			list.add(new ImgEntity(drawableId[i], imgName[i]));
		}
		adapter.setList(list);
		popWindow = new MinePopWindow(this, this);
	}

	/**
	 * Does nothing when no user is stored, and loads no avatar when the stored URL is empty.
	 */
	private void initUserInfo() {
		UserInfo userInfo = SharedPreferencesUtil.getUserInfo(this);
		if (userInfo != null) {
			mineNameTxt.setText("");
			if (userInfo.isVip()) {
				mineVipImg.setVisibility(View.VISIBLE);
			} else {
				mineVipImg.setVisibility(View.GONE);
			}
			String headUrl = userInfo.getUrl();
			if (!TextUtils.isEmpty(headUrl)) {
				String fileName = FileUtil.getUserCachePath();
				// A non-null return is shown at once; the callback hands its bitmap to the handler
				// as message 0 so the view is updated on the handler's thread.
				Bitmap bitmap = ImgLoader.getInstance().loadImg(0,
						Urls.URL + headUrl, fileName,
						new ImgLoader.ImgCallback() {

							@Override
							public void refresh(Bitmap bitmap) {
								Message message = new Message();
								message.what = 0;
								message.obj = bitmap;
								handler.sendMessage(message);
							}
						});
				if (bitmap != null) {
					mineHeadImg.setImageBitmap(BitmapManager
							.getRoundedCornerBitmap(bitmap));
				} else {
					// With no bitmap yet, the bundled default head image is rounded and shown; a
					// later message 0 carrying a bitmap replaces it.
					Bitmap b = BitmapFactory.decodeResource(getResources(),
							R.drawable.icon_mine_head);
					mineHeadImg.setImageBitmap(BitmapManager
							.getRoundedCornerBitmap(b));
				}
			}
		}
	}

	/**
	 * Message 0 shows a rounded bitmap and ignores a null one, message 1 reloads the header from
	 * stored user info, and any other code is ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Bitmap bitmap = (Bitmap) msg.obj;
				if (bitmap != null) {
					mineHeadImg.setImageBitmap(BitmapManager
							.getRoundedCornerBitmap(bitmap));
				}
				break;
			case 1:
				initUserInfo();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_head_img: // 个人头像
			Intent intent = new Intent(this, UserInfoActivity.class);
			// Sends the stored customer id, or an empty string; request code 1 is the one
			// onActivityResult handles.
			intent.putExtra("id", getCustomerId());
			startActivityForResult(intent, 1);
			break;
		case R.id.top_more_btn:
			popWindow.showPopupWindow(topMoreBtn);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Assumes both the grid and the popup list return ImgEntity items, since the same cast
		// serves both sources.
		ImgEntity imgEntity = (ImgEntity) parent.getItemAtPosition(position);
		String name = imgEntity.getImgName();
		switch (parent.getId()) {
		case R.id.mine_gridview:
			if (name.equals("安全档案")) {
				// 安全档案暂不跳转
			} else if (name.equals("我的预约")) {
				startJumpActivity(MyBespeakActivity.class);
			} else if (name.equals("我的服务")) {
				startJumpActivity(MyServiceActivity.class);
			} else if (name.equals("我的订单")) {
				startJumpActivity(MyOrderActivity.class);
			} else if (name.equals("购买VIP")) {
				startJumpActivity(BuyVipActivity.class);
			} else if (name.equals("会员卡")) {
				startJumpActivity(VipCodeInfoActivity.class);
			} else if (name.equals("我的分享")) {
				startJumpActivity(MyShareActivity.class);
			} else if (name.equals("我的轱币")) {
				startJumpActivity(MyWalletActivity.class);
			}
			break;
		case R.id.pop_list:
			// Closes the popup before matching the name, so it also closes for a name that no
			// branch handles.
			popWindow.dismiss();
			if (name.equals("账号安全")) {
				startJumpActivity(SetActivity.class);
			} else if(name.equals("我的消息")){
				startJumpActivity(MyMessageActivity.class);
			} else if(name.equals("我的爱车")){
				startJumpActivity(MyCarActivity.class);
			} else if (name.equals("修改密码")) {
				startJumpActivity(UpdatePasswordActivity.class);
			} else if(name.equals("退出登录")){
				// Both stored records are cleared before the login screen opens, so nothing from
				// this user remains stored.
				SharedPreferencesUtil.removeUserConfiguration(this);
				SharedPreferencesUtil.removeUserInfo(this);
				startJumpLoginActivity();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:// 头像
				String headImgPath = data.getStringExtra("headImgPath");
				if (!TextUtils.isEmpty(headImgPath)) {
					try {
						BitmapFactory.Options options = new BitmapFactory.Options();
						// Decodes at half width and half height, a quarter of the pixels: a
						// 1000x800 file gives a 500x400 bitmap.
						options.inSampleSize = 2;
						Bitmap bmp = BitmapFactory.decodeFile(headImgPath,
								options);
						mineHeadImg.setImageBitmap(BitmapManager
								.getRoundedCornerBitmap(bmp));
					} catch (Exception e) {
						// Any exception from decoding or rounding is printed and the current
						// avatar stays.
						e.printStackTrace();
					}
				}
				break;
			}
		}
	}

	/**
	 * Returns an empty string when no user is stored or its id is empty, so the "id" extra is
	 * never null.
	 */
	private String getCustomerId() {
		UserInfo userInfo = SharedPreferencesUtil.getUserInfo(this);
		if (userInfo != null && !TextUtils.isEmpty(userInfo.getId())) {
			return userInfo.getId();
		}
		return "";
	}

	private void startJumpLoginActivity() {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("isBack", false);
		startActivity(intent);
		// Runs after startActivity, so the login screen is already launched when the other
		// activities are finished.
		AppManager.getAppManager().finishAllActivity();
	}

	/**
	 * Every grid and popup target except logout opens through here and receives the same "id"
	 * extra.
	 */
	private void startJumpActivity(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		intent.putExtra("id", getCustomerId());
		startActivity(intent);
	}

}
