/*
 * Shows a detail screen for one service record. onCreate inflates the layout, initView looks up
 * and caches each view the screen writes to, and initData then fills them. That order matters
 * because initData writes through the fields initView sets, so running it first would hit null
 * references. The labels get fixed prefix text or empty values, and the three rating bars get
 * fixed scores.
 */
package com.garrozo.round_trip.mine.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garrozo.round_trip.R;

public class MyServiceReplaceDetailActivity extends Activity implements View.OnClickListener {

    private TextView topTitleText;
    private ImageView serImg;
    private TextView serName;
    private TextView serPhone;
    private TextView serMen;
    private TextView serRen;
    private TextView serCar;
    private TextView serGold;
    private TextView serState;
    private TextView serText;
    private RatingBar ratingBar1;
    private RatingBar ratingBar2;
    private RatingBar ratingBar3;
    private LinearLayout infoLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_service_repace_detail_layout);
        initView();
        initData();
    }

    private void initView() {
        topTitleText = (TextView) findViewById(R.id.top_title_text);
        ImageButton backBtn = (ImageButton) findViewById(R.id.top_back_btn);
        // The back button is made visible here so the user can tap it to close the screen.
        backBtn.setVisibility(View.VISIBLE);
        // The back button and the service button both send their taps to this activity's onClick.
        backBtn.setOnClickListener(this);

        serImg = (ImageView) findViewById(R.id.ser_img);
        serName = (TextView) findViewById(R.id.ser_name);
        serPhone = (TextView) findViewById(R.id.ser_phone);
        serMen = (TextView) findViewById(R.id.ser_men);
        serRen = (TextView) findViewById(R.id.ser_ren);
        serCar = (TextView) findViewById(R.id.ser_car);
        serGold = (TextView) findViewById(R.id.ser_gold);
        serState = (TextView) findViewById(R.id.ser_state);
        serText = (TextView) findViewById(R.id.ser_text);
        ratingBar1 = (RatingBar) findViewById(R.id.rating_bar1);
        ratingBar2 = (RatingBar) findViewById(R.id.rating_bar2);
        ratingBar3 = (RatingBar) findViewById(R.id.rating_bar3);
        infoLayout = (LinearLayout) findViewById(R.id.ser_info_layout);
        Button serBtn = (Button) findViewById(R.id.ser_btn);
        serBtn.setOnClickListener(this);
    }

    private void initData() {
        topTitleText.setText("详情");

        // The time, store and staff labels get only their prefixes and the other text fields are
        // cleared, so they show no record values.
        serName.setText("");
        serPhone.setText("服务时间：");
        serMen.setText("服务门店：");
        serRen.setText("服务人员：");
        serCar.setText("");
        serGold.setText("");
        serState.setText("");
        serText.setText("");
        // Fixed scores: the bars show 5, 2 and 4 whatever record is opened.
        ratingBar1.setRating(5);
        ratingBar2.setRating(2);
        ratingBar3.setRating(4);

    }

    @Override
    public void onClick(View view) {
        // The back button ends this activity and returns to the one below it on the back stack.
        switch (view.getId()) {
            case R.id.top_back_btn:
                finish();
                break;
        }
    }
}
