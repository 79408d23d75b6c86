package com.example.zxjt108;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.baidu.location.LocationClient;
import com.example.zxjt108.idcardinfo.Demo;
import com.example.zxjt108.request.RequestManager;
import com.example.zxjt108.server.BrokerServer;
import com.example.zxjt108.util.ClickFilter;
import com.example.zxjt108.util.SharedUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test is a fresh app process talking to its own server stand-in on 127.0.0.1: screens are
 * started with the intents the app uses, driven by clicks and typing, and awaited by idling the
 * main looper while the network threads answer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final String ID = "110101199003071233", ID2 = "310104198511224568";
	protected static final String PHONE = "13800138000", NAME = "张三", SIGNAL = "abc12345";
	protected static final String ACTION_START = "com.example.zxjt108.activity.ACTION_START";
	protected static final String SECOND_START = "com.example.zxjt108.activity.SECOND_START";
	protected final Application app = RuntimeEnvironment.getApplication();
	protected BrokerServer server;
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@Before
	public void startServer() throws Exception {
		server(BrokerServer.DATA);
		LocationClient.setTestFix(null);
		Demo.setNextResult(null);
	}

	/** (Re)starts the server stand-in with this data file and points the app at it. */
	protected void server(String dataFile) throws Exception {
		if (server != null) {
			server.stop();
		}
		server = BrokerServer.start(dataFile);
		System.setProperty("zxjt108.baseurl", server.baseUrl());
	}

	@After
	public void stopAll() throws Exception {
		for (ActivityController<?> c : opened) {
			try {
				c.pause().stop().destroy();
			} catch (RuntimeException ignored) {
			}
		}
		// A new process gets a new request queue; answers still on their way are dropped.
		RequestQueue q = (RequestQueue) field(RequestManager.class, "mRequestQueue").get(null);
		if (q != null) {
			q.cancelAll(new RequestQueue.RequestFilter() {
				public boolean apply(Request<?> r) {
					return true;
				}
			});
			q.stop();
			field(RequestManager.class, "mRequestQueue").set(null, null);
		}
		server.stop();
		System.clearProperty("zxjt108.baseurl");
	}

	private static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	protected <T extends Activity> T open(Class<T> c, String... extras) {
		return start(c, extras).get();
	}

	protected <T extends Activity> ActivityController<T> start(Class<T> c, String... extras) {
		Intent intent = new Intent(app, c);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
		opened.add(controller);
		return controller;
	}

	/** Points the app at a path the server has nothing on: every call then gets an HTML 404 page. */
	protected void serverGone() {
		System.setProperty("zxjt108.baseurl", server.baseUrl().replace("/website/rest/", "/gone/"));
	}

	/** Waits until no wait dialog (ProgressDialog) is showing. */
	protected static void awaitNoWaitDialog() {
		await("the wait dialog to close", () -> ShadowDialog.getShownDialogs().stream()
				.noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}

	/** Idles the main looper between short waits until ok holds; fails after 10 s. */
	protected static void await(String what, BooleanSupplier ok) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (ok.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what + "; last toast: " + ShadowToast.getTextOfLatestToast());
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until every request sent through the app's Volley queue has been answered. */
	protected static void settle() {
		await("network answers", () -> {
			try {
				Object q = field(RequestManager.class, "mRequestQueue").get(null);
				return q == null || ((Set<?>) field(RequestQueue.class, "mCurrentRequests").get(q)).isEmpty();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	protected Intent started() {
		await("a screen to open", () -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	protected Intent assertOpens(Class<?> screen) {
		Intent i = started();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	protected void assertStarts(String action) {
		assertEquals(action, started().getAction());
	}

	protected static void toast(String text) {
		await("toast " + text, () -> ShadowToast.showedToast(text));
		ShadowToast.reset();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A tap; taps are taken as far enough apart for ClickFilter. */
	protected static void click(Activity a, int id) {
		try {
			field(ClickFilter.class, "lastClickTime").setLong(null, 0);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		a.findViewById(id).performClick();
	}

	/** Taps into a field, then into the next one. */
	protected static void leave(Activity a, int field, int next) {
		assertTrue(a.findViewById(field).requestFocus());
		assertTrue(a.findViewById(next).requestFocus());
	}

	/** The list (by id) of the dialog now showing, once it has rows. */
	@SuppressWarnings("unchecked")
	protected static <V extends AdapterView<?>> V dialogList(int id) {
		await("a list dialog", () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(id) != null
					&& ((AdapterView<?>) d.findViewById(id)).getAdapter() != null;
		});
		return (V) ShadowDialog.getLatestDialog().findViewById(id);
	}

	/** Taps row pos of a list. */
	protected static void pick(AdapterView<?> list, int pos) {
		View row = list.getAdapter().getView(pos, null, list);
		list.performItemClick(row, pos, list.getAdapter().getItemId(pos));
	}

	/** Opens the list behind the row view, then picks a row. */
	protected static void choose(Activity a, int row, int pos) {
		click(a, row);
		pick(dialogList(R.id.list_seledu_dialog), pos);
	}

	/** The hardware back key; returns the exit dialog it opened. */
	protected static AlertDialog back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** A server call as the app makes it (GET, Cookie header); the ResultMessage. */
	protected JsonObject call(String path, String cookie, String... params) throws Exception {
		StringBuilder url = new StringBuilder(server.baseUrl()).append(path).append('?');
		for (int i = 0; i < params.length; i += 2) {
			url.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8")).append('&');
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		try (InputStream in = c.getInputStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), "UTF-8")).getAsJsonObject()
					.getAsJsonObject("ResultMessage");
		}
	}

	/** A customer of branch 1101 with the signal SIGNAL, at this audit status. */
	protected void customer(String id, String status, String... failed) {
		server.addCustomer(id, PHONE, NAME, "1101", SIGNAL);
		server.review(id, status, failed);
	}

	/** Logs in by SMS code as an earlier screen did, leaving cookie and ID number stored. */
	protected String login(String id) throws Exception {
		String cookie = call("sendSms/sendPhoneNo.json", null, "idno", id, "phoneNo", PHONE).get("Cookie").getAsString();
		call("login/clientLogin.json", cookie, "idno", id, "phoneNo", PHONE, "idtype", "00", "code", server.lastSmsCode());
		SharedUtil.setCookie(app, cookie);
		SharedUtil.setUserIdNo(app, id);
		return cookie;
	}
}
