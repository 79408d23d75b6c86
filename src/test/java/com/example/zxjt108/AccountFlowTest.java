/*
 * Drives the ID-photo upload, basic-info and video-preparation screens against the local server
 * that AppTestBase starts, logging in by SMS first where a screen needs a stored cookie and ID
 * number. Each photo tap goes through picker(), which clicks the image, presses a child of the
 * latest AlertDialog's view and takes the intent the screen then started. photo() writes a real
 * JPEG where that intent expects the picture and delivers the result through the shadow activity.
 * The Media provider is registered before every test under MediaStore's authority. Tests check
 * toasts, the next started intent, shared preferences and the server's audit status.
 */
package com.example.zxjt108;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.thinkive.testOffline.video.activities.OfflineVideoActivity;
import com.example.zxjt108.activity.SelEducationActivity;
import com.example.zxjt108.activity.UploadIdnoActivity;
import com.example.zxjt108.activity.VideoActivity;
import com.example.zxjt108.activity.VideoInfoActivity;
import com.example.zxjt108.activity.VideoInfoShuangActivity;
import com.example.zxjt108.activity.VideoPassActivity;
import com.example.zxjt108.activity.VideoReadyActivity;
import com.example.zxjt108.adapter.VideoHomeAdapter;
import com.example.zxjt108.idcardinfo.Demo;
import com.example.zxjt108.idcardinfo.GlobalData;
import com.example.zxjt108.info.VideoStuffInfo;
import com.example.zxjt108.util.SharedUtil;
import com.google.gson.Gson;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;

/** Jobs 6-10: ID photos, basic info, and the video step. */
public class AccountFlowTest extends AppTestBase {

	/** Taps a photo, then the dialog's button (0 camera, 1 gallery); answers the picker with a portrait photo. */
	private void photo(Activity a, int view, int button) throws Exception {
		// The picker intent is taken before the file is written, so that the result can be handed
		// back against the request that started it.
		Intent picker = picker(a, view, button);
		// Gallery picks read this cache file; the camera branch replaces it with the path that the
		// screen chose itself.
		File f = new File(app.getCacheDir(), "picked.jpg");
		Intent data = null;
		if (button == 0) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, picker.getAction());
			// The capture intent must carry its output URI as the first ClipData item, and the
			// picture is written to that path, so the screen has to read back the file it asked
			// for; data stays null on this branch.
			f = new File(picker.getClipData().getItemAt(0).getUri().getPath());
		} else {
			assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
			// A gallery answer carries the picked file only as the result's data URI.
			data = new Intent().setData(Uri.fromFile(f));
		}
		// The camera path may name a directory that does not exist yet, and ImageIO cannot create
		// one.
		f.getParentFile().mkdirs();
		// 600x900 is portrait. uploadsBothSidesWithOcrPrefill expects the front to end up wider
		// than it is tall and narrower than 900, so the screen has to both rotate and scale the
		// picture down.
		ImageIO.write(new BufferedImage(600, 900, BufferedImage.TYPE_INT_RGB), "jpg", f);
		// The result is matched to the picker intent, so it reaches onActivityResult with that
		// intent's request code.
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK, data);
	}

	/** Taps a photo, then the dialog's button; the picker it starts. */
	private Intent picker(Activity a, int view, int button) {
		click(a, view);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((ViewGroup) shadowOf(d).getView()).getChildAt(button).performClick();
		return started();
	}

	/** The device's media provider, which scans the camera's output file when the camera is asked for. */
	public static class Media extends ContentProvider {
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() {
			// Returning true lets Robolectric treat the provider as loaded.
			return true;
		}

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			// Only call() takes part in the flow; the other operations answer null or 0.
			return null;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	private static Bitmap shown(Activity a, int view) {
		// Casts the ImageView's drawable, so it fails when nothing is shown yet; callers use it
		// only after a photo has been delivered or awaited.
		return ((BitmapDrawable) ((ImageView) a.findViewById(view)).getDrawable()).getBitmap();
	}

	@Before
	public void mediaProvider() {
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	@Test
	public void uploadsBothSidesWithOcrPrefill() throws Exception {
		// No name and no signal are stored for this customer, so the name the screen saves can
		// only come from the OCR result.
		server.addCustomer(ID, PHONE, null, "1101", null);
		login(ID);
		UploadIdnoActivity a = open(UploadIdnoActivity.class);
		settle();
		click(a, R.id.btn_next);
		// Next with no photo chosen stops at this toast.
		toast("请选择照片！");
		Map<Integer, String> ocr = new HashMap<Integer, String>();
		ocr.put(GlobalData.NAME, NAME);
		ocr.put(GlobalData.ADDRESS, "北京市东城区东华门街道");
		// Demo.setNextResult sets the OCR fields that recognition returns for the next picture;
		// AppTestBase sets it back to null before every test.
		Demo.setNextResult(ocr);
		photo(a, R.id.img_front, 0);
		Bitmap front = shown(a, R.id.img_front);
		assertTrue("shrunk and turned to landscape", front.getWidth() > front.getHeight() && front.getWidth() < 900);
		photo(a, R.id.img_back, 1);
		assertNotNull(shown(a, R.id.img_back));
		click(a, R.id.btn_next);
		toast("上传成功");
		assertOpens(SelEducationActivity.class);
		// A completed upload moves the audit status to 100.
		assertEquals("100", server.status(ID));
		SharedPreferences config = app.getSharedPreferences("config", 0);
		// The OCR name and address end up in the "config" preferences under myName and myAddress.
		assertEquals(NAME, config.getString("myName", null));
		assertEquals("北京市东城区东华门街道", config.getString("myAddress", null));
	}

	@Test
	public void savedPhotosShownAndFailedSideReplaced() throws Exception {
		server.addCustomer(ID, PHONE, NAME, "1101", null);
		String cookie = login(ID);
		UploadIdnoActivity first = open(UploadIdnoActivity.class);
		photo(first, R.id.img_front, 1);
		photo(first, R.id.img_back, 1);
		click(first, R.id.btn_next);
		assertOpens(SelEducationActivity.class);
		// Status 400 with custImg1 listed marks the front side as failed.
		server.review(ID, "400", "custImg1");
		UploadIdnoActivity a = open(UploadIdnoActivity.class);
		// The reopened screen loads both saved pictures in the background, so this waits instead
		// of reading them at once.
		await("saved photos", () -> ((ImageView) a.findViewById(R.id.img_front)).getDrawable() != null
				&& ((ImageView) a.findViewById(R.id.img_back)).getDrawable() != null);
		// Only the failed front is replaced. The screen still accepts Next and moves the status on
		// to 800.
		photo(a, R.id.img_front, 0);
		click(a, R.id.btn_next);
		assertOpens(VideoPassActivity.class);
		assertEquals("800", server.status(ID));
	}

	@Test
	public void pickSurvivesRecreationAndFailuresCloseTheDialog() throws Exception {
		server.addCustomer(ID, PHONE, NAME, "1101", null);
		login(ID);
		// A controller is kept so that the same screen can be recreated later.
		ActivityController<UploadIdnoActivity> c = start(UploadIdnoActivity.class);
		settle();
		// A picked file that is no picture: the decoder answers null, as a device's does
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		Intent picker = picker(c.get(), R.id.img_front, 1);
		File f = new File(app.getCacheDir(), "notes.txt");
		Files.write(f.toPath(), "no picture".getBytes());
		// Text bytes under a picture's URI must give the read-failure toast, not a crash.
		shadowOf(c.get()).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		toast("照片读取失败，请重新选择");
		// The gallery answers a new instance of the screen
		picker = picker(c.get(), R.id.img_back, 1);
		// The gallery intent was started by the old instance and its result reaches the recreated
		// one, so the pending pick must survive recreation.
		c.recreate();
		UploadIdnoActivity a = c.get();
		awaitNoWaitDialog();
		// The same file is now overwritten with a decodable landscape JPEG.
		ImageIO.write(new BufferedImage(900, 600, BufferedImage.TYPE_INT_RGB), "jpg", f);
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		assertNotNull(shown(a, R.id.img_back));
		photo(a, R.id.img_front, 1);
		// Every call now gets an HTML 404 page. The upload must fail and still take down its wait
		// dialog, which is what awaitNoWaitDialog checks.
		serverGone();
		click(a, R.id.btn_next);
		awaitNoWaitDialog();
	}

	@Test
	public void basicInfoSavedThenVideo() throws Exception {
		// Status 100 puts the customer at the basic-info step.
		customer(ID, "100");
		login(ID);
		// Stores myName as the upload step does, so et_name must be prefilled from it.
		app.getSharedPreferences("config", 0).edit().putString("myName", NAME).commit();
		SelEducationActivity a = open(SelEducationActivity.class);
		settle();
		assertEquals(NAME, text(a, R.id.et_name));
		type(a, R.id.et_native_place, "北京东城");
		// Rows are picked by position: 2 gives 本科, 1 gives 企业管理人员 and 4 gives 金融业, as the next
		// three asserts check.
		choose(a, R.id.rl_edu_layout, 2);
		choose(a, R.id.rl_pro, 1);
		choose(a, R.id.rl_indusrty, 4);
		assertEquals("本科", text(a, R.id.txt_seledu_seledu));
		assertEquals("企业管理人员", text(a, R.id.txt_seledu_seljob));
		assertEquals("金融业", text(a, R.id.txt_seledu_selhangye));
		click(a, R.id.rb_employee);
		// The server keeps the manager code typed here as "csc007", as the query at the end of
		// this test shows.
		type(a, R.id.et_managercsc, "007");
		type(a, R.id.et_pass, "135790");
		type(a, R.id.et_surepass, "135790");
		click(a, R.id.check);
		click(a, R.id.btn_seledu_next);
		assertOpens(VideoReadyActivity.class);
		// Saving basic info moves the status from 100 to 110.
		assertEquals("110", server.status(ID));
		assertEquals("csc007", call("basicInfo/getBasicInfo.json", null, "idno", ID).getAsJsonObject("personInfoDetail")
				.get("departmanager").getAsString());
	}

	@Test
	public void twoPersonVideoType() throws Exception {
		customer(ID, "110");
		login(ID);
		VideoReadyActivity a = open(VideoReadyActivity.class);
		settle();
		click(a, R.id.btn_video_ready_next);
		// With the default data file, Next opens the two-person video screen with the customer
		// name, branch id and branch name as extras.
		Intent i = assertOpens(VideoInfoShuangActivity.class);
		assertEquals(NAME, i.getStringExtra("customer"));
		assertEquals("1101", i.getStringExtra("orgid"));
		assertEquals("北京朝阳门营业部", i.getStringExtra("nameying"));
		// No basic info for this ID
		SharedUtil.setUserIdNo(app, ID2);
		open(VideoReadyActivity.class);
		settle();
		awaitNoWaitDialog();
	}

	@Test
	public void videoInfoShowsCustomerAndOpensRecorder() throws Exception {
		customer(ID, "110");
		login(ID);
		VideoInfoActivity a = open(VideoInfoActivity.class);
		// The customer's name arrives from the server, so the field is awaited rather than read at
		// once.
		await("customer shown", () -> text(a, R.id.edt_video_info_name).equals(NAME));
		assertEquals(ID, text(a, R.id.edt_video_info_cardno));
		click(a, R.id.btn_video_info_next);
		// Robolectric reports no camera until the feature is set, so the first tap only gives this
		// toast.
		toast("您的手机没有摄像头！");
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		click(a, R.id.btn_video_info_next);
		Intent i = assertOpens(OfflineVideoActivity.class);
		assertEquals(NAME, i.getStringExtra("user_name"));
		assertEquals(ID, i.getStringExtra("idno"));
		assertEquals("20", i.getStringExtra("longestTime"));
	}

	@Test
	public void staffProbedThenCalled() throws Exception {
		customer(ID, "110");
		login(ID);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		VideoInfoShuangActivity a = open(VideoInfoShuangActivity.class, "customer", NAME, "orgid", "1101", "nameying",
				"北京朝阳门营业部");
		assertEquals("北京朝阳门营业部", text(a, R.id.txt_detail_yingyebu));
		ListView staff = a.findViewById(R.id.video_lv);
		await("probed staff list", () -> {
			// idleFor moves the main looper's clock forward 50 ms at a time, so delayed probe
			// callbacks run until the adapter is set.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return staff.getAdapter() != null;
		});
		assertEquals(2, staff.getAdapter().getCount());
		String row = text(staff.getAdapter().getView(0, null, staff), R.id.vedio_text);
		// Each row shows the staff name followed by the delay the probe measured, in milliseconds.
		assertTrue(row, row.matches("王坐席\\(本地中继延迟:\\d+ms\\)"));
		// A row hidden for a busy member shows again when reused for a free one
		Gson gson = new Gson();
		// Builds an adapter directly: the member with status 1 gets its text hidden and the member
		// with status 0 gets it shown.
		VideoHomeAdapter rows = new VideoHomeAdapter(a, Arrays.asList(gson.fromJson("{\"status\":1}", VideoStuffInfo.class),
				gson.fromJson("{\"status\":0,\"staffName\":\"李坐席\"}", VideoStuffInfo.class)));
		View hidden = rows.getView(0, null, staff);
		assertEquals(View.GONE, hidden.findViewById(R.id.vedio_text).getVisibility());
		// The hidden row is passed back as convertView, so visibility must be reset when a view is
		// reused.
		assertEquals(View.VISIBLE, rows.getView(1, hidden, staff).findViewById(R.id.vedio_text).getVisibility());
		pick(staff, 0);
		assertOpens(VideoActivity.class);
		// The positive button of the back-key dialog starts ACTION_START.
		back(a).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		assertStarts(ACTION_START);
	}
}
