/*
 * Prepares the user for video verification by loading the video mode, the customer's basic details
 * and the video prompt settings in the background. When the next button is tapped, it starts the
 * matching video screen. onCreate issues the video type request and the basic info request, and
 * the basic info reply chains a second request for prompt text and time limits. Replies only fill
 * fields and onClick reads those fields, so what a tap does depends on which replies have arrived.
 * The back button opens the exit confirmation dialog.
 */
package com.example.zxjt108.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.thinkive.testOffline.video.activities.OfflineVideoActivity;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.example.zxjt108.R;
import com.example.zxjt108.info.BasicInfo;
import com.example.zxjt108.info.ResultMessageInfo;
import com.example.zxjt108.info.ResultVideoMessage;
import com.example.zxjt108.request.RequestManager;
import com.example.zxjt108.util.RequestCode;
import com.example.zxjt108.util.RequestFunc;
import com.example.zxjt108.util.SharedUtil;

public class VideoReadyActivity extends HomeActivitylz implements OnClickListener{
	private Button btnBack;
	private Dialog mDiscardInputDialog;
	private ProgressDialog pd;
	private String cookie;
	private String idno;
	private String customer;
	private String orgid;
	private String nameying;
	private String longtime;
	private String shorttime;
	private String text;
	//判断是单人还是双人。1表示单人，2表示双人。由后台返回
	private String count;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_video_ready_new);
		// Issued before the layout is set; its reply only writes count, so it needs no views.
		RequestFunc.GetVideoType(getVideoType, errorListener);
		TextView tv = (TextView) findViewById(R.id.tv_change_title);
		tv.setText("视频认证");
		Button btn = (Button) findViewById(R.id.btn_video_ready_next);
		btn.setOnClickListener(this);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		RequestManager.init(this);
		// idno and cookie must be read before sendRequest, which sends idno, and before the basic
		// info reply, which passes cookie on.
		idno = SharedUtil.getUserIdNo(this);
		cookie = SharedUtil.getCookie(getApplicationContext());
		sendRequest();
	}
	
	/**
	 * 获取视频类型，用来判断是一人视频还是两人视频
	 */
	private Response.Listener<ResultMessageInfo> getVideoType = new Response.Listener<ResultMessageInfo>() {

		@Override
		public void onResponse(ResultMessageInfo response) {
			if (response != null){
				if (response.geResultMesInfoBean().getResultCode().equals(RequestCode.SUCCESS)){
					count = response.geResultMesInfoBean().getMessageInfo();
				}
			}
		}
	};

	private void sendRequest(){
		// Only the basic info request shows this dialog; the video type request runs without one.
		pd =ProgressDialog.show(this, "", "加载中...");
		// 基本信息
		RequestFunc.getBasicInfo(idno, getBasicInfoListener, errorListener);
	}

	private Listener<BasicInfo> getBasicInfoListener = new Listener<BasicInfo>() {
		@Override
		public void onResponse(BasicInfo response) {
			// Dismissed first, so the dialog closes whatever the result code turns out to be.
			pd.dismiss();
			if(response != null){
				if (response.geBasicInfoBean().getResultCode().equals(RequestCode.SUCCESS)){
					// customer must be set before the chained prompt request below, which sends it
					// together with cookie.
					customer = response.geBasicInfoBean().getPersonInfoDetail().getCustname();
					orgid = response.geBasicInfoBean().getPersonInfoDetail().getOrgid();
					nameying = response.geBasicInfoBean().getPersonInfoDetail().getDepartname();
					//获取视频提示信息
					RequestFunc.GetVideosMessage(cookie, customer, new Response.Listener<ResultVideoMessage>() {

						@Override
						public void onResponse(ResultVideoMessage result) {
							if (result != null){
								if (result.geResultMesInfoBean().getResultCode().equals(RequestCode.SUCCESS)){
									// Message text and the shortest and longest times are stored
									// only on success and are later passed to the single-person
									// video screen.
									text = result.geResultMesInfoBean().getMessage();
									shorttime = result.geResultMesInfoBean().getShortesttime();
									longtime = result.geResultMesInfoBean().getLongtime();
								}
							}
						}} , errorListener);
				}
			}
		}
	};
	/**
	 * Shared by all three requests. Dismissing an already closed dialog has no effect, so a late
	 * failure of the type or prompt request only shows the toast.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError error) {
			showToast("请检查网络是否已连接");
			pd.dismiss();
		}
	};
	
	private void showToast(String title) {
		Toast.makeText(getApplicationContext(), title, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			nameDia();
			break;
		case R.id.btn_video_ready_next:
			// A count of "1" opens the offline single-person video with the stored prompt values,
			// and "2" opens the two-person info screen. Any other value, or null, leaves the tap
			// without effect.
			if (count != null){
				//判断是单人还是双人
				if (count.equals("1")){//单人
					// Extras carry whatever the chained requests have stored so far; a key whose
					// field is still null is passed as null.
					Intent intentOffline = new Intent(this, OfflineVideoActivity.class);
					intentOffline.putExtra("longestTime", longtime);
					intentOffline.putExtra("shortestTime", shorttime);
					intentOffline.putExtra("jsessionid", cookie);
					intentOffline.putExtra("user_name", customer);
					intentOffline.putExtra("idno", idno);
					intentOffline.putExtra("text", text);
					startActivity(intentOffline);
				}else if(count.equals("2")){//双人
					try {
						Intent intentOffline = new Intent(this, VideoInfoShuangActivity.class);
						intentOffline.putExtra("customer", customer);
						intentOffline.putExtra("orgid", orgid);
						intentOffline.putExtra("nameying", nameying);
						startActivity(intentOffline);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;
		default:
			break;
		}
	}
	/** Check if this device has a camera */
	private boolean checkCameraHardware() {
	    if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
	        // this device has a camera
	        return true;
	    } else {
	        // no camera on this device
	        return false;
	    }
	}
	@Override
	protected void nameDia() {
		// Confirm overwrites the saved cookie with an empty string and starts the ACTION_START
		// intent. The neutral button starts SECOND_START without touching the cookie, and cancel
		// just closes the dialog.
		mDiscardInputDialog = new AlertDialog.Builder(this)
				.setMessage(
						"确认退出网上开户？")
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
