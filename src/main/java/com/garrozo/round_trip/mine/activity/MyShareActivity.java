/*
 * Shows the user's share page. It reads the stored user profile to display a referrer value, and
 * lets the user open a wheel screen, a share dialog, a face-to-face recommendation screen or a web
 * page about rewards. initView wires the title bar and the three share areas to onClick before
 * initData fills the texts, so onClick handles every tap. initData also writes the app logo to a
 * fixed PNG file under ConstsUtil.file_path; once that file exists, later runs skip the write.
 */
package com.garrozo.round_trip.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.entity.UserInfo;
import com.garrozo.round_trip.main.WebViewActivity;
import com.garrozo.round_trip.ui.CustomShareDialog;
import com.garrozo.round_trip.util.ConstsUtil;
import com.garrozo.round_trip.util.SharedPreferencesUtil;
import com.garrozo.round_trip.util.StringUtil;
import com.garrozo.round_trip.util.Urls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MyShareActivity extends Activity implements View.OnClickListener {

    private TextView topTitleText;
    private TextView topRightText;
    private LinearLayout shareLayout1;
    private LinearLayout shareLayout2;
    private LinearLayout shareLayout3;
    private TextView shareTxt;
    /**
     * Loaded from SharedPreferencesUtil in initData; when it is null the share text keeps the text
     * set in the layout.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_share_layout);
        initView();
        initData();
    }

    private void initView() {
        topTitleText = (TextView) findViewById(R.id.top_title_text);
        topRightText = (TextView) findViewById(R.id.top_right_4_text);
        topRightText.setOnClickListener(this);
        ImageButton backBtn = (ImageButton) findViewById(R.id.top_back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);

        shareLayout1 = (LinearLayout) findViewById(R.id.share_layout_1);
        shareLayout1.setOnClickListener(this);
        shareLayout2 = (LinearLayout) findViewById(R.id.share_layout_2);
        shareLayout2.setOnClickListener(this);
        shareLayout3 = (LinearLayout) findViewById(R.id.share_layout_3);
        shareLayout3.setOnClickListener(this);
        shareTxt = (TextView) findViewById(R.id.share_txt);
    }

    private void initData() {
        topTitleText.setText("我的分享");
        topRightText.setText("奖励介绍");

        userInfo = SharedPreferencesUtil.getUserInfo(getApplicationContext());
        if (userInfo != null) {
            String feferees = userInfo.getFeferees();
            // Both an empty value and the literal four-letter string "null" are skipped, leaving
            // the layout's own text in place.
            if (!TextUtils.isEmpty(feferees) && !feferees.equals("null")) {
                shareTxt.setText(feferees);
            }
        }

        // Called for its effect of making sure the logo file exists on disk.
        getLogoImageUrl();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_back_btn:
                finish();
                break;
            case R.id.share_layout_1:
                Intent walk = new Intent(this,WheelWalkerActivity.class);
                startActivity(walk);
                break;
            case R.id.share_layout_2:
                // The dialog is only built when StringUtil.isNotFastDoubleClick returns true.
                if (StringUtil.isNotFastDoubleClick()) {
                    String title = "重庆出大趋势了，你还不晓得嘛！";
                    String content = "快来加入我们吧！";
                    String ShareURL = Urls.faceToRecommendationURL + "";
                    String imgUrl = "";
                    // The dialog gets the fixed title and content, the recommendation URL and an
                    // empty image URL.
                    CustomShareDialog customShareDialog = new CustomShareDialog(this,title
                            ,content,ShareURL,imgUrl);
                }
                break;
            case R.id.share_layout_3:
                Intent intent = new Intent(this,FaceToRecommendationActivity.class);
                startActivity(intent);
                break;
            case R.id.top_right_4_text:
                // Opens the web view screen with the page title and the reward introduction URL,
                // passed under the keys "title" and "url".
                Intent webView = new Intent(MyShareActivity.this,WebViewActivity.class);
                webView.putExtra("title","奖励介绍");
                webView.putExtra("url", Urls.SharingActivitiesIntroduceURL);
                startActivity(webView);
                break;
        }
    }

    /**
     * 将Bitmap 图片保存到本地路径，并返回路径
     */
    private String getLogoImageUrl(){
        // With a fixed name every call targets the same file, so the existence check below makes
        // repeat calls skip the write.
        String imageName =  "shot.png";

        // The bitmap is decoded before the existence check, so it is built even when the file is
        // already there.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_k_logo);

        File imageFile = new File(ConstsUtil.file_path + "image/");
        if (!imageFile.exists()){
            // mkdirs also creates any missing parent directories. Its result is not checked, so a
            // failure shows up only as the FileOutputStream exception caught below.
            imageFile.mkdirs();
        }
        String filePath = ConstsUtil.file_path + "image/" + imageName;

        File file = new File(filePath);

        // The file is written only when it is absent, so an existing shot.png is kept as it is.
        if(!file.exists()){
            FileOutputStream out = null;
            try{
                out = new FileOutputStream(filePath);
                // PNG is lossless, so the compressor ignores the quality value of 100.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out );
            } catch (final Exception e) {
                // A failure while opening or writing is printed and dropped. The path is still
                // returned, even though the file may be missing or only partly written.
                e.printStackTrace();
            } finally{
                if ( out != null ){
                    // flush and close sit in separate try blocks, so close still runs and releases
                    // the stream when flush fails.
                    try{
                        out.flush();
                    }catch (IOException e) {
                        e.printStackTrace();
                    }
                    try{
                        out.close();
                    }catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return filePath;

    }

}
