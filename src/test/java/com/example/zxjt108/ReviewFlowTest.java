/*
 * Covers the screens after the video step: the review-result screen routing by audit status, the
 * re-upload and redo-video screens, bank binding, the back-key exit dialog of each flow screen,
 * and screens reached only by routing. Most tests set the customer's status on the server with
 * customer() or review(), tap a button and assert the intent that the tap starts.
 */
package com.example.zxjt108;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.GridView;

import com.android.thinkive.testOffline.video.actions.test;
import com.android.thinkive.testOffline.video.activities.OfflineVideoActivity;
import com.example.zxjt108.activity.CheckNotPassActivity;
import com.example.zxjt108.activity.CheckNotVideoPassActivity;
import com.example.zxjt108.activity.OpenCountActivity;
import com.example.zxjt108.activity.OpenSuccesssActivity;
import com.example.zxjt108.activity.SelEducationActivity;
import com.example.zxjt108.activity.SignAgreemenContentActivity;
import com.example.zxjt108.activity.SignAgreementActivity;
import com.example.zxjt108.activity.SignalSetActivity;
import com.example.zxjt108.activity.TellGetActivity;
import com.example.zxjt108.activity.TellRegisterActivity;
import com.example.zxjt108.activity.ThridBankBindActivity;
import com.example.zxjt108.activity.UploadIdnoActivity;
import com.example.zxjt108.activity.VideoActivity;
import com.example.zxjt108.activity.VideoInfoShuangActivity;
import com.example.zxjt108.activity.VideoPassActivity;
import com.example.zxjt108.activity.VideoReadyActivity;
import com.example.zxjt108.util.SharedUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 11-16: review screens, bank binding, the exit dialogs and the screens routing reaches. */
public class ReviewFlowTest extends AppTestBase {

	@Test
	public void videoPassFollowsTheReview() {
		customer(ID, "800");
		// No login is done here; only the ID number is stored.
		SharedUtil.setUserIdNo(app, ID);
		VideoPassActivity a = open(VideoPassActivity.class);
		// At status 800 a refresh only reports that the status was refreshed, and back is refused.
		click(a, R.id.btn_video_pass_closevideo);
		toast("状态已刷新");
		click(a, R.id.btn_back);
		toast("不能返回视频");
		// Status 400 with custImg2 failed sends the customer back to the photo upload.
		server.review(ID, "400", "custImg2");
		click(a, R.id.btn_video_pass_closevideo);
		toast("照片审核没通过");
		assertOpens(UploadIdnoActivity.class);
		server.review(ID, "400", "video");
		click(a, R.id.btn_video_pass_closevideo);
		assertOpens(CheckNotVideoPassActivity.class);
		// Status 1252 opens bank binding and closes this screen.
		server.review(ID, "1252");
		click(a, R.id.btn_video_pass_closevideo);
		assertOpens(ThridBankBindActivity.class);
		assertTrue(a.isFinishing());
		// At status 110 back is allowed and closes the screen, returning to the video step.
		server.review(ID, "110");
		VideoPassActivity b = open(VideoPassActivity.class);
		click(b, R.id.btn_back);
		await("back to the video step", b::isFinishing);
	}

	@Test
	public void checkNotPassReuploads() {
		CheckNotPassActivity a = open(CheckNotPassActivity.class);
		// Back shows a dialog here instead of leaving; it is dismissed by hand so the next tap
		// reaches the screen.
		click(a, R.id.btn_back);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		click(a, R.id.btn_video_pass_closevideo);
		assertOpens(UploadIdnoActivity.class);
		assertTrue(a.isFinishing());
	}

	@Test
	public void checkNotVideoPassRedoesEitherVideo() throws Exception {
		customer(ID, "400", "video");
		String cookie = login(ID);
		// The single-person video needs a camera before the recorder can start.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		CheckNotVideoPassActivity a = open(CheckNotVideoPassActivity.class);
		settle();
		click(a, R.id.btn_video_pass_dan);
		Intent one = assertOpens(OfflineVideoActivity.class);
		// The prompt text is built from the customer's name, and the session id passed on equals
		// the login cookie.
		assertEquals(NAME + "您好，请确认您是本人自愿开立证券账户，并已知晓证券投资风险。", one.getStringExtra("text"));
		assertEquals("10", one.getStringExtra("shortestTime"));
		assertEquals("120", one.getStringExtra("longestTime"));
		assertEquals(cookie, one.getStringExtra("jsessionid"));
		assertEquals(ID, one.getStringExtra("idno"));
		click(a, R.id.btn_video_pass_shuang);
		Intent two = assertOpens(VideoInfoShuangActivity.class);
		assertEquals(NAME, two.getStringExtra("customer"));
		assertEquals("1101", two.getStringExtra("orgid"));
		assertEquals("北京朝阳门营业部", two.getStringExtra("nameying"));
	}

	@Test
	public void bankChosenCardAndPasswordBound() throws Exception {
		customer(ID, "1252");
		login(ID);
		ThridBankBindActivity a = open(ThridBankBindActivity.class);
		settle();
		click(a, R.id.txt_openacc_bank);
		Dialog banks = ShadowDialog.getLatestDialog();
		assertEquals("3家支持一步式签约的银行", text(banks.getWindow().getDecorView(), R.id.textView4));
		assertEquals("1家支持两步式签约的银行", text(banks.getWindow().getDecorView(), R.id.textView2));
		// The grids lay out their children only after the looper idles, and getChildCount counts
		// only laid-out views.
		shadowOf(Looper.getMainLooper()).idle();
		GridView oneStep = (GridView) banks.findViewById(R.id.gridView2), twoStep = (GridView) banks.findViewById(R.id.gridView1);
		assertEquals(3, oneStep.getChildCount());
		assertEquals("招商银行", text(oneStep.getChildAt(2), R.id.txt_dialog_listitem));
		assertEquals("农业银行", text(twoStep.getChildAt(0), R.id.txt_dialog_listitem));
		banks.dismiss();
		click(a, R.id.btn_next);
		// Next with no bank or card number stops at this toast.
		toast("请选择银行并填写银行卡号");
		click(a, R.id.btn_bank_bind);
		pick(dialogList(R.id.list_seledu_dialog), 0);
		// Row 0 of the bank list shows 工商银行 on the button.
		assertEquals("工商银行", text(a, R.id.btn_bank_bind));
		type(a, R.id.et_bankCard, "6222020200112233445");
		click(a, R.id.btn_next);
		// For this bank the password is checked after the card number.
		toast("请输入密码");
		type(a, R.id.passguardedit2, "135790");
		serverGone();
		click(a, R.id.btn_next);
		// With the server gone the bind fails with this toast, and the wait dialog must close.
		toast("请求数据失败");
		awaitNoWaitDialog();
		// Restores the real base URL, so the same tap now succeeds.
		System.setProperty("zxjt108.baseurl", server.baseUrl());
		click(a, R.id.btn_next);
		assertOpens(OpenSuccesssActivity.class);
		// Binding moves the status from 1252 to 1300.
		assertEquals("1300", server.status(ID));
	}

	@Test
	public void backKeyExitDialogLeavesForTheStart() throws Exception {
		// The manifest must map ACTION_START and SECOND_START to these two screens.
		assertEquals(OpenCountActivity.class.getName(),
				app.getPackageManager().resolveActivity(new Intent(ACTION_START), 0).activityInfo.name);
		assertEquals(SignalSetActivity.class.getName(),
				app.getPackageManager().resolveActivity(new Intent(SECOND_START), 0).activityInfo.name);
		customer(ID, "110");
		String cookie = login(ID);
		Class<?>[] screens = { TellRegisterActivity.class, UploadIdnoActivity.class, SelEducationActivity.class,
				VideoReadyActivity.class, VideoPassActivity.class, CheckNotPassActivity.class,
				CheckNotVideoPassActivity.class, ThridBankBindActivity.class, SignAgreementActivity.class };
		for (Class<?> screen : screens) {
			// The positive exit button clears the cookie, so it is stored again before each
			// screen.
			SharedUtil.setCookie(app, cookie);
			@SuppressWarnings("unchecked")
			Activity a = open((Class<Activity>) screen, "newUser", "1");
			settle();
			// Intents the screen started while loading are dropped, so that assertStarts sees only
			// the exit intent.
			shadowOf(app).clearNextStartedActivities();
			back(a).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertStarts(ACTION_START);
			// An empty cookie after exit shows the session was cleared; the screen's name is the
			// failure message.
			assertEquals(screen.getSimpleName(), "", SharedUtil.getCookie(app));
		}
	}

	@Test
	public void screensReachedByRouting() {
		// Any non-empty cookie works, because this test only checks that finishing clears it.
		SharedUtil.setCookie(app, "JSESSIONID=1");
		OpenSuccesssActivity done = open(OpenSuccesssActivity.class);
		click(done, R.id.btn_open_finish);
		assertStarts(ACTION_START);
		assertEquals("", SharedUtil.getCookie(app));
		SignAgreementActivity sign = open(SignAgreementActivity.class);
		click(sign, R.id.txt_agreement);
		assertOpens(SignAgreemenContentActivity.class);
		click(sign, R.id.btn_sign_agree);
		assertOpens(ThridBankBindActivity.class);
		SignAgreemenContentActivity content = open(SignAgreemenContentActivity.class);
		click(content, R.id.btn_back);
		VideoActivity call = open(VideoActivity.class);
		click(call, R.id.btn_video_hangup);
		assertTrue(sign.isFinishing() && content.isFinishing() && call.isFinishing());
		TellGetActivity phone = open(TellGetActivity.class);
		// TellGetActivity forwards at once to the phone login with newUser "2" and then finishes.
		assertEquals("2", assertOpens(TellRegisterActivity.class).getStringExtra("newUser"));
		assertTrue(phone.isFinishing());
		assertNotNull(open(test.class).findViewById(R.id.btnnext));
	}
}
