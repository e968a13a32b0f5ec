/*
 * Closes itself right after the base activity setup, so opening it shows no screen of its own.
 */
package com.calrero.bh.activity;

import android.os.Bundle;

import com.calrero.bh.BaseActivity;

/**
 * 
 * @ClassName: NotifyBlankActivity
 * @Description: 空白界面，创建后立即关闭
 * 
 */
public class NotifyBlankActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getIntent();

        finish();
    }

}
