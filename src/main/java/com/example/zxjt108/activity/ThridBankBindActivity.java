/*
 * Lets the user pick a custodian bank, enter a card number and, for some banks, a password, then
 * submits the binding and moves to a result screen chosen by the result code. onCreate wires the
 * widgets and fetches the bank list into mListd, which both bank-picker views read. Choosing a
 * bank in the list dialog sets bankId and pwd, and pwd decides whether the password field is
 * shown. The next button reads the inputs, opens a progress dialog and posts getThindBankNext to
 * the handler. When the request ends it messages the handler, which closes that dialog.
 */
package com.example.zxjt108.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.passguard.PassGuardEdit;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.zxjt108.R;
import com.example.zxjt108.adapter.ThreeBankListAdapter;
import com.example.zxjt108.adapter.ThreeBankListAdapterIten;
import com.example.zxjt108.adapter.ThreeBankListAdapterItenw;
import com.example.zxjt108.info.BindCardResult;
import com.example.zxjt108.info.GetBankCardInfo;
import com.example.zxjt108.request.RequestManager;
import com.example.zxjt108.util.BaseActivity;
import com.example.zxjt108.util.RequestCode;
import com.example.zxjt108.util.RequestConfig;
import com.example.zxjt108.util.RequestFunc;
import com.example.zxjt108.util.RequestUtil;
import com.example.zxjt108.util.SharedUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class ThridBankBindActivity extends BaseActivity implements
		View.OnClickListener {

	private Button btnFinish;

	private TextView tvPwd;
	private Button btnNext;

	private TextView btnBankBind;

	/**
	 * Card number trimmed from the input when the user submits, sent as the bankcardnum parameter.
	 */
	private String bankcardnum;
	private String cookie;
	private TextView dialog_title;

	private TextView tvMainTitle;
	/**
	 * Bank list from the server; stays null until sendRequest gets a SUCCESS code, and while null
	 * both bank-picker clicks do nothing.
	 */
	private ArrayList<GetBankCardInfo.UIPBankItem> mListd;

	/**
	 * Id of the chosen bank, set in showDialog from the adapter's itemMap by list position.
	 */
	private String bankId;
	private TextView textView2_2;
	private TextView textView4_2;
	private ArrayList<GetBankCardInfo.UIPBankItem> mListd2;
	private EditText edtBankcard;

	protected String TAG = "ThridBankBindActivity";
	private PassGuardEdit password;
	
	private Button butPwd;
	private String passlz;

	private Gson gson;

	/**
	 * Encrypted output of the password field, or empty when the field produced none; cleared after
	 * a successful bind.
	 */
	private String bankCardPwd;

	private String passwordSrandNum;

	private Dialog mDiscardInputDialog;

	private ProgressDialog pd;
	private Runnable mRunnable;
	/**
	 * Password type of the chosen bank, read from the item's tag: 1 and 2 show the password field
	 * with different hints, any other value shows butPwd instead; it is 0 until a bank is chosen.
	 */
	int pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thrid_bank_bind);
		initWidget();
		RequestManager.init(this);
		cookie = SharedUtil.getCookie(getApplicationContext());
		sendRequest();
	}

	/**
	 * Stores the list only when the result code is SUCCESS; any other code leaves mListd null, and
	 * network errors go to errorListener.
	 */
	private void sendRequest() {
		RequestFunc.getBankList(new Response.Listener<GetBankCardInfo>() {

			@Override
			public void onResponse(GetBankCardInfo response) {
				if (response != null) {
					if (response.getBankInfoBean().getResultCode()
							.equals(RequestCode.SUCCESS)) {
						mListd = response.getBankInfoBean().getBankInfoList();
					}
				}
			}
		}, errorListener);
	}

	private void initWidget() {
		TextView tvOpenBank = (TextView) findViewById(R.id.txt_openacc_bank);
		tvOpenBank.setOnClickListener(this);
		tvMainTitle = (TextView) findViewById(R.id.tv_change_title);
		btnBankBind = (TextView) findViewById(R.id.btn_bank_bind);
		tvMainTitle.setText("三方存管银行");
		// 完成按钮
		btnFinish = (Button) this.findViewById(R.id.btn_finish);
		this.btnBankBind.setOnClickListener(this);
		this.btnFinish.setOnClickListener(this);
		btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);

		tvPwd = (TextView) findViewById(R.id.tv_pwd);

		password = (PassGuardEdit) findViewById(R.id.passguardedit2);
		edtBankcard = (EditText) findViewById(R.id.et_bankCard);
		butPwd = (Button) findViewById(R.id.btn_pwd);

		PassGuardEdit.setLicense("YOUR_PASSGUARD_LICENSE");
		// The password field accepts one or more letters followed by one or more digits, typed on
		// the number pad.
		password.setButtonPress(true);
		// 设置正则表达式的匹配值
		password.setMatchRegex("^[a-zA-Z]+[0-9]+$");
		// 设置加密密钥
		password.setCipherKey("abcdefghijklmnopqrstuvwxyz123456");
		password.useNumberPad(true);
		password.setWatchOutside(true);
		// Runs after the license, regex and cipher key are set on the field.
		password.initPassGuardKeyBoard();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_openacc_bank:
			if (mListd != null) {
				showDialog1(mListd);
			}
			break;
		case R.id.btn_next:
			bankcardnum = edtBankcard.getText().toString().trim();
			passlz = password.getText().toString().trim();
			// Continues only when a card number is entered and the bank label no longer shows the
			// selection prompt.
			if (bankcardnum.length() > 0&&!btnBankBind.getText().equals("请选择第三方银行")) {
				if(passlz.length()<=0){
					// An empty password blocks submission only for banks of type 1 or 2; other
					// banks submit with no password.
					if(pwd==1||pwd==2){
						showToast("请输入密码");
						break;
					}
				}
				// With no encrypted output both password parameters are sent empty; otherwise the
				// output goes with the cipher key string set on the field.
				if(password.getOutput1()==null){
					bankCardPwd = "";
					passwordSrandNum = "";
				}else{
					bankCardPwd = password.getOutput1();
					passwordSrandNum = "abcdefghijklmnopqrstuvwxyz123456";
				}
				pd = ProgressDialog.show(ThridBankBindActivity.this, "",
						"银行绑定中....");
				// The request runs on the main thread through the handler with zero delay;
				// mRunnable is kept so handleMessage can remove it.
				mRunnable = new Runnable() {
					@Override
					public void run() {
						getThindBankNext();
					}
				};
				handler.postDelayed(mRunnable, 0);
			} else {
				showToast("请选择银行并填写银行卡号");
			}

			break;
		case R.id.btn_finish:
			Intent finish = new Intent(this, OpenCountActivity.class);
			startActivity(finish);
			break;
		case R.id.btn_bank_bind:
			if (mListd != null) {
				showDialog(mListd);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Same checks as the next button except the password check, but submits through getCurrent
	 * instead of getThindBankNext.
	 */
	private void BindCard() {
		bankcardnum = edtBankcard.getText().toString().trim();
		if (bankcardnum.length() > 0
				&& !btnBankBind.getText().equals("请选择第三方银行")) {
			if(password.getOutput1()==null){
				bankCardPwd = "";
				passwordSrandNum = "";
			}else{
				bankCardPwd = password.getOutput1();
				passwordSrandNum = "abcdefghijklmnopqrstuvwxyz123456";
			}
			pd = ProgressDialog.show(ThridBankBindActivity.this, "",
					"银行绑定中....");
			mRunnable = new Runnable() {
				@Override
				public void run() {
					getCurrent();
				}
			};
			handler.postDelayed(mRunnable, 0);
		} else {
			showToast("请选择银行并填写银行卡号");
		}
	}

	/**
	 * Every message closes the progress dialog and drops any pending request runnable; both
	 * request paths send message 0 when they finish.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pd.dismiss();
			handler.removeCallbacks(mRunnable);
		}
	};

	/**
	 * Builds the binding parameters into a GET URL with RequestUtil.setUrl and sends the stored
	 * cookie so the server sees the session; bankstatus is always "true".
	 */
	protected void getThindBankNext() {
		AsyncHttpClient client = new AsyncHttpClient();// 建立客户端实例

		gson = new Gson();

		String bankstatus = "true";

		Map<String, Object> bindCardParams = new HashMap<String, Object>();
		bindCardParams.put("passwordSrandNum", passwordSrandNum);
		bindCardParams.put("bankCardPwd", bankCardPwd);
		bindCardParams.put("bankstatus", bankstatus);
		bindCardParams.put("bankcardnum", bankcardnum);
		bindCardParams.put("interfaceBankid", bankId);
		String url = RequestUtil.setUrl(RequestConfig.OPENTHREEFUND,
				bindCardParams);
		client.addHeader("Cookie", cookie);
		client.get(url, new BaseJsonHttpResponseHandler<BindCardResult>() {

			// On HTTP failure shows a failure toast and sends message 0 so the progress dialog
			// closes.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					BindCardResult errorResponse) {
				try {
					BindCardResult result = gson.fromJson(rawJsonData,
							BindCardResult.class);
				} catch (JsonParseException e) {
					e.printStackTrace();
				}
				showToast("请求数据失败");
				handler.sendEmptyMessage(0);
			}

			// Returning null means onSuccess receives a null typed response, so it parses
			// rawJsonData with gson itself.
			@Override
			protected BindCardResult parseResponse(String responseBody, boolean isFailure)
					throws Throwable {
				return null;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonData,
					BindCardResult response) {
				BindCardResult result = gson.fromJson(rawJsonData,
						BindCardResult.class);
				if (result != null) {
					// SUCCESS clears the password values and opens the success screen; NOPOWER
					// clears the field and opens TellGetActivity; any other code shows the
					// server's message and clears the field so the user can retry.
					if (result.geResultMesInfoBean().getResultCode()
							.equals(RequestCode.SUCCESS)) {
						bankCardPwd = "";
						passwordSrandNum = "";
						Intent ok = new Intent(ThridBankBindActivity.this,
								OpenSuccesssActivity.class);
						startActivity(ok);
						finish();
					} else if (result.geResultMesInfoBean().getResultCode()
							.equals(RequestCode.NOPOWER)) {
						password.setText("");
						Intent tellGet = new Intent(
								ThridBankBindActivity.this,
								TellGetActivity.class);
						startActivity(tellGet);
						finish();
					} else {
						pd.dismiss();
						showToast(result.geResultMesInfoBean().getMessageInfo());
						password.clear();
					}

				}
				// Sent for every outcome, including an unparsable null result, so the progress
				// dialog always closes.
				handler.sendEmptyMessage(0);
			}
		});

	}

	/**
	 * Sends the same parameters through RequestFunc.bindCard; network errors go to errorListener,
	 * which closes the progress dialog itself.
	 */
	private void getCurrent() {
		String bankstatus = "true";
		RequestFunc.bindCard(cookie, passwordSrandNum, bankCardPwd,
				bankstatus, bankcardnum, bankId,
				new Response.Listener<BindCardResult>() {

					@Override
					public void onResponse(BindCardResult response) {
						if (response != null) {
							if (response.geResultMesInfoBean().getResultCode()
									.equals(RequestCode.SUCCESS)) {
								Intent ok = new Intent(
										ThridBankBindActivity.this,
										OpenSuccesssActivity.class);
								startActivity(ok);
								finish();
							} else if (response.geResultMesInfoBean()
									.getResultCode().equals(RequestCode.NOPOWER)) {
								Intent tellGet = new Intent(
										ThridBankBindActivity.this,
										TellGetActivity.class);
								startActivity(tellGet);
								finish();
							} else {
								showToast(response.geResultMesInfoBean()
										.getMessageInfo());
							}
						}
						handler.sendEmptyMessage(0);
					}
				}, errorListener);
	}

	/**
	 * Lists all banks; picking one sets the bank label, bankId and pwd, then closes the dialog.
	 */
	protected void showDialog(final ArrayList<GetBankCardInfo.UIPBankItem> mList) {
		final Dialog dialog = new Dialog(this, R.style.dialog_bank);
		dialog.setContentView(R.layout.activity_selecteducation_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog_title = (TextView) dialog
				.findViewById(R.id.txt_seledu_dialog_title);
		dialog_title.setText("请选择第三方银行");
		final ThreeBankListAdapter adapter = new ThreeBankListAdapter(this,
				mList);
		final ListView list = (ListView) dialog
				.findViewById(R.id.list_seledu_dialog);
		list.setAdapter(adapter);
		dialog.show();

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/**
			 * 将dialog中选中的 项中TextView显示到关联的TextView中
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clears the password so an entry made for an earlier bank is not sent with the
				// new one.
				password.clear();
				TextView c = (TextView) view.findViewById(R.id.txt_dialog_listitem);
				String playerChanged = c.getText().toString();
				// The adapter's row tag holds the bank's password type.
				pwd = (Integer) c.getTag();
				// String.valueOf turns a missing map entry into the text "null".
				bankId = String.valueOf(ThreeBankListAdapter.itemMap
						.get(position));
				// Every branch empties the card number and password, so switching banks discards
				// earlier input.
				if (pwd == 1) {
					edtBankcard.setText("");
					password.setText("");
					butPwd.setVisibility(View.GONE);
					password.setVisibility(View.VISIBLE);
					password.setHint("请输入银行卡密码");
				}else if(pwd == 2){
					edtBankcard.setText("");
					password.setText("");
					butPwd.setVisibility(View.GONE);
					password.setVisibility(View.VISIBLE);
					password.setHint("请输入电话银行密码");
				}else{
					edtBankcard.setText("");
					password.setText("");
					butPwd.setVisibility(View.VISIBLE);
					password.setVisibility(View.GONE);
				}
				
				btnBankBind.setText(playerChanged);
				dialog.cancel();
			}
		});
	}

	/**
	 * Splits banks by their one-step flag: "1" goes to the first grid and anything else to the
	 * second, with counts in the headers; five banks with three flagged "1" show 3 and 2. The
	 * grids have no click listeners, so this dialog only shows banks.
	 */
	protected void showDialog1(final ArrayList<GetBankCardInfo.UIPBankItem> mList) {
		try {
			final Dialog dialog = new Dialog(this, R.style.dialog_bank);
			dialog.setContentView(R.layout.activity_selecteducation_dialog_new);
			dialog.setCanceledOnTouchOutside(true);
			ArrayList<GetBankCardInfo.UIPBankItem> oneStepBankItems = new ArrayList<GetBankCardInfo.UIPBankItem>();
			ArrayList<GetBankCardInfo.UIPBankItem> twoStepBankItems = new ArrayList<GetBankCardInfo.UIPBankItem>();
			TextView textView4 = (TextView) dialog
					.findViewById(R.id.textView4);
			TextView textView2 = (TextView) dialog
					.findViewById(R.id.textView2);
			for (int i = 0; i < mList.size(); i++) {
				GetBankCardInfo.UIPBankItem bankItem = mList.get(i);
				if (mList.get(i).getOnestep_sign().equals("1")) {
					oneStepBankItems.add(bankItem);
				} else {
					twoStepBankItems.add(bankItem);
				}
			}
			textView4.setText(oneStepBankItems.size() + "家支持一步式签约的银行");
			textView2.setText(twoStepBankItems.size() + "家支持两步式签约的银行");
			final ThreeBankListAdapterIten adapter = new ThreeBankListAdapterIten(
					this, oneStepBankItems);
			final GridView list = (GridView) dialog
					.findViewById(R.id.gridView2);
			list.setAdapter(adapter);
			list.setSelector(new ColorDrawable(Color.TRANSPARENT));
			final ThreeBankListAdapterItenw adapter1 = new ThreeBankListAdapterItenw(
					this, twoStepBankItems);
			final GridView list2 = (GridView) dialog
					.findViewById(R.id.gridView1);
			list2.setAdapter(adapter1);
			list2.setSelector(new ColorDrawable(Color.TRANSPARENT));
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the progress dialog if one was opened, then asks the user to check the network.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			if (pd != null) {
				pd.dismiss();
			}
			showToast("请检查网络是否已连接");
		}
	};

	private void showToast(String str) {
		Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Touches that no view consumes hide the soft keyboard; returning true marks the event
	 * handled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager inputMethodManager = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		if (inputMethodManager != null && this.getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(), 0);
		}
		return true;
	}

	@Override
	protected void nameDia() {
		// Positive clears the stored cookie before starting ACTION_START; neutral starts
		// SECOND_START and keeps the cookie; negative only closes the dialog.
		mDiscardInputDialog = new AlertDialog.Builder(this)
				.setMessage("确认退出网上开户(退出开户可以设置暗号，以便于下次登录更方便。)")
				.setPositiveButton(R.string.sure,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								SharedUtil.setCookie(
										getApplicationContext(), "");
								Intent intent = new Intent(
										"com.example.zxjt108.activity.ACTION_START");
								startActivity(intent);
							}
						})
				.setNeutralButton("设置暗号",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										"com.example.zxjt108.activity.SECOND_START");
								startActivity(intent);
							}
						})
				.setNegativeButton(R.string.cancel, null).create();
		mDiscardInputDialog.show();
	}
}
