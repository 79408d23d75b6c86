/*
 * Walks the app's entry screens under Robolectric: the launcher screen, choosing a province and
 * branch, login by phone and SMS code, login by signal, and setting a signal. Each test first
 * seeds what the screen will read (shared preferences, a location fix, customers on the test
 * server), then opens the activity and acts through the base class's helpers. It then checks the
 * toasts, the next started activity and, through call(...), what the server stored. The newUser
 * extra ("1" after a branch was chosen, "2" when continuing) selects which ID rules
 * TellRegisterActivity and SignalLoginActivity apply. SMS codes are read back with
 * server.lastSmsCode(), so no message has to be received.
 */
package com.example.zxjt108;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.example.zxjt108.activity.ChooseDepartmentActivity;
import com.example.zxjt108.activity.OpenCountActivity;
import com.example.zxjt108.activity.SelEducationActivity;
import com.example.zxjt108.activity.SignalLoginActivity;
import com.example.zxjt108.activity.SignalSetActivity;
import com.example.zxjt108.activity.TellRegisterActivity;
import com.example.zxjt108.activity.UploadIdnoActivity;
import com.example.zxjt108.util.SharedUtil;

import java.time.Duration;

import org.junit.Test;

/** Jobs 1-5: the start screen, the branch choice and the three login screens. */
public class StartFlowTest extends AppTestBase {

	@Test
	public void startScreenOpensNewOrContinuedAccount() {
		// The manifest's launcher entry must resolve to OpenCountActivity, so the flow tested here
		// is the one a user starts from.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(OpenCountActivity.class.getName(), launcher.getComponent().getClassName());
		OpenCountActivity a = open(OpenCountActivity.class);
		click(a, R.id.btn_open_new);
		assertOpens(ChooseDepartmentActivity.class);
		// Continuing an account skips the branch choice and passes newUser "2", while the branch
		// screen passes "1".
		click(a, R.id.btn_open_continue);
		assertEquals("2", assertOpens(TellRegisterActivity.class).getStringExtra("newUser"));
	}

	@Test
	public void locatedProvinceRestoresSavedBranch() {
		// The branch saved under playerChanged is expected to reappear once the located province
		// is known, so the check below waits for it instead of reading the field at once.
		SharedUtil.getSharedPreferences(app).edit().putString("playerChanged", "上海徐家汇营业部").commit();
		BDLocation fix = new BDLocation();
		fix.setProvince("上海市");
		// The fix is registered before the screen opens so that its location request yields 上海市.
		LocationClient.setTestFix(fix);
		ChooseDepartmentActivity a = open(ChooseDepartmentActivity.class);
		await("saved branch", () -> text(a, R.id.business).equals("上海徐家汇营业部"));
		assertEquals("上海市", text(a, R.id.province));
		click(a, R.id.next);
		assertEquals("1", assertOpens(TellRegisterActivity.class).getStringExtra("newUser"));
		// Pressing next stores the chosen branch's orgid as the user order id; for the restored
		// branch that is 3102.
		assertEquals("3102", SharedUtil.getUserOrderId(app));
	}

	@Test
	public void provinceAndBranchFromLists() {
		ChooseDepartmentActivity a = open(ChooseDepartmentActivity.class);
		// Both guards are checked in order: next with nothing chosen, then the branch row before
		// any province is set.
		click(a, R.id.next);
		toast("请先选择开户省和营业部");
		click(a, R.id.yingyeli);
		toast("请先选择开户省");
		click(a, R.id.re_kaihusheng);
		// Position 2 of the province list is expected to be 广东省 and position 1 of its branch list
		// 深圳福田营业部, so reordering the server's reference data breaks this test.
		pick(dialogList(R.id.listView1), 2);
		assertEquals("广东省", text(a, R.id.province));
		click(a, R.id.yingyeli);
		pick(dialogList(R.id.list_seledu_dialog), 1);
		assertEquals("深圳福田营业部", text(a, R.id.business));
		click(a, R.id.next);
		assertEquals("1", assertOpens(TellRegisterActivity.class).getStringExtra("newUser"));
		assertEquals("4403", SharedUtil.getUserOrderId(app));
	}

	@Test
	public void newCustomerLogsInByPhoneAndBindsBranch() throws Exception {
		// The branch is stored before login so the login binds it; getBasicInfo later returns it
		// as orgid 1101.
		SharedUtil.setUserOrderId(app, "1101");
		TellRegisterActivity a = open(TellRegisterActivity.class, "newUser", "1");
		type(a, R.id.txt_tellget_identifylz, ID);
		// Moving focus off the ID field runs the ID check; an unknown ID on the newUser "1" path
		// keeps the screen open for the phone number.
		leave(a, R.id.txt_tellget_identifylz, R.id.edit_identifylz);
		type(a, R.id.edit_identifylz, PHONE);
		click(a, R.id.btn_getCodelz);
		Button code = a.findViewById(R.id.btn_getCodelz);
		// The code button counts down from 180 seconds and stays disabled meanwhile. After 1
		// second it reads 179, and the further 185 seconds cover the remaining 179, so the label
		// returns and the button is enabled again.
		assertEquals("等待180秒", code.getText().toString());
		assertFalse(code.isEnabled());
		// The toast masks the middle four digits of PHONE.
		toast("验证码已发送至138****8000");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("等待179秒", code.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(185));
		assertEquals("获取验证码", code.getText().toString());
		assertTrue(code.isEnabled());
		type(a, R.id.et_codelz, server.lastSmsCode());
		click(a, R.id.btn_seledu_nextlz);
		assertOpens(UploadIdnoActivity.class);
		assertEquals("1101", call("basicInfo/getBasicInfo.json", null, "idno", ID).getAsJsonObject("personInfoDetail")
				.get("orgid").getAsString());
		assertEquals(ID, SharedUtil.getUserIdNo(app));
		assertEquals(PHONE, SharedUtil.getUserPhone(app));
	}

	@Test
	public void returningCustomerSetsSignalAtLogin() throws Exception {
		// This customer already has branch 3101 and no signal, so the continuing path (newUser
		// "2") must fill in the bound phone by itself, and a signal can be set during the SMS
		// login.
		server.addCustomer(ID, PHONE, NAME, "3101", null);
		TellRegisterActivity a = open(TellRegisterActivity.class, "newUser", "2");
		type(a, R.id.txt_tellget_identifylz, ID);
		leave(a, R.id.txt_tellget_identifylz, R.id.et_codelz);
		// The bound phone is filled in after the ID field loses focus, not at once, so the test
		// waits before asking for a code.
		await("bound phone", () -> text(a, R.id.edit_identifylz).equals(PHONE));
		click(a, R.id.btn_getCodelz);
		toast("验证码已发送至138****8000");
		type(a, R.id.et_codelz, server.lastSmsCode());
		// After the fugai click, the signal typed twice goes along with the login and is confirmed
		// by the 设置成功 toast. The signal login below answers 200 only because that signal was
		// stored.
		click(a, R.id.fugai);
		type(a, R.id.et_signal, SIGNAL);
		type(a, R.id.et_signalagain, SIGNAL);
		click(a, R.id.btn_seledu_nextlz);
		toast("设置成功");
		assertOpens(UploadIdnoActivity.class);
		assertEquals("200", call("login/clientSignalLogin.json", null, "idno", ID, "signal", SIGNAL)
				.get("resultCode").getAsString());
	}

	@Test
	public void idCheckedWhenLeavingTheField() {
		// Three refusals, each sending the user back to the start screen. newUser "1" with an ID
		// already registered at the same branch; newUser "1" with an ID registered at another
		// branch, where the toast names the customer's branch 1101; and newUser "2" with an ID the
		// server does not know.
		server.addCustomer(ID2, PHONE, NAME, "1101", null);
		SharedUtil.setUserOrderId(app, "1101");
		TellRegisterActivity a = open(TellRegisterActivity.class, "newUser", "1");
		type(a, R.id.txt_tellget_identifylz, ID2);
		leave(a, R.id.txt_tellget_identifylz, R.id.edit_identifylz);
		toast("当前账号已注册，请选择继续开户！");
		assertOpens(OpenCountActivity.class);
		SharedUtil.setUserOrderId(app, "3101");
		TellRegisterActivity b = open(TellRegisterActivity.class, "newUser", "1");
		type(b, R.id.txt_tellget_identifylz, ID2);
		leave(b, R.id.txt_tellget_identifylz, R.id.edit_identifylz);
		toast("您已在北京朝阳门营业部开户，请选择继续开户");
		assertOpens(OpenCountActivity.class);
		TellRegisterActivity c = open(TellRegisterActivity.class, "newUser", "2");
		type(c, R.id.txt_tellget_identifylz, ID);
		leave(c, R.id.txt_tellget_identifylz, R.id.edit_identifylz);
		toast("您是新用户，请选择全新开户！");
		assertOpens(OpenCountActivity.class);
		// Leaving the field blank looks nothing up, with or without a history
		app.getSharedPreferences("network_url", 0).edit().putString("history", ID2 + ", ").commit();
		for (String newUser : new String[] { "1", "2" }) {
			TellRegisterActivity d = open(TellRegisterActivity.class, "newUser", newUser);
			leave(d, R.id.txt_tellget_identifylz, R.id.edit_identifylz);
			settle();
			assertNull(shadowOf(app).peekNextStartedActivity());
			assertFalse(d.isFinishing());
		}
	}

	@Test
	public void loginDialogClosesWhenBranchRefusedOrServerGone() {
		// 9999 is not a branch in the server's reference data, so binding the branch after a valid
		// SMS login fails with 无此营业部.
		SharedUtil.setUserOrderId(app, "9999");
		TellRegisterActivity a = open(TellRegisterActivity.class, "newUser", "1");
		type(a, R.id.txt_tellget_identifylz, ID);
		type(a, R.id.edit_identifylz, PHONE);
		click(a, R.id.btn_getCodelz);
		toast("验证码已发送至138****8000");
		type(a, R.id.et_codelz, server.lastSmsCode());
		click(a, R.id.btn_seledu_nextlz);
		toast("无此营业部");
		// The wait dialog must close on both failures, a refused branch and an unreachable server,
		// and the screen must stay open so the user can retry.
		awaitNoWaitDialog();
		serverGone();
		click(a, R.id.btn_seledu_nextlz);
		toast("请检查网络是否已连接");
		awaitNoWaitDialog();
		assertFalse(a.isFinishing());
	}

	@Test
	public void signalLoginRoutesAndKeepsHistory() {
		// With the customer set up through customer(ID, "100"), the signal login is expected to go
		// on to SelEducationActivity and finish the login screen; a freshly seeded customer, as in
		// the next test, lands on UploadIdnoActivity instead.
		customer(ID, "100");
		SignalLoginActivity a = open(SignalLoginActivity.class, "newUser", "2");
		type(a, R.id.txt_lz_identify, ID);
		leave(a, R.id.txt_lz_identify, R.id.et_lz);
		settle();
		type(a, R.id.et_lz, SIGNAL);
		click(a, R.id.btnnext);
		assertOpens(SelEducationActivity.class);
		assertTrue(a.isFinishing());
		SignalLoginActivity b = open(SignalLoginActivity.class, "newUser", "2");
		AutoCompleteTextView history = b.findViewById(R.id.txt_lz_identify);
		// The second screen's autocompletion lists ID first, showing that the successful login
		// stored it in the history.
		assertEquals(ID, history.getAdapter().getItem(0));
		click(b, R.id.bar3);
		assertOpens(com.example.zxjt108.activity.TellGetActivity.class);
	}

	@Test
	public void storedBranchIsBoundAtSignalLogin() throws Exception {
		// The customer has a signal but no branch; the order id 3301 held on the device is bound
		// during the signal login, as getBasicInfo then shows.
		server.addCustomer(ID, PHONE, NAME, null, SIGNAL);
		SharedUtil.setUserOrderId(app, "3301");
		SignalLoginActivity a = open(SignalLoginActivity.class, "newUser", "2");
		type(a, R.id.txt_lz_identify, ID);
		type(a, R.id.et_lz, SIGNAL);
		click(a, R.id.btnnext);
		assertOpens(UploadIdnoActivity.class);
		assertEquals("3301", call("basicInfo/getBasicInfo.json", null, "idno", ID).getAsJsonObject("personInfoDetail")
				.get("orgid").getAsString());
	}

	@Test
	public void blankIdKeptAndLoginDialogClosesWhenBranchRefusedOrServerGone() {
		server.addCustomer(ID, PHONE, NAME, null, SIGNAL);
		// The same checks as on the phone screen. A blank ID with a history present starts
		// nothing; then a refused branch (9999) and a lost server each close the wait dialog and
		// keep the screen open.
		app.getSharedPreferences("network_url", 0).edit().putString("history", ID + ", ").commit();
		SharedUtil.setUserOrderId(app, "9999");
		SignalLoginActivity a = open(SignalLoginActivity.class, "newUser", "2");
		leave(a, R.id.txt_lz_identify, R.id.et_lz);
		settle();
		assertNull(shadowOf(app).peekNextStartedActivity());
		type(a, R.id.txt_lz_identify, ID);
		type(a, R.id.et_lz, SIGNAL);
		click(a, R.id.btnnext);
		toast("无此营业部");
		awaitNoWaitDialog();
		serverGone();
		click(a, R.id.btnnext);
		toast("请检查网络是否已连接");
		awaitNoWaitDialog();
		assertFalse(a.isFinishing());
	}

	@Test
	public void signalSetBySmsCode() throws Exception {
		server.addCustomer(ID, PHONE, NAME, "1101", null);
		// The customer is seeded with branch 1101 and no signal and is logged in first, so the
		// signal screen can send a code to the bound phone.
		login(ID);
		SignalSetActivity a = open(SignalSetActivity.class);
		settle();
		click(a, R.id.btchar);
		toast("验证码已发送至138****8000");
		type(a, R.id.signl1, SIGNAL);
		type(a, R.id.signal2, SIGNAL);
		type(a, R.id.captchar, server.lastSmsCode());
		click(a, R.id.btnty);
		toast("设置成功");
		// A saved signal leads to ACTION_START, and the stored signal then passes
		// clientSignalLogin.
		assertStarts(ACTION_START);
		assertEquals("200", call("login/clientSignalLogin.json", null, "idno", ID, "signal", SIGNAL)
				.get("resultCode").getAsString());
		// Backing out asks for confirmation; confirming shows 你已设置暗号成功 and starts ACTION_START
		// again.
		back(a).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		toast("你已设置暗号成功");
		assertStarts(ACTION_START);
		assertEquals("", SharedUtil.getCookie(app));
	}
}
