// Stand-in for the Thinkive offline video recorder (com.android.thinkive.testOffline.video.activities.OfflineVideoActivity):
// records nothing; it shows the prompt text, the user name and the time limits it was started with.
package com.android.thinkive.testOffline.video.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class OfflineVideoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		TextView view = new TextView(this);
		view.setText("请朗读：" + extra(intent, "text") + "\n客户：" + extra(intent, "user_name")
				+ "\n录制时长：" + extra(intent, "shortestTime") + "～" + extra(intent, "longestTime") + " 秒");
		setContentView(view);
	}

	private static String extra(Intent intent, String name) {
		String value = intent.getStringExtra(name);
		return value != null ? value : "";
	}
}
