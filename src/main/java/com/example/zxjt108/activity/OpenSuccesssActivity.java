/*
 * Shows the success screen with the back and home buttons hidden. Tapping finish runs the
 * overridden nameDia, which clears the cookie and restarts the flow through an implicit intent
 * action.
 */
package com.example.zxjt108.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.zxjt108.R;
import com.example.zxjt108.util.SharedUtil;

/**
 * 开户成功: 完成 (or back) clears the cookie and returns to the start screen.
 */
public class OpenSuccesssActivity extends HomeActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView for the window feature to apply.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_open_success);
		((TextView) findViewById(R.id.tv_change_title)).setText("开户成功");
		findViewById(R.id.btn_back).setVisibility(View.GONE);
		findViewById(R.id.btn_home).setVisibility(View.GONE);
		findViewById(R.id.btn_open_finish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nameDia();
			}
		});
	}

	@Override
	protected void nameDia() {
		// Clears the cookie by storing an empty string.
		SharedUtil.setCookie(getApplicationContext(), "");
		// Resolved through the action string, so it relies on a manifest intent filter declaring
		// that action.
		startActivity(new Intent("com.example.zxjt108.activity.ACTION_START"));
		// Finishing removes this screen from the back stack after the start screen is launched.
		finish();
	}
}
