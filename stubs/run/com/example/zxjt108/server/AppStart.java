// Start runner (tests and runs only): starts the stand-in for the broker's account-opening backend
// (BrokerServer), points the system property zxjt108.baseurl at it and opens the launcher screen
// OpenCountActivity under Robolectric, printing the texts the screen shows.
// Run: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
package com.example.zxjt108.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.zxjt108.activity.OpenCountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		BrokerServer server = BrokerServer.start();
		System.setProperty("zxjt108.baseurl", server.baseUrl());
		try {
			Activity screen = Robolectric.buildActivity(OpenCountActivity.class).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("Server stand-in: " + server.baseUrl());
			System.out.println("Screen: " + screen.getClass().getSimpleName());
			print(screen.getWindow().getDecorView());
		} finally {
			server.stop();
		}
	}

	/** Every visible TextView / Button text, in view-tree order. */
	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println((v instanceof Button ? "  [" : "  ") + ((TextView) v).getText() + (v instanceof Button ? "]" : ""));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
