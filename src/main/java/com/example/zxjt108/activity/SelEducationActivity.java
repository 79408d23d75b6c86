/*
 * Collects a user's account-opening details (name, native place, mailing address, education,
 * profession, industry, manager code and a six-digit trading password), checks them and submits
 * them to the server. onCreate fills saved name and address, wires the widgets, then requests any
 * stored manager code and the three option lists in parallel. Each choice row opens a dialog over
 * its loaded list, and a picked item stores its tag as the matching ID. The next button runs
 * isParam, verifies the password with checkPwd, then shows a progress dialog and posts saveInfo.
 * saveInfo sends the JSON form and, on a success or NOPOWER code, moves to the next screen; the
 * handler closes the progress dialog after each save reply or request error.
 */
package com.example.zxjt108.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.passguard.PassGuardEdit;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.zxjt108.R;
import com.example.zxjt108.adapter.NewSelEducationAdapter;
import com.example.zxjt108.info.BasicInfo;
import com.example.zxjt108.info.BindCardResult;
import com.example.zxjt108.info.GetSelectInfo;
import com.example.zxjt108.info.ResultMessageInfo;
import com.example.zxjt108.request.RequestManager;
import com.example.zxjt108.util.BaseActivity;
import com.example.zxjt108.util.ClickFilter;
import com.example.zxjt108.util.RequestCode;
import com.example.zxjt108.util.RequestFunc;
import com.example.zxjt108.util.SharedUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 选择学历以及职业
 */
public class SelEducationActivity extends BaseActivity implements OnClickListener {
	private PassGuardEdit newpassword;
	private PassGuardEdit oldpaGuardEdit;
	private TextView titile;
	private Button next;
	private ImageView imgSeleduEdu, imgSeleduJob, imgHangye;
	private TextView txtSeleduSeledu, txtSeleduSeljob, txtSelhangye, tv_seledu_dialog_title;
	private EditText et_name, et_native_place, et_managercsc, et_native_postaddress;
	private TextView txtContent;
	private RelativeLayout rl_edu_layout, rl_pro, rl_indusrty;
	/**
	 * Option IDs taken from the tag of the picked dialog row; they stay empty until the user picks
	 * an item and are sent as the edu, profession and industry values.
	 */
	private String eduID = "", proID = "", hangyeID = "";
	private String name, myName, myAddress;
	private String bankCardPwd;
	private String passwordSrandNum;
	private String cookie;
	private String idno;
	private CheckBox check;
	private String versionName;
	/**
	 * Holds the most recent picker dialog, so the item listeners can cancel whichever one is open.
	 */
	private Dialog dialog;
	private RadioButton rb_employee, rb_middleman;
	/**
	 * Progress dialog shown while the form is being saved; the handler dismisses it when a save
	 * reply or request error arrives.
	 */
	private ProgressDialog pd = null;
	/**
	 * Runnable that calls saveInfo, kept in a field so the handler can remove it from the queue.
	 */
	private Runnable mRunnable;
	private Dialog mDiscardInputDialog;

	/**
	 * Sets the staff/agent radio choice from the manager code stored on the server. Codes longer
	 * than three characters that begin with lowercase "csc" select employee ("csc123" → employee),
	 * while "abc123" or a code of three characters or fewer, even "csc", select middleman.
	 * performClick also fires listen, which changes the hint. Null or empty codes leave the radio
	 * buttons and the field unchanged.
	 */
	private Response.Listener<BasicInfo> getBasicInfoListener = new Response.Listener<BasicInfo>() {
		@Override
		public void onResponse(BasicInfo response) {
			if (response != null) {
				if (response.geBasicInfoBean().getResultCode().equals(RequestCode.SUCCESS)) {
					String departManager = response.geBasicInfoBean().getPersonInfoDetail().getDepartmanager();
					if (departManager != null && !departManager.isEmpty()) {
						if (departManager.length() > 3) {
							if (departManager.substring(0, 3).equals("csc")) {
								rb_employee.performClick();
							} else {
								rb_middleman.performClick();
							}
							et_managercsc.setText(departManager);
						} else {
							rb_middleman.performClick();
							et_managercsc.setText(departManager);
						}
					}
				}
			}
		}
	};
	/**
	 * Education, profession and industry option lists, filled by the sendRequest responses; each
	 * stays null until its reply succeeds, and dialogListen ignores taps until then.
	 */
	private ArrayList<GetSelectInfo.CommonItem> mList1, mList2, mList3;
	/**
	 * Shared by both radio buttons: changes the manager-code hint to match the role that is now
	 * checked.
	 */
	private View.OnClickListener listen = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (rb_employee.isChecked()) {
				et_managercsc.setHint(getApplicationContext().getString(R.string.seleducate_employeetip));
				// 员工
			} else if (rb_middleman.isChecked()) {
				// 中介
				et_managercsc.setHint(getApplicationContext().getString(R.string.seleducate_middlemantip));
			}
		}
	};
	/**
	 * Handler for the next button: the password is checked on the server only after every local
	 * check in isParam passes.
	 */
	private View.OnClickListener nextListen = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// ClickFilter drops rapid repeat taps, so one tap cannot send two password checks.
			if (!ClickFilter.isFastDoubleClick()) {
				String name = et_name.getText().toString();
				String native_place = et_native_place.getText().toString();
				// 验证控件是否符合要求
				if (!isParam(name, native_place)) {
					// The confirmation field's output is sent; isParam has already required it to
					// equal the first field's output.
					bankCardPwd = oldpaGuardEdit.getOutput1();
					// Same constant that initWidget passes to setCipherKey on both password
					// fields, sent together with the password output.
					passwordSrandNum = "abcdefghijklmnopqrstuvwxyz123456";
					// 检验交易密码
					checkPwd(cookie, passwordSrandNum, bankCardPwd);
				}
			}
		}
	};
	/**
	 * Any message, whatever its what value, ends a save cycle: it dismisses the progress dialog
	 * and drops a pending saveInfo runnable that has not yet run.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 取消对话框
			if (pd != null) {
				pd.dismiss();
			}
			// 移除Runnable对象
			handler.removeCallbacks(mRunnable);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basicinfo);
		// RequestManager is set up here, before sendRequest issues any requests.
		RequestManager.init(this);
		// Name and address saved under "config" prefill their fields in initWidget; missing keys
		// give empty strings.
		SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		myName = sp.getString("myName", "");
		myAddress = sp.getString("myAddress", "");

		// initWidget must run before sendRequest: it reads idno, which the request uses, and it
		// binds rb_employee and et_managercsc, which the basic-info reply touches.
		initWidget();
		sendRequest();
	}

	public void initWidget() {
		cookie = SharedUtil.getCookie(getApplicationContext());
		idno = SharedUtil.getUserIdNo(this);
		titile = (TextView) findViewById(R.id.tv_change_title);
		titile.setText("选择学历与职业");
		next = (Button) findViewById(R.id.btn_seledu_next);
		imgSeleduEdu = (ImageView) findViewById(R.id.img_seledu_edu);
		imgSeleduJob = (ImageView) findViewById(R.id.img_seledu_job);
		txtSeleduSeledu = (TextView) findViewById(R.id.txt_seledu_seledu);
		txtSeleduSeljob = (TextView) findViewById(R.id.txt_seledu_seljob);
		imgHangye = (ImageView) findViewById(R.id.img_seledu_hangye);
		rl_edu_layout = (RelativeLayout) findViewById(R.id.rl_edu_layout);
		rl_pro = (RelativeLayout) findViewById(R.id.rl_pro);
		rl_indusrty = (RelativeLayout) findViewById(R.id.rl_indusrty);
		rl_edu_layout.setOnClickListener(dialogListen);
		rl_pro.setOnClickListener(dialogListen);
		rl_indusrty.setOnClickListener(dialogListen);
		txtSelhangye = (TextView) findViewById(R.id.txt_seledu_selhangye);
		et_name = (EditText) findViewById(R.id.et_name);
		if (myName != "" && myName != null) {
			et_name.setText(myName);
		}

		Spannable WordtoSpan02 = new SpannableString("请输入您的姓名（*姓名录入不得超过8位汉字）");
		// Characters 7 to 22 are the bracketed note that follows the prompt, up to the end of the
		// string, so the note is drawn at 10dp in red while the prompt keeps the default style.
		WordtoSpan02.setSpan(new AbsoluteSizeSpan(10, true), 7, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		WordtoSpan02.setSpan(new ForegroundColorSpan(Color.RED), 7, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		et_name.setHint(WordtoSpan02);

		et_native_place = (EditText) findViewById(R.id.et_native_place);

		Spannable WordtoSpan = new SpannableString("请输入籍贯（*籍贯录入不得少于4位汉字且不得超过16位）");
		// Same styling for the native-place hint: characters 5 to 28 cover its bracketed length
		// rule through the end of the string.
		WordtoSpan.setSpan(new AbsoluteSizeSpan(10, true), 5, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		WordtoSpan.setSpan(new ForegroundColorSpan(Color.RED), 5, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		et_native_place.setHint(WordtoSpan);
		txtContent = (TextView) findViewById(R.id.txt_contets);

		et_managercsc = (EditText) findViewById(R.id.et_managercsc);
		rb_employee = (RadioButton) findViewById(R.id.rb_employee);
		rb_middleman = (RadioButton) findViewById(R.id.rb_middleman);

		newpassword = (PassGuardEdit) findViewById(R.id.et_pass);
		// Both password fields accept at most six characters.
		newpassword.setMaxLength(6);
		oldpaGuardEdit = (PassGuardEdit) findViewById(R.id.et_surepass);
		oldpaGuardEdit.setMaxLength(6);

		// 通讯地址
		et_native_postaddress = (EditText) findViewById(R.id.et_native_postaddress);
		if (myAddress != "" && myAddress != null) {
			et_native_postaddress.setText(myAddress);
		}

		PassGuardEdit.setLicense("YOUR_PASSGUARD_LICENSE");
		newpassword.setButtonPress(true);
		// 设置匹配的正则表达式
		newpassword.setMatchRegex("^[a-zA-Z]+[0-9]+$");
		// 设置加密回调的自定义因子
		newpassword.setCipherKey("abcdefghijklmnopqrstuvwxyz123456");
		// 设置数字键盘模式样式
		newpassword.useNumberPad(true);
		// 设置默认关闭窗口隐藏
		newpassword.setWatchOutside(true);
		// 在需要使用控件的地方要初始化键盘
		newpassword.initPassGuardKeyBoard();
		// 需要滚动
		newpassword.needScrollView(true);
		// 输入框在滚动的页面上才需要设置
		newpassword.setScrollView(findViewById(R.id.lin));
		
		oldpaGuardEdit.setButtonPress(true);
		// 设置匹配的正则表达式
		oldpaGuardEdit.setMatchRegex("^[a-zA-Z]+[0-9]+$");
		// 设置加密回调的自定义因子
		oldpaGuardEdit.setCipherKey("abcdefghijklmnopqrstuvwxyz123456");
		// 设置数字键盘模式样式
		oldpaGuardEdit.useNumberPad(true);
		// 设置默认关闭窗口隐藏
		oldpaGuardEdit.setWatchOutside(true);
		// 在需要使用控件的地方要初始化键盘
		oldpaGuardEdit.initPassGuardKeyBoard();
		// 需要滚动
		oldpaGuardEdit.needScrollView(true);
		// 输入框在滚动的页面上才需要设置
		oldpaGuardEdit.setScrollView(findViewById(R.id.lin));

		check = (CheckBox) findViewById(R.id.check);

		// The radio buttons only update the hint; the role is read from the checked state later,
		// in saveInfo.
		rb_employee.setOnClickListener(listen);
		rb_middleman.setOnClickListener(listen);
		txtContent.setOnClickListener(this);
		next.setOnClickListener(nextListen);
	}

	private void sendRequest() {
		// Four independent requests with no ordering between them; each success callback fills
		// only its own field, and any failure goes to errorListener.
		RequestFunc.getBasicInfo(idno, getBasicInfoListener, errorListener);
		RequestFunc.getEduOrPro("edu", new Response.Listener<GetSelectInfo>() {

			@Override
			public void onResponse(GetSelectInfo response) {
				if (response != null) {
					if (response.getCommonInfoBean().getResultCode().equals(RequestCode.SUCCESS)) {
						mList1 = response.getCommonInfoBean().getInfoList();
					}
				}
			}
		}, errorListener);
		RequestFunc.getEduOrPro("profession", new Response.Listener<GetSelectInfo>() {

			@Override
			public void onResponse(GetSelectInfo response) {
				if (response != null) {
					if (response.getCommonInfoBean().getResultCode().equals(RequestCode.SUCCESS)) {
						mList2 = response.getCommonInfoBean().getInfoList();
					}
				}

			}
		}, errorListener);
		RequestFunc.getEduOrPro("industry", new Response.Listener<GetSelectInfo>() {
			@Override
			public void onResponse(GetSelectInfo response) {
				if (response != null) {
					if (response.getCommonInfoBean().getResultCode().equals(RequestCode.SUCCESS)) {
						mList3 = response.getCommonInfoBean().getInfoList();
					}
				}

			}
		}, errorListener);
	}

	/**
	 * On a success code, shows the progress dialog and queues saveInfo; otherwise it shows the
	 * server's message and no dialog is opened. A null result does nothing.
	 */
	private void checkPwd(String cookie, String passwordSrandNum, String bankCardPwd) {
		RequestFunc.checkedBusinessPwd(cookie, passwordSrandNum, bankCardPwd, new Response.Listener<BindCardResult>() {
			@Override
			public void onResponse(BindCardResult result) {
				if (result != null) {
					if (result.geResultMesInfoBean().getResultCode().equals(RequestCode.SUCCESS)) {
						String message = "信息保存中....";
						pd = ProgressDialog.show(SelEducationActivity.this, "", message);
						mRunnable = new Runnable() {

							@Override
							public void run() {
								saveInfo();
							}
						};
						// A zero delay still defers saveInfo to a later pass of the main loop,
						// after the progress dialog has been shown.
						handler.postDelayed(mRunnable, 0);
					} else {
						showToast(result.geResultMesInfoBean().getMessageInfo());
					}
				}
			}
		}, errorListener);
	}
	/**
	 * 点击弹出对话框
	 * 
	 */
	private OnClickListener dialogListen = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each row opens its own list; taps before that list has loaded are ignored without a
			// message.
			if (v.getId() == R.id.rl_edu_layout) {
				if (mList1 != null) {
					showDialog(mList1, "img_seledu_edu");
				}

			} else if (v.getId() == R.id.rl_pro) {
				if (mList2 != null) {
					showDialog(mList2, "img_seledu_job");
				}
			} else if (v.getId() == R.id.rl_indusrty) {
				if (mList3 != null) {
					showDialog(mList3, "img_seledu_hangye");
				}
			}
		}
	};

	/**
	 * Builds a new dialog over the given list on each call. The title and item listener are chosen
	 * by imgName, and any name other than the education and job names falls through to the
	 * industry setup.
	 */
	private void showDialog(ArrayList<GetSelectInfo.CommonItem> mList, String imgName) {
		dialog = new Dialog(this, R.style.dialog_bank);
		dialog.setContentView(R.layout.activity_selecteducation_dialog);
		dialog.setCanceledOnTouchOutside(true);
		tv_seledu_dialog_title = (TextView) dialog.findViewById(R.id.txt_seledu_dialog_title);
		NewSelEducationAdapter adapter = new NewSelEducationAdapter(this, mList);
		ListView list = (ListView) dialog.findViewById(R.id.list_seledu_dialog);
		list.setAdapter(adapter);
		dialog.show();
		if (imgName == "img_seledu_edu") {
			tv_seledu_dialog_title.setText(R.string.seleducate_edu_title);
			list.setOnItemClickListener(listItemClick);
		} else if (imgName == "img_seledu_job") {
			tv_seledu_dialog_title.setText(R.string.seleducate_job_title);
			list.setOnItemClickListener(listItemClickJob);
		} else {
			tv_seledu_dialog_title.setText(R.string.seleducate_hangye_title);
			list.setOnItemClickListener(listItemClickHangye);
		}
	}
	/**
	 * 条目的点击事件
	 * 
	 */
	private OnItemClickListener listItemClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TextView c = (TextView) view.findViewById(R.id.txt_dialog_listitem);
			String playerChanged = c.getText().toString();
			// The row's tag becomes the ID sent to the server, while its text replaces the title
			// text in txtSeleduSeledu, which lets isParam tell that a choice was made.
			eduID = c.getTag().toString();
			dialog.cancel();
			txtSeleduSeledu.setText(playerChanged);
		}
	};
	private OnItemClickListener listItemClickJob = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TextView c = (TextView) view.findViewById(R.id.txt_dialog_listitem);
			String playerChanged = c.getText().toString();
			// Same pattern for profession: the tag goes to proID and the visible text to
			// txtSeleduSeljob.
			proID = c.getTag().toString();
			dialog.cancel();
			txtSeleduSeljob.setText(playerChanged);

		}
	};
	private OnItemClickListener listItemClickHangye = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TextView c = (TextView) view.findViewById(R.id.txt_dialog_listitem);
			String playerChanged = c.getText().toString();
			// Same pattern for industry: the tag goes to hangyeID and the visible text to
			// txtSelhangye.
			hangyeID = c.getTag().toString();
			dialog.cancel();
			txtSelhangye.setText(playerChanged);

		}
	};
	/**
	 * 错误时候的监听
	 * 
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Also ends any save cycle in progress through the handler, so a failed request does
			// not leave the progress dialog on screen.
			handler.sendEmptyMessage(0);
			showToast("请检查网络是否已连接");
		}
	};

	private void showToast(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 点击下一步验证控件是否符合要求
	 * 
	 * @param name
	 * @param native_place
	 * @return true表示不符合要求
	 */
	private boolean isParam(String name, String native_place) {
		// Checks run in a fixed order and stop at the first failure, which shows one toast. For
		// example, an empty name shows only the name message, even if other fields are also
		// missing.
		boolean result = true;
		if (!pressStringNotNull(name, R.string.name_isnotnull)) {
			result = true;
		} else if (!pressStringNotNull(native_place, R.string.native_place_isnotnull)) {
			result = true;
		} else if (!isCn(native_place)) {
			showToast(getString(R.string.native_palce_isnotchinese));
			result = true;
		} else if (native_place.length() < 4) {
			showToast(getString(R.string.native_palce_isnot4));
			result = true;
		} else if (txtSeleduSeledu.getText().toString().equals(getString(R.string.seleducate_edu_title))) {
			showToast(getString(R.string.edu_isnotnull));
			result = true;
		} else if (txtSeleduSeljob.getText().toString().equals(getString(R.string.seleducate_job_title))) {
			showToast(getString(R.string.pro_isnotnull));
			result = true;
		} else if (txtSelhangye.getText().toString().equals(getString(R.string.seleducate_hangye_title))) {
			showToast(getString(R.string.indetur_isnotnull));
			result = true;
		} else if (newpassword.getOutput1() == null || oldpaGuardEdit.getOutput1() == null) {
			showToast(getString(R.string.jiaopasss));
			result = true;
		} else if (newpassword.getOutput1().length() != 24) {
			showToast(getString(R.string.jiaopasss1));
			result = true;
		} else if (!newpassword.getOutput1().equals(oldpaGuardEdit.getOutput1())) {
			showToast(getString(R.string.jiaopasss2));
			result = true;
		} else if (!check.isChecked()) {
			showToast(getString(R.string.jiaopasss3));
			result = true;
		} else {
			result = false;
		}
		return result;
	}
	/**
	 * 判断是否空
	 * 
	 * @param text
	 *            判断的字符串
	 * @param alertStr
	 *            想吐司的提示信息
	 * @return boolean 值为true表示符合要求，值为false表示不符合要求
	 */
	public boolean pressStringNotNull(String text, int alertStr) {
		boolean result;
		// Whitespace-only text counts as filled in; only null or "" fails, with its toast.
		if (text == null || text.equals("")) {
			result = false;
			showToast(getString(alertStr));
		} else {
			result = true;
		}
		return result;
	}
	/**
	 * 只能输入汉字
	 * 
	 * @param text
	 * @return boolean
	 */
	boolean isCn(String text) {
		// Accepts text only if every character lies between U+0391 and U+FFE5 inclusive. "北京"
		// passes, while "Beijing1" fails at 'B' (0x42). An empty string returns true, but isParam
		// only calls this after rejecting empty input.
		char[] cha = text.toCharArray();
		boolean isChinese = true;
		for (int i = 0; i < cha.length; i++) {
			if (cha[i] < 0x0391 || cha[i] > 0xFFE5) {
				isChinese = false;
				break;
			}
		}
		return isChinese;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity hide the soft keyboard from the focused view; returning
		// true marks each such event as handled.
		InputMethodManager imm = (InputMethodManager) getSystemService(SelEducationActivity.INPUT_METHOD_SERVICE);
		if (imm != null && getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		return true;
	}
	/**
	 * 校验成功进行提交保存
	 */
	@SuppressLint("DefaultLocale")
	private void saveInfo() {
		// Runs the same checks again, in case fields changed while the password check was pending;
		// if they fail here, no save request is sent.
		name = et_name.getText().toString();
		String native_place = et_native_place.getText().toString();
		String native_postaddress = et_native_postaddress.getText().toString();
		if (!isParam(name, native_place)) {
			String departmanager = et_managercsc.getText().toString();
			// For an employee, a non-empty code without a case-insensitive "csc" start gets the
			// prefix: "0123" becomes "csc0123", while "CSC01" is kept as typed. Middleman codes
			// are sent unchanged.
			if (rb_employee.isChecked() && departmanager.length() > 0 && !departmanager.toLowerCase().startsWith("csc")) {
				departmanager = "csc" + departmanager;
			}
			bankCardPwd = oldpaGuardEdit.getOutput1();
			passwordSrandNum = "abcdefghijklmnopqrstuvwxyz123456";
			// idno and cookie are read from SharedUtil again here rather than taken from the
			// fields set in initWidget.
			String idno = SharedUtil.getUserIdNo(getApplicationContext());
			String phonenumber = SharedUtil.getUserPhone(getApplicationContext());
			Map<String, Object> params = new HashMap<String, Object>();
			// 获取当前应用的版本信息
			PackageManager packageManager = getPackageManager();
			// If the package lookup fails, versionName keeps its previous value, which is null on
			// a first save.
			try {
				PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
				versionName = packInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			params.put("idno", idno);
			params.put("idtype", RequestCode.IDTYPE);
			params.put("bindphonenum", phonenumber);
			params.put("systemType", RequestCode.SYSTEMTYPE);
			params.put("custname", name);
			params.put("profession", proID);
			params.put("industry", hangyeID);
			params.put("native_place", native_place);
			params.put("departmanager", departmanager);
			params.put("edu", eduID);
			params.put("passwordSrandNum", passwordSrandNum);
			params.put("trd_password", bankCardPwd);
			params.put("homeaddresstwo", native_postaddress);
			params.put("appVersion", versionName);
			// The whole form goes as one JSON string built from the map, with the cookie passed
			// separately.
			Gson gson = new Gson();
			String jsonStr = gson.toJson(params);
			String cookie = SharedUtil.getCookie(getApplicationContext());
			RequestFunc.saveBasicInfoN(cookie, jsonStr, new Response.Listener<ResultMessageInfo>() {

				@Override
				public void onResponse(ResultMessageInfo response) {
					if (response != null) {
						// SUCCESS moves on to VideoReadyActivity, while NOPOWER sends the user to
						// OpenCountActivity; both close this screen. Any other code shows the
						// server's message and keeps the form open for editing.
						if (response.geResultMesInfoBean().getResultCode().equals(RequestCode.SUCCESS)) {
							Intent intent = new Intent(SelEducationActivity.this, VideoReadyActivity.class);
							SelEducationActivity.this.startActivity(intent);
							SelEducationActivity.this.finish();
						} else if (response.geResultMesInfoBean().getResultCode().equals(RequestCode.NOPOWER)) {
							Intent intent = new Intent(SelEducationActivity.this, OpenCountActivity.class);
							SelEducationActivity.this.startActivity(intent);
							SelEducationActivity.this.finish();
						} else {
							showToast(response.geResultMesInfoBean().getMessageInfo());
						}
					}
					// Sent after every non-error reply, including a null one, so the progress
					// dialog always closes.
					handler.sendEmptyMessage(0);
				}
			}, errorListener);
		}
	}
	@Override
	public void onClick(View v) {
		// Only the agreement text is handled here; the other views have their own listeners.
		switch (v.getId()) {
		case R.id.txt_contets:
			Intent intent = new Intent(SelEducationActivity.this, SignAgreemenContentActivity.class);
			SelEducationActivity.this.startActivity(intent);
			break;
		}

	}

	/**
	 * 显示系统弹窗确定是否退出
	 */
	@Override
	protected void nameDia() {
		// Exit confirmation. Confirm clears the stored cookie and starts the ACTION_START intent;
		// the neutral button starts the SECOND_START intent without clearing it; cancel just
		// closes the dialog.
		mDiscardInputDialog = new AlertDialog.Builder(SelEducationActivity.this)
				.setMessage(
						"确认退出网上开户（退出开户前可以设置暗号，以便于下次登录更方便。）")
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SharedUtil.setCookie(getApplicationContext(), "");
						Intent intent = new Intent("com.example.zxjt108.activity.ACTION_START");
						startActivity(intent);
					}
				})
				.setNeutralButton("设置暗号", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 跳转到设置暗号
						Intent intent = new Intent("com.example.zxjt108.activity.SECOND_START");
						startActivity(intent);
					}
				})
				.setNegativeButton(R.string.cancel, null).create();
		mDiscardInputDialog.show();

	}
}
