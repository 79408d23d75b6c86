/*
 * This is the agreement-signing step: it sets a title-less layout, routes three buttons to one
 * onClick, and branches on the view id. The agreement link stacks the content screen on top, so
 * back returns here. Signing starts the bank-binding screen and finishes this one so it is not
 * left underneath. Any other click, which here can only be the back button, runs the overridden
 * nameDia exit dialog.
 */
package com.example.zxjt108.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.zxjt108.R;
import com.example.zxjt108.util.SharedUtil;

/**
 * 签署协议: the agreement link opens SignAgreemenContentActivity, 同意并签署 goes on to
 * ThridBankBindActivity; back opens the exit dialog.
 */
public class SignAgreementActivity extends HomeActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sign_agreement);
		((TextView) findViewById(R.id.tv_change_title)).setText("签署协议");
		findViewById(R.id.btn_home).setVisibility(View.GONE);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.txt_agreement).setOnClickListener(this);
		findViewById(R.id.btn_sign_agree).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.txt_agreement) {
			startActivity(new Intent(this, SignAgreemenContentActivity.class));
		} else if (v.getId() == R.id.btn_sign_agree) {
			startActivity(new Intent(this, ThridBankBindActivity.class));
			finish();
		} else {
			nameDia();
		}
	}

	/**
	 * Offers three choices. Confirming writes an empty cookie through SharedUtil and fires the
	 * ACTION_START implicit intent. The 设置暗号 button fires the SECOND_START implicit intent. Cancel
	 * has a null listener, so it only dismisses the dialog.
	 */
	@Override
	protected void nameDia() {
		new AlertDialog.Builder(this)
				.setMessage("确认退出网上开户（退出开户前可以设置暗号，以便于下次登录更方便。）")
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedUtil.setCookie(getApplicationContext(), "");
						startActivity(new Intent("com.example.zxjt108.activity.ACTION_START"));
					}
				}).setNeutralButton("设置暗号", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent("com.example.zxjt108.activity.SECOND_START"));
					}
				}).setNegativeButton(R.string.cancel, null).create().show();
	}
}
