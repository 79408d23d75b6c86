/*
 * Shows the review screen from which the user starts video verification, either single
 * (OfflineVideoActivity) or dual (VideoInfoShuangActivity). On create it reads the ID number and
 * cookie from SharedUtil and chains two requests. The basic-info request fills customer, orgid and
 * nameying. Only when its code is SUCCESS does a video-message request, keyed by cookie and
 * customer name, fill text, shortestTime and longestTime. The button handlers copy those fields
 * into intent extras, so what they send depends on how far the chain has got. Back opens an exit
 * dialog.
 */
package com.example.zxjt108.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.thinkive.testOffline.video.activities.OfflineVideoActivity;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.zxjt108.R;
import com.example.zxjt108.info.BasicInfo;
import com.example.zxjt108.info.ResultVideoMessage;
import com.example.zxjt108.request.RequestManager;
import com.example.zxjt108.util.RequestCode;
import com.example.zxjt108.util.RequestFunc;
import com.example.zxjt108.util.SharedUtil;

public class CheckNotVideoPassActivity extends HomeActivity implements View.OnClickListener{
	private String idno;
	private Button btnBack,btnshuang;
	private Dialog mDiscardInputDialog;
	private String longestTime;
	private String shortestTime;
	private String cookie;
	private String customer;
	private String text;
	private Button btn;
	private String orgid;
	private String nameying;
	/**
	 * A null response or any code other than SUCCESS leaves every field null and sends no second
	 * request.
	 */
	private Response.Listener<BasicInfo> getBasicInfoListener  = new Response.Listener<BasicInfo>(){
		@Override
		public void onResponse(BasicInfo response) {
			if (response != null) {
				if(response.geBasicInfoBean().getResultCode().equals(RequestCode.SUCCESS)){
					customer = response.geBasicInfoBean().getPersonInfoDetail().getCustname()	;
					orgid = response.geBasicInfoBean().getPersonInfoDetail().getOrgid();
					nameying = response.geBasicInfoBean().getPersonInfoDetail().getDepartname();
					// The second request needs the customer name from the first response, which is
					// why it is issued inside this callback and not from onCreate.
					RequestFunc.GetVideosMessage(cookie, customer, new Response.Listener<ResultVideoMessage>() {

								@Override
								public void onResponse(ResultVideoMessage response) {
									if(response!=null){
										if (response.geResultMesInfoBean().getResultCode().equals(RequestCode.SUCCESS)) {
											text = response.geResultMesInfoBean().getMessage();
											shortestTime = response.geResultMesInfoBean().getShortesttime();
											longestTime = response.geResultMesInfoBean().getLongtime();
										}
									}else{
										// A null video response is only logged, and text,
										// shortestTime and longestTime stay unset.
										Log.d("ddd", "ddd");
									}
								}
							},errorListener);
				}
			}
		}
	};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 消除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_check_notpass);
		//标题栏
		TextView title = (TextView)findViewById(R.id.tv_change_title);
		title.setText("后台审核");
		RequestManager.init(this);
		
		//获取用户身份证号
		idno = SharedUtil.getUserIdNo(CheckNotVideoPassActivity.this);
		// The cookie keys the video-message request and is also passed on as the video screen's
		// jsessionid extra.
		cookie = SharedUtil.getCookie(getApplicationContext());
		//发送基本信息请求
		sendRequest();

		//返回
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		// 进行视频	
		btn=(Button)findViewById(R.id.btn_video_pass_dan);
		btnshuang=(Button)findViewById(R.id.btn_video_pass_shuang);
		btnshuang.setOnClickListener(this);
		btn.setOnClickListener(this);
	}


	//发送基本信息请求
	private void sendRequest(){
		// errorListener is an instance field initialized when the object is constructed, so it is
		// already set by the time onCreate calls this.
		RequestFunc.getBasicInfo(idno, getBasicInfoListener, errorListener);
	}

	/**
	 * 判断看是否具有摄像头
	 */
	private boolean checkCameraHardware() {  
		// This reports only whether the device declares the back-facing camera feature, not
		// whether a camera can actually be opened.
		return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);  
	}

	private void showToast(String msg){
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// 视频审核
		case R.id.btn_video_pass_dan:
			// Without a camera the user sees a toast and no screen opens.
			if (checkCameraHardware()) {//测试手机是否有摄像头
				try {
					Intent intent = new Intent(this, OfflineVideoActivity.class);
					// These extras hold whatever the async callbacks have stored so far. Pressing
					// before both responses arrive sends null values.
					intent.putExtra("longestTime", longestTime);
					intent.putExtra("shortestTime", shortestTime);
					intent.putExtra("jsessionid",cookie);
					intent.putExtra("user_name",customer);
					intent.putExtra("text",text );
					intent.putExtra("idno", idno);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				showToast("您的手机没有摄像头！");
			}
			break;
		case R.id.btn_video_pass_shuang:
			try {
				// The dual path skips the camera check and uses only the fields filled by the
				// basic-info response.
				Intent intent = new Intent(this, VideoInfoShuangActivity.class);
				intent.putExtra("customer",customer);
				intent.putExtra("orgid",orgid);
				intent.putExtra("nameying",nameying);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// 返回
		case R.id.btn_back:
			nameDia();
			break;
		}

	}
	@Override
	protected void nameDia() {
		mDiscardInputDialog = new AlertDialog.Builder(
				this).setMessage("确认退出网上开户（退出开户前可以设置暗号，以便于下次登录更方便。）").setPositiveButton(
						R.string.sure, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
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
	/**
	 * Both chained requests share this listener. A failure at either step shows the same network
	 * toast and leaves the later fields unset.
	 */
	private Response.ErrorListener errorListener   = new Response.ErrorListener(){
		@Override
		public void onErrorResponse(VolleyError error) {
			showToast("请检查网络是否已连接");
		}
	};
}
