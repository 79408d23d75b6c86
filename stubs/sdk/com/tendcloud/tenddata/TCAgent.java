// Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata.TCAgent): page events are dropped.
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
