/*
 * Lets the user set a passphrase of 6 to 10 characters by typing it twice along with an SMS code,
 * then submits it to the server. On creation it requests the user's basic info by the stored id
 * number and keeps the org id and bound phone from a successful reply. The code button sends that
 * phone and the stored cookie to request an SMS, then runs a 180-second countdown before the
 * button works again. The submit listener validates the input and posts login() through
 * timerHandler; the reply sets flag and opens the start action. The exit dialog resubmits when
 * flag is set and then stores an empty cookie.
 */
package com.example.zxjt108.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.zxjt108.R;
import com.example.zxjt108.info.BasicInfo;
import com.example.zxjt108.info.ClientLoginBeanLZ;
import com.example.zxjt108.info.SendSmsBean;
import com.example.zxjt108.util.RequestCode;
import com.example.zxjt108.util.RequestFunc;
import com.example.zxjt108.util.SharedUtil;

/*
 * 暗号设置界面
 *
 * */
public class SignalSetActivity extends HomeActivity implements View.OnClickListener {

	private EditText signalEdit;// new
	private EditText signalConfirmEdit;// again
	private EditText captchaEdit;// code
	private Button hiddenButton;
	private Button codeButton;
	private Button submitButton;// finish;

	private ProgressDialog progressDialog;
	private Dialog mDiscardInputDialog;// 是否退出暗号设置

	private String cookie2 = null;
	private TextView title1 = null;
	
	/**
	 * Seconds left in the SMS-code countdown; runnable takes one off per tick and backSetBtn puts
	 * it back to 180.
	 */
	private int timercount = 180;
	private String orgidNew = null;
	private String phone = null;
	/**
	 * Becomes true only when a submit reply reports success; nameDia reads it to choose between
	 * resubmitting and just leaving.
	 */
	boolean flag = false;
	/**
	 * These three texts are captured on the last submit tap and reused by login and nameDia, so
	 * they stay null if submit was never tapped.
	 */
	String et_codeText;
	String et_signalString;
	String et_signagainlString;

	private ProgressDialog waitDialog;
	/**
	 * Kept so handleMessage can remove this exact posted runnable by reference.
	 */
	private Runnable mRunnable;
	
	private String idno;

	@SuppressLint("HandlerLeak")
	Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The message's what value is ignored; the error listener and every login reply send 0
			// here.
			if (waitDialog != null) {
				timerHandler.removeCallbacks(mRunnable);
			}
		}
	};

	// 点击完成..
	private View.OnClickListener listnenerfinish = new View.OnClickListener() {
		@Override
		public void onClick(View v) { // 暗号，再次输入,验证码

			// Checks run in order: empty, contains a space, length outside 6..10, then mismatch
			// with the confirmation. The first failure shows its toast and nothing is sent, so
			// "abc 12345" is rejected for the space before its length is looked at. The captcha
			// text is not checked.
			et_signalString = signalEdit.getText().toString();
			et_signagainlString = signalConfirmEdit.getText().toString();
			et_codeText = captchaEdit.getText().toString();
			if (et_signalString.length() > 0) { // 暗号开始判断
				if (et_signalString.contains(" ")) { // 如果包含空格!
					showToast("暗号不能包含空格！");
				} else if (et_signalString.length() >= 6
						&& et_signalString.length() <= 10) { // 暗号6-10位
					if (et_signalString.equals(et_signagainlString)) { // 相同暗号，就登录！！

						// Posting with zero delay runs login() on a later pass of the main
						// thread's loop, not inside this click.
						mRunnable = new Runnable() {
							@Override
							public void run() {
								login();
							}
						};
						// 执行
						timerHandler.postDelayed(mRunnable, 0);

					} else {
						showToast("两次输入不一致");
					}
				} else {
					showToast("暗号必须为6-10位");
				}
			} else {
				showToast("设置暗号不能为空");
			}

		}

	};
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Every request made by this screen shares this listener, so any network failure shows
			// the same toast.
			timerHandler.sendEmptyMessage(0);
			showToast("请检查网络是否已连接");
		}
	};

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// After setCode's first one-second delay the count drops from 180 to 179 and the
			// button shows 179. When it reaches 0 the button is restored and the runnable is not
			// posted again.
			timercount--;
			if (timercount <= 0) {
				backSetBtn();
			} else {
				codeButton.setText("等待" + timercount + "秒");
				timerHandler.postDelayed(this, 1000);
			}
		}
	};

	private Response.Listener<BasicInfo> listenerNew = new Response.Listener<BasicInfo>() {
		@Override
		public void onResponse(BasicInfo response) {
			if (response != null) {
				// A null reply or a non-success code leaves orgidNew and phone at null.
				if (response.geBasicInfoBean().getResultCode().equals(RequestCode.SUCCESS)) {
					orgidNew = response.geBasicInfoBean().getPersonInfoDetail()
							.getOrgid();
					phone = response.geBasicInfoBean().getPersonInfoDetail()
							.getBindphonenum();
				}
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signal_set);

		signalEdit = (EditText) findViewById(R.id.signl1);
		signalConfirmEdit = (EditText) findViewById(R.id.signal2);
		captchaEdit = (EditText) findViewById(R.id.captchar);
		hiddenButton = (Button) findViewById(R.id.bar3);
		hiddenButton.setVisibility(View.GONE);
		codeButton = (Button) findViewById(R.id.btchar);
		codeButton.setOnClickListener(this);
		submitButton = (Button) findViewById(R.id.btnty);
		submitButton.setOnClickListener(listnenerfinish);

		// The title view is looked up inside the top bar view, not directly in the content layout.
		title1 = (TextView) findViewById(R.id.toplz).findViewById(R.id.bar1);
		title1.setText("暗号设置");
		
		idno = SharedUtil.getUserIdNo(getApplication());
		// The reply comes back later through listenerNew; nothing here waits for it.
		RequestFunc.getBasicInfo(idno, listenerNew, errorListener);
		
	}

	@Override
	protected void onDestroy() {
		// Stops a countdown still running.
		timerHandler.removeCallbacks(runnable);
		super.onDestroy();
	}

	// 键盘隐藏
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		/***
		 * 点击非键盘区域，键盘会隐藏
		 */
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && this.getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(), 0);
		}

		// Returning true marks every touch that reaches the activity as handled, after the
		// keyboard is hidden.
		return true;
	}

	private void login() {
		try {
			// The cookie is read fresh on each submit and kept in cookie2, which nameDia's
			// resubmit reuses.
			cookie2 = SharedUtil.getCookie(getApplicationContext());
			RequestFunc.clientLoginlz(cookie2, RequestCode.SYSTEMTYPE, "",
					et_signalString, et_signagainlString, et_codeText,
					new Response.Listener<ClientLoginBeanLZ>() {
						@Override
						public void onResponse(ClientLoginBeanLZ response) {
							if (response != null) {
								if (response.getResultMessageBaen()
										.getResultCode().equals(RequestCode.SUCCESS)) {
									// Both outcomes open the same start action; only flag and the
									// toast differ. A null reply shows nothing and navigates
									// nowhere.
									flag = true;
									showToast("设置成功");
									Intent showinfo = new Intent(
											"com.example.zxjt108.activity.ACTION_START");
									startActivity(showinfo);
								} else {
									flag = false;
									showToast("设置失败");
									Intent showinfo = new Intent(
											"com.example.zxjt108.activity.ACTION_START");
									startActivity(showinfo);
								}
							}
							// Sent for null replies too, so a pending mRunnable is cleared
							// whatever came back.
							timerHandler.sendEmptyMessage(0);
						}

					}, errorListener);
		} catch (Exception e) {
			// Only exceptions thrown while building or queuing the request land here; failed
			// replies go to errorListener.
			showToast("设置失败");
		}
	}

	private void showToast(String string) {
		Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT)
				.show();
	}

	private void showToast(int id) {
		Toast.makeText(getApplicationContext(), id, Toast.LENGTH_SHORT).show();
	}

	private void backSetBtn() {

		// Restores the starting count and the enabled look so the next tap can start a fresh
		// countdown. Removing runnable also covers calls that do not come from the runnable
		// itself.
		timercount = 180;
		codeButton.setText("获取验证码");
		codeButton.setBackgroundResource(R.drawable.tellget_btn);
		codeButton.setTextColor(0xffe63c3f);
		codeButton.setEnabled(true);
		timerHandler.removeCallbacks(runnable);
	}

	private void setCode() {
		// The first tick comes one second later, while the button is disabled at once, so a second
		// tap cannot start a second countdown.
		timerHandler.postDelayed(runnable, 1000);
		codeButton.setBackgroundResource(R.drawable.tellget_btndis);
		codeButton.setTextColor(Color.BLACK);
		codeButton.setText("等待" + 180 + "秒");
		codeButton.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btchar: // 获取验证码！
			// phone stays null until the basic info reply with code 200 has arrived, and it is
			// passed as it is.
			 cookie2 = SharedUtil.getCookie(getApplicationContext());
			setCode();
			// The reply's message is shown whatever its result code, and a failed send leaves the
			// countdown running.
			RequestFunc.sendSignalNO(cookie2, idno, phone,
					new Response.Listener<SendSmsBean>() {
						@Override
						public void onResponse(SendSmsBean response) {
							if (response != null) {
								if (response.getSendSmsBean().getResultCode()
										.equals(RequestCode.SUCCESS)) {
									showToast(response.getSendSmsBean()
											.getMessageInfo());
								} else {
									showToast(response.getSendSmsBean()
											.getMessageInfo());
								}
							}
						}

					}, errorListener);

			break;

		}
	}

	@Override
	protected void nameDia() {
		mDiscardInputDialog = new AlertDialog.Builder(SignalSetActivity.this)
				.setMessage("确认退出暗号设置？")
				.setPositiveButton(R.string.sure,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// The resubmit reuses the texts and cookie2 from the last submit
								// tap.
								if (flag) {
									RequestFunc
											.clientLoginlz(
													cookie2,
													RequestCode.SYSTEMTYPE,
													"",
													et_signalString,
													et_signagainlString,
													et_codeText,
													new Response.Listener<ClientLoginBeanLZ>() {
														@Override
														public void onResponse(
																ClientLoginBeanLZ response) {
															if (response != null) {
																if (response.getResultMessageBaen()
																		.getResultCode()
																		.equals(RequestCode.SUCCESS)) {

																	showToast("你已设置暗号成功");
																	Intent showinfo = new Intent(
																			"com.example.zxjt108.activity.ACTION_START");
																	startActivity(showinfo);
																} else {

																	showToast("设置暗号失败");
																	Intent showinfo = new Intent(
																			"com.example.zxjt108.activity.ACTION_START");
																	startActivity(showinfo);
																}
															}
															timerHandler
																	.sendEmptyMessage(0);
														}

													}, errorListener);
								} else {

									showToast("您未设置暗号");
									Intent showinfo = new Intent(
											"com.example.zxjt108.activity.ACTION_START");
									startActivity(showinfo);
								}
								// Runs right after the request is queued, before any reply, in
								// both branches.
								SharedUtil.setCookie(getApplicationContext(),
										"");
							}
						}).setNegativeButton(R.string.cancel, null).create();

		// The negative button has no listener, so cancel just closes the dialog.
		mDiscardInputDialog.show();

	}

}
