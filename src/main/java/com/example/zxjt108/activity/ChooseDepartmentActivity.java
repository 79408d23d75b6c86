/*
 * Lets the user pick a province and a business branch before moving on to TellRegisterActivity.
 * The province comes either from the location client, started on create with the province TextView
 * handed to the application object, or from a dialog filled by a province-list request. Tapping
 * the branch row shows a progress dialog, then requests the branches for the shown province and
 * lists them in a second dialog. Choosing a branch stores its name in playerChanged and its id in
 * orgId. Next saves orgId, the branch name and the area, then moves on. A broadcast re-reads the
 * branch list to restore the saved branch and its orgId.
 */
package com.example.zxjt108.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.zxjt108.R;
import com.example.zxjt108.adapter.SelDepartAdapter;
import com.example.zxjt108.info.BankingDeptInfo;
import com.example.zxjt108.info.GetProvinceList;
import com.example.zxjt108.info.SetOrgid;
import com.example.zxjt108.request.RequestManager;
import com.example.zxjt108.util.ClickFilter;
import com.example.zxjt108.util.RequestCode;
import com.example.zxjt108.util.RequestFunc;
import com.example.zxjt108.util.SharedUtil;
import com.tendcloud.tenddata.TCAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ChooseDepartmentActivity extends Activity implements
		View.OnClickListener {
	private IntentFilter filter;
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private MyBroadcastReceiver myBroadcast;
	private LinearLayout yingyeli;
	private TextView province, business;
	private TextView dialog_title;
	private TextView title;
	private Button btnHome;
	private Button btnBack;
	private ProgressDialog pd;
	private RelativeLayout kaihuLayout;
	/**
	 * Name of the last picked branch, saved under the playerChanged key when next is pressed.
	 */
	private String playerChanged;
	/**
	 * The pending branch-load task, removed by both handlers once a load ends.
	 */
	private Runnable mRunnable;
	/**
	 * Province text at the last branch request. It stays null until selectDepart runs.
	 */
	private String area;
	/**
	 * Org id of the chosen branch. It is null until a branch is picked or restored by the
	 * broadcast, and next will not continue while it is null.
	 */
	String orgId;
	private LinearLayout selectprovince;
	private LocationClient mLocationClient;
	private Button next;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 消除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_choosedepartment);
		title = (TextView) findViewById(R.id.tv_change_title);
		title.setText("选择营业部");
		btnHome = (Button) findViewById(R.id.btn_home);
		btnHome.setVisibility(View.GONE);

		province = (TextView) findViewById(R.id.province);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		kaihuLayout = (RelativeLayout) findViewById(R.id.re_kaihusheng);
		kaihuLayout.setOnClickListener(this);
		selectprovince = (LinearLayout) findViewById(R.id.selectprovince);
		business = (TextView) findViewById(R.id.business);
		yingyeli = (LinearLayout) findViewById(R.id.yingyeli);
		yingyeli.setOnClickListener(this);
		next = (Button) findViewById(R.id.next);
		next.setOnClickListener(this);
		RequestManager.init(this);
		// Storing province in the application's mLocationResult hands this screen's TextView to
		// the shared location state. onDestroy clears it again.
		mLocationClient = ((LocationApplication) getApplication()).mLocationClient;
		((LocationApplication) getApplication()).mLocationResult = province;
		// Options are applied before the client is started.
		InitLocation();
		mLocationClient.start();
		sp = SharedUtil.getSharedPreferences(getApplicationContext());
		myBroadcast = new MyBroadcastReceiver();
		filter = new IntentFilter();
		filter.addAction("com.example.zxjt108.activity.ChooseDepartmentActivity.MYBROADCASTRECEIVER");
		// The receiver stays registered until onDestroy, so broadcasts are still handled while the
		// screen is stopped.
		registerReceiver(myBroadcast, filter);
	}

	@Override
	protected void onStop() {
		// 停止定位服务
		mLocationClient.stop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myBroadcast);
		// The shared reference is cleared only if it still points at this screen's view, so a
		// newer screen that has registered its own view keeps it.
		if (((LocationApplication) getApplication()).mLocationResult == province) {
			((LocationApplication) getApplication()).mLocationResult = null;
		}
	}

	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息

		mLocationClient.setLocOption(option);
	}

	/**
	 * Sends the chosen orgId to the server and routes by result code. SUCCESS opens
	 * TellRegisterActivity, NOPOWER opens OpenCountActivity, and any other code shows a failure
	 * toast.
	 */
	protected void saveInfo() {
		try {
			String idNo = SharedUtil.getUserIdNo(getApplicationContext());
			// The placeholder text means no branch has been chosen yet.
			if (business.getText().toString().equals("请选择营业部")) {
				Toast.makeText(this, "请先选择开户省和营业部", Toast.LENGTH_SHORT).show();
			} else {
				String cookie = SharedUtil
						.getCookie(getApplicationContext());
				RequestFunc.setOrgId(cookie, idNo, orgId,
						new Response.Listener<SetOrgid>() {
							@Override
							public void onResponse(SetOrgid response) {
								if (response != null) {
									if (response.setOrgIdBean()
											.getResultCode().equals(RequestCode.SUCCESS)) {
										Intent intent = new Intent(
												ChooseDepartmentActivity.this,
												TellRegisterActivity.class);
										startActivity(intent);
									} else if (response.setOrgIdBean()
											.getResultCode().equals(RequestCode.NOPOWER)) {
										Intent intent = new Intent(ChooseDepartmentActivity.this,
												OpenCountActivity.class);
										startActivity(intent);

									} else {
										Toast.makeText(
												ChooseDepartmentActivity.this,
												"选择营业部不成功", Toast.LENGTH_SHORT).show();
									}
								}
								// This runs whatever the response, so the progress handler is
								// messaged even on a failure code or a null response.
								handler.sendEmptyMessage(0);
							}
						}, errorListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void selectProvince() {

		final Dialog dialog = new Dialog(this, R.style.callDialog);
		dialog.setContentView(R.layout.activity_choosedepartment_dialogselectprovince);
		dialog.setCanceledOnTouchOutside(true);

		RequestFunc.getProvince(new Response.Listener<GetProvinceList>() {

			@Override
			public void onResponse(GetProvinceList response) {
				if (response != null) {

					// Province names are copied in list order, so the tapped position indexes arr
					// directly. An empty list gives an empty dialog.
					ArrayList<GetProvinceList.ProviceItem> list = response.geBankInfoBean().geBankBean().getProvinceInfoList();
					final String[] arr = new String[list.size()];
					int i = 0;
					for (GetProvinceList.ProviceItem item : list) {
						arr[i++] = item.getValue();
					}
					ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(
							ChooseDepartmentActivity.this,
							R.layout.activity_choosedepartment_selectitem, arr);
					ListView listview = (ListView) (dialog
							.findViewById(R.id.listView1));
					listview.setAdapter(myAdapter);
					listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int pos, long id) {
							province.setText(arr[pos]);
							dialog.dismiss();
						}
					});
					// The dialog appears only once the list arrives. A null response shows
					// nothing, and a network error shows only the toast.
					dialog.show();

				}
			}

		}, errorListener);
	}

	protected void selectDepart() {
		// Kept in area so that next can save the province the branch list was read for.
		area = province.getText().toString();
		// The placeholder means no province has been chosen. The handler is still messaged so the
		// progress dialog opened by the click is dismissed.
		if (area.equals("请选择开户省")) {
			handler.sendEmptyMessage(0);
			Toast.makeText(this, "请先选择开户省", Toast.LENGTH_SHORT).show();
		} else {
			try {
				RequestFunc.getBankDept(province.getText().toString(),
						new Response.Listener<BankingDeptInfo>() {
							@Override
							public void onResponse(BankingDeptInfo response) {
								if (response != null) {
									// NODATA and SUCCESS are checked independently. Any other code
									// only leads to the progress dialog being dismissed.
									if (response.getBankingDeptInfoBean()
											.getResultCode().equals(RequestCode.NODATA)) {
										Toast.makeText(getApplication(),
												"请核对所选择省份", Toast.LENGTH_LONG)
												.show();
									}
									if (response.getBankingDeptInfoBean()
											.getResultCode().equals(RequestCode.SUCCESS)) {
										showDialog(response
												.getBankingDeptInfoBean()
												.getDetailInfoList());
									}
								}
								// Dismisses the progress dialog after every response, including a
								// null one.
								handler.sendEmptyMessage(0);
							}

						}, errorListener2);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
	}

	// 进度条消失
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 ends a branch load: it dismisses the progress dialog and drops the pending
			// task in case it has not run yet.
			pd.dismiss();
			handler.removeCallbacks(mRunnable);
		};
	};
	// 移除待执行的读取任务
	Handler handler02 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Used by the broadcast path, which opens no progress dialog, so it only drops the
			// pending task.
			handler.removeCallbacks(mRunnable);
		};
	};

	private void showDialog(final ArrayList<BankingDeptInfo.BankingDeptItem> mList) {
		// 自定义dialog
		final Dialog dialog = new Dialog(this, R.style.dialog_bank);
		dialog.setContentView(R.layout.activity_selecteducation_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog_title = (TextView) dialog
				.findViewById(R.id.txt_seledu_dialog_title);
		dialog_title.setText(R.string.selectBusiness);
		SelDepartAdapter adapter = new SelDepartAdapter(this, mList);
		final ListView list = (ListView) dialog
				.findViewById(R.id.list_seledu_dialog);
		list.setAdapter(adapter);

		dialog.show();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View mView,
					int position, long id) {
				// The branch name comes from the row's text and the org id from its tag, so the
				// adapter must put the id into that tag.
				TextView c = (TextView) mView.findViewById(R.id.txt_dialog_listitem);
				playerChanged = c.getText().toString();
				orgId = c.getTag().toString();
				business.setText(playerChanged);
				dialog.cancel();
			}
		});
	}

	private void showToast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	private Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			showToast("请检查网络是否已连接");
		}
	};
	/**
	 * Used only for the branch request, which runs behind the progress dialog, so it dismisses
	 * that dialog as well.
	 */
	private Response.ErrorListener errorListener2 = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			pd.dismiss();
			showToast("请检查网络是否已连接");
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with TCAgent.onPause below so the analytics library sees when this page is
		// visible.
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.re_kaihusheng:
			// Choosing a new province resets the branch text to its placeholder and stops the
			// location client.
			selectProvince();
			business.setText("请选择营业部");
			mLocationClient.stop();
			break;
		case R.id.yingyeli:
			// Posting with zero delay queues selectDepart behind this click, so the progress
			// dialog appears before the request starts. Keeping the Runnable in mRunnable lets the
			// handlers remove it.
			pd = ProgressDialog.show(this, "", "营业部读取中....");
			mRunnable = new Runnable() {
				@Override
				public void run() {
					selectDepart();
				}
			};
			handler.postDelayed(mRunnable, 0);
			break;
		case R.id.next:
			// ClickFilter drops rapid repeat taps, so one tap starts one TellRegisterActivity.
			if (!ClickFilter.isFastDoubleClick()) {
				if(orgId != null){
					Intent intent = new Intent(this, TellRegisterActivity.class);
					// orgId goes to SharedUtil, while the branch name and province go to sp under
					// playerChanged and area. commit writes them synchronously before the next
					// screen starts, and the broadcast receiver later reads playerChanged back.
					SharedUtil.setUserOrderId(getApplicationContext(), orgId);
					intent.putExtra("newUser", "1");
					SharedPreferences.Editor edit = sp.edit();
					edit.putString("playerChanged", playerChanged);
					edit.putString("area", area);
					edit.commit();
					startActivity(intent);
				}else{
					Toast.makeText(this, "请先选择开户省和营业部", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.btn_back:
			finish();
			break;
		}
	}

	/**
	 * Handles the action registered in onCreate by restoring the saved branch. It requests the
	 * branch list for the province now shown, writes the saved playerChanged name into the branch
	 * field, and sets orgId from the item whose branch name matches. For example, if the saved
	 * name matches item 2 of 4, orgId becomes item 2's org id. With duplicate names the last match
	 * wins, and with no match orgId keeps its previous value.
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				RequestFunc.getBankDept(province.getText().toString(),
						new Response.Listener<BankingDeptInfo>() {
					@Override
					public void onResponse(BankingDeptInfo response) {
						if (response != null) {
							if (response.getBankingDeptInfoBean()
									.getResultCode().equals(RequestCode.SUCCESS)) {
								ArrayList<BankingDeptInfo.BankingDeptItem> myList = response.getBankingDeptInfoBean()
										.getDetailInfoList();
								String mybusiness = sp.getString("playerChanged", "");
								business.setText(mybusiness);
								for(int i = 0;i < myList.size(); i++){
									if(mybusiness.equals(myList.get(i).getBranchName())){
										orgId = myList.get(i).getOrgid();
									}
								}

							}
						}
						// Always sent, so the pending load task is removed. No progress dialog is
						// involved on this path.
						handler02.sendEmptyMessage(0);
					}

				}, errorListener);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
}
