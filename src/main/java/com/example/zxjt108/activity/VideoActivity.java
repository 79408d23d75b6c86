package com.example.zxjt108.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.zxjt108.R;

/**
 * 视频见证: the call screen VideoInfoShuangActivity opens once the room is entered (no extras);
 * 挂断 and back close it.
 */
public class VideoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_video);
		((TextView) findViewById(R.id.tv_change_title)).setText("视频见证");
		findViewById(R.id.btn_back).setVisibility(View.GONE);
		findViewById(R.id.btn_home).setVisibility(View.GONE);
		findViewById(R.id.btn_video_hangup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
