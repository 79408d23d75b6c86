/*
 * Runs a phone-login screen where the user enters an ID number and phone number, asks for an SMS
 * code and logs in, optionally setting a 6–10 character signal at the same time. onCreate reads
 * the newUser mode, and initAutoComplete makes the ID field look the user up when it loses focus,
 * which either fills in the phone number or redirects to OpenCountActivity. The get-code button
 * validates input with isParams, starts a 180-second countdown on timerHandler and requests the
 * SMS; its success response stores a cookie through SharedUtil for the later login. The next
 * button validates again, shows pd2 and posts login to timerHandler. A successful login goes
 * through saveInfo or straight to gutCurrents, which picks the next activity from the account
 * status, or calls loginlz to submit the signal. Every request shares errorListener, which closes
 * pd2.
 */
package com.example.zxjt108.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.zxjt108.R;
import com.example.zxjt108.info.BasicInfo;
import com.example.zxjt108.info.ClientLoginBean;
import com.example.zxjt108.info.ClientLoginBeanLZ;
import com.example.zxjt108.info.RefreshStatusInfo;
import com.example.zxjt108.info.ResultMessageInfo;
import com.example.zxjt108.info.SendSmsBean;
import com.example.zxjt108.info.SetOrgid;
import com.example.zxjt108.request.RequestManager;
import com.example.zxjt108.util.IdCardUtil;
import com.example.zxjt108.util.RequestCode;
import com.example.zxjt108.util.RequestFunc;
import com.example.zxjt108.util.SharedUtil;
import com.example.zxjt108.util.Tools;
import com.example.zxjt108.util.Utility;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TellRegisterActivity extends HomeActivitylz implements View.OnClickListener
{
	/**
	 * Seconds left before the get-code button is enabled again; runnable lowers it once per second
	 * and backSetBtn resets it to 180.
	 */
	private int timercount2 = 180;
	private AutoCompleteTextView autoCompleteTextView2;
	/**
	 * The ID number comes from autoCompleteTextView2; these fields hold the phone number, the
	 * signal, its repeat and the four-character SMS code.
	 */
	private EditText et_phoneNO2, signalEditText, sigalagainEditText, et_code2;
	private Button btn_getCode2,btn_signal ,signalToggleButton,next2,title2 ; 
	private Button btn_home2 = null, btn_back2 = null;
	private Runnable mRunnable;
	/**
	 * Progress dialog shown by listenNext while a login is pending; the response paths and
	 * errorListener dismiss it, and timerHandler only drops the queued login while it is set.
	 */
	private ProgressDialog pd2;
	/**
	 * Set by listenSignal to record whether the two signal fields are showing.
	 */
	private boolean flag = false; 
	/**
	 * orgidOld2 is filled by listener from the basic-info lookup and decides the branch taken
	 * after a successful login; orgidNew2 is filled by listenerNew and, when non-null, marks an
	 * already registered account.
	 */
	private String orgidOld2 = null,orgidNew2 = null;
	/**
	 * cookie2 and cookie3 hold the cookie read from SharedUtil just before login and loginlz send
	 * it; newUser2 is the mode ("1" or "2") passed in the starting intent.
	 */
	private String cookie2 = null, cookie3 = null ,newUser2 = null;
	private Dialog mDiscardInputDialog ;
	private TextView title1 = null ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tellregister);
		RequestManager.init(this);
		
		title1 = (TextView) findViewById(R.id.toplz).findViewById(R.id.bar1);
		title1.setText("手机登陆");
		// getExtras() must not be null here, so the starting intent has to carry the "newUser"
		// extra or onCreate throws; initWidget then reads newUser2 when it sets up the ID field.
		newUser2 = getIntent().getExtras().getString("newUser");
		initWidget();

	}

	@Override
	protected void onDestroy()
	{
		// Stops a countdown still running.
		timerHandler.removeCallbacks(runnable);
		super.onDestroy();
	}

	// 初始化控件
	private void initWidget()
	{
		autoCompleteTextView2 = (AutoCompleteTextView) findViewById(R.id.txt_tellget_identifylz); // 用于填写身份证号
		autoCompleteTextView2.setVisibility(View.VISIBLE);
		// The field argument is not used inside initAutoComplete; the history list is always read
		// from the "history" key.
		initAutoComplete("history", autoCompleteTextView2);
		et_phoneNO2 = (EditText) findViewById(R.id.edit_identifylz);

		signalEditText = (EditText) findViewById(R.id.et_signal); // 用于输入暗号

		sigalagainEditText = (EditText) findViewById(R.id.et_signalagain); // 再次输入暗号

		et_code2 = (EditText) findViewById(R.id.et_codelz); // 用于输入验证码

		btn_back2 = (Button) findViewById(R.id.bar2);
		btn_back2.setVisibility(View.GONE);
		btn_home2 = (Button) findViewById(R.id.bar3);
		btn_home2.setVisibility(View.VISIBLE);
		btn_signal = (Button) findViewById(R.id.fugai);
		btn_signal.setOnClickListener(listenSignal);
		signalToggleButton = (Button) findViewById(R.id.button1);
		next2 = (Button) findViewById(R.id.btn_seledu_nextlz);
		next2.setOnClickListener(listenNext);
		btn_getCode2 = (Button) findViewById(R.id.btn_getCodelz);
		btn_getCode2.setOnClickListener(this);

	}

	// 根据用户类型初始化身份证号输入框（历史记录下拉与失去焦点时的查询）
	private void initAutoComplete(String field, AutoCompleteTextView auto)
	{
		if (auto != null)
		{
			try
			{
				// A null newUser2 throws here and is caught below, which leaves the ID field
				// without a focus listener; a value other than "1" or "2" also sets none.
				if(newUser2.equals("1"))
				{
					title2 = (Button) findViewById(R.id.bar3);
					title2.setText("");
					auto.setOnFocusChangeListener(new View.OnFocusChangeListener()
					{
						public void onFocusChange(View v, boolean hasFocus)
						{
							AutoCompleteTextView view = (AutoCompleteTextView) v;
	
							if (hasFocus)
							{
								view.showDropDown();
							} else
							{
								// Mode "1": when the ID field loses focus with non-blank text,
								// ISHave is asked about the ID first, and only a success code
								// leads on to the basic-info lookup handled by listenerNew. Any
								// other code shows the server message and sends the user to
								// OpenCountActivity.
								String orgid = SharedUtil.getUserOrderId(getApplicationContext());
								if (autoCompleteTextView2.getText().toString().trim().length() > 0)
								{
									RequestFunc.ISHave(RequestCode.IDTYPE,autoCompleteTextView2.getText().toString(), orgid, new Response.Listener<ResultMessageInfo>()
									{
										public void onResponse(ResultMessageInfo response)
										{
											if (response != null)
											{
												if (response.geResultMesInfoBean().getResultCode().equals(RequestCode.SUCCESS))
												{
													RequestFunc.getBasicInfo(autoCompleteTextView2.getText().toString(), listenerNew, errorListener);
												}else
												{
													showToast(response.geResultMesInfoBean().getMessageInfo());
													Intent intent = new Intent(TellRegisterActivity.this, OpenCountActivity.class);
													startActivity(intent);
													finish();
												}
											}
										};
									}, errorListener);
								}
							}
						}
					});
				}else if (newUser2.equals("2"))
				{
					title2 = (Button)findViewById(R.id.bar3);
					title2.setText("暗号登陆");
					title2.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							Intent intent = new Intent();
							intent.setClass(TellRegisterActivity.this, SignalLoginActivity.class);
							intent.putExtra("newUser", "2");
							startActivity(intent);
						}
					});
					SharedPreferences sp = getSharedPreferences("network_url", MODE_PRIVATE);
					String longhistory = sp.getString("history", "");
					// String.split drops trailing empty parts, so "A,B," gives two entries and an
					// empty history gives one empty entry; length <= 1 therefore treats both an
					// empty history and a single entry as no history.
					String[] hisArrays = longhistory.split(",");
	
					if ( hisArrays.length<= 1)
					{
						// With no usable history the field gets no adapter; it only looks up the
						// ID on focus loss so that listener can fill in the phone number.
						auto.setOnFocusChangeListener(new View.OnFocusChangeListener()
						{
							public void onFocusChange(View v, boolean hasFocus)
							{
								AutoCompleteTextView view = (AutoCompleteTextView) v;
	
								if (!hasFocus)
								{
									if (autoCompleteTextView2.getText().toString().trim().length() > 0)
										RequestFunc.getBasicInfo(autoCompleteTextView2.getText().toString(), listener, errorListener);
								}
							}
						});
					} else
					{
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, hisArrays);
	
						// At most the first 50 saved entries are offered; saveHistory inserts new
						// IDs at the front, so these are the 50 most recent.
						if (hisArrays.length > 50)
						{
							// 设置提示的记录数
							String[] newArrays = new String[50];
							System.arraycopy(hisArrays, 0, newArrays, 0, 50);
							adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, newArrays);
						}
	
						auto.setAdapter(adapter);
						auto.setDropDownHeight(350);
						// A threshold of 1 starts filtering suggestions after one typed character.
						auto.setThreshold(1);
						auto.setOnFocusChangeListener(new View.OnFocusChangeListener()
						{
							public void onFocusChange(View v, boolean hasFocus)
							{
								AutoCompleteTextView view = (AutoCompleteTextView) v;
	
								if (hasFocus)
								{
									view.showDropDown();
								} else if (autoCompleteTextView2.getText().toString().trim().length() > 0)
								{
									RequestFunc.getBasicInfo(autoCompleteTextView2.getText().toString(), listener, errorListener);
								}
							}
						});
					}
				}
				
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Prepends the current ID text plus a comma to the stored list unless "text," already occurs,
	 * so repeated logins do not duplicate entries. For example, a stored " " becomes "A, " after
	 * saving "A", then "B,A, " after saving "B". The list is read from the given field key but
	 * always written to "history".
	 */
	private void saveHistory(String field, AutoCompleteTextView auto)
	{
		String text = auto.getText().toString();
		SharedPreferences sp = getSharedPreferences("network_url", MODE_PRIVATE);
		String longhistory = sp.getString(field, " ");
		if (!longhistory.contains(text + ","))
		{
			StringBuilder sb = new StringBuilder(longhistory);
			sb.insert(0, text + ",");
			sp.edit().putString("history", sb.toString()).commit();
		}
	}

	@SuppressLint("HandlerLeak")
	Handler timerHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (pd2 != null)
			{
				timerHandler.removeCallbacks(mRunnable);
			}

		}
	};

	private void setCode()
	{

		// The first tick comes after one second, so the label steps from "180" straight to 179 and
		// the button stays disabled until timercount2 reaches 0.
		timerHandler.postDelayed(runnable, 1000);
		btn_getCode2.setBackgroundResource(R.drawable.tellget_btndis);
		btn_getCode2.setTextColor(Color.BLACK);
		btn_getCode2.setText("等待180秒");
		btn_getCode2.setEnabled(false);
	}

	private void backSetBtn()
	{

		// Resetting the counter here lets the next setCode start from 180 again; removing the
		// callbacks stops any tick still queued.
		timercount2 = 180;
		btn_getCode2.setText("获取验证码");

		btn_getCode2.setBackgroundResource(R.drawable.tellget_btn);
		btn_getCode2.setTextColor(0xffE63C3F);
		btn_getCode2.setEnabled(true);
		timerHandler.removeCallbacks(runnable);
	}

	/**
	 * One countdown tick: lowers timercount2 and reposts itself every 1000 ms until the count
	 * reaches 0, then calls backSetBtn to restore the button.
	 */
	private Runnable runnable = new Runnable()
	{
		@Override
		public void run()
		{

			timercount2--;

			if (timercount2 <= 0)
			{
				backSetBtn();

			} else
			{

				btn_getCode2.setText("等待" + timercount2 + "秒");

				timerHandler.postDelayed(this, 1000);
			}

		}
	};
	// 显示短文提醒
	private void showToast(String message)
	{
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}

	// 显示短文提醒
	private void showToast(int id)
	{
		Toast.makeText(getApplicationContext(), id, Toast.LENGTH_SHORT).show();
	}

	// 判断过程中的数据合法性
	private boolean isParams(String phonenum, String idCode, String codestr, String idType)
	{
		boolean result = true;

		if (!pressStringNotNull(idCode, R.string.idno_notnull))
		{

		} else if (idCode.length() != 18)
		{
			showToast("身份证号码不合法");
		} else if (!pressStringNotNull(phonenum, R.string.call_notnull))
		{

		} else if (codestr != null)
		{
			if (!pressStringNotNull(codestr, R.string.msg_check_code_is_not_null))
			{

			} else if (codestr.length() != 4)
			{
				showToast(R.string.msg_check_code_is_not_4);
			} else if (Utility.isChinese(idCode))
			{
				showToast(R.string.idno_not_teshuzifu);
			} else if (!Tools.checkPhone(phonenum))
			{
				showToast(R.string.msg_phone_is_11_number);
			} else
			{
				// Since the length is already 18, only the second alternative can match: 17 digits
				// followed by one digit or letter.
				String regx = "(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])";
				if (!idCode.matches(regx))
				{
					showToast(R.string.idno_not_teshuzifu);
				} else
				{
					try
					{
						// IDCardValidate returns an empty string for a valid ID and an error text
						// otherwise; a ParseException is only printed, and the ID then counts as
						// valid.
						String errorInfo = IdCardUtil.IDCardValidate(idCode);

						if (!"".equals(errorInfo))
						{
							showToast(errorInfo);
							return result;
						}
					} catch (ParseException e)
					{
						e.printStackTrace();
					}
					result = false;
				}
			}
		} else
		{
			// Same ID and phone checks as the branch above, without the SMS-code checks.
			if (Utility.isChinese(idCode))
			{
				showToast(R.string.idno_not_teshuzifu);
			} else if (!Tools.checkPhone(phonenum))
			{
				showToast(R.string.msg_phone_is_11_number);
			} else
			{
				String regx = "(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])";
				if (!idCode.matches(regx))
				{
					showToast(R.string.idno_not_teshuzifu);
				} else
				{
					try
					{
						String errorInfo = IdCardUtil.IDCardValidate(idCode);
						if (!"".equals(errorInfo))
						{
							showToast(errorInfo);
							return result;
						}
					} catch (ParseException e)
					{
						e.printStackTrace();
					}
					result = false;
				}

			}
		}

		return result;
	}

	// 判断手机号码是否合理
	public static boolean validMobileNumber(String mobileNumber)
	{
		boolean isValid = false;
		// Accepts 11-digit numbers starting with 13, 15, 18, 17 or 14; for example "13800000000"
		// matches, while "12800000000" does not.
		String expression = "(^(13|15|18|17|14|1349)[0-9]{9}$)";
		CharSequence inputStr = mobileNumber;
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(inputStr);

		if (matcher.matches())
		{
			isValid = true;
		}
		return isValid;
	}

	/**
	 * Returns false and shows the given string resource when str is null or empty; whitespace-only
	 * text counts as filled.
	 */
	public boolean pressStringNotNull(String str, int alertStr)
	{
		boolean notNull = false;
		if (str == null || str.equals(""))
		{
			showToast(alertStr);
		} else
		{
			notNull = true;
		}
		return notNull;
	}

	private View.OnClickListener listenSignal = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Toggles both signal fields together: the fields are hidden only when both are
			// showing, otherwise both are shown, and the arrow image on signalToggleButton
			// switches to match.
			if (signalEditText.isShown() && sigalagainEditText.isShown())
			{
				signalToggleButton.setBackgroundResource(R.drawable.op3_dropdown);
				signalEditText.setVisibility(View.GONE);
				sigalagainEditText.setVisibility(View.GONE);
				flag = false;
			} else
			{
				signalToggleButton.setBackgroundResource(R.drawable.up);
				signalEditText.setVisibility(View.VISIBLE);
				sigalagainEditText.setVisibility(View.VISIBLE);
				flag = true;
			}
		}
	};

	private View.OnClickListener listenNext = new View.OnClickListener()
	{

		@SuppressWarnings("unused")
		@Override
		public void onClick(View v)
		{
			String et_codeText = et_code2.getText().toString();
			String et_signalString = signalEditText.getText().toString();
			String et_signagainlString = sigalagainEditText.getText().toString();
			String et_phonenoText = et_phoneNO2.getText().toString();
			String et_idnoText = autoCompleteTextView2.getText().toString();

			// Three cases: both signal fields empty means a plain login; a filled signal must have
			// no spaces, be 6–10 characters long and match its repeat; an empty signal with a
			// filled repeat is rejected with a toast.
			if (TextUtils.isEmpty(et_signalString) && TextUtils.isEmpty(et_signagainlString))
			{

				if (!isParams(et_phonenoText, et_idnoText, et_codeText, RequestCode.IDTYPE))
				{
					pd2 = ProgressDialog.show(TellRegisterActivity.this, "", "登录中....");
					mRunnable = new Runnable()
					{
						@Override
						public void run()
						{
							login();
						}
					};
					// Posting with no delay runs login on the main thread after this click
					// returns, so the progress dialog appears first; timerHandler can still drop
					// the runnable while it waits in the queue.
					timerHandler.postDelayed(mRunnable, 0);
				}
			} else if (et_signalString.length() > 0)
			{
				if (et_signalString.contains(" "))
				{
					showToast("暗号不能包含空格！");
				} else if (et_signalString.length() < 6 || et_signalString.length() > 10)
				{
					showToast("暗号必须为6-10位");
				} else if (et_signalString.equals(et_signagainlString) == false)
				{
					showToast("两次输入不一致");
				} else
				{
					if (!isParams(et_phonenoText, et_idnoText, et_codeText, RequestCode.IDTYPE))
					{
						pd2 = ProgressDialog.show(TellRegisterActivity.this, "", "登录中....");
						mRunnable = new Runnable()
						{
							@Override
							public void run()
							{
								login();
							}
						};
						timerHandler.postDelayed(mRunnable, 0);
					}

				}
			} else
			{
				showToast("设置暗号不能为空");
			}
		}
	};

	private Response.Listener<BasicInfo> listener = new Response.Listener<BasicInfo>()
	{

		@Override
		public void onResponse(BasicInfo response)
		{
			if (response != null)
			{
				if (response.geBasicInfoBean().getResultCode().equals(RequestCode.SUCCESS))
				{
					// On success the bound phone number is copied into the phone field with the
					// cursor at its end, and the organisation id is kept in orgidOld2 for login to
					// use.
					String et_phoneNO_text = response.geBasicInfoBean().getPersonInfoDetail().getBindphonenum();
					et_phoneNO2.setText(et_phoneNO_text);
					et_phoneNO2.setSelection(et_phoneNO_text.length());
					orgidOld2 = response.geBasicInfoBean().getPersonInfoDetail().getOrgid();
				} else
				{
					// Any non-success code is treated as an unknown ID: the user goes to
					// OpenCountActivity and this screen closes.
					showToast("您是新用户，请选择全新开户！");
					Intent intent = new Intent(TellRegisterActivity.this, OpenCountActivity.class);
					startActivity(intent);
					finish();
					return;
				}

			}
		}
	};

	private Response.Listener<BasicInfo> listenerNew = new Response.Listener<BasicInfo>()
	{

		@Override
		public void onResponse(BasicInfo response)
		{
			if (response != null)
			{
				if (response.geBasicInfoBean().getResultCode().equals(RequestCode.SUCCESS))
				{
					// Only a success response with a non-null organisation id leads away from this
					// screen; a null id or a failure code leaves the user here to continue.
					orgidNew2 = response.geBasicInfoBean().getPersonInfoDetail().getOrgid();

					if (orgidNew2 != null)
					{
						showToast("当前账号已注册，请选择继续开户！");
						Intent intent = new Intent(TellRegisterActivity.this, OpenCountActivity.class);
						startActivity(intent);
						finish();
						return;
					}
				}

			}
		}
	};

	/**
	 * Shared by every request on this screen; it also stops a queued login and closes its dialog.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener()
	{

		@Override
		public void onErrorResponse(VolleyError error)
		{
			timerHandler.sendEmptyMessage(0);
			if (pd2 != null)
			{
				pd2.dismiss();
			}
			showToast("请检查网络是否已连接");
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Any touch that reaches the activity itself hides the soft keyboard; returning true
		// consumes the event.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && getCurrentFocus() != null)
		{
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		return true;
	}

	@TargetApi(16)
	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{
		case R.id.btn_getCodelz:
		{
			String et_phonenoText = et_phoneNO2.getText().toString();
			// Only the get-code path upper-cases the ID, so a trailing letter x is sent as X;
			// login sends the text exactly as typed.
			String et_idnoText = autoCompleteTextView2.getText().toString().toUpperCase();
			if (isNetworkAvailable(TellRegisterActivity.this))
			{
				if (!isParams(et_phonenoText, et_idnoText, null, RequestCode.IDTYPE))
				{
					// The countdown starts before the request is sent, so the button stays
					// disabled for 180 seconds even if the request fails.
					setCode();
					RequestFunc.sendPhoneNO(et_idnoText, et_phonenoText, new Response.Listener<SendSmsBean>()
					{

						@Override
						public void onResponse(SendSmsBean response)
						{
							if (response != null)
							{
								if (response.getSendSmsBean().getResultCode().equals(RequestCode.SUCCESS))
								{
									// The cookie from a successful SMS request is stored so that
									// login and loginlz can send it back.
									SharedUtil.setCookie(getApplicationContext(), response.getSendSmsBean().getCookie());
									showToast(response.getSendSmsBean().getMessageInfo());
								} else
								{
									showToast(response.getSendSmsBean().getMessageInfo());
								}
							}
						}
					}, errorListener);
				}
			} else
			{
				Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
			}
			break;
		}
		}

	}

	// 检查网络
	public boolean isNetworkAvailable(Activity activity)
	{

		Context context = activity.getApplicationContext();
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null)
		{
			return false;
		} else
		{
			// 获取网络连接管理的对象
			NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
			if (networkInfo != null && networkInfo.length > 0)
			{
				// Returns true at the first network in CONNECTED state, printing the state and
				// type name of each entry checked to standard output; it returns false when there
				// is no manager or no connected entry.
				for (int i = 0; i < networkInfo.length; i++)
				{
					 
					System.out.println(i + "===状态===" + networkInfo[i].getState());
					System.out.println(i + "===类型===" + networkInfo[i].getTypeName());
					// 判断当前网络状态是否为连接状态
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED)
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	// 登陆
	private void login()
	{
		try
		{
			String et_codeText = et_code2.getText().toString();
			String et_phonenoText = et_phoneNO2.getText().toString();
			String et_idnoText = autoCompleteTextView2.getText().toString();

			// Reads the cookie saved by the SMS response; if no code was requested in this
			// session, whatever value is stored is sent.
			cookie2 = SharedUtil.getCookie(getApplicationContext());

			RequestFunc.clientLogin(cookie2, autoCompleteTextView2.getText().toString(), et_phoneNO2.getText().toString(), RequestCode.IDTYPE, et_codeText,
					new Response.Listener<ClientLoginBean>()
					{
						@Override
						public void onResponse(ClientLoginBean response)
						{
							if (response != null)
							{
								if (response.getClientLoginBean().getResultCode().equals(RequestCode.SUCCESS))
								{	
									
									saveHistory("history",autoCompleteTextView2);
									SharedUtil.setUserIdNo(getApplicationContext(), et_idnoText);
									SharedUtil.setUserPhone(getApplicationContext(), et_phonenoText);
									String orgid = SharedUtil.getUserOrderId(getApplicationContext());
									// orgid comes from stored preferences and orgidOld2 from the
									// basic-info lookup. When orgidOld2 is set, the status check runs directly.
									if(orgid == null && orgidOld2 == null)
									{
										showToast(" 当前账号为新账号，请选择新开户！");
										Intent intent = new Intent(TellRegisterActivity.this, OpenCountActivity.class);
										startActivity(intent);
										finish();
									}else if(orgid != null && orgidOld2 == null)
									{
										saveInfo(cookie2,et_idnoText,orgid);
										return;
									}else
									{
										gutCurrents(et_idnoText);
										return;
									}
									
								}
								// Code "405" sends the user to OpenCountActivity with pd2 left
								// showing; any other failure closes the dialog and shows the
								// server message while the user stays here.
								if (response.getClientLoginBean().getResultCode().equals("405"))
								{
									showToast(response.getClientLoginBean().getMessageInfo());
									Intent intent = new Intent(TellRegisterActivity.this, OpenCountActivity.class);
									startActivity(intent);
									finish();
								} else
								{
									pd2.dismiss();
									Toast.makeText(TellRegisterActivity.this, response.getClientLoginBean().getMessageInfo(), Toast.LENGTH_SHORT).show();
								}
							}
							// Reached on every path that did not return, and also when the
							// response is null; it drops any login still queued.
							timerHandler.sendEmptyMessage(0);
						}
					}, errorListener);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	// 获取当前业务状态
	private  void getCurrentState(String idNo)
	{
		RequestFunc.getCurrentStatus(idNo, new Response.Listener<RefreshStatusInfo>()
		{
			
			
			@Override
			public void onResponse(RefreshStatusInfo response)
			{
			}
		}, errorListener);
	}
	
	/**
	 * Asks for the account's current status and opens the matching step: "10" goes to
	 * UploadIdnoActivity, or to loginlz when a signal was entered; "400" depends on the item-check
	 * list; "100", "102", "500"/"700", "110", "800"/"900"/"99"/"1250", "1252"/"1255" and
	 * "1300"/"1260" each open their own activity; any other status opens UploadIdnoActivity.
	 */
	private void gutCurrents(final String idNo)
	{
		RequestFunc.getCurrentStatus(idNo, new Response.Listener<RefreshStatusInfo>()
		{
			public void onResponse(RefreshStatusInfo response)
			{
				if(response != null && response.getAuditInfoBean().getResultCode().equals(RequestCode.SUCCESS))
				{
					 String status = response.getAuditInfoBean().getAudit().getStatus();
					 Log.i("statusbbbbbbbbbbbbbbbb", status);
					 // Only the loginlz branch returns early, leaving pd2 open for loginlz's
					 // response to close; the other branches fall through to the dismiss and
					 // finish below.
					 if(status.equals("10"))
					 {
						String et_signalString = signalEditText.getText().toString();
						String et_signagainlString = sigalagainEditText.getText().toString();
						if (TextUtils.isEmpty(et_signalString) && TextUtils.isEmpty(et_signagainlString))
						{
							Intent intent = new Intent(TellRegisterActivity.this, UploadIdnoActivity.class);
							startActivity(intent);
						
						}else
						{
							loginlz();
							return;
						}
					 }else if (status.equals("400"))
					 {
						 // With exactly one item whose column is custImg1 or custImg2, the ID
						 // images are uploaded again; any other single column opens
						 // CheckNotVideoPassActivity; a null column opens nothing; zero or several
						 // items open UploadIdnoActivity.
						 int count = response.getAuditInfoBean().getItemCheckInfoList().size();
						 if(count == 1)
						 {
							 String columString = response.getAuditInfoBean().getItemCheckInfoList().get(0).getColumnName();
							 if(columString != null)
							 {
								if(columString.equals("custImg1") || columString.equals("custImg2"))
								 {
									Intent intent = new Intent(TellRegisterActivity.this, UploadIdnoActivity.class);
									startActivity(intent);
								}
								 else
								 {
									 Intent intent = new Intent(TellRegisterActivity.this, CheckNotVideoPassActivity.class);
									 startActivity(intent);
								 }
							 }
						 }else
						 {
							Intent intent = new Intent(TellRegisterActivity.this, UploadIdnoActivity.class);
							startActivity(intent);
						 }
					 }
					 else if (status.equals("100"))
					 {
						Intent intent = new Intent(TellRegisterActivity.this, SelEducationActivity.class);
						startActivity(intent);
						finish();
					 }else if (status.equals("102"))
					 {
						 Intent intent = new Intent(TellRegisterActivity.this, SignAgreementActivity.class);
						 startActivity(intent);
						 finish();
					 }
					 else if (status.equals("500") || status.equals("700"))
					 {
						 Intent intent = new Intent(TellRegisterActivity.this, SignAgreementActivity.class);
						 startActivity(intent);
						 finish();
					 }
					 else if (status.equals("110"))
					 {
						 Intent intent = new Intent(TellRegisterActivity.this, VideoReadyActivity.class);
						 startActivity(intent);
						 finish();
					 }
					 else if (status.equals("800") || status.equals("900") || status.equals("99") || status.equals("1250"))
					 {
						 Intent intent = new Intent(TellRegisterActivity.this, VideoPassActivity.class);
						 startActivity(intent);
						 finish();
					 }
					 else if (status.equals("1252") || status.equals("1255"))
					 {
						 Intent intent = new Intent(TellRegisterActivity.this, ThridBankBindActivity.class);
						 startActivity(intent);
						 finish();
					 }else if (status.equals("1300") || status.equals("1260"))
					 {
						 Intent intent = new Intent(TellRegisterActivity.this, OpenSuccesssActivity.class);
						 startActivity(intent);
						 finish();
					 }
					 else
					 {
						 Intent intent = new Intent(TellRegisterActivity.this, UploadIdnoActivity.class);
						 startActivity(intent);
						 finish();
					 }
				}else if (response.getAuditInfoBean().getResultCode().equals(RequestCode.NODATA))
				{
					Intent intent = new Intent(TellRegisterActivity.this, UploadIdnoActivity.class);
					startActivity(intent);
					finish();
				}
				 // Every path that does not return ends here: any queued login is dropped, the
				 // dialog closes and this screen finishes, even when no new activity was started.
				 timerHandler.sendEmptyMessage(0);
				 pd2.dismiss();
				 finish();
			}
		}, errorListener);
	}
	
	/**
	 * Sends the stored organisation id for this ID with the login cookie; only on success does it
	 * continue to gutCurrents, so the status check always follows a saved organisation id.
	 */
	protected void saveInfo(String cookie,final String idNo,final String orgId)
	{

		RequestFunc.setOrgId(cookie, idNo, orgId, new Response.Listener<SetOrgid>()
		{
			@Override
			public void onResponse(SetOrgid response)
			{
				if (response != null)
				{
					if (response.setOrgIdBean().getResultCode().equals(RequestCode.SUCCESS))
					{
						gutCurrents(idNo);
					}else 
					{
						pd2.dismiss();
						Toast.makeText(TellRegisterActivity.this, response.setOrgIdBean().getMessageInfo(), Toast.LENGTH_SHORT).show();
					}

				}

			}

		}, errorListener);
	}
	
	
	private void loginlz()
	{
		try
		{
			String et_codeText = et_code2.getText().toString();
			String et_signalString = signalEditText.getText().toString();
			String et_signagainlString = sigalagainEditText.getText().toString();

			cookie3 = SharedUtil.getCookie(getApplicationContext());

			// Sends the signal and its repeat with the SMS code, the system type and the fixed
			// value "200"; the ID and phone number are not part of this request.
			RequestFunc.clientLoginlz(cookie3,RequestCode.SYSTEMTYPE,"200", et_signalString, et_signagainlString, et_codeText,
					new Response.Listener<ClientLoginBeanLZ>()
					{
						@Override
						public void onResponse(ClientLoginBeanLZ response)
						{
							if (response != null)
							{
								// Success goes on to the ID upload step and failure goes to
								// OpenCountActivity; either way the code below closes the dialog
								// and finishes this screen.
								if (response.getResultMessageBaen().getResultCode().equals(RequestCode.SUCCESS))
								{
									showToast("设置成功");
									Intent intent = new Intent(TellRegisterActivity.this,UploadIdnoActivity.class);
									startActivity(intent);
								} else
								{
									showToast("设置失败");
									Intent intent = new Intent(TellRegisterActivity.this,OpenCountActivity.class);
									startActivity(intent);
									
								}

							}
							
							timerHandler.sendEmptyMessage(0);
							pd2.dismiss();
							finish();
						}
				}, errorListener);

		} catch (Exception e)
		{
			// An exception while building the request only shows the failure toast; pd2 is not
			// dismissed on this path.
			showToast("设置失败");
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	protected void nameDia()
	{
			// The confirm button clears the stored cookie, so a later login must request a new SMS
			// code, and then starts the activity registered for the ACTION_START intent action;
			// cancel only closes the dialog.
			mDiscardInputDialog = new AlertDialog.Builder(this)
			.setMessage("确认退出网上开户？")
				.setPositiveButton(R.string.sure,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								SharedUtil.setCookie(getApplicationContext(), "");
								Intent intent = new Intent("com.example.zxjt108.activity.ACTION_START");
								startActivity(intent);

							}
						})
				.setNegativeButton(R.string.cancel, null)
				.create();
		mDiscardInputDialog.show();
	}
	 
		
}
