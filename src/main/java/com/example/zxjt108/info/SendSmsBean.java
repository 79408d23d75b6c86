package com.example.zxjt108.info;

import com.google.gson.annotations.SerializedName;

/**
 * Gson maps {"ResultMessage":{"resultCode","messageInfo","Cookie"}}; Cookie is the session value
 * later sent back in the Cookie header.
 */
public class SendSmsBean {

	@SerializedName("ResultMessage")
	private SendSmsInfo resultMessage;

	public SendSmsInfo getSendSmsBean() {
		return resultMessage;
	}

	public static class SendSmsInfo {

		@SerializedName("resultCode")
		private String resultCode;// 返回码

		@SerializedName("messageInfo")
		private String messageInfo;// 返回信息

		@SerializedName("Cookie")
		private String cookie;

		public String getResultCode() {
			return resultCode;
		}

		public String getMessageInfo() {
			return messageInfo;
		}

		public String getCookie() {
			return cookie;
		}
	}
}
