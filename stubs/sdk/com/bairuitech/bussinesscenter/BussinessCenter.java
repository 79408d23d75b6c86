// Stand-in for the AnyChat call-center demo's call logic (com.bairuitech.bussinesscenter.BussinessCenter):
// holds this user and the current session, and places calls through the AnyChatCoreSDK stand-in
// (whose agent answers them). The stand-in has no friend list.
package com.bairuitech.bussinesscenter;

import android.content.Context;

import com.bairuitech.anychat.AnyChatCoreSDK;

public class BussinessCenter {
	private static final BussinessCenter center = new BussinessCenter();
	public static Context mContext;
	public static SessionItem sessionItem;
	public static int selfUserId;
	public static String selfUserName;

	public static BussinessCenter getBussinessCenter() {
		return center;
	}

	/** Sends a call control (type 1 request) to a user through the SDK instance last initialised. */
	public static void VideoCallControl(int dwEventType, int dwUserId, int dwErrorCode, int dwFlags, int dwParam,
			String szUserStr) {
		AnyChatCoreSDK sdk = AnyChatCoreSDK.getCurrent();
		if (sdk != null) {
			sdk.VideoCallControl(dwEventType, dwUserId, dwErrorCode, dwFlags, dwParam, szUserStr);
		}
	}

	public void getOnlineFriendDatas() {
	}

	public void onUserOnlineStatusNotify(int dwUserId, int dwStatus) {
	}

	public void onVideoCallRequest(int dwUserId, int dwFlags, int dwParam, String userStr) {
		sessionItem = new SessionItem(dwFlags, dwUserId, selfUserId);
	}

	public void onVideoCallReply(int dwUserId, int dwErrorCode, int dwFlags, int dwParam, String userStr) {
		if (dwErrorCode != 0) {
			sessionItem = null;
		}
	}

	public void onVideoCallStart(int dwUserId, int dwFlags, int dwParam, String userStr) {
		if (sessionItem != null) {
			sessionItem.roomId = dwParam;
		}
	}

	public void onVideoCallEnd(int dwUserId, int dwFlags, int dwParam, String userStr) {
		sessionItem = null;
	}
}
