/*
 * Shows the signed-in user's personal center and keeps it current. On each resume and each
 * pull-to-refresh it asks PersonalCenterManager for the center data. The reply arrives on the
 * handler as message 0, which fills the name, phone, VIP badge, balance, fan counts and unread
 * dot, then saves the data to shared preferences. The avatar comes from ImgLoader, and when it is
 * not ready at once its callback posts message 1 to the same handler. onCreate runs initView
 * before initData, and both must finish before onResume uses manager and userInfo.
 */
package com.garrozo.round_trip.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.entity.StateNationEntity;
import com.garrozo.round_trip.entity.UserCenterInfo;
import com.garrozo.round_trip.entity.UserInfo;
import com.garrozo.round_trip.listener.MessageListener;
import com.garrozo.round_trip.manager.ImgLoader;
import com.garrozo.round_trip.mine.activity.BaseActivity;
import com.garrozo.round_trip.mine.activity.BuyVipActivity;
import com.garrozo.round_trip.mine.activity.FaceToRecommendationActivity;
import com.garrozo.round_trip.mine.activity.FansDetialsActivity;
import com.garrozo.round_trip.mine.activity.MyCarActivity;
import com.garrozo.round_trip.mine.activity.MyMessageActivity;
import com.garrozo.round_trip.mine.activity.MyOrderActivity;
import com.garrozo.round_trip.mine.activity.SetActivity;
import com.garrozo.round_trip.mine.activity.UserInfoActivity;
import com.garrozo.round_trip.mine.activity.VipCodeInfoActivity;
import com.garrozo.round_trip.mine.activity.wallet.MyWalletNewActivity;
import com.garrozo.round_trip.mine.manager.GetAreaManager;
import com.garrozo.round_trip.mine.manager.PersonalCenterManager;
import com.garrozo.round_trip.ui.CustomShareDialog;
import com.garrozo.round_trip.ui.RoundImageView;
import com.garrozo.round_trip.ui.scroll.XListView;
import com.garrozo.round_trip.util.ConstsUtil;
import com.garrozo.round_trip.util.FileUtil;
import com.garrozo.round_trip.util.SharedPreferencesUtil;
import com.garrozo.round_trip.util.StringUtil;
import com.garrozo.round_trip.util.Urls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 我的Activity
 */
public class MineCenterActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    // 创建消息监听对象
    private MessageListener messageListener = MessageListener.getInstance();

    // 创建管理对象
    private PersonalCenterManager manager;
    // 创建用户对象
    private UserInfo userInfo;

    // 创建相关UI控件
    private TextView topTitle;
    /**
     * Used only for its pull-to-refresh: the whole page is one header view (bodyView), and the
     * list has no adapter rows.
     */
    private XListView bodyLayout;
    private View bodyView;

    private RoundImageView headImg;
    private TextView mineName;
    private TextView phoneNumber;

    /**
     * These views are written only in handler case 0; the fan counts get a "人" suffix, so a count
     * of 5 shows as "5人".
     */
    private TextView mineMoney;
    private TextView wheelCount;
    private TextView wheelOne;
    private TextView wheelTwo;
    private TextView wheelThree;

    private ImageView vipImg;
    /**
     * Shown only when the unread count from the center data is above zero.
     */
    private ImageView topRedDot;

    //拿到的头像
    private Bitmap headBitmap;

    /**
     * Android runs onCreate before onResume, so manager and userInfo exist by the time onResume
     * first requests data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_center_layout);
        // initView comes first because initData writes into topTitle, which initView looks up.
        initView();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // init top
        topTitle = (TextView) findViewById(R.id.top_title_text);
        ImageButton topSetBtn = (ImageButton) findViewById(R.id.top_set_btn);
        topSetBtn.setVisibility(View.VISIBLE);
        topSetBtn.setOnClickListener(this);
        // 消息
        ImageButton topMessageBtn = (ImageButton) findViewById(R.id.top_message_btn);
        topMessageBtn.setVisibility(View.VISIBLE);
        topMessageBtn.setOnClickListener(this);
        // 消息红点
        topRedDot = (ImageView) findViewById(R.id.top_red_dot);

        // init body
        bodyLayout = (XListView) findViewById(R.id.mine_body);
        bodyView = LayoutInflater.from(this).inflate(R.layout.mine_body_layout, null);
        // 个人资料布局
        RelativeLayout personLayout = (RelativeLayout) bodyView.findViewById(R.id.mine_person);
        personLayout.setOnClickListener(this);
        // 头像
        headImg = (RoundImageView) bodyView.findViewById(R.id.mine_head_img);
        // 姓名
        mineName = (TextView) bodyView.findViewById(R.id.mine_name);
        // 注册手机号
        phoneNumber = (TextView) bodyView.findViewById(R.id.mine_phone_number);
        // 会员图标
        vipImg = (ImageView) bodyView.findViewById(R.id.mine_vip_img);
        // 二维码
        TextView qrImg = (TextView) bodyView.findViewById(R.id.mine_qr_img);
        qrImg.setOnClickListener(this);
        // 咕币
        LinearLayout gubiLayout = (LinearLayout) bodyView.findViewById(R.id.mine_gubi_layout);
        gubiLayout.setOnClickListener(this);
        mineMoney = (TextView) bodyView.findViewById(R.id.mine_money);
        // 车轮累计
        wheelCount = (TextView) bodyView.findViewById(R.id.mine_wheel_count);
        // A档
        wheelOne = (TextView) bodyView.findViewById(R.id.wheel_one);
        // B档
        wheelTwo = (TextView) bodyView.findViewById(R.id.wheel_two);
        // C档
        wheelThree = (TextView) bodyView.findViewById(R.id.wheel_three);
        LinearLayout ALayout = (LinearLayout) bodyView.findViewById(R.id.mine_A_layout);
        ALayout.setOnClickListener(this);

        LinearLayout BLayout = (LinearLayout) bodyView.findViewById(R.id.mine_B_layout);
        BLayout.setOnClickListener(this);

        LinearLayout CLayout = (LinearLayout) bodyView.findViewById(R.id.mine_C_layout);
        CLayout.setOnClickListener(this);
        //我的咕啵钱包
        LinearLayout TLayout = (LinearLayout) bodyView.findViewById(R.id.wallet_layout);
        TLayout.setOnClickListener(this);
        /*我的分享*/
        TextView mineShare = (TextView) bodyView.findViewById(R.id.mine_share);
        mineShare.setOnClickListener(this);

        // 中间部分
        // 购买VIP
        TextView vipTxt = (TextView) bodyView.findViewById(R.id.mine_vip_txt);
        vipTxt.setOnClickListener(this);
        // 我的订单
        TextView orderTxt = (TextView) bodyView.findViewById(R.id.mine_order_txt);
        orderTxt.setOnClickListener(this);
        // VIP码
        TextView vipCardTxt = (TextView) bodyView.findViewById(R.id.mine_vip_card_txt);
        vipCardTxt.setOnClickListener(this);
        // 我的车辆
        TextView carTxt = (TextView) bodyView.findViewById(R.id.mine_car_txt);
        carTxt.setOnClickListener(this);

        // The header carries every widget, and setAdapter(null) below adds no rows beneath it.
        bodyLayout.addHeaderView(bodyView);
        // With load-more off, onLoadMore is never expected to do anything.
        bodyLayout.setPullLoadEnable(false); // 设置没有加载更多
        bodyLayout.setRefreshTime();
        // The id 1 is handed back to onRefresh and onLoadMore, and neither reads it.
        bodyLayout.setXListViewListener(this, 1);
        bodyLayout.setAdapter(null);
    }



    /**
     * 初始化数据
     */
    private void initData() {
        topTitle.setText("个人中心");
        // 获取用户数据
        userInfo = SharedPreferencesUtil.getUserInfo(getApplicationContext());
        // 初始化管理对象
        manager = new PersonalCenterManager(this, handler);

        // Shares this activity's handler with the center manager, so its replies are posted to the
        // same handleMessage. The area list is requested from the network only when no cached list
        // is returned.
        GetAreaManager areaManager = new GetAreaManager(this, handler);
        List<StateNationEntity> enList = areaManager.getAreaList();
        if (enList == null) {
            areaManager.getAreaData();
        }
        // 保存本地logo图片
        getLogoImageUrl();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Written on every resume, so the shared static always holds 2 while this screen is in
        // front.
        ConstsUtil.mainType = 2;
        // Runs on every resume, including the return from any screen opened from this one, so
        // those screens' changes show up here; the reply comes back as message 0.
        manager.getPersonalCenter(userInfo.getId());
    }

    /**
     * 点击事件的响应方法
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_set_btn:
                // 跳转到设置页面
                startJumpActivity(SetActivity.class);
                break;
            case R.id.top_message_btn:
                // 跳转到我的消息
                startJumpActivity(MyMessageActivity.class);
                break;
            case R.id.mine_person:
                // 跳转到个人资料
                Intent intent = new Intent(MineCenterActivity.this, UserInfoActivity.class);
                // RESULT_FIRST_USER serves as the request code, and onActivityResult checks for
                // the same constant to pick up avatar and name changes.
                intent.putExtra("id", userInfo.getId());
                startActivityForResult(intent, Activity.RESULT_FIRST_USER);
                break;
            case R.id.mine_qr_img:
                // 面对面推荐
                startJumpActivity(FaceToRecommendationActivity.class);
                break;
            case R.id.mine_gubi_layout:
                // 跳转到我的钱包
                startJumpActivity(MyWalletNewActivity.class);
                break;
            case R.id.mine_A_layout:
                // A档车主
                startJumpActivity(FansDetialsActivity.class, 1);
                break;
            case R.id.mine_B_layout:
                // B档车主
                startJumpActivity(FansDetialsActivity.class, 2);
                break;
            case R.id.mine_C_layout:
                // C档车主
                startJumpActivity(FansDetialsActivity.class, 3);
                break;
            case R.id.mine_share:   //我的分享
                // Skips taps that come too close together, so a double tap opens one share dialog
                // instead of two.
                if (StringUtil.isNotFastDoubleClick()){
                    // Takes the number shown on screen; until message 0 has filled it, this is
                    // whatever text the layout holds, and the link then ends with that text.
                    final String phoneNumberStr = phoneNumber.getText().toString().trim();
                    String title = "重庆出大趋势了，你还不晓得嘛！";// 分享标题
                    String content = "快来加入我们吧！";// 分享内容
                    String titleUrl = Urls.faceToRecommendationURL + phoneNumberStr;// 分享链接
                    String imgUrl = "";
                    // No reference to the dialog is kept; each accepted tap builds a new one.
                    new CustomShareDialog(MineCenterActivity.this, title, content, titleUrl, imgUrl);
                }
                break;
            case R.id.mine_vip_txt:
                // 购买VIP
                startJumpActivity(BuyVipActivity.class);
                break;
            case R.id.mine_order_txt:
                // 跳转到我的订单
                startJumpActivity(MyOrderActivity.class);
                break;
            case R.id.mine_vip_card_txt:
                // VIP码
                startJumpActivity(VipCodeInfoActivity.class);
                break;
            case R.id.mine_car_txt:
                // 我的车辆
                startJumpActivity(MyCarActivity.class);
                break;
        }
    }

    /**
     * 获取图片保存路径
     */
    private String getLogoImageUrl() {
        // The file name is fixed, so the logo is written on the first run and reused on every
        // later run.
        String imageName = "shot.png";
        Bitmap iconBitmap = android.graphics.BitmapFactory.decodeResource(getResources(), R.drawable.icon_k_logo);

        File imageFile = new File(ConstsUtil.file_path + "image/");
        if (!imageFile.exists()) {
            imageFile.mkdirs();
        }

        String filePath = ConstsUtil.file_path + "image/" + imageName;
        File file = new File(filePath);

        // Writes only when the file is missing, so a file already on disk is never overwritten,
        // even if the drawable changes.
        if (!file.exists()) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(filePath);
                // PNG is lossless, so the quality value 100 has no effect on the output.
                iconBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Flush and close each have their own try, so a failed flush still lets close run.
                if (fos != null) {
                    try {
                        fos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The path is returned whether or not the write worked.
        return filePath;
    }

    /**
     * 启动跳转Activity
     */
    private void startJumpActivity(Class<?> cls) {
        Intent intent = new Intent(MineCenterActivity.this, cls);
        // Every plain jump passes the user id under "id", and the tier overload below adds
        // "level".
        intent.putExtra("id", userInfo.getId());
        startActivity(intent);
    }

    /**
     * 跳转到车轮粉丝详情
     */
    private void startJumpActivity(Class<?> cls, int level) {
        Intent intent = new Intent(MineCenterActivity.this, cls);
        intent.putExtra("id", userInfo.getId());
        intent.putExtra("level", level);
        startActivity(intent);
    }

    @Override
    public void onRefresh(int id) {
        // Sends the same request as onResume; handler case 0 stops the refresh animation when the
        // reply arrives.
        manager.getPersonalCenter(userInfo.getId());
    }

    @Override
    public void onLoadMore(int id) {

    }

    /**
     * Both the center manager and the avatar callback post here, so all view updates happen inside
     * handleMessage.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // 获取用户中心
                    bodyLayout.stopRefresh();
                    bodyLayout.setRefreshTime();
                    UserCenterInfo centerInfo = (UserCenterInfo) msg.obj;
                    if (centerInfo != null) {
                        // When access is false, only the server's prompt is shown as a toast and
                        // no views change.
                        if (centerInfo.isAccess()) {
                            // 拿头像
                            String headUrl = centerInfo.getUserAvatar();
                            // An empty avatar path leaves the current image and
                            // ConstsUtil.headBitmap as they were.
                            if (!TextUtils.isEmpty(headUrl)) {
                                // 缓存图片名称
                                final String fileName = FileUtil.getUserCachePath();

                                // 判断图片是否存在，存在直接调用。不存在下载调用
                                headBitmap = ImgLoader.getInstance().loadImg(
                                        0, Urls.URL + headUrl, fileName,
                                        new ImgLoader.ImgCallback() {
                                            @Override
                                            public void refresh(Bitmap bitmap) {
                                                // The callback only forwards the bitmap as message
                                                // 1, so the view is updated inside handleMessage.
                                                android.os.Message msg = new android.os.Message();
                                                msg.what = 1;
                                                msg.obj = bitmap;
                                                handler.sendMessage(msg); // 发消息给handler
                                            }
                                        });
                                if (headBitmap != null) {
                                    headImg.setImageBitmap(headBitmap);
                                } else {
                                    Bitmap b = android.graphics.BitmapFactory.decodeResource(getResources(),
                                            R.drawable.icon_mine_head);
                                    headImg.setImageBitmap(b);
                                }
                                // Stores the loader's result even when it is null, so the shared
                                // copy can be null until message 1 arrives.
                                ConstsUtil.headBitmap = headBitmap;
                            }
                            mineName.setText(centerInfo.getUserName());
                            phoneNumber.setText(centerInfo.getUserPhone());
                            //当前UserInfo 右边显示图标
                            if (centerInfo.isIsVip()) {
                                // 会员
                                vipImg.setImageResource(R.drawable.icon_vip_img);
                            } else {
                                vipImg.setImageResource(R.drawable.icon_feivip_img);
                            }
                            mineMoney.setText(centerInfo.getCurrencyBalance()); //获取余额
                            wheelCount.setText(centerInfo.getTotalFans() + "人");
                            //获取A档人数
                            wheelOne.setText(centerInfo.getOneFans() + "人");
                            //获取B档人数
                            wheelTwo.setText(centerInfo.getTwoFans() + "人");
                            //获取C档人数
                            wheelThree.setText(centerInfo.getThreeFans() + "人");

                            // 红点
                            if (centerInfo.getNotRQuantity() > 0) {
                                topRedDot.setVisibility(View.VISIBLE);
                            } else {
                                topRedDot.setVisibility(View.GONE);
                            }
                            // Passes the same unread count to whoever has registered on the shared
                            // listener, so it sees the same count as this screen.
                            if (messageListener.messageRedDotListener != null) {
                                messageListener.messageRedDotListener.result(centerInfo.getNotRQuantity());
                            }
                            // Puts the stored user's id on the info before it is saved.
                            centerInfo.setId(userInfo.getId());
                            SharedPreferencesUtil.saveUserCenterInfo(MineCenterActivity.this, centerInfo);
                        } else {
                            StringUtil.toast(MineCenterActivity.this,
                                    centerInfo.getPromptMessage());
                        }
                    } else {
                        StringUtil.toast(MineCenterActivity.this, "获取个人中心数据失败");
                    }
                    break;
                case 1:
                    // 头像加载完成
                    Bitmap bitmap = (Bitmap) msg.obj;
                    // A null bitmap is ignored, so the default head set in case 0 stays in place.
                    if (bitmap != null) {
                        headBitmap = bitmap;
                        ConstsUtil.headBitmap = bitmap;
                        headImg.setImageBitmap(bitmap);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the profile screen opened in onClick gets through; Android
        // delivers this before onResume, whose refresh then reloads the data from the server.
        if (resultCode == Activity.RESULT_OK && requestCode == Activity.RESULT_FIRST_USER) {
            if (data != null) {
                // 返回值中含有值
                String headImgPath = data.getStringExtra("headImgPath"); // 拿到头像地址
                if (!TextUtils.isEmpty(headImgPath)) {
                    Bitmap bmp;
                    try {
                        // 减小采样率，节省内存
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // A sample size of 2 decodes at half the width and height: for example, a
                        // 1000x800 file becomes 500x400, a quarter of the pixels.
                        options.inSampleSize = 2;
                        // decodeFile returns null for a file it cannot read, and setting null
                        // clears the head image.
                        bmp = BitmapFactory.decodeFile(headImgPath, options);
                        headImg.setImageBitmap(bmp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The name is read whether or not an avatar path came back, so either change can
                // arrive alone.
                String username = data.getStringExtra("username");
                if (!TextUtils.isEmpty(username)) {
                    mineName.setText(username);
                }
            }
        }
    }

}
