/*
 * Table-driven checks of the rules the flows rest on: ID, phone and signal validation on both
 * login screens, routing by audit status after either kind of login, video types other than the
 * default, the order of basic-info checks, bank-binding edge cases and the three exit-dialog
 * buttons. Each table row sets inputs or server state, performs one tap and waits for a toast or a
 * started screen. Expected messages are either literal strings or string resource ids, and
 * message() resolves them.
 */
package com.example.zxjt108;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.android.thinkive.testOffline.video.activities.OfflineVideoActivity;
import com.example.zxjt108.activity.CheckNotPassActivity;
import com.example.zxjt108.activity.CheckNotVideoPassActivity;
import com.example.zxjt108.activity.OpenSuccesssActivity;
import com.example.zxjt108.activity.SelEducationActivity;
import com.example.zxjt108.activity.SignAgreemenContentActivity;
import com.example.zxjt108.activity.SignAgreementActivity;
import com.example.zxjt108.activity.SignalLoginActivity;
import com.example.zxjt108.activity.SignalSetActivity;
import com.example.zxjt108.activity.TellGetActivity;
import com.example.zxjt108.activity.TellRegisterActivity;
import com.example.zxjt108.activity.ThridBankBindActivity;
import com.example.zxjt108.activity.UploadIdnoActivity;
import com.example.zxjt108.activity.VideoPassActivity;
import com.example.zxjt108.activity.VideoReadyActivity;
import com.example.zxjt108.server.BrokerServer;
import com.example.zxjt108.util.IdCardUtil;
import com.example.zxjt108.util.SharedUtil;
import com.example.zxjt108.util.Tools;
import com.example.zxjt108.util.Utility;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/** The rules and branches the jobs rest on. */
public class RulesTest extends AppTestBase {

	private String message(Object m) {
		// Integers are resource ids and are read through app.getString; anything else is taken as
		// the literal text.
		return m instanceof Integer ? app.getString((Integer) m) : (String) m;
	}

	/** ID number, phone number, expected message: the checks of both login screens' ID fields. */
	private static final Object[][] BAD_IDS = { { "", PHONE, R.string.idno_notnull },
			{ "11010119900307123", PHONE, "身份证号码不合法" }, { "11010119900307123中", PHONE, R.string.idno_not_teshuzifu },
			{ "1101011990030712*3", PHONE, R.string.idno_not_teshuzifu },
			{ "110101199003071234", PHONE, "身份证无效，不是合法的身份证号码。" }, { ID, "", R.string.call_notnull },
			{ ID, "12800138000", R.string.msg_phone_is_11_number } };

	@Test
	public void idNumberAndPhoneValidation() throws Exception {
		// IDCardValidate returns an empty string for a valid number and a message otherwise.
		assertEquals("", IdCardUtil.IDCardValidate(ID));
		// A birthday of 29 February 2000 is valid because 2000 is a leap year.
		assertEquals("", IdCardUtil.IDCardValidate("110101200002290026"));
		assertEquals("身份证地区编码错误。", IdCardUtil.IDCardValidate("990101199003071233"));
		// 19900230 is 30 February, so the birthday is rejected.
		assertEquals("身份证生日无效。", IdCardUtil.IDCardValidate("110101199002301233"));
		// A birth year of 2099 parses as a date but falls outside the allowed range.
		assertEquals("身份证生日不在有效范围。", IdCardUtil.IDCardValidate("110101209903071233"));
		assertEquals("身份证号码除最后一位外，都应为数字。", IdCardUtil.IDCardValidate("11010119900307A233"));
		assertTrue(Tools.checkPhone(PHONE));
		// Both a 10-digit number and a number that does not start with 1 are rejected.
		assertFalse(Tools.checkPhone("1380013800") || Tools.checkPhone("23800138000"));
		assertTrue(Utility.isChinese("a中"));
		assertFalse(Utility.isChinese("ab1*"));
		TellRegisterActivity a = open(TellRegisterActivity.class, "newUser", "1");
		SignalLoginActivity s = open(SignalLoginActivity.class, "newUser", "1");
		for (Object[] row : BAD_IDS) {
			// A null code taps "get code" and "1234" taps Next. Every bad row must give the same
			// message through both buttons.
			for (String code : new String[] { null, "1234" }) {
				type(a, R.id.txt_tellget_identifylz, (String) row[0]);
				type(a, R.id.edit_identifylz, (String) row[1]);
				type(a, R.id.et_codelz, code);
				click(a, code == null ? R.id.btn_getCodelz : R.id.btn_seledu_nextlz);
				toast(message(row[2]));
			}
			// The signal screen has no phone field, so only rows whose phone is valid apply to it.
			if (PHONE.equals(row[1])) {
				type(s, R.id.txt_lz_identify, (String) row[0]);
				type(s, R.id.et_lz, SIGNAL);
				click(s, R.id.btnnext);
				toast(message(row[2]));
			}
		}
		type(a, R.id.txt_tellget_identifylz, ID);
		type(a, R.id.edit_identifylz, PHONE);
		// With a valid ID and phone, an empty code and a 3-digit code each give their own message.
		type(a, R.id.et_codelz, "");
		click(a, R.id.btn_seledu_nextlz);
		toast(app.getString(R.string.msg_check_code_is_not_null));
		type(a, R.id.et_codelz, "123");
		click(a, R.id.btn_seledu_nextlz);
		toast(app.getString(R.string.msg_check_code_is_not_4));
		type(s, R.id.txt_lz_identify, ID);
		type(s, R.id.et_lz, "");
		click(s, R.id.btnnext);
		toast(app.getString(R.string.idsignal_notnull));
		// After all that bad input, the get-code button is still enabled and neither screen has
		// closed.
		assertTrue(a.findViewById(R.id.btn_getCodelz).isEnabled() && !a.isFinishing() && !s.isFinishing());
	}

	@Test
	public void signalRules() {
		// Each row holds the first signal, the repeat and the expected toast. The same rules apply
		// on both screens.
		String[][] rules = { { "", "abc123", "设置暗号不能为空" }, { "abc 123", "abc 123", "暗号不能包含空格！" },
				{ "abc12", "abc12", "暗号必须为6-10位" }, { "abcdefghijk", "abcdefghijk", "暗号必须为6-10位" },
				{ "abc123", "abc124", "两次输入不一致" } };
		TellRegisterActivity a = open(TellRegisterActivity.class, "newUser", "1");
		SignalSetActivity b = open(SignalSetActivity.class);
		for (String[] r : rules) {
			type(a, R.id.et_signal, r[0]);
			type(a, R.id.et_signalagain, r[1]);
			click(a, R.id.btn_seledu_nextlz);
			toast(r[2]);
			type(b, R.id.signl1, r[0]);
			type(b, R.id.signal2, r[1]);
			click(b, R.id.btnty);
			toast(r[2]);
		}
		// Both limits of 6-10 characters pass. The next check then fails because no ID was typed,
		// which shows that the signal is checked first.
		for (String ok : new String[] { "abc123", "abcdefghij" }) {
			type(a, R.id.et_signal, ok);
			type(a, R.id.et_signalagain, ok);
			click(a, R.id.btn_seledu_nextlz);
			toast(app.getString(R.string.idno_notnull));
		}
	}

	/** Audit status, failed columns, screen the login opens. */
	private static final Object[][] ROUTES = { { "10", UploadIdnoActivity.class },
			{ "100", SelEducationActivity.class }, { "102", SignAgreementActivity.class },
			{ "110", VideoReadyActivity.class }, { "400", UploadIdnoActivity.class, "custImg1" },
			{ "400", CheckNotVideoPassActivity.class, "video" },
			{ "400", UploadIdnoActivity.class, "custImg2", "video" }, { "800", VideoPassActivity.class },
			{ "1252", ThridBankBindActivity.class }, { "1300", OpenSuccesssActivity.class },
			{ "4711", UploadIdnoActivity.class } };

	/**
	 * The customer is created once and then moved through each status in ROUTES.
	 */
	@Test
	public void routingByAuditStatus() {
		customer(ID, "10");
		for (Object[] r : ROUTES) {
			// Failed columns start at index 2; a two-element row gives an empty array.
			String[] failed = new String[r.length - 2];
			System.arraycopy(r, 2, failed, 0, failed.length);
			server.review(ID, (String) r[0], failed);
			SignalLoginActivity s = open(SignalLoginActivity.class, "newUser", "2");
			type(s, R.id.txt_lz_identify, ID);
			// Moving focus off the ID field starts a lookup, and settle() waits for it before the
			// signal is typed.
			leave(s, R.id.txt_lz_identify, R.id.et_lz);
			settle();
			type(s, R.id.et_lz, SIGNAL);
			click(s, R.id.btnnext);
			assertEquals("signal login, status " + r[0], ((Class<?>) r[1]).getName(),
					started().getComponent().getClassName());
			TellRegisterActivity t = open(TellRegisterActivity.class, "newUser", "2");
			type(t, R.id.txt_tellget_identifylz, ID);
			leave(t, R.id.txt_tellget_identifylz, R.id.et_codelz);
			// Leaving the ID field on the phone login fills in the bound phone from the server.
			await("bound phone", () -> text(t, R.id.edit_identifylz).equals(PHONE));
			click(t, R.id.btn_getCodelz);
			// The toast masks the middle four digits of the phone.
			toast("验证码已发送至138****8000");
			type(t, R.id.et_codelz, server.lastSmsCode());
			click(t, R.id.btn_seledu_nextlz);
			assertEquals("phone login, status " + r[0], ((Class<?>) r[1]).getName(),
					started().getComponent().getClassName());
			// Both login screens close after routing, whatever the status, including the unknown
			// status 4711.
			await("logins closed", () -> s.isFinishing() && t.isFinishing());
		}
	}

	@Test
	public void videoTypeOneAndUnknown() throws Exception {
		for (String type : new String[] { "1", "3" }) {
			// Copies the default data file with only videoType replaced, then restarts the server
			// on the copy.
			JsonObject data = JsonParser
					.parseString(new String(Files.readAllBytes(Paths.get(BrokerServer.DATA)), StandardCharsets.UTF_8))
					.getAsJsonObject();
			data.addProperty("videoType", type);
			File f = File.createTempFile("broker", ".json");
			f.deleteOnExit();
			Files.write(f.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
			server(f.getPath());
			// The restarted server starts empty, so the customer and login are set up again on
			// each pass.
			customer(ID, "110");
			String cookie = login(ID);
			VideoReadyActivity a = open(VideoReadyActivity.class);
			settle();
			click(a, R.id.btn_video_ready_next);
			if (type.equals("1")) {
				Intent i = assertOpens(OfflineVideoActivity.class);
				assertEquals(NAME + "您好，请确认您是本人自愿开立证券账户，并已知晓证券投资风险。", i.getStringExtra("text"));
				assertEquals("10", i.getStringExtra("shortestTime"));
				assertEquals("120", i.getStringExtra("longestTime"));
				assertEquals(cookie, i.getStringExtra("jsessionid"));
				assertEquals(NAME, i.getStringExtra("user_name"));
			} else {
				shadowOf(android.os.Looper.getMainLooper()).idle();
				// Type 3 is neither known type, so Next opens nothing.
				assertNull(shadowOf(app).peekNextStartedActivity());
			}
		}
	}

	@Test
	public void selEducationChecks() throws Exception {
		customer(ID, "100");
		login(ID);
		SelEducationActivity a = open(SelEducationActivity.class);
		settle();
		// Each step holds a view id, the text to type (or null to tap or choose) and the message
		// the next tap of Next must show. View 0 stands for et_name typed empty. Each step clears
		// the previous error, so the table fixes the order of the checks.
		Object[][] steps = { { 0, "", R.string.name_isnotnull }, { R.id.et_name, NAME, R.string.native_place_isnotnull },
				{ R.id.et_native_place, "Beijing", R.string.native_palce_isnotchinese },
				{ R.id.et_native_place, "北京", R.string.native_palce_isnot4 },
				{ R.id.et_native_place, "北京东城", R.string.edu_isnotnull },
				{ R.id.rl_edu_layout, null, R.string.pro_isnotnull }, { R.id.rl_pro, null, R.string.indetur_isnotnull },
				{ R.id.rl_indusrty, null, R.string.jiaopasss }, { R.id.et_pass, "123456", R.string.jiaopasss },
				{ R.id.et_surepass, "123457", R.string.jiaopasss2 }, { R.id.et_surepass, "123456", R.string.jiaopasss3 },
				{ R.id.check, null, "交易密码过于简单，请重新设置" } };
		for (Object[] step : steps) {
			int view = (Integer) step[0];
			if (step[1] != null) {
				type(a, view == 0 ? R.id.et_name : view, (String) step[1]);
			} else if (view == R.id.check) {
				click(a, view);
			} else {
				// List rows are chosen at position 0.
				choose(a, view, 0);
			}
			click(a, R.id.btn_seledu_next);
			toast(message(step[2]));
		}
		click(a, R.id.txt_contets);
		assertOpens(SignAgreemenContentActivity.class);
	}

	@Test
	public void bankBindingSessionLostOrRefused() throws Exception {
		customer(ID, "1252");
		login(ID);
		ThridBankBindActivity a = open(ThridBankBindActivity.class);
		settle();
		click(a, R.id.btn_bank_bind);
		pick(dialogList(R.id.list_seledu_dialog), 2);
		// Choosing the bank at position 2 hides the password field.
		assertEquals(android.view.View.GONE, a.findViewById(R.id.passguardedit2).getVisibility());
		type(a, R.id.et_bankCard, "1234");
		click(a, R.id.btn_next);
		// A 4-digit card number is rejected before anything is sent.
		toast("请输入正确的银行卡号");
		// An empty cookie makes the bind lose its session. The screen then opens TellGetActivity
		// and the status stays 1252.
		SharedUtil.setCookie(app, "");
		ThridBankBindActivity b = open(ThridBankBindActivity.class);
		settle();
		click(b, R.id.btn_bank_bind);
		pick(dialogList(R.id.list_seledu_dialog), 2);
		type(b, R.id.et_bankCard, "6228480010203040506");
		click(b, R.id.btn_next);
		assertOpens(TellGetActivity.class);
		assertEquals("1252", server.status(ID));
	}

	@Test
	public void exitDialogButtons() throws Exception {
		customer(ID, "110");
		String cookie = login(ID);
		Class<?>[] screens = { UploadIdnoActivity.class, SelEducationActivity.class, VideoReadyActivity.class,
				VideoPassActivity.class, CheckNotPassActivity.class, CheckNotVideoPassActivity.class,
				ThridBankBindActivity.class, SignAgreementActivity.class };
		for (Class<?> screen : screens) {
			@SuppressWarnings("unchecked")
			Activity a = open((Class<Activity>) screen);
			settle();
			shadowOf(app).clearNextStartedActivities();
			// The neutral button starts SECOND_START.
			back(a).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
			assertStarts(SECOND_START);
			AlertDialog d = back(a);
			// The negative button only closes the dialog: the screen stays open, nothing is
			// started and the cookie is kept.
			d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertFalse(screen.getSimpleName(), d.isShowing() || a.isFinishing());
			assertNull(shadowOf(app).peekNextStartedActivity());
			assertEquals(cookie, SharedUtil.getCookie(app));
		}
		SignalSetActivity set = open(SignalSetActivity.class);
		// On the signal screen the positive button warns that no signal was set, then starts
		// ACTION_START and clears the cookie.
		back(set).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast("您未设置暗号");
		assertStarts(ACTION_START);
		assertEquals("", SharedUtil.getCookie(app));
		SignalLoginActivity login = open(SignalLoginActivity.class, "newUser", "2");
		// The signal login screen shows no dialog on back; it simply finishes.
		back(login);
		assertTrue(login.isFinishing());
	}
}
