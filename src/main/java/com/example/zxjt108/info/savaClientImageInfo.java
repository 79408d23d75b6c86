package com.example.zxjt108.info;

import com.google.gson.annotations.SerializedName;

/**
 * Gson maps {"ResultMessage":{"resultCode"}}.
 */
public class savaClientImageInfo {

	@SerializedName("ResultMessage")
	private ClientInfo resultMessage;

	public ClientInfo getclientInfo() {
		return resultMessage;
	}

	public static class ClientInfo {

		@SerializedName("resultCode")
		private String resultCode;// 返回码

		public String getResultCode() {
			return resultCode;
		}
	}
}
