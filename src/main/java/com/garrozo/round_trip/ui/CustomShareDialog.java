/*
 * Share chooser that wraps an AlertDialog instead of extending Dialog. It shows the dialog at
 * once, fills the window with a grid of three targets and listens for item clicks. A click picks
 * one ShareManager method by position and passes it handler, and the dialog closes after any
 * click. handler turns result codes 200, 201 and 202 into toasts.
 */
package com.garrozo.round_trip.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.adapter.ShareAdapter;
import com.garrozo.round_trip.entity.ShareBean;
import com.garrozo.round_trip.manager.ShareManager;
import com.garrozo.round_trip.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class CustomShareDialog implements AdapterView.OnItemClickListener {
	private Context context;
	private String shareTitle;// 分享的标题
	private String shareTitleUrl;// 标题地址
	private String shareContent = "";// 分享的内容
	private String imgUrl ;
	private ShareManager shareManager;
	private AlertDialog ad;
	private Window window;
	
	private GridView gridView;//分享列表
	private ShareAdapter adapter;//布局适配器

	/**
	 * Bound to the constructing thread. what 200, 201 and 202 show the success, failure and cancel
	 * toasts; other codes are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 200) {
				StringUtil.toast(context, "分享成功");
			}
			if (msg.what == 201) {
				StringUtil.toast(context, "分享失败");
			}
			if (msg.what == 202) {
				StringUtil.toast(context, "分享取消");
			}
		};
	};
	
	
	public CustomShareDialog(Context context,String shareTitle,String shareContent,String shareTitleUrl, String imgUrl ) {
		this.context = context;
		this.shareTitle = shareTitle;
		this.shareContent = shareContent;
		this.shareTitleUrl = shareTitleUrl;
		this.imgUrl = imgUrl;
		ad = new AlertDialog.Builder(context).create();
		ad.setCancelable(true);
		ad.setCanceledOnTouchOutside(true);
		// show() comes before the window's content is set, because AlertDialog builds its own
		// layout when first shown and would replace content set earlier.
		ad.show();
		window = ad.getWindow();
		window.setContentView(R.layout.custom_share_alert);
		window.setGravity(Gravity.CENTER_HORIZONTAL);
		gridView = (GridView) window.findViewById(R.id.share_gridview);
		// A transparent selector hides the default pressed highlight on grid cells.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		//-----下面是生成到集合中
		List<ShareBean> list = new ArrayList<ShareBean>();
		// The order of this list must match the positions 0, 1 and 2 handled in onItemClick.
		list.add(new ShareBean("微信", R.drawable.logo_wechat));
		list.add(new ShareBean("微信朋友圈", R.drawable.logo_wechatmoments));
		list.add(new ShareBean("微信收藏", R.drawable.logo_wechatfavorite));
		adapter = new ShareAdapter(context, list);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		shareManager = new ShareManager();
	}

	/**
	 * Gives callers the underlying AlertDialog, for example to attach listeners.
	 */
	public AlertDialog getAd() {
		return ad;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A position outside 0–2 shares nothing but still closes the dialog.
		switch (position) {
		case 0:
			shareManager.shareToWechat(handler, shareTitle,shareTitleUrl,shareContent,imgUrl);
			break;
		case 1:
			shareManager.shareToWechatMoments(handler, shareTitle,shareTitleUrl,shareContent,imgUrl);
			break;
		case 2:
			shareManager.shareToWechatFavorite(handler, shareTitle,shareTitleUrl,shareContent,imgUrl);
			break;
		}
		dismiss();
	}
	
	public void dismiss(){
		ad.dismiss();
	}

}
