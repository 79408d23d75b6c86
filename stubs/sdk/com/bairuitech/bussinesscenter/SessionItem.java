// Stand-in for the AnyChat call-center demo session record (com.bairuitech.bussinesscenter.SessionItem):
// one video call between this user and a peer.
package com.bairuitech.bussinesscenter;

public class SessionItem {
	public int sessionFlags;
	public int peerUserId;
	public int selfUserId;
	/** The room the call takes place in, set when the call starts. */
	public int roomId;

	public SessionItem(int sessionFlags, int peerUserId, int selfUserId) {
		this.sessionFlags = sessionFlags;
		this.peerUserId = peerUserId;
		this.selfUserId = selfUserId;
	}
}
