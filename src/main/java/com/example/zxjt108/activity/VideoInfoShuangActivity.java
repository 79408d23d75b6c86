/*
 * Guides a customer through choosing a video agent: it loads the customer's details when they are
 * missing, fetches the agents of the customer's branch, measures how long it takes to connect to
 * each agent's server, shows the list, and starts a video call with the chosen agent. One
 * AnyChatCoreSDK instance is shared by every step, and its connect, login, link-close and call
 * callbacks continue the flow. A java.util.Timer posts an empty message every 5 seconds to a
 * main-thread Handler, which retries the customer-info request while orgid is unknown and
 * otherwise reloads the agents. getStuff cancels the timer whenever a load starts, and startTimer
 * rebuilds it after a failure or after a measuring pass ends. The progress dialog pd is shared
 * too: getStuff creates it, and startTimer and the tick handler dismiss it.
 */
package com.example.zxjt108.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.AnyChatUserInfoEvent;
import com.bairuitech.anychat.AnyChatVideoCallEvent;
import com.bairuitech.bussinesscenter.BaseMethod;
import com.bairuitech.bussinesscenter.BussinessCenter;
import com.bairuitech.bussinesscenter.ConfigEntity;
import com.bairuitech.bussinesscenter.ConfigService;
import com.bairuitech.bussinesscenter.DialogFactory;
import com.bairuitech.bussinesscenter.SessionItem;
import com.example.zxjt108.R;
import com.example.zxjt108.adapter.VideoHomeAdapter;
import com.example.zxjt108.info.BasicInfo;
import com.example.zxjt108.info.VideoStuffInfo;
import com.example.zxjt108.info.VideostaffInfoBean;
import com.example.zxjt108.request.RequestManager;
import com.example.zxjt108.util.BaseActivity;
import com.example.zxjt108.util.RequestCode;
import com.example.zxjt108.util.RequestFunc;
import com.example.zxjt108.util.SharedUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * initSdk registers this activity for the SDK's base, video-call and user-info events, so the SDK
 * callbacks below run on its instance.
 */
public class VideoInfoShuangActivity extends BaseActivity implements
		View.OnClickListener, AnyChatBaseEvent, AnyChatVideoCallEvent,
		AnyChatUserInfoEvent {
	private ImageView btnRefresh;
	private Button btnVideo, btnChoosePer, home;
	private TextView tvChangeTitle, tvVideoName, tvVideoCardno,txtDetailYingyebu;
	/**
	 * idno is read from SharedUtil, while customer and orgid come from the launching intent or
	 * from the customer-info reply. An empty orgid is what makes the activity request customer
	 * info.
	 */
	private String idno, customer, orgid;
	private ListView perlist,video_lv;
	/**
	 * Handles the customer-info reply. When the result code is SUCCESS it stores the name, orgid
	 * and department, shows them, and loads the agents with getStuff. A null reply or any other
	 * code changes nothing here.
	 */
	private Response.Listener<BasicInfo> getBasicInfoListener = new Response.Listener<BasicInfo>() {
		@Override
		public void onResponse(BasicInfo response) {
			if (response != null && response.geBasicInfoBean().getResultCode().equals(RequestCode.SUCCESS)) {
				customer = response.geBasicInfoBean().getPersonInfoDetail().getCustname();
				orgid = response.geBasicInfoBean().getPersonInfoDetail().getOrgid();
				nameying = response.geBasicInfoBean().getPersonInfoDetail().getDepartname();
				tvVideoName.setText(customer);
				tvVideoCardno.setText(idno);
				txtDetailYingyebu.setText(nameying);
				getStuff();
			}
		}
	};
	/**
	 * Serves both the customer-info request and the agent request. It shows a network toast and
	 * rebuilds the 5-second timer so the tick handler tries again.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			showToast("请检查网络是否已连接");
			startTimer();
		}
	};
	private Dialog mDiscardInputDialog;
	private Timer time;
	private TimerTask task;
	private ProgressDialog pd;
	private Handler handler;
	private Dialog dialog;
	/**
	 * Index into sortList of the server whose connect result is awaited during a measuring pass.
	 * It is static, so every instance of this activity shares it, and it is reset to 0 when a pass
	 * starts and when it ends.
	 */
	static int connectNum = 0;
	private AnyChatCoreSDK anychat;
	private VideoStuffInfo videostaffInfo;
	/**
	 * afterList keeps only agents with status 0. sortList is the same list after the in-place
	 * sort, and connectArrList holds the "host:port" strings already connected during the current
	 * pass.
	 */
	private List<VideoStuffInfo> afterList;
	private List<VideoStuffInfo> beforeList;
	private List<VideoStuffInfo> sortList;
	private List<String> connectArrList;
	private VideoHomeAdapter videoAdapter;
	/**
	 * True only while a measuring pass runs. OnAnyChatConnectMessage skips all timing work when it
	 * is false, so later connects from item clicks are not timed.
	 */
	private boolean isGetCZ;
	private ConfigEntity configEntity;

	private Handler videoHandler;
	private Runnable videoRunnable;
	private String ipConfig;
	private String nameying;

	/**
	 * Set by initSdk and cleared once onDestroy has called Release. startTimer reads it to avoid
	 * restarting the timer after destruction.
	 */
	private boolean bNeedRelease = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		time = new Timer();
		connectArrList = new ArrayList<String>();
		sortList = new ArrayList<VideoStuffInfo>();
		
		// The SDK is created and its options are applied before the layout is set, so the SDK is
		// configured before any view exists.
		initSdk();
		intParams();
		ApplyVideoConfig();
		 // Android throws if requestWindowFeature is called after content has been added, so this
		 // must stay ahead of setContentView.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏Window
		setContentView(R.layout.activity_video_infoshuang);
		RequestManager.init(this);
		// Widgets are looked up only after setContentView; the setText calls below depend on them.
		initWidget();
		startBackServce();

		idno = SharedUtil.getUserIdNo(this);
		customer = getIntent().getStringExtra("customer");
		orgid = getIntent().getStringExtra("orgid");
		nameying = getIntent().getStringExtra("nameying");

		tvVideoName.setText(customer);
		tvVideoCardno.setText(idno);
		txtDetailYingyebu.setText(nameying);
		// Without an orgid from the intent, the agents cannot be loaded yet, so customer info is
		// requested first. Its listener fills orgid and then calls getStuff.
		if (orgid == null || orgid.isEmpty()) {
			sendRequest();
		}
		// A Handler built with no arguments uses the looper of the thread that creates it, here
		// the main thread. Ticks from the Timer thread therefore do their UI and dialog work on
		// the main thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);
				if (orgid == null || orgid.isEmpty()) {
					sendRequest();
				} else {
					pd.dismiss();
					getStuff();
				}
			}
		};

		task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				handler.sendMessage(message);
			}
		};
		// The first tick comes 5000 ms after scheduling, then one every 5000 ms until the timer is
		// cancelled.
		time.schedule(task, 5000, 5000);
	}

	private void startBackServce() {
		Intent intent = new Intent();
		intent.setAction("com.bairuitech.callcenter.backservice");
		// Setting the package limits the action to a service in this app. Android 5.0 and later
		// reject startService with a fully implicit intent.
		intent.setPackage(getPackageName());
		startService(intent);
	}

	/**
	 * Reads the stored configuration and sends it to the SDK as integer options. The custom
	 * encoder settings are sent only when configMode is 1. The options after the if block are sent
	 * for every mode.
	 */
	private void ApplyVideoConfig() {
		ConfigEntity configEntity = ConfigService.LoadConfig(this);
		if (configEntity.configMode == 1) { // 如果采用自定义配置，则需要应用视频相关参数
			// 设置本地视频编码的码率
			AnyChatCoreSDK.SetSDKOptionInt(30, 90000);
			// The quality option is sent only when the configured bitrate is 0. The bitrate option
			// just above is always 90000, whatever configEntity.videoBitrate holds. The keyframe
			// interval below is four times the frame rate, so 15 fps gives 60.
			if (configEntity.videoBitrate == 0) {
				// 设置本地视频编码的质量
				AnyChatCoreSDK.SetSDKOptionInt(31, configEntity.videoQuality);
			}
			// 设置本地视频编码的帧率
			AnyChatCoreSDK.SetSDKOptionInt(33, configEntity.videoFps);
			// 设置本地视频编码的关键帧间隔
			AnyChatCoreSDK.SetSDKOptionInt(32, configEntity.videoFps * 4);
			// 设置本地视频采集分辨率
			AnyChatCoreSDK.SetSDKOptionInt(38, 320);
			AnyChatCoreSDK.SetSDKOptionInt(39, 240);
			// 设置视频编码预设参数（值越大，编码质量越高，占用CPU资源也会越高）
			AnyChatCoreSDK.SetSDKOptionInt(34, configEntity.videoPreset);
		}
		// 让视频参数生效
		AnyChatCoreSDK.SetSDKOptionInt(35, configEntity.configMode);
		// 设置P2P
		AnyChatCoreSDK.SetSDKOptionInt(40, configEntity.enableP2P);
		// 设置视频OverLay模式
		AnyChatCoreSDK.SetSDKOptionInt(92, configEntity.videoOverlay);
		// 设置回音消除参数
		AnyChatCoreSDK.SetSDKOptionInt(3, configEntity.enableAEC);
		// 启用硬件编码
		AnyChatCoreSDK.SetSDKOptionInt(18, configEntity.useHWCodec);
		// 设置视频旋转模式
		AnyChatCoreSDK.SetSDKOptionInt(94, configEntity.videorotatemode);
		// 设置视频采集驱动
		AnyChatCoreSDK.SetSDKOptionInt(95, configEntity.videoCapDriver);
		// 设置视频采集偏色修复
		AnyChatCoreSDK.SetSDKOptionInt(96, configEntity.fixcolordeviation);
		// 设置视频显示驱动
		AnyChatCoreSDK.SetSDKOptionInt(83, configEntity.videoShowDriver);
		// 设置音频播放驱动
		AnyChatCoreSDK.SetSDKOptionInt(70, configEntity.audioPlayDriver);
		// 设置音频录制驱动
		AnyChatCoreSDK.SetSDKOptionInt(74, configEntity.audioRecordDriver);
		// 设置视频GPU渲染
		AnyChatCoreSDK.SetSDKOptionInt(84, configEntity.videoShowGPURender);
		// 设置本地视频自动旋转
		AnyChatCoreSDK.SetSDKOptionInt(98, configEntity.videoAutoRotation);
	}

	/**
	 * Runs in both onCreate and onResume. It refreshes the configEntity field and asks
	 * BussinessCenter for its online friend data.
	 */
	private void intParams() {
		configEntity = ConfigService.LoadConfig(this);
		BussinessCenter.getBussinessCenter().getOnlineFriendDatas();
	}

	private void sendRequest() {

		RequestFunc.getBasicInfo(idno, getBasicInfoListener, errorListener);
	}

	/**
	 * Replaces any progress dialog that is showing and cancels the timer, so no tick fires while
	 * the load runs, then requests the agents for orgid. On SUCCESS, agents with status 0 are kept
	 * with their connect time reset, and showListView starts the measuring pass. NOPOWER opens
	 * OpenCountActivity. Any other code empties the list and restarts the timer.
	 */
	@SuppressLint("SimpleDateFormat")
	public void getStuff() {
		if (pd != null) {
			pd.dismiss();
		}
		pd = ProgressDialog.show(this, "", "加载中...");
		time.cancel();
		RequestFunc.getVideostuff(orgid, new Response.Listener<VideostaffInfoBean>() {

			@Override
			public void onResponse(VideostaffInfoBean videoResponse) {
				if (videoResponse != null) {
					if (videoResponse.getVideoInfoBean().getResultCode().equals(RequestCode.SUCCESS)) {
						beforeList = videoResponse.getVideoInfoBean().getVideoStaffInfo();
						afterList = new ArrayList<VideoStuffInfo>();
						for (VideoStuffInfo videoStuffInfo : beforeList) {
							// The connect time is reset to "0" and is later replaced by the start
							// stamp from getCurrent when that agent's server is dialled.
							if (videoStuffInfo.getStatus() == 0) {
								videoStuffInfo.setConnectTime("0");
								afterList.add(videoStuffInfo);
							}
						}
						showListView(afterList);

						try {
							// Blocks the thread that delivered the response for 200 ms. An
							// interrupt is only printed.
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					} else {
						if(videoResponse.getVideoInfoBean().getResultCode().equals(RequestCode.NOPOWER)){
							Intent intent = new Intent( getApplicationContext(),OpenCountActivity.class);
							startActivity(intent);
						}else{
							//没有客户经理
							 List<VideoStuffInfo> myList = new ArrayList<VideoStuffInfo>();
					    	   //实例化自定义适配器
									VideoHomeAdapter myVideoHomeAdapter = new VideoHomeAdapter(VideoInfoShuangActivity.this, myList);
					    	    //配置适配器
									video_lv.setAdapter(myVideoHomeAdapter);
							showToast("后台暂无视频人员，请与客服人员联系。");
							startTimer();
							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							pd.dismiss();
						}
						
					}
				}
			}
		}, errorListener);
	}

	/**
	 * Starts a measuring pass over the agents. The list is sorted in place, the first server is
	 * marked as visited and stamped with the start time, and it is dialled after a Logout.
	 * OnAnyChatConnectMessage then dials the remaining servers one by one. An empty list shows an
	 * empty adapter and a toast, and restarts the timer.
	 */
	protected void showListView(List<VideoStuffInfo> afterList) {
		if (afterList.size() != 0) {
			connectArrList.clear();
			isGetCZ = true;
			sortList = sortList(afterList);
			videostaffInfo = sortList.get(0);
			connectNum = 0;
			connectArrList.add(videostaffInfo.getIp());
			// The ip field must be "host:port". For "host:8906" the host is "host" and the port is
			// 8906. A value with no colon throws ArrayIndexOutOfBoundsException, and a port that
			// is not a number throws NumberFormatException.
			String[] strSplit = videostaffInfo.getIp().split(":");
			String ipAdd = strSplit[0];
			int port = Integer.parseInt(strSplit[1]);
			videostaffInfo.setConnectTime(getCurrent());
			anychat.Logout();
			anychat.Connect(ipAdd, port);
		} else {
			//没有客户经理
			 List<VideoStuffInfo> myList = new ArrayList<VideoStuffInfo>();
	    	   //实例化自定义适配器
					VideoHomeAdapter myVideoHomeAdapter = new VideoHomeAdapter(this, myList);
	    	    //配置适配器
					video_lv.setAdapter(myVideoHomeAdapter);
			showToast("后台暂无视频人员，请与客服人员联系");
			startTimer();
		}
	}

	// 给不同用户展示不同的视频信息
	public void showList(final List<VideoStuffInfo> afterList) {
		videoAdapter = new VideoHomeAdapter(this, afterList);
		 videoHandler = new Handler();
        videoRunnable = new Runnable() {
            
            @Override
            public void run() {
            	video_lv.setAdapter(videoAdapter);
            }
        };
        videoHandler.postDelayed(videoRunnable, 500);
		video_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				time.cancel();
				videostaffInfo = afterList.get(position);
				String[] strSplit = videostaffInfo.getIp().split(":");

				String ipAdd = strSplit[0];
				int port = Integer.parseInt(strSplit[1]);
				anychat.Logout();
				anychat.Connect(ipAdd, port);
				// 用姓名职责 暗号用户id 登录
				// Login string passed with the id: a leading 2, then the customer name, orgid and
				// a fixed last field.
				String dest = String.format("2, %s, %s, example", customer, orgid);
				anychat.Login(idno, dest);// id 和暗号
			}
		});
	}

	/**
	 * Sorts in place by comparing ip strings as text, swapping whenever an earlier entry compares
	 * greater, and returns the same list object. Text order is not numeric: "h:10000" sorts before
	 * "h:9000" because '1' < '9'. Lists of size 0 or 1 come back unchanged.
	 */
	public List<VideoStuffInfo> sortList(List<VideoStuffInfo> list) {
		if (list.size() != 1) {
			for (int i = 0; i < list.size() - 1; i++) {
				for (int j = i + 1; j < list.size(); j++) {
					VideoStuffInfo v1 = list.get(i);
					VideoStuffInfo v2 = list.get(j);
					String v1IpString = v1.getIp();
					String v2IpString = v2.getIp();
					if (v1IpString.compareTo(v2IpString) > 0) {
						list.set(i, v2);
						list.set(j, v1);
					}

				}
			}
		}

		return list;
	}

	@SuppressLint("SimpleDateFormat")
	public String getCurrent() {
		// "ssSSS" gives the seconds and milliseconds within the current minute as five digits,
		// from "00000" to "59999". For example, 12.345 s past the minute gives "12345". That bound
		// is why OnAnyChatConnectMessage computes the elapsed time modulo 60000.
		SimpleDateFormat formatter = new SimpleDateFormat("ssSSS");

		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return str;
	}

	private void showToast(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs after onCreate and again each time the activity becomes visible, so the agent list
		// and the measuring pass are refreshed each time.
		getStuff();
	}

	@Override
	protected void onStop() {
		super.onStop();
		time.cancel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Release runs at most once, guarded by bNeedRelease, even though initSdk may have run
		// many times.
		time.cancel();
		if (bNeedRelease) {
			anychat.Release();
			bNeedRelease = false;
		}
	}

	private void initWidget() {
		tvChangeTitle = (TextView) findViewById(R.id.tv_change_title);
		tvChangeTitle.setText("视频认证");
		btnVideo = (Button) findViewById(R.id.btn_video_info_next);
		btnVideo.setOnClickListener(this);
		home=(Button) findViewById(R.id.btn_home);
		home.setOnClickListener(this);
		tvVideoName = (TextView) findViewById(R.id.edt_video_info_name);
		tvVideoCardno = (TextView) findViewById(R.id.edt_video_info_cardno);
		txtDetailYingyebu=(TextView) findViewById(R.id.txt_detail_yingyebu);
		
		video_lv=(ListView) findViewById(R.id.video_lv);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_home: 
			intent = new Intent(this, OpenCountActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_video_info_next:
			getStuff();

			break;

		default:
			break;
		}
	}

	/**
	 * Places a call only when the device has a camera and the current agent has status 0. The
	 * SessionItem stores the agent's toid with BussinessCenter.selfUserId, which must already be
	 * set by OnAnyChatLoginMessage. The reply arrives in OnAnyChatVideoCallEvent.
	 */
	private void selectVideoStaff() {
		if (!checkCameraHardware()) {// 手机不存在摄像头
			Toast.makeText(VideoInfoShuangActivity.this, R.string.cameras_unavailable, Toast.LENGTH_SHORT)
					.show();
		} else {
			if (videostaffInfo != null) {
				if (videostaffInfo.getStatus() == 0) {
					BussinessCenter.sessionItem = new SessionItem(0, videostaffInfo.getToid(),
							BussinessCenter.selfUserId);
					Log.i("selectVideostaffInfo.getToid()", videostaffInfo.getToid() + "");
					// 发起视频呼叫请求
					BussinessCenter.VideoCallControl(1, videostaffInfo.getToid(),
							0, 0, 0, "");
				} else {
					Toast.makeText(VideoInfoShuangActivity.this, R.string.shipingjianzhengmang, Toast.LENGTH_SHORT)
							.show();
				}

			}
		}
	}

	/** Check if this device has a camera */
	private boolean checkCameraHardware() {
		// FEATURE_CAMERA refers to a camera facing away from the screen, so a device with only a
		// front camera reports false here.
		if (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			// this device has a camera
			return true;
		} else {
			// no camera on this device
			return false;
		}
	}

	/**
	 * Runs in both onCreate and onResume. It keeps an existing SDK instance, registers this
	 * activity as the event handler again, and calls InitSDK each time.
	 */
	private void initSdk() {
		if (anychat == null) {
			anychat = new AnyChatCoreSDK();
		}
		anychat.SetBaseEvent(this);
		anychat.InitSDK(Build.VERSION.SDK_INT, 0);
		bNeedRelease = true;

		anychat.SetVideoCallEvent(this);
		anychat.SetUserInfoEvent(this);
		Log.i("ANYCHAT", "initSdk");
	}

	// 依次连接各视频人员的服务器，记录连接耗时，全部完成后展示列表
	@Override
	public void OnAnyChatConnectMessage(boolean bSuccess) {
		if (isGetCZ) {
			videostaffInfo = sortList.get(connectNum);
			String aboveStr = videostaffInfo.getConnectTime();
			String currentStr = getCurrent();
			int abCZ = Integer.parseInt(aboveStr);
			int cuCZ = Integer.parseInt(currentStr);
			// Elapsed time in milliseconds, across a minute boundary too. A start stamp of "59900"
			// and a callback at "00150" give 250.
			int cz = (cuCZ - abCZ + 60000) % 60000;
			videostaffInfo.setConnectTime(String.valueOf(cz));
			anychat.Logout();
			if (connectNum != sortList.size() - 1) {
				connectNum++;
				videostaffInfo = sortList.get(connectNum);
				// Example with sorted ips A, A, B: the first A is timed, the second A is already
				// visited and gets the same time, connectNum moves to 2, and B is dialled.
				while (connectArrList.contains(videostaffInfo.getIp())) {
					videostaffInfo.setConnectTime(String.valueOf(cz));
					// If only already-visited servers remain up to the last entry, the pass ends
					// here, because no further connect callback would come.
					if (connectNum == sortList.size() - 1) {
						showList(sortList);
						connectNum = 0;
						isGetCZ = false;
						startTimer();
						return;
					}
					connectNum++;
					videostaffInfo = sortList.get(connectNum);
				}
				connectArrList.add(videostaffInfo.getIp());
				String[] strSplit = videostaffInfo.getIp().split(":");

				String ipAdd = strSplit[0];
				int port = Integer.parseInt(strSplit[1]);
				videostaffInfo.setConnectTime(getCurrent());
				anychat.Connect(ipAdd, port);

			} else {
				showList(sortList);
				connectNum = 0;
				isGetCZ = false;
				startTimer();
			}
		}
		// OnAnyChatLinkCloseMessage builds its dialog with getDialog(3, 3, this). This closes a
		// dialog whenever DialogFactory reports id 3 and any connect result arrives.
		if (dialog != null && dialog.isShowing() && DialogFactory.getCurrentDialogId() == 3) {
			dialog.dismiss();
		}
	}

	/**
	 * A cancelled java.util.Timer cannot be scheduled again, so a new Timer and task are built on
	 * every restart. This relies on pd being set, which getStuff does and onStart always runs.
	 * Once onDestroy has released the SDK, a late reply restarts nothing.
	 */
	void startTimer() {
		pd.dismiss();
		if (!bNeedRelease) {
			return;
		}
		  if (time!=null) {
	        	time.cancel();
	        	time = null;
			}
			time = new Timer();
			task = new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					handler.sendMessage(message);
				}
			};
			time.schedule(task, 5000, 5000);
	}

	@Override
	protected void onResume() {
		// BussinessCenter.mContext is pointed at this activity on each resume, before the SDK is
		// set up again and the options are sent again.
		BussinessCenter.mContext = this;
		initSdk();
		intParams();
		ApplyVideoConfig();
		super.onResume();
	}

	@Override
	public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
		// selfUserId must be stored before selectVideoStaff runs, because the SessionItem and the
		// call request read it. Any other error code shows a toast with the code and places no
		// call.
		if (dwErrorCode == 0) {
			BussinessCenter.selfUserId = dwUserId;
			BussinessCenter.selfUserName = anychat.GetUserName(dwUserId);
			 selectVideoStaff();// 登录成功，发起视频连接	
		} else {
			// 登陆登录需要提示.
			BaseMethod.showToast(getString(R.string.str_login_failed) + "(ErrorCode:" + dwErrorCode + ")", this);
		}
	}

	@Override
	public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
		// Entering a room opens VideoActivity. The current dialog is closed whether entry
		// succeeded or not.
		if (dwErrorCode == 0) {
			Intent intent = new Intent();
			intent.setClass(this, VideoActivity.class);
			startActivity(intent);
		} else {
			BaseMethod.showToast(getString(R.string.str_enterroom_failed), this);
		}
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {

	}

	@Override
	public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {

	}

	@Override
	public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
		// Error code 0 replaces any dialog that is showing with a factory dialog. Any other code
		// shows a toast and relaunches this activity with FLAG_ACTIVITY_CLEAR_TOP and the extra
		// "INTENT" = 52, then finishes this instance.
		if (dwErrorCode == 0) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = DialogFactory.getDialog(3, 3, this);
			dialog.show();
		} else {
	    	BaseMethod.showToast(getString(R.string.str_serverlink_close), this);
	    	Intent intent = new Intent();
	    	intent.putExtra("INTENT", 52);
	    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	intent.setClass(this, VideoInfoShuangActivity.class);
	    	startActivity(intent);
		    finish();
		}
		Log.i("ANYCHAT", "OnAnyChatLinkCloseMessage:" + dwErrorCode);
	}

	// AnyChatUserInfoEvent implement
	@Override
	public void OnAnyChatUserInfoUpdate(int dwUserId, int dwType) {
		// Only the update with user id 0 and type 0 triggers a refresh of the online friend data.
		if (dwUserId == 0 && dwType == 0) {
			BussinessCenter.getBussinessCenter().getOnlineFriendDatas();
			Log.i("ANYCHAT", "OnAnyChatUserInfoUpdate");
		}
	}

	@Override
	public void OnAnyChatFriendStatus(int dwUserId, int dwStatus) {
		// Passes every friend status change to BussinessCenter unchanged.
		BussinessCenter.getBussinessCenter().onUserOnlineStatusNotify(dwUserId, dwStatus);
	}

	// AnyChatVideoCallEvent implement
	@Override
	public void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId, int dwErrorCode, int dwFlags,
			int dwParam, String userStr) {
		// Every call event stops the reload timer, so a tick cannot reload the list during call
		// setup. Only a failed call reply restarts it, through startTimer.
		time.cancel();
		switch (dwEventType) {
		// An incoming request is passed to BussinessCenter, and a type-2 factory dialog for the
		// caller replaces any dialog that is showing.
		case 1: // 呼叫请求
			BussinessCenter.getBussinessCenter().onVideoCallRequest(dwUserId, dwFlags, dwParam, userStr);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = DialogFactory.getDialog(2, dwUserId, this);
			dialog.show();

			break;
		case 2: // 呼叫回复
			BussinessCenter.getBussinessCenter().onVideoCallReply(dwUserId, dwErrorCode, dwFlags, dwParam, userStr);

			// A successful reply replaces the dialog, dismissing the previous one.
			if (dwErrorCode == 0) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = DialogFactory.getDialog(1, dwUserId, this);
				dialog.show();
			} else {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				startTimer();
			}
			break;
		case 3: // 通话开始
			// When the call starts, any dialog is closed before BussinessCenter is told.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			BussinessCenter.getBussinessCenter().onVideoCallStart(dwUserId, dwFlags, dwParam, userStr);
			break;
		case 4: // 通话结束
			// The end of the call is only passed on. No dialog or timer change happens here.
			BussinessCenter.getBussinessCenter().onVideoCallEnd(dwUserId, dwFlags, dwParam, userStr);
			break;
		default:
			break;
		}
	}
@Override
protected void nameDia() {
	// Stops the timer and asks the user to confirm leaving. Confirming resets the cookie through
	// SharedUtil and starts the ACTION_START activity. The neutral button starts the SECOND_START
	// activity, and cancel only closes the dialog.
	time.cancel();
	mDiscardInputDialog = new AlertDialog.Builder(this).setMessage("确认退出网上开户（退出开户前可以设置暗号，以便于下次登录更方便。）")
			.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SharedUtil.setCookie(getApplicationContext(), "");
					Intent intent = new Intent("com.example.zxjt108.activity.ACTION_START");
					startActivity(intent);
				}
			}).setNeutralButton("设置暗号", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent("com.example.zxjt108.activity.SECOND_START");
					startActivity(intent);
				}
			}).setNegativeButton(R.string.cancel, null).create();
	mDiscardInputDialog.show();
}
}
