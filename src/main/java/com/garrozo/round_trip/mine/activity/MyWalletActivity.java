/*
 * Shows the user's coin wallet. It reads the stored user id, asks the server for the balance
 * breakdown and writes the amounts into the rows. The answer comes back through a CallBack, which
 * wraps the JSON in a Message for the handler field; the handler then checks the JSON and calls
 * analysisJson to update the views on the main thread. Tapping a row opens the exchange screen,
 * the exchange history or one of the earnings lists. The exchange screen sends a new balance back
 * through onActivityResult under request code 1.
 */
package com.garrozo.round_trip.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.entity.UserInfo;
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

public class MyWalletActivity extends Activity implements View.OnClickListener {

    private TextView topTitleText;
    private TextView walletMenoy;
    private TextView wallet_txt_3;
    private TextView wallet_txt_4;
    private TextView wallet_txt_5;
    private TextView wallet_txt_6;

    private JsonService jsonService;
    /**
     * User id from the stored profile, set once in initData and passed as the "id" extra to each
     * child screen that needs it; it stays null when no profile is stored.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_wallet_layout);
        initView();
        initData();
    }

    private void initView() {
        ImageButton backBtn = (ImageButton) findViewById(R.id.top_back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        topTitleText = (TextView) findViewById(R.id.top_title_text);
        walletMenoy = (TextView) findViewById(R.id.wallet_menoy);
        // 兑换余额
        RelativeLayout wallet_layout_1 = (RelativeLayout) findViewById(R.id.wallet_layout_1);
        wallet_layout_1.setOnClickListener(this);
        // 兑换记录
        RelativeLayout wallet_layout_2 = (RelativeLayout) findViewById(R.id.wallet_layout_2);
        wallet_layout_2.setOnClickListener(this);
        // 活动转盘赚的
        wallet_txt_3 = (TextView) findViewById(R.id.wallet_txt_3);
        RelativeLayout wallet_layout_3 = (RelativeLayout) findViewById(R.id.wallet_layout_3);
        wallet_layout_3.setOnClickListener(this);
        // 看广告赚的
        wallet_txt_4 = (TextView) findViewById(R.id.wallet_txt_4);
        RelativeLayout wallet_layout_4 = (RelativeLayout) findViewById(R.id.wallet_layout_4);
        wallet_layout_4.setOnClickListener(this);
        // 系统赠送的
        wallet_txt_5 = (TextView) findViewById(R.id.wallet_txt_5);
        RelativeLayout wallet_layout_5 = (RelativeLayout) findViewById(R.id.wallet_layout_5);
        wallet_layout_5.setOnClickListener(this);
        // 抢赞赚的
        wallet_txt_6 = (TextView) findViewById(R.id.wallet_txt_6);
        RelativeLayout wallet_layout_6 = (RelativeLayout) findViewById(R.id.wallet_layout_6);
        wallet_layout_6.setOnClickListener(this);
    }

    private void initData() {
        topTitleText.setText("我的轱币");
        // The service must exist before getMoney, which uses it straight away.
        jsonService = new JsonServiceImpl();

        UserInfo userInfo = SharedPreferencesUtil.getUserInfo(this);
        if (userInfo != null) {
            id = userInfo.getId();
        }
        // Runs whether or not a profile was found; the request carries whatever id holds.
        getMoney(id);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_back_btn:
                finish();
                break;
            case R.id.wallet_layout_1:// 兑换余额
                // The balance passed on is the text shown at the moment of the tap, so before the
                // server answer arrives it is whatever the layout shows.
                String balance = walletMenoy.getText().toString();
                Intent exchange = new Intent(this, ExchangeActivity.class);
                exchange.putExtra("id", id);
                exchange.putExtra("balance", balance);
                // onActivityResult matches request code 1 to update the shown balance from the
                // exchange screen's result.
                startActivityForResult(exchange, 1);
                break;
            case R.id.wallet_layout_2:// 兑换记录
                Intent exchangeList = new Intent(this, MyWalletExchangeActivity.class);
                exchangeList.putExtra("id", id);
                startActivity(exchangeList);
                break;
            case R.id.wallet_layout_3:// 活动转盘赚的
                Intent walkerTurntable = new Intent(this, EarnWheelWalkerActivity.class);
                startActivity(walkerTurntable);
                break;
            case R.id.wallet_layout_4:// 看广告赚的
                // The three earnings rows all open EarnActivity and differ only in the "type" code
                // and caption: 7 with the ad caption, 1 with the system gift caption, 8 with the
                // grabbed-likes caption.
                Intent earn4 = new Intent(this, EarnActivity.class);
                earn4.putExtra("id", id);
                earn4.putExtra("type", 7);
                earn4.putExtra("text", "看广告赚的");
                startActivity(earn4);
                break;
            case R.id.wallet_layout_5:// 系统赠送的
                Intent earn5 = new Intent(this, EarnActivity.class);
                earn5.putExtra("id", id);
                earn5.putExtra("type", 1);
                earn5.putExtra("text", "系统赠送的");
                startActivity(earn5);
                break;
            case R.id.wallet_layout_6:// 抢赞赚的
                Intent earn6 = new Intent(this, EarnActivity.class);
                earn6.putExtra("id", id);
                earn6.putExtra("type", 8);
                earn6.putExtra("text", "抢赞赚的");
                startActivity(earn6);
                break;
        }
    }

    /**
     * 获取轱币
     *
     * @param id
     */
    private void getMoney(String id) {
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("customerId", id));

        // The callback only forwards the raw JSON, which may be empty, as a message with what 0;
        // parsing and view updates happen in the handler.
        jsonService.getNetworkGetData(this, Urls.getMoneyURL, param, true, new CallBack() {
            @Override
            public void receive(String json) {
                Message message = new Message();
                message.what = 0;
                message.obj = json;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Created in a field initializer while the activity is built on the main thread, so the
     * no-argument Handler binds to the main looper and handleMessage runs there.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    String json = (String) msg.obj;
                    // A null or empty body counts as a failed request and shows a toast; anything
                    // else goes to analysisJson.
                    if (!TextUtils.isEmpty(json)) {
                        analysisJson(json);
                    } else {
                        StringUtil.toast(MyWalletActivity.this, "获取数据失败");
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    private void analysisJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            boolean isAccess = object.optBoolean("IsAccess");
            // getString throws JSONException when PromptMessage is absent, and the catch below
            // then skips every view update, so this field must be present.
            String msg = object.getString("PromptMessage");// 提示消息
            JSONObject results = object.optJSONObject("Results");
            // When Results is missing or not an object, optJSONObject returns null and the views
            // keep their previous text.
            if (null != results) {
                // optDouble returns NaN for a missing or non-numeric key, so the row then reads
                // "NaN". A present value is turned into text by string joining, so 12.5 shows as
                // "12.5" and 10 as "10.0".
                double balance = results.optDouble("Balance");// 当前可用的轱币
                walletMenoy.setText(balance + "");
                double money = results.optDouble("Monetary");
                double totalMoney = results.optDouble("TotalMoney");// 总共轱币
                // Fields map to rows by view: TotalMoney to wallet_txt_3, ThumbUpMoney to
                // wallet_txt_4, RobPraiseMoney to wallet_txt_6 and PresentedMoney to wallet_txt_5.
                wallet_txt_3.setText(totalMoney + "");
                double thumbUpMoney = results.optDouble("ThumbUpMoney");// 点赞得到的轱币
                wallet_txt_4.setText(thumbUpMoney + "");
                double presentedMoney = results.optDouble("PresentedMoney");
                double robPraiseMoney = results.optDouble("RobPraiseMoney");//抢赞得到的轱币
                wallet_txt_6.setText(robPraiseMoney + "");
                // 系统注册赠送的轱币
                wallet_txt_5.setText(presentedMoney + "");
                double minWithdrawalAmount = results.optDouble("MinWithdrawalAmount");//提现最小额度
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result of RESULT_OK for request code 1 updates the balance; any other result
        // leaves the shown value unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {// 兑换余额
                if (data != null) {
                    // The new balance is read as a string from the "balance" extra and shown as it
                    // is, with no number formatting.
                    String balance = data.getStringExtra("balance");
                    walletMenoy.setText(balance);
                }
            }
        }
    }
}
