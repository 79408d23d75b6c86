// Stand-in for the AnyChat video SDK (com.bairuitech.anychat): user and friend information callbacks.
package com.bairuitech.anychat;

public interface AnyChatUserInfoEvent {
	void OnAnyChatUserInfoUpdate(int dwUserId, int dwType);

	void OnAnyChatFriendStatus(int dwUserId, int dwStatus);
}
