/*
 * Shows a waiting screen after video review, where two buttons re-query the user's audit status
 * through RequestFunc.getCurrentStatus and act on the status code. Each tap opens a progress
 * dialog and posts a runnable to handler. The Volley success or error callback then sends an empty
 * message, which makes handler dismiss the dialog. The refresh button routes to a bank binding,
 * photo upload or recheck screen, while the back button closes this screen only for status "110".
 */
package com.example.zxjt108.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.example.zxjt108.R;
import com.example.zxjt108.info.RefreshStatusInfo;
import com.example.zxjt108.util.RequestCode;
import com.example.zxjt108.util.RequestFunc;
import com.example.zxjt108.util.SharedUtil;

public class VideoPassActivity extends HActivity{
	/**
	 * Reassigned on every tap; handler dismisses whichever dialog was opened last.
	 */
	private ProgressDialog pd;
	private String idno;
	private Button btnBack;
	private Dialog mDiscardInputDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_video_pass);
		TextView tv = (TextView) findViewById(R.id.tv_change_title);
		tv.setText("后台审核");
		// Identity number read once here and sent with every status query from either button.
		idno = SharedUtil.getUserIdNo(getApplicationContext());
		Button btn = (Button) findViewById(R.id.btn_video_pass_closevideo);
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pd = ProgressDialog.show(VideoPassActivity.this, "", "状态刷新中....");
				mRunnable = new Runnable() {
					@Override
					public void run() {
						getCurrent();
					}
				};
				// A zero delay still queues the query on the main thread's message loop, so it
				// runs after the dialog has been shown.
				handler.postDelayed(mRunnable, 0);
			}
		});
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pd = ProgressDialog.show(VideoPassActivity.this, "", "状态刷新中....");
				mRunnable = new Runnable() {
					@Override
					public void run() {
						getIsBackID();
					}
				};
				handler.postDelayed(mRunnable, 0);
			}
		});
	}
	
	/**
	 * 检测是否能返回视频
	 */
	private void getIsBackID(){
		RequestFunc.getCurrentStatus(idno, new Listener<RefreshStatusInfo>() {

			@Override
			public void onResponse(RefreshStatusInfo response) {
					// A successful result with any status other than "110" only shows a toast; a
					// non-success result code closes the dialog with no message.
					if (response != null){
						if (response.getAuditInfoBean().getResultCode().equals(RequestCode.SUCCESS)){
							if (response.getAuditInfoBean().getAudit().getStatus().equals("110")){
									finish();
							}else{
								showToast("不能返回视频");
							}
						}
					}
					// Sent on every path that reaches the end of the callback, including after
					// finish(), so the progress dialog is always closed.
					handler.sendEmptyMessage(0);
			}
		}, errorListener);
	}
	
	private void getCurrent(){
		RequestFunc.getCurrentStatus(idno, new Listener<RefreshStatusInfo>() {

			@Override
			public void onResponse(RefreshStatusInfo response) {
				if (response != null){
					if (response.getAuditInfoBean().getResultCode().equals(RequestCode.SUCCESS)){
						String status = response.getAuditInfoBean().getAudit().getStatus();
						// Status "1252" or "1255" replaces this screen with the bank binding
						// screen; this is the only branch here that finishes this activity.
						if (status.equals("1252") || status.equals("1255")){//当前状态为绑定第三方卡
							Intent intent = new Intent(VideoPassActivity.this, ThridBankBindActivity.class);
							startActivity(intent);
							finish();
						}else if(status.equals("400")){
							// Example: one item with column "custImg1" opens the upload screen
							// with a long toast. One item with another non-null column opens the
							// recheck screen, and one item with a null column does nothing. Zero,
							// two or more items open the upload screen.
							int count = response.getAuditInfoBean().getItemCheckInfoList().size();
							if (count == 1){
								String columString=response.getAuditInfoBean().getItemCheckInfoList().get(0).getColumnName();
								if (columString != null){
									if (columString.equals("custImg1") || columString.equals("custImg2")){
										Intent intent = new Intent(VideoPassActivity.this, UploadIdnoActivity.class);
										startActivity(intent);
										Toast.makeText(getApplicationContext(), "照片审核没通过", Toast.LENGTH_LONG).show();
										
									}else{
										Intent intent = new Intent(VideoPassActivity.this, CheckNotVideoPassActivity.class);
										startActivity(intent);
									}
								}
							}else{//当前状态为上传照片未通过
								Intent intent = new Intent(VideoPassActivity.this, UploadIdnoActivity.class);
								startActivity(intent);
								Toast.makeText(getApplicationContext(), "照片审核没通过", Toast.LENGTH_LONG).show();
							}
						}else{
							showToast("状态已刷新");
						}
					}
				}
				handler.sendEmptyMessage(0);
			}
		}, errorListener);
	}
	
	private void showToast(String title) {
		Toast.makeText(getApplicationContext(), title, Toast.LENGTH_SHORT).show();
	}
	
	private Runnable mRunnable;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			pd.dismiss();
			handler.removeCallbacks(mRunnable);
		};
	};
	
	/**
	 * Shared by both queries, so a network failure also closes the progress dialog through
	 * handler.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError error) {
			showToast("请检查网络是否已连接");
			handler.sendEmptyMessage(0);
		}
	};
	
	@Override
	protected void nameDia() {
		// Overrides the base class dialog hook. Confirm overwrites the saved cookie with an empty
		// string and starts the ACTION_START intent, the neutral button starts SECOND_START, and
		// cancel only closes the dialog.
		mDiscardInputDialog = new AlertDialog.Builder(this)
				.setMessage(
						"确认退出网上开户（退出开户前可以设置暗号，以便于下次登录更方便）")
				.setPositiveButton(R.string.sure,
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								SharedUtil.setCookie(getApplicationContext(), ""); // 清除jessionid的值
								Intent intent = new Intent("com.example.zxjt108.activity.ACTION_START");
								startActivity(intent);
							}
						})
				.setNeutralButton("设置暗号", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent("com.example.zxjt108.activity.SECOND_START");
						startActivity(intent);
					}
				})
				.setNegativeButton(R.string.cancel, null).create();
		mDiscardInputDialog.show();
		
	}

}
