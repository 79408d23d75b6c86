package com.example.zxjt108.info;

import com.google.gson.annotations.SerializedName;

/**
 * Gson maps {"ResultMessage":{"resultCode","messageInfo"}}.
 */
public class ClientLoginBean {

	@SerializedName("ResultMessage")
	private ClientLoginInfo resultMessage;

	public ClientLoginInfo getClientLoginBean() {
		return resultMessage;
	}

	public static class ClientLoginInfo {

		@SerializedName("resultCode")
		private String resultCode;// 返回码

		@SerializedName("messageInfo")
		private String messageInfo;// 返回信息

		public String getResultCode() {
			return resultCode;
		}

		public String getMessageInfo() {
			return messageInfo;
		}
	}
}
