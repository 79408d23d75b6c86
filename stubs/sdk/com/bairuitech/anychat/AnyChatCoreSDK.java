// Stand-in for the AnyChat video SDK core (com.bairuitech.anychat.AnyChatCoreSDK) and its server; no media.
// Connect(ip, port) opens a real TCP connection on a background thread (any listening socket will do,
// e.g. the backend stand-in's port) and reports through OnAnyChatConnectMessage. Login then answers
// through OnAnyChatLoginMessage: a new user id and error 0 when connected, else NOT_CONNECTED.
// A call request (VideoCallControl type 1) is answered by the stand-in's agent: OnAnyChatVideoCallEvent
// type 2 with the error code set by setAgentAnswer (0, the default, accepts), and on acceptance type 3
// (call start, dwParam = room id) followed by OnAnyChatEnterRoomMessage(room id, 0). Without a login
// the reply carries NOT_CONNECTED. All calls run in order on one background thread; every callback
// arrives on the main thread.
package com.bairuitech.anychat;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AnyChatCoreSDK {
	public static final int NOT_CONNECTED = 100;
	private static final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "anychat");
			t.setDaemon(true);
			return t;
		}
	});
	private static int agentAnswer = 0;
	private static int nextUserId = 1;
	private static int nextRoomId = 1;
	/** The instance last initialised, which BussinessCenter places calls through. */
	static AnyChatCoreSDK current;

	private final Handler main = new Handler(Looper.getMainLooper());
	private AnyChatBaseEvent baseEvent;
	private AnyChatVideoCallEvent videoCallEvent;
	private Socket socket;
	private int userId = -1;
	private String userName;

	/** The agent's answer to the next call requests: 0 accepts, any other code refuses with it. */
	public static void setAgentAnswer(int errorCode) {
		agentAnswer = errorCode;
	}

	public static AnyChatCoreSDK getCurrent() {
		return current;
	}

	public static int SetSDKOptionInt(int option, int value) {
		return 0;
	}

	public int InitSDK(int osVersion, int flags) {
		current = this;
		return 0;
	}

	public void SetBaseEvent(AnyChatBaseEvent e) {
		baseEvent = e;
	}

	public void SetVideoCallEvent(AnyChatVideoCallEvent e) {
		videoCallEvent = e;
	}

	/** The stand-in has no friend list, so it sends no user-info events. */
	public void SetUserInfoEvent(AnyChatUserInfoEvent e) {
	}

	public void Connect(final String ip, final int port) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				close();
				Socket s = new Socket();
				boolean ok;
				try {
					s.connect(new InetSocketAddress(ip, port), 3000);
					socket = s;
					ok = true;
				} catch (IOException e) {
					ok = false;
				}
				final boolean success = ok;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (baseEvent != null) {
							baseEvent.OnAnyChatConnectMessage(success);
						}
					}
				});
			}
		});
	}

	public void Login(final String name, String password) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				final int id;
				final int error;
				if (socket != null) {
					userId = id = nextUserId++;
					userName = name;
					error = 0;
				} else {
					id = -1;
					error = NOT_CONNECTED;
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						if (baseEvent != null) {
							baseEvent.OnAnyChatLoginMessage(id, error);
						}
					}
				});
			}
		});
	}

	public void Logout() {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				close();
			}
		});
	}

	/** Releases the SDK: closes the connection, and no more events are sent to the handlers set. */
	public void Release() {
		baseEvent = null;
		videoCallEvent = null;
		Logout();
	}

	public String GetUserName(int dwUserId) {
		return dwUserId == userId ? userName : null;
	}

	/** Call control; the stand-in's agent answers a request (type 1). Other types are not answered. */
	public void VideoCallControl(final int dwEventType, final int dwUserId, int dwErrorCode, int dwFlags,
			int dwParam, String szUserStr) {
		if (dwEventType != 1) {
			return;
		}
		worker.execute(new Runnable() {
			@Override
			public void run() {
				final int error = userId < 0 ? NOT_CONNECTED : agentAnswer;
				final int room = nextRoomId++;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (videoCallEvent != null) {
							videoCallEvent.OnAnyChatVideoCallEvent(2, dwUserId, error, 0, 0, "");
							if (error == 0) {
								videoCallEvent.OnAnyChatVideoCallEvent(3, dwUserId, 0, 0, room, "");
							}
						}
						if (error == 0 && baseEvent != null) {
							baseEvent.OnAnyChatEnterRoomMessage(room, 0);
						}
					}
				});
			}
		});
	}

	private void close() {
		userId = -1;
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
			}
			socket = null;
		}
	}
}
