package com.example.zxjt108.info;

import com.google.gson.annotations.SerializedName;

/**
 * One video staff member: {"status","staffName","relayServer","connectTime","ip","toid"}. status 0
 * is free; ip is "host:port" of the video server; toid is the staff member's video user id;
 * connectTime is filled by the client's latency probe.
 */
public class VideoStuffInfo {

	@SerializedName("status")
	private int status;

	@SerializedName("staffName")
	private String staffName;

	@SerializedName("relayServer")
	private String relayServer;

	@SerializedName("connectTime")
	private String connectTime;

	@SerializedName("ip")
	private String ip;

	@SerializedName("toid")
	private int toid;

	public int getStatus() {
		return status;
	}

	public String getStaffName() {
		return staffName;
	}

	public String getRelayServer() {
		return relayServer;
	}

	public String getConnectTime() {
		return connectTime;
	}

	public void setConnectTime(String connectTime) {
		this.connectTime = connectTime;
	}

	public String getIp() {
		return ip;
	}

	public int getToid() {
		return toid;
	}
}
