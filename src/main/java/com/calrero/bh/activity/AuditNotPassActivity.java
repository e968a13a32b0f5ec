/*
 * Tells a user their account audit failed, is pending, is blacklisted or is not supported, picking
 * the message from a result code passed in the intent. Leaving by the button, back or any finish
 * opens the login screen before this screen closes. Other screens open it through
 * openAuditNoPassActivity, which attaches the code.
 */
package com.calrero.bh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calrero.bh.BaseActivity;
import com.calrero.bh.R;

/**
 * 审核未通过提示界面
 */
public class AuditNotPassActivity extends BaseActivity {

    /**
     * The default is overwritten in init by the intent extra, which is null when absent; then no
     * branch in setData matches and the layout's own text stays.
     */
    private String code = CODE_00106;
    private static final String CODE_00104 = "00104";
    private static final String CODE_00107 = "00107";
    private static final String CODE_00106 = "00106";
    private static final String CODE_00109 = "00109";
    private static final String CODE_200993023 = "200993023";
    private static final String CODE_200993024 = "200993024";

    private static final String EXTRA_CODE = "extra_code";
    private TextView tipTv;
    private TextView hotLine;

    private final String LINE_NOT_PASS = "400-000-0000";
    private final String LINE_BLACK_LIST = "400-000-0000";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_audit_not_pass_layout);
        super.onCreate(savedInstanceState);
        findViewById(R.id.change_account_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        init();
        setData();
    }

    private void init() {
        tipTv = (TextView) findViewById(R.id.tip);
        hotLine = (TextView) findViewById(R.id.hot_line);
        Intent intent = getIntent();
        if(intent != null){
            code = intent.getStringExtra(EXTRA_CODE);
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent(this, LoginActivity.class);
        openActivity(this,intent);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void setData(){
        // Codes are grouped in pairs so two results can share one message; each branch shows the
        // same hotline.
        if(CODE_00104.equals(code) || CODE_200993024.equals(code)){
            tipTv.setText(R.string.aduit_blacklist_tip);
            hotLine.setText(LINE_NOT_PASS);
        }else if(CODE_00106.equals(code) || CODE_200993023.equals(code)){
            tipTv.setText(R.string.aduit_passing_tip);
            hotLine.setText(LINE_NOT_PASS);
        }else if(CODE_00107.equals(code)){
            tipTv.setText(R.string.aduit_not_pass_tip);
            hotLine.setText(LINE_NOT_PASS);
        }else if(CODE_00109.equals(code)){
            tipTv.setText(R.string.aduit_not_support_tip);
            hotLine.setText(LINE_NOT_PASS);
        }
    }

    public static void openAuditNoPassActivity(Activity activity, String code){
        Intent intent = new Intent(activity,AuditNotPassActivity.class);
        intent.putExtra(EXTRA_CODE, code);
        openActivity(activity,intent);
    }

    @Override
    public String getTraceCode() {
        return "P000010095";
    }
}
