/*
 * Shows the agreement text full-screen under a fixed title, with the home button hidden and the
 * back button calling finish, so the user returns to whichever screen opened it.
 */
package com.example.zxjt108.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.zxjt108.R;

/**
 * 协议内容: shows the agreement text; back closes it.
 */
public class SignAgreemenContentActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because Android rejects a window feature request
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sign_agreement_content);
		((TextView) findViewById(R.id.tv_change_title)).setText("协议内容");
		findViewById(R.id.btn_home).setVisibility(View.GONE);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
