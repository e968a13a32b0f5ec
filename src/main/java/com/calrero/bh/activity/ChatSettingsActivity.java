/*
 * Shows the chat settings layout and attaches a click handler to the detail view that currently
 * performs nothing.
 */
package com.calrero.bh.activity;

import android.os.Bundle;
import android.view.View;

import com.calrero.bh.BaseActivity;
import com.calrero.bh.R;

public class ChatSettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat_settings_layout);
        super.onCreate(savedInstanceState);
        findViewById(R.id.cv_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
