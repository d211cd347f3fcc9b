/*
 * Screen that edits either the user name or the real name, chosen by the "type" intent extra and
 * prefilled from the "name" extra. onCreate finds the views, then configures them and builds an
 * UpdateBasicDataManager wired to this activity's handler. Tapping the top-right text sends the
 * trimmed input through the manager. The handler then receives message 9, and on success returns
 * the input to the caller with RESULT_OK and closes. analysisJson is a separate path that parses a
 * raw JSON reply and also rewrites the stored user info.
 */
package com.garrozo.round_trip.mine.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.entity.ReturnInfo;
import com.garrozo.round_trip.entity.UserInfo;
import com.garrozo.round_trip.mine.manager.UpdateBasicDataManager;
import com.garrozo.round_trip.util.SharedPreferencesUtil;
import com.garrozo.round_trip.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改用户名、真实姓名
 */
public class UpdateUserNameActivity extends BaseActivity implements View.OnClickListener{
    /**
     * 标题
     */
    private TextView topTitleText;
    /**
     * 保存
     */
    private TextView topRightText;
    /**
     * 修改的内容
     */
    private EditText updateEdit;
    /**
     * 昵称提示文本
     */
    private TextView updateText;
    /**
      * id
      */
    private String id;
    /**
     * Built in initData with the handler below, so its results reach this screen as handler
     * messages.
     */
    private UpdateBasicDataManager dataManager;
    /**
     * 类型
     */
    private String type;
    /**
     * Last trimmed input submitted; the handler reads it later to hand back to the caller, so it
     * is set before each request.
     */
    private String text;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_username_layout);
        // initData uses the views found by initView, so this order matters.
        initView();
        initData();
    }

    private void initView(){
        ImageButton backBtn = (ImageButton) findViewById(R.id.top_back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        topTitleText = (TextView) findViewById(R.id.top_title_text);
        topRightText = (TextView) findViewById(R.id.top_right_text);
        topRightText.setOnClickListener(this);
        updateEdit =  (EditText) findViewById(R.id.update_edit);
        updateText =  (TextView) findViewById(R.id.update_text);
    }

    private void initData(){
        topRightText.setText("保存");
        UserInfo userInfo = SharedPreferencesUtil.getUserInfo(this);
        // With no stored user info, id stays null and is still passed to setBasicData.
        if(userInfo != null){
            id = userInfo.getId();
        }
        String userName = getIntent().getStringExtra("name");
        updateEdit.setText(userName);
        type = getIntent().getStringExtra("type");
        // A missing "type" extra makes this call throw; any value other than the two handled
        // leaves the title and hint unset but is still sent as the type.
        if(type.equals("UserName")){
            topTitleText.setText("用户名");
            updateEdit.setHint(getResources().getText(R.string.update_username_hint));
            updateText.setVisibility(View.VISIBLE);
        }else if(type.equals("RealName")){
            topTitleText.setText("姓名");
            updateEdit.setHint(getResources().getText(R.string.update_name_hint));
            updateText.setVisibility(View.GONE);
        }
        // handler is a field initializer, so it already exists when this runs.
        dataManager = new UpdateBasicDataManager(this,handler);
    }

    @Override
    public void onClick(View arg0) {
        switch(arg0.getId()){
            case R.id.top_back_btn:
                finish();
                break;
            case R.id.top_right_text:
                text = updateEdit.getText().toString().trim();
                if(!TextUtils.isEmpty(text)){
                    // The empty strings fill the remaining setBasicData arguments; the handler
                    // handles its outcome as message 9.
                    dataManager.setBasicData(id,type,text,"","","","","","");
                }else{
                    StringUtil.toast(this,"要修改的内容不能为空");
                }

                break;
        }
    }

    /**
     * Created without a Looper, it handles messages on the thread that built the activity.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 修改基本资料的结果
                case 9:
                    ReturnInfo returnInfo = (ReturnInfo) msg.obj;
                    if(returnInfo != null){
                        boolean access = returnInfo.isAccess();
                        // finish does not stop this method, so the prompt toast still shows after
                        // a successful save.
                        if(access){
                            Intent intent = new Intent(UpdateUserNameActivity.this,UserInfoActivity.class);
                            intent.putExtra("text",text);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        StringUtil.toast(UpdateUserNameActivity.this,returnInfo.getPromptMessage());
                    }else{
                        StringUtil.toast(UpdateUserNameActivity.this,"修改失败");
                    }
                    break;
            }
        }
    };

    private void analysisJson(String jsonStr){
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optBoolean yields false when "IsAccess" is absent, so nothing is saved.
            boolean access = jsonObject.optBoolean("IsAccess");
            // getString throws if "PromptMessage" is missing; the catch below only logs it, so no
            // toast appears.
            String promptMessage = jsonObject.getString("PromptMessage");
            StringUtil.toast(this,promptMessage);
            if(access){
                UserInfo userInfo = SharedPreferencesUtil.getUserInfo(this);
                userInfo.setUserName(text);
                SharedPreferencesUtil.saveUserInfo(this, userInfo);
                Intent intent = new Intent(this,UserInfoActivity.class);
                intent.putExtra("userName",text);
                setResult(RESULT_OK,intent);
                finish();
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}
