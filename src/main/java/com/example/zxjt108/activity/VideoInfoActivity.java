/*
 * Shows the user's name and id number and, if the device has a camera, starts the offline video
 * recording screen with the session and identity as extras. onCreate reads idno and the cookie
 * before sendRequest, whose listener fills customer and the labels on success. Pressing next
 * before that response arrives sends a null user_name.
 */
package com.example.zxjt108.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.thinkive.testOffline.video.activities.OfflineVideoActivity;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.zxjt108.R;
import com.example.zxjt108.info.BasicInfo;
import com.example.zxjt108.request.RequestManager;
import com.example.zxjt108.util.BaseActivity;
import com.example.zxjt108.util.RequestCode;
import com.example.zxjt108.util.RequestFunc;
import com.example.zxjt108.util.SharedUtil;

public class VideoInfoActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvChangeTitle;
	private Button btnVideo;
	private TextView tvVideoName;
	private TextView tvVideoCardno;

	private String cookie;

	private String idno;

	private String customer;

	private String orgid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_info);
		RequestManager.init(this);
		initWidget();
		idno = SharedUtil.getUserIdNo(this);
		cookie = SharedUtil.getCookie(getApplicationContext());
		sendRequest();
	}

	private void sendRequest() {
		RequestFunc.getBasicInfo(idno,
				getBasicInfoListener, errorListener);
	}

	/**
	 * Only a SUCCESS code updates customer, the two labels and orgid; other codes leave them as
	 * they were.
	 */
	private Response.Listener<BasicInfo> getBasicInfoListener = new Response.Listener<BasicInfo>() {
		@Override
		public void onResponse(BasicInfo response) {
			if (response != null) {
				if (response.geBasicInfoBean().getResultCode()
						.equals(RequestCode.SUCCESS)) {
					customer = response
							.geBasicInfoBean().getPersonInfoDetail()
							.getCustname();
					tvVideoName.setText(customer);
					tvVideoCardno.setText(idno);
					orgid = response
							.geBasicInfoBean().getPersonInfoDetail()
							.getOrgid();
				}
			}
		}
	};

	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			showToast("请检查网络是否已连接");
		}
	};

	private void showToast(String str) {
		Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
	}

	private void initWidget() {
		tvChangeTitle = (TextView) findViewById(R.id.tv_change_title);
		tvChangeTitle.setText("视频认证");
		btnVideo = (Button) findViewById(R.id.btn_video_info_next);
		btnVideo.setOnClickListener(this);

		tvVideoName = (TextView) findViewById(R.id.edt_video_info_name);
		tvVideoCardno = (TextView) findViewById(R.id.edt_video_info_cardno);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_video_info_next:
			if (checkCameraHardware()) {
				Intent intent = new Intent(this, OfflineVideoActivity.class);
				// Recording limits are passed as strings, a longest of 20 and a shortest of 5.
				intent.putExtra("longestTime", "20");
				intent.putExtra("shortestTime", "5");
				intent.putExtra("jsessionid", cookie);
				intent.putExtra("user_name", customer);
				intent.putExtra("idno", idno);
				startActivity(intent);
			} else {
				showToast("您的手机没有摄像头！");
			}
			break;
		}
	}

	/**
	 * PackageManager.FEATURE_CAMERA is the back-facing camera, so a device with only a front
	 * camera reports false and gets the no-camera toast.
	 */
	private boolean checkCameraHardware() {
		PackageManager pm = getPackageManager();
		return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}
}
