/*
 * Shows a title bar with the back and home buttons hidden. Both screen buttons share one onClick
 * handler, which chooses the next screen by view id.
 */
package com.example.zxjt108.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.zxjt108.R;

/**
 * 开户首页: 全新开户 opens ChooseDepartmentActivity, 继续开户 opens TellRegisterActivity for a
 * returning user (newUser "2").
 */
public class OpenCountActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or Android rejects the window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_open_count);
		((TextView) findViewById(R.id.tv_change_title)).setText("网上开户");
		findViewById(R.id.btn_back).setVisibility(View.GONE);
		findViewById(R.id.btn_home).setVisibility(View.GONE);
		findViewById(R.id.btn_open_new).setOnClickListener(this);
		findViewById(R.id.btn_open_continue).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any other clicked view, which here can only be btn_open_continue, takes the else branch.
		if (v.getId() == R.id.btn_open_new) {
			startActivity(new Intent(this, ChooseDepartmentActivity.class));
		} else {
			Intent intent = new Intent(this, TellRegisterActivity.class);
			// The flag is passed as the String "2", not an int.
			intent.putExtra("newUser", "2");
			startActivity(intent);
		}
	}
}
