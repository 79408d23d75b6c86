// Stand-in for the AnyChat video SDK (com.bairuitech.anychat): video call events
// (dwEventType 1 request, 2 reply, 3 call start, 4 call end).
package com.bairuitech.anychat;

public interface AnyChatVideoCallEvent {
	void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId, int dwErrorCode, int dwFlags, int dwParam,
			String userStr);
}
