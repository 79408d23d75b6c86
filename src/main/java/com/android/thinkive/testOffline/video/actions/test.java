/*
 * Shows the activity_signallogin layout as a bare activity and does nothing else.
 */
package com.android.thinkive.testOffline.video.actions;

import android.app.Activity;
import android.os.Bundle;

import com.example.zxjt108.R;

/**
 * 测试
 */
public class test extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signallogin);
    }

}
