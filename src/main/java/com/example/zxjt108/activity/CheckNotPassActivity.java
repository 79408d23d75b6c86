/*
 * Shows the review screen with two exits. The main button opens UploadIdnoActivity and closes this
 * screen. The back button opens an exit confirmation that overrides HomeActivity's nameDia. That
 * dialog either clears the stored cookie and starts the ACTION_START intent, or starts the
 * SECOND_START intent so the user can set a passphrase.
 */
package com.example.zxjt108.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zxjt108.R;
import com.example.zxjt108.util.SharedUtil;

public class CheckNotPassActivity extends HomeActivity {
	private String idno;
	private Button btnBack;
	private Dialog mDiscardInputDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature is requested after super.onCreate but before setContentView, because
		// Android rejects window features requested once content is set.
		super.onCreate(savedInstanceState);
		// 消除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_check_notpass);
		//标题栏
		TextView title = (TextView)findViewById(R.id.tv_change_title);
		title.setText("后台审核");
		//返回
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nameDia();
			}
		});
		Button btn = (Button)findViewById(R.id.btn_video_pass_closevideo);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CheckNotPassActivity.this, UploadIdnoActivity.class);
				startActivity(intent);
				// Finishing removes this screen from the back stack, so going back from
				// UploadIdnoActivity does not return here.
				finish();
			}
		});
	}
	@Override
	protected void nameDia() {
		mDiscardInputDialog = new AlertDialog.Builder(
				this).setMessage("确认退出网上开户（退出开户前可以设置暗号，以便于下次登录更方便。）").setPositiveButton(
						R.string.sure, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Setting the cookie to an empty string drops the stored session
								// before the start screen opens.
								SharedUtil.setCookie(getApplicationContext(), "");
								Intent intent = new Intent(
										"com.example.zxjt108.activity.ACTION_START");
								startActivity(intent);
							}
						})
						.setNeutralButton("设置暗号", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(
										"com.example.zxjt108.activity.SECOND_START");
								startActivity(intent);
							}
						})
						.setNegativeButton(R.string.cancel, null).create();
		mDiscardInputDialog.show();
	}
	private void showToast(String msg){
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
