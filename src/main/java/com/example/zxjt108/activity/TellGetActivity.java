package com.example.zxjt108.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 手机登陆 for a returning user: opens TellRegisterActivity with newUser "2" and closes.
 */
public class TellGetActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, TellRegisterActivity.class);
		intent.putExtra("newUser", "2");
		startActivity(intent);
		finish();
	}
}
